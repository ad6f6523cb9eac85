/*
 * Helpers shared by the Robolectric tests: they start the stub server, log in through the app's
 * own Retrofit API, run the main looper until a condition holds, find views in shown windows, and
 * make one network call fail. Results posted to the main looper run only when a test idles that
 * looper, which is why tests poll with waitFor instead of asserting at once. lastWindow and byText
 * work as a pair: the first finds the root of the newest window, and the second searches under it
 * for a label.
 */
package com.brisarex.gsspsong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisarex.gsspsong.utils.Md5Utils;
import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;
import com.google.gson.Gson;

import crm.guss.com.netcenter.Bean.LoginBean;
import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.RetrofitBuilder;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.util.List;
import java.util.function.BooleanSupplier;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func2;
import rx.plugins.RxJavaHooks;

import stubserver.StubServer;

/** Starts the replacement server once per run and waits for results that arrive on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() {
        StubServer.startOnce();
    }

    /** Logs in with the app's own call and saves what LoginActivity.saveInfo saves (a live token for auto-login). */
    public static LoginBean loginAs(String mobile, String password) {
        // toBlocking().first() runs the Observable call synchronously on the test thread, and the
        // password is sent as its MD5 hash.
        ResultsData<Object> r = RetrofitBuilder.CreateApi()
                .Login("login2", mobile, Md5Utils.GetMD5Code(password)).toBlocking().first();
        // Gson maps data typed as Object to nested maps, so the data is written back to JSON and
        // parsed again as LoginBean.
        LoginBean bean = new Gson().fromJson(new Gson().toJson(r.getData()), LoginBean.class);
        LoginBean.PostManBean postMan = bean.getPostMan();
        SharedPreferencesUtils.saveValue(SpCode.postManId, postMan.getId());
        SharedPreferencesUtils.saveValue(SpCode.account, postMan.getUsername());
        SharedPreferencesUtils.saveValue(SpCode.password, postMan.getPassword());
        SharedPreferencesUtils.saveValue(SpCode.name, postMan.getRealName());
        SharedPreferencesUtils.saveValue(SpCode.mobile, postMan.getMobile());
        SharedPreferencesUtils.saveValue(SpCode.gender, postMan.getGender());
        SharedPreferencesUtils.saveValue(SpCode.faceImg, postMan.getFaceImg());
        SharedPreferencesUtils.saveValue(SpCode.secretKey, bean.getSecretKey());
        SharedPreferencesUtils.saveValue(SpCode.tokenId, bean.getTokenId());
        SharedPreferencesUtils.saveValue(SpCode.isLogin, true);
        return bean;
    }

    /** Idles the main looper until the condition holds; false after 15 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Each pass idles the looper, checks the condition, then sleeps 10 ms, so a condition that
        // is already true returns after a single idle with no sleep.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            // This runs every task posted to the main looper so far, including callbacks that
            // background threads posted there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and reports false, the same as a timeout.
                return false;
            }
        }
        return false;
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, and
        // NullPointerException if no view has the id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The root view of the window added last (a PopupWindow shown last). */
    @SuppressWarnings("unchecked")
    public static View lastWindow() throws Exception {
        // WindowManagerGlobal is a hidden platform class, so it is reached through reflection; its
        // mViews list holds the root view of each added window in the order they were added.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
        // Throws when no window has been added yet, because index -1 is out of range.
        return roots.get(roots.size() - 1);
    }

    /** The first TextView below root that shows exactly this text, or null. */
    public static View byText(View root, String text) {
        // The search is depth-first with children in index order, so the first match in that order
        // wins; the text must match exactly, spaces included.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Because the instanceof test sits in the loop condition, a view that is not a group skips
        // the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = byText(((ViewGroup) root).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** The app's next server call fails as a dropped connection makes it fail (its Fail, no answer). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void failNextCall() {
        // The current hook is saved so that Observables not from Retrofit, and every call after
        // the failed one, go through it unchanged.
        Func2<Observable, Observable.OnSubscribe, Observable.OnSubscribe> before = RxJavaHooks.getOnObservableStart();
        RxJavaHooks.setOnObservableStart((observable, onSubscribe) -> {
            // Only Observables whose OnSubscribe class comes from the retrofit2 package are
            // affected; all others go on to the saved hook.
            if (!onSubscribe.getClass().getName().startsWith("retrofit2.")) {
                return before.call(observable, onSubscribe);
            }
            // The hook removes itself before failing, so only the first Retrofit call after
            // failNextCall fails and the next one runs normally.
            RxJavaHooks.setOnObservableStart(before);
            // The replacement sends onError with a ConnectException without contacting the server,
            // so the app takes its failure path.
            return (Observable.OnSubscribe) s -> ((Subscriber) s).onError(new ConnectException("Failed to connect to pda.shop.example"));
        });
    }
}

/*
 * Tests the network layer directly. Login and password-change requests pass through an extra
 * OkHttp network interceptor, which records each URL and body to show where the hashed passwords
 * travel. OrderListBean's equals and hashCode are checked with most fields left unset. NetCenter's
 * two entry points must pass errors, with and without a message, to Response.Fail.
 */
package crm.guss.com.netcenter;

import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brisarex.gsspsong.TestSupport;
import com.brisarex.gsspsong.utils.Md5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import crm.guss.com.netcenter.Bean.OrderListBean;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.Url.ApiService;
import okhttp3.OkHttpClient;
import okio.Buffer;
import retrofit2.Retrofit;
import rx.Observable;

/** The network layer every job goes through: what a request carries where, its beans, and how a failure reaches the caller. */
@RunWith(RobolectricTestRunner.class)
public class NetCenterTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void passwordsTravelInTheBodyNotInTheUrl() {
        List<String> urls = new ArrayList<>();
        List<String> bodies = new ArrayList<>();
        // Starts from the app's own Retrofit setup and only adds the interceptor, so requests go
        // to the same server with the same converters.
        Retrofit retrofit = RetrofitBuilder.getRetrofitUtil().build();
        // A network interceptor sees each request as it is sent. Reading body() here assumes every
        // request in this test carries a body.
        OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder().addNetworkInterceptor(chain -> {
            Buffer body = new Buffer();
            chain.request().body().writeTo(body);
            urls.add(chain.request().url().toString());
            bodies.add(body.readUtf8());
            return chain.proceed(chain.request());
        }).build();
        ApiService api = retrofit.newBuilder().client(client).build().create(ApiService.class);
        // The MD5 of the plain password, the form the app sends.
        String password = Md5Utils.GetMD5Code("123456");
        String other = Md5Utils.GetMD5Code("000000");

        assertEquals("100000", api.Login("login2", "13800000001", password).toBlocking().first().getStatusCode());
        // Only the request matters here, so its answer isn't checked.
        api.UpdatePwd("update_pwd", "13800000001", other, password, password).toBlocking().first();

        assertEquals(2, urls.size());
        for (int i = 0; i < 2; i++) {
            // The URL is passed as the assertion message, so a failure shows which request leaked
            // a password.
            assertFalse(urls.get(i), urls.get(i).contains(password) || urls.get(i).contains(other));
            assertTrue(bodies.get(i), bodies.get(i).contains(password));
        }
    }

    @Test
    public void orderBeansWithUnsetFieldsCompareAndHash() {
        // Only orderCode is set and every other field stays unset, so equals and hashCode must
        // handle those unset values.
        OrderListBean a = new OrderListBean();
        OrderListBean b = new OrderListBean();
        a.orderCode = "GS1";
        b.orderCode = "GS1";
        assertEquals(a, b);
        // A set of size 1 shows that hashCode agrees with equals for the two beans.
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
        b.orderCode = "GS2";
        assertNotEquals(a, b);
    }

    @Test
    public void failureWithoutJsonMessageStillReachesFail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Throwable> failed = new ArrayList<>();
        Response<Object> response = new Response<Object>() {
            @Override
            public void OK(Object result) {
            }

            @Override
            public void Fail(Throwable throwable) {
                failed.add(throwable);
            }

            @Override
            public void Complete() {
            }
        };
        // One exception has no message and the other has a message that isn't JSON. Each goes
        // through both NetCenter entry points, so Fail must be called four times.
        for (Throwable t : new Throwable[]{new IOException(), new IOException("Unexpected Code 502")}) {
            new NetCenter<Object>(activity).GetNetCenter(Observable.error(t), response);
            new NetCenter<Object>().GetNetCenter(activity, Observable.error(t), response);
        }
        // Failures may arrive after GetNetCenter returns, so the count is waited for.
        assertTrue(waitFor(() -> failed.size() == 4));
    }
}

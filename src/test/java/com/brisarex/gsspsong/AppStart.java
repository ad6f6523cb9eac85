package com.brisarex.gsspsong;

import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the replacement server, launches the manifest's launcher screen as the launcher
 * would and prints what the screen shows. Not a test of the suite (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        TestSupport.startServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("启动: " + screen.getSimpleName());
        waitFor(() -> consent() != null || shadowOf(activity).peekNextStartedActivity() != null);
        Dialog dialog = consent();
        if (dialog != null) {
            for (int id : new int[]{R.id.tv_content, R.id.tv_policy1, R.id.tv_policy2, R.id.btn_no, R.id.btn_yes}) {
                System.out.println(((TextView) dialog.findViewById(id)).getText());
            }
        } else if (shadowOf(activity).peekNextStartedActivity() != null) {
            System.out.println("下一页: " + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        } else {
            System.out.println("屏幕无内容（服务器未应答）");
        }
    }

    /** The consent dialog, once shown (the loading dialog before it has no tv_content). */
    private static Dialog consent() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.findViewById(R.id.tv_content) != null ? d : null;
    }
}

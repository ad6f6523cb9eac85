/*
 * Keeps one Toast in a static field and reuses it, so messages shown in quick succession replace
 * each other's text instead of queueing.
 */
package crm.guss.com.netcenter.Utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例 Toast：同一时间只有一个 Toast，新消息替换旧消息的文字。
 */
public class ToastUtil
{
    private static Toast toast;

    public static void showSingleToast(Context context, String msg)
    {
        if (toast == null)
        {
            // The application context is kept rather than the caller's, because the static toast
            // outlives any single activity.
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(msg);
        }
        toast.show();
    }
}

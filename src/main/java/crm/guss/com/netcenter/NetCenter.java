/*
 * Runs a Retrofit RxJava Observable on the I/O scheduler and delivers its result, error or
 * completion to a Response callback on the Android main thread. On error, a message that contains
 * "Code" but not "100000" is parsed as JSON into ResultsError and its msg is shown as a toast
 * before Fail is called. One overload works silently with the context given at construction; the
 * other shows a progress dialog and dismisses it in whichever callback runs.
 */
package crm.guss.com.netcenter;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import crm.guss.com.netcenter.Bean.ResultsError;
import crm.guss.com.netcenter.Event.Response;
import crm.guss.com.netcenter.Utils.ToastUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NetCenter<T>
{
    /**
     * Stays null with the no-argument constructor, which turns off error toasts in the first
     * overload.
     */
    private Context mContext = null;
    
    public NetCenter()
    {
    }
    
    public NetCenter(Context Context)
    {
        mContext = Context;
    }

    public void GetNetCenter(Observable<T> call, final Response response)
    {
        // subscribeOn moves the request work to the I/O pool and observeOn brings every callback
        // back to the main thread, so OK, Fail and Complete may touch views.
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<T>()
        {
            @Override
            public void call(T results)
            {
                if (response != null)
                {
                    response.OK(results);
                }
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                if (response != null)
                {
                    // A message that holds "Code" and not "100000" is shown as a toast; one
                    // holding "100000", or one without "Code" such as a plain timeout text, gets
                    // no toast, yet Fail still runs in every case.
                    if (mContext !=null&&throwable.getLocalizedMessage()!=null&&!throwable.getLocalizedMessage().contains("100000")&&throwable.getLocalizedMessage().contains("Code"))
                    {
                        try
                        {
                            // A message that is not valid JSON throws JsonSyntaxException, which
                            // is swallowed so that Fail below is still reached.
                            ResultsError resultsError = new Gson().fromJson(throwable.getMessage(), ResultsError.class);

                            ToastUtil.showSingleToast(mContext,resultsError.getMsg());
                        } catch (JsonSyntaxException e)
                        {
                        }
                    }
                    response.Fail(throwable);
                }
            }
        }, new Action0()
        {
            @Override
            public void call()
            {
                if (response != null)
                {
                    response.Complete();
                }
            }
        });
    }
    
    public void GetNetCenter(Context context,Observable<T> call, final Response response)
    {
        // The dialog is shown on the calling thread before subscribing, so this overload has to be
        // called where a dialog can be shown.
        final ProgressDialog dialog = ProgressDialog.show(context, "", "努力加载中...");
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<T>()
        {
            @Override
            public void call(T results)
            {
                // RxJava can call the completion callback after onNext, so the isShowing check
                // lets either callback close the dialog without dismissing it a second time.
                if (dialog != null)
                {
                    if (dialog.isShowing())
                    {
                        dialog.dismiss();
                    }
                }
                if (response != null)
                {
                    response.OK(results);
                }
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                if (dialog != null)
                {
                    if (dialog.isShowing())
                    {
                        dialog.dismiss();
                    }
                }
                if (response != null)
                {
                    if (throwable.getLocalizedMessage()!=null&&!throwable.getLocalizedMessage().contains("100000")&&throwable.getLocalizedMessage().contains("Code"))
                    {
                        try
                        {
                            ResultsError resultsError = new Gson().fromJson(throwable.getMessage(), ResultsError.class);

                            ToastUtil.showSingleToast(context,resultsError.getMsg());
                        } catch (JsonSyntaxException e)
                        {
                        }
                    }
                    response.Fail(throwable);
                }
            }
        }, new Action0()
        {
            @Override
            public void call()
            {
                if (dialog != null)
                {
                    if (dialog.isShowing())
                    {
                        dialog.dismiss();
                    }
                }
                if (response != null)
                {
                    response.Complete();
                }
            }
        });
    }
}

/*
 * Callback pair for one upload: the response body as text, or the failed call and its IOException.
 */
package crm.guss.com.netcenter.Event;

import java.io.IOException;

import okhttp3.Call;

/**
 * okHttp 上传回调：UpLoad 收到响应体，UpLoadFail 请求失败。
 */
public interface UpLoadResponse
{
    void UpLoad(String result);

    void UpLoadFail(Call call, IOException e);
}

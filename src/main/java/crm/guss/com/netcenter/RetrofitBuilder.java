/*
 * Configures the shared Retrofit builder used to create the ApiService client, and sends two
 * standalone OkHttp requests: a multipart image upload and a GET carrying a position. The builder
 * is created lazily, once, with Gson conversion, an RxJava call adapter, 30-second timeouts and a
 * logging interceptor; CreateApi turns it into a service on each call. The two upload methods each
 * build their own OkHttpClient and report back through UpLoadResponse on OkHttp's background
 * thread.
 */
package crm.guss.com.netcenter;

import android.util.Log;

import crm.guss.com.netcenter.Event.UpLoadResponse;
import crm.guss.com.netcenter.Log.MyHttpLoggingInterceptor;
import crm.guss.com.netcenter.Url.ApiService;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 单例设计模式  Retrofit 构建类 *
 */
public class RetrofitBuilder
{
    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in the unsynchronized first check.
     */
    private static volatile Retrofit.Builder retrofitUtil;
    
    public static Retrofit.Builder getRetrofitUtil()
    {
        if (retrofitUtil == null)
        {
            synchronized (RetrofitBuilder.class)
            {
                if (retrofitUtil == null)
                {
                    // getCommonRetrofitBuilder stores the new builder in the static field itself,
                    // so its return value is not needed here.
                    getCommonRetrofitBuilder();
                }
            }
        }
        return retrofitUtil;
    }
    
    /**
     * Package-private and not guarded by the lock, so a direct call replaces the shared builder
     * with a fresh one.
     */
    static Retrofit.Builder getCommonRetrofitBuilder()
    {
        // 1.创建 Retrofit 对象
        Retrofit.Builder retrofitUtil = new Retrofit.Builder().baseUrl("https://pda.shop.example/crm/")//设置url
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//添加一个CallAdapter，使用Rxjava
                .addConverterFactory(GsonConverterFactory.create());
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();//设置client连接属性，可通过client添加拦截器等需要的操作
        builder.readTimeout(30, TimeUnit.SECONDS);// 设置读取超时时间
        builder.connectTimeout(30, TimeUnit.SECONDS);// 设置请求超时时间
        builder.writeTimeout(30, TimeUnit.SECONDS);// 设置写入超时时间

        builder.addInterceptor(new MyHttpLoggingInterceptor());

        OkHttpClient httpClient = builder.build();
        retrofitUtil.client(httpClient);
        RetrofitBuilder.retrofitUtil = retrofitUtil;

        return retrofitUtil;
    }
    
    //共用方法  创建api
    public static ApiService CreateApi()
    {
        // build() runs on every call, so each call gets a new Retrofit and ApiService, all made
        // from the one shared builder and its OkHttpClient.
        return RetrofitBuilder.getRetrofitUtil().build().create(ApiService.class);
    }

    //okHttp 文件上传
    public static void UpLoadHeadImage(String driverEdit, String mTelephone, String faceImagePath, final UpLoadResponse MyResponse)
    {
        File file = new File(faceImagePath);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);//表单类型
        RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), file);
        //file 需要上传的文件
        builder.addFormDataPart("faceImg", file.getName(), imageBody);
        builder.addFormDataPart("method",driverEdit);
        // The staffId part carries the mTelephone argument.
        builder.addFormDataPart("staffId", mTelephone);//可多次添加
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://pda.shop.example/crm/server/crm.do")//上传的url
                .post(builder.build())
                .build();
        //readTimeout("请求超时时间" , 时间单位);
        okHttpClient.newBuilder()
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build()
                .newCall(request)
                .enqueue(new Callback()
                {
                    @Override
                    public void onFailure(Call call, IOException e)
                    {
                        MyResponse.UpLoadFail(call, e);
                    }
                    
                    @Override
                    public void onResponse(Call call, Response response) throws IOException
                    {
                        // onResponse runs for any HTTP status, so error bodies also reach UpLoad;
                        // string() reads the whole body into memory and closes it.
                        String result =  response.body().string();

                        Log.e("修改头像-----",result);

                        MyResponse.UpLoad(result);
                    }
                });
    }
    
    public static void UploadDriverPos(String GetDriverPos,String mTelephone,String lon,String lat, final UpLoadResponse MyResponse)
    {
        OkHttpClient mOkHttpClient = new OkHttpClient();

        // 查询参数逐个编码后拼接
        HttpUrl url = HttpUrl.parse("https://delivery.shop.example/server/api.do").newBuilder()
                .addQueryParameter("method", GetDriverPos)
                .addQueryParameter("postManId", mTelephone)
                .addQueryParameter("lon", lon)
                .addQueryParameter("lat", lat)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        mOkHttpClient.newBuilder()
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build()
                .newCall(request)
                .enqueue(new Callback()
                {
                    @Override
                    public void onFailure(Call call, IOException e)
                    {
                        MyResponse.UpLoadFail(call, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException
                    {
                        String result =  response.body().string();

                        MyResponse.UpLoad(result);
                    }
                });
    }
}

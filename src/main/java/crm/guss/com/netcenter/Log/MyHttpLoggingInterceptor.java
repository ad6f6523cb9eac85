/*
 * An OkHttp interceptor that logs each request and its response: method, URL, protocol and body on
 * the way out, then status, elapsed time and body on the way back. Messages go either through the
 * Logger or straight to logcat with Log.e under the tag Conker. The public constructor installs
 * Logger.DEFAULT, whose log method does nothing, so only the Log.e lines actually appear. The
 * response body is buffered and read from a clone, which leaves it whole for the caller.
 */
package crm.guss.com.netcenter.Log;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class MyHttpLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public interface Logger {
        void log(String message);

        /**
         * Empty implementation, so any message sent to it is dropped.
         */
        Logger DEFAULT = new Logger() {
            @Override
            public void log(String message) {
            }
        };
    }

    private final Logger logger;

    public MyHttpLoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    /**
     * Private, so outside code can only get the DEFAULT logger, through the public constructor.
     */
    private MyHttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;
        Connection connection = chain.connection();
        // chain.connection() is null for an application interceptor; HTTP/1.1 is then reported.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = "请求url--> "+request.method() + ' ' + request.url() + ' ' + protocol;

        logger.log(requestStartMessage);
        // Bodies with a Content-Encoding other than identity, such as gzip, are not logged, since
        // their bytes would not read as text.
        if (!hasRequestBody) {
            Log.e("Conker", "no requestBody");
        } else if (bodyEncoded(request.headers())) {
            Log.e("Conker", "--> END " + request.method()+ " (encoded body omitted)");
        } else {
            Buffer buffer = new Buffer();
            // Writes the body's bytes into a separate buffer for logging; chain.proceed writes the
            // body again when it sends the request.
            requestBody.writeTo(buffer);
            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // Uses the charset from the Content-Type if it has one, e.g. "application/json;
                // charset=GBK" gives GBK, otherwise UTF-8.
                charset = contentType.charset(UTF8);
            }
            logger.log("请求参数:  " + buffer.readString(charset));
            Log.e("Conker", "--> 请求体大小 " + request.method()+ " (" +requestBody.contentLength()+ "-byte body)");
        }
        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        // Measures only until proceed returns with the response headers; the body is read
        // afterwards and is not counted.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        String responseStartMessage = "请求返回code<-- " + response.code()  +" " +response.message();
        Log.e("Conker", responseStartMessage);
        Log.e("Conker", "请求耗费时间:  " +tookMs + "ms");
        BufferedSource source = responseBody.source();
        // Pulls the whole body into the source's buffer so it can be logged, while the caller
        // still reads it from this same source later.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                logger.log("Couldn't decode the response body; charset is likely malformed.");
                // Returns without logging the body; the response is still unread and usable.
                return response;
            }
        }
        // An unknown length of -1, as with chunked bodies, is still logged; only a declared empty
        // body is skipped.
        if (contentLength != 0) {
            // clone() reads a copy, so the buffered bytes stay in place for the caller.
            logger.log("请求返回内容<--  "+buffer.clone().readString(charset));
        }
        return response;
    }

    /**
     * A missing header counts as not encoded, and "identity" matches in any letter case.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}

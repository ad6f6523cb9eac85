/*
 * Posts a file through RetrofitBuilder.UpLoadHeadImage and waits for either callback. upload()
 * then parses the text it received as JSON. The server's courier list gives the stored faceImg
 * URL, which must match the answer's data and serve back exactly the uploaded bytes. An unknown
 * staff id must be refused and must leave courier 1025's image unchanged.
 */
package crm.guss.com.netcenter;

import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisarex.gsspsong.TestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import crm.guss.com.netcenter.Event.UpLoadResponse;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/** A face image posted with UpLoadHeadImage becomes the courier's faceImg and is served. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitBuilderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Both callbacks set the result, so the wait ends on success or failure. A failure's text
     * isn't JSON, so parsing it throws and fails the test there.
     */
    private static JsonObject upload(String staffId, File file) {
        AtomicReference<String> result = new AtomicReference<>();
        RetrofitBuilder.UpLoadHeadImage("face_img_upload", staffId, file.getPath(), new UpLoadResponse() {
            @Override
            public void UpLoad(String r) {
                result.set(r);
            }

            @Override
            public void UpLoadFail(Call call, IOException e) {
                result.set(String.valueOf(e));
            }
        });
        assertTrue(waitFor(() -> result.get() != null));
        return JsonParser.parseString(result.get()).getAsJsonObject();
    }

    /**
     * Returns the faceImg of the courier with this id, or null if no courier has it.
     */
    private static String faceImg(String id) {
        for (JsonElement c : StubServer.startOnce().state().getAsJsonArray("couriers")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                return c.getAsJsonObject().get("faceImg").getAsString();
            }
        }
        return null;
    }

    @Test
    public void uploadedImageBecomesFaceImg() throws Exception {
        File file = tmp.newFile("face.jpg");
        // Fixed bytes that are compared byte for byte after the round trip.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, '\r', '\n', 0, (byte) 0xD9};
        Files.write(file.toPath(), bytes);

        JsonObject answer = upload("1025", file);
        assertEquals("100000", answer.get("statusCode").getAsString());
        String url = faceImg("1025");
        assertEquals(url, answer.getAsJsonObject("data").get("faceImg").getAsString());
        // A plain OkHttpClient fetches the stored URL, and try-with-resources closes the response.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            assertArrayEquals(bytes, r.body().bytes());
        }

        // An unknown staff id gets the refusal status, and courier 1025 keeps the URL from the
        // first upload.
        JsonObject refused = upload("9999", file);
        assertEquals("100001", refused.get("statusCode").getAsString());
        assertEquals("配送员不存在", refused.get("statusStr").getAsString());
        assertEquals(url, faceImg("1025"));
    }
}

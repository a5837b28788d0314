/*
 * Calls the web API in the background and hands the answer to a listener on the UI thread. Each
 * call builds a Params, request starts a new thread for it, send posts the encoded form and
 * returns the body, and a shared ObjectMapper turns the JSON into the container type. Every
 * failure, whether network, HTTP status or JSON, is logged and answered with null, so the listener
 * is always called exactly once. Nothing queues or limits calls; each runs on its own thread.
 */
package net.aldavex.aml.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

import net.aldavex.aml.common.Environments;
import net.aldavex.aml.common.Util;
import net.aldavex.aml.container.ApiResult;
import net.aldavex.aml.container.CurriculumItem;
import net.aldavex.aml.container.Download;
import net.aldavex.aml.container.LectureItem;
import net.aldavex.aml.container.QnaWrite;

/**
 * The web API client. Each call posts its Params to Environments.API_URL + "/api/" + the api
 * number on a background thread, maps the JSON answer onto the container type and hands it to the
 * listener on the UI thread. Any failure answers null.
 */
public class HttpHelper {
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 10000;
    /**
     * One mapper is shared by every call and thread.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    /** api 5: the curricula, as List&lt;CurriculumItem&gt;. */
    public void getCurriculum(Context context, OnResponseListener callback) {
        request(new Params(5), listOf(CurriculumItem.class), callback);
    }

    /** api 4: posts a question; answers QnaWrite. */
    public void qnaWrite(String mode, String subject, String contents, Context context, OnResponseListener callback) {
        request(new Params(4).put("mode", mode).put("subject", subject).put("contents", contents),
                mapper.constructType(QnaWrite.class), callback);
    }

    /** api 6: the lectures of a curriculum, as List&lt;LectureItem&gt;. */
    public void getLecture(String classkey, String part, Context context, OnResponseListener callback) {
        request(new Params(6).put("classkey", classkey).put("part", part), listOf(LectureItem.class), callback);
    }

    /** api 7: where to download a lecture from; answers Download. */
    public void playDownload(String classkey, String classcount, String studykey, String part, String page,
            Context context, OnResponseListener callback) {
        request(new Params(7).put("classkey", classkey).put("classcount", classcount).put("studykey", studykey)
                .put("part", part).put("page", page), mapper.constructType(Download.class), callback);
    }

    /** api 8: reports the play position (marker) and the seconds watched; answers ApiResult. */
    public void markerWrite(String classkey, String classcount, String studykey, String contentskey, String part,
            String page, String finish, int marker, int duration, Context context, OnResponseListener callback) {
        request(new Params(8).put("classkey", classkey).put("classcount", classcount).put("studykey", studykey)
                .put("contentskey", contentskey).put("part", part).put("page", page).put("finish", finish)
                .put("marker", marker).put("duration", duration), mapper.constructType(ApiResult.class), callback);
    }

    /**
     * A full List type, so Jackson builds elements of the given class instead of plain maps.
     */
    private static JavaType listOf(Class<?> item) {
        return mapper.getTypeFactory().constructCollectionType(List.class, item);
    }

    private void request(final Params params, final JavaType type, final OnResponseListener callback) {
        // Bound to the main looper, so the listener runs on the UI thread even when request is
        // called from another thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                Object result = null;
                try {
                    result = mapper.readValue(send(params), type);
                } catch (Exception e) {
                    Util.debug("api " + params.getApi() + " failed: " + e);
                }
                // Posted whether or not the call succeeded.
                handler.post(new CallbackContainer(callback, params.getApi(), result));
            }
        }, "api-" + params.getApi()).start();
    }

    private String send(Params params) throws IOException, ApiException {
        // Example: api 6 posts to API_URL + "/api/6".
        HttpURLConnection c = (HttpURLConnection) new URL(Environments.API_URL + "/api/" + params.getApi()).openConnection();
        try {
            c.setConnectTimeout(TIMEOUT);
            c.setReadTimeout(TIMEOUT);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            // Matches the form encoding Params.encode produces.
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(params.encode().getBytes("UTF-8"));
            out.close();

            // Any status other than 200, e.g. 500, fails with "HTTP 500" without reading a body.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ApiException(params.getApi(), "HTTP " + c.getResponseCode());
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The loop stops when read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on failure too, so the connection is always released.
            c.disconnect();
        }
    }
}

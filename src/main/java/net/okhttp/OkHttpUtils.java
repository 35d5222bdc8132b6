/*
 * Builds GET, query GET, JSON POST and single-file upload requests and runs them all through one
 * private enqueue on OkHttp's worker threads. enqueue reads the whole response there, closes it,
 * and then posts the outcome to a main-thread Handler. Because of that, HttpCallBack code may
 * touch views directly.
 */
package net.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One shared OkHttpClient. Every call is asynchronous; its result is handed to the callback on the
 * main thread: onSusscess with the body text for a 2xx status (null when the answer has no content),
 * onError for a failed call or any other status.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
    }

    /**
     * synchronized so that two first calls on different threads cannot create two instances.
     */
    public static synchronized OkHttpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public void get(String url, HttpCallBack callBack) {
        enqueue(new Request.Builder().url(url).build(), callBack);
    }

    //GET,map作为查询参数
    public void getMap(String url, Map<String, String> params, HttpCallBack callBack) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL on the caller's thread,
        // before anything is queued. addQueryParameter percent-encodes each key and value.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        enqueue(new Request.Builder().url(builder.build()).build(), callBack);
    }

    public void postJson(String url, String json, HttpCallBack callBack) {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        enqueue(new Request.Builder().url(url).post(body).build(), callBack);
    }

    //上传一个文件,表单字段名 "file"
    public void postAsynImage(String url, File file, HttpCallBack callBack) {
        // The file is streamed from disk when the request body is written, not read here.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get("application/octet-stream"), file))
                .build();
        enqueue(new Request.Builder().url(url).post(body).build(), callBack);
    }

    private void enqueue(Request request, final HttpCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onFailure covers connection errors, timeouts and cancellation. The
                        // message is the exception's toString.
                        callBack.onError(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body;
                try {
                    // The body is read into a String on the worker thread, because it can't be
                    // read after the response is closed. finally closes the response even when
                    // reading throws.
                    body = response.body().string();
                } finally {
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            // An empty body becomes null, so a 204 No Content answer calls
                            // onSusscess(null).
                            callBack.onSusscess(body.isEmpty() ? null : body);
                        } else {
                            // The error text carries the status and the body, so a 404 with body
                            // "missing" gives "HTTP 404 missing".
                            callBack.onError("HTTP " + code + " " + body);
                        }
                    }
                });
            }
        });
    }

    public static abstract class HttpCallBack {
        public abstract void onSusscess(Object data);

        /**
         * The default onError only logs. Subclasses override it to show the error to the user.
         */
        public void onError(String meg) {
            Log.e("OkHttpUtils", meg);
        }
    }
}

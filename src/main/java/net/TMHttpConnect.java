/*
 * Uploads form fields and files to a URL in one blocking multipart POST. The outcome comes back as
 * a TMHttpResult: a success flag, the body text on success, or an error message.
 */
package net;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TMHttpConnect {
    /**
     * One client is shared by all instances, so connections and threads are pooled across uploads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 同步上传(不要在主线程调用): multipart表单, params为表单字段, 每个文件一个 "file" 字段
     */
    public TMHttpResult postImg(String url, Map<String, String> params, List<File> files) {
        TMHttpResult result = new TMHttpResult();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (File file : files) {
            // Every file goes under the same field name "file" with its own file name, so the
            // server receives a repeated field.
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get("application/octet-stream"), file));
        }
        // try-with-resources closes the response on every path. A network error or a malformed
        // URL, thrown while the request is built here, lands in the catch with isSuccess false.
        try (Response response = client.newCall(new Request.Builder().url(url).post(builder.build()).build()).execute()) {
            result.isSuccess = response.isSuccessful();
            if (result.isSuccess) {
                result.data = response.body().string();
            } else {
                // For a non-2xx status the body is not read, and err becomes, for example, "HTTP
                // 500 Internal Server Error".
                result.err = "HTTP " + response.code() + " " + response.message();
            }
        } catch (Exception e) {
            result.isSuccess = false;
            result.err = e.toString();
        }
        return result;
    }
}

package cydebex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import bizserver.BizServer;
import cydebex.app.netutil.UrlValues;
import cydebex.app.weex.module.UploadModule;
import cydebex.app.weex.ui.OneWeexActivity;

/**
 * What a Weex page does, played by the tests since the engine stand-in runs no JavaScript, and the
 * business-server replacement on this machine.
 */
public final class Pages {
    /** A callback that keeps what the page was handed. */
    public static class Answer implements JSCallback {
        public final List<Object> values = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            values.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            values.add(data);
        }

        public Object last() {
            return values.isEmpty() ? null : values.get(values.size() - 1);
        }
    }

    /** Opens a page in OneWeexActivity, as Home does. */
    public static OneWeexActivity open(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneWeexActivity.class).putExtra("WeexData", page);
        return Robolectric.buildActivity(OneWeexActivity.class, intent).setup().get();
    }

    public static WXSDKInstance instanceOf(Activity page) {
        return ReflectionHelpers.getField(page, "mWXSDKInstance");
    }

    /** Starts the server replacement on 127.0.0.1 and points every address of the app at it. */
    public static BizServer startServer() throws IOException {
        BizServer server = BizServer.start(0);
        UrlValues.url_biz = server.bizUrl();
        UrlValues.url_getImage = server.imageUrl();
        UrlValues.UPLOADIMAGE = server.uploadUrl();
        UploadModule.Urls.UPLOADIMAGE = server.uploadUrl();
        return server;
    }

    /** Runs the main looper, where HTTP answers arrive, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

/*
 * Tests OneWeexActivity, the screen that hosts a Weex page named by its "WeexData" extra, along
 * with the modules and component the page calls. Pages opens the host and exposes its
 * WXSDKInstance, and module methods are invoked through callModuleMethod as a page script would
 * call them. Pages.Answer collects the values passed to callbacks. The storage adapter answers
 * asynchronously, so results are awaited with Pages.waitFor. The host is checked for the init data
 * it passes, its handling of a missing page, and the cleanup it does on destroy.
 */
package cydebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;
import com.taobao.weex.ui.component.WXComponent;

import dallanor.multilang.java.acroMultiGlobal;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cydebex.app.ui.activity.HomeActivity;
import cydebex.app.ui.activity.PersonalDetailsActivity;
import cydebex.app.ui.activity.ShowProductDetailsActivity;
import cydebex.app.weex.ui.OneWeexActivity;
import util.FileUtils;

/** The Weex page host and the modules and component a page calls. */
@RunWith(RobolectricTestRunner.class)
public class WeexHostTest {

    @Test
    public void pageRendersTheAssetWithTheLanguageJson() throws Exception {
        // The global LCID is changed only around setup and restored in finally. The languageJson
        // still holds 2052 texts afterwards, which shows it is captured during setup.
        int lcid = acroMultiGlobal.LCID;
        acroMultiGlobal.LCID = 2052;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneWeexActivity.class).putExtra("WeexData", "login");
        ActivityController<OneWeexActivity> host;
        try {
            host = Robolectric.buildActivity(OneWeexActivity.class, intent).setup();
        } finally {
            acroMultiGlobal.LCID = lcid;
        }
        OneWeexActivity login = host.get();
        String init = Pages.instanceOf(login).getJsonInitData();
        assertEquals("设置", JSON.parseObject(JSON.parseObject(init).getString("languageJson")).getString("Settings"));
        // The log shows that no login.js asset was found, so the template is empty and the
        // container gets no children. The screen still stays open.
        assertTrue(ShadowLog.getLogsForTag("WXFileUtils").get(0).msg.startsWith("no asset login.js"));
        assertTrue(ShadowLog.getLogsForTag("WeexBaseActivity").get(0).msg.contains("template is empty"));
        assertEquals(0, ((FrameLayout) login.findViewById(R.id.container)).getChildCount());
        assertFalse(login.isFinishing());

        // A file in the QR code folder under the SD path; destroying the host must delete the
        // whole folder.
        File qr = new File(FileUtils.getSDPATH() + "demoapp/QRcode");
        FileUtils.createNewFile(qr + "/code.jpg");
        host.destroy();
        assertFalse(qr.exists());

        // Without a page name the host shows a toast and finishes.
        OneWeexActivity none = Pages.open(null);
        assertEquals("找不到Weex文件", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void eventModuleOpensAndClosesScreens() throws Exception {
        OneWeexActivity page = Pages.open("login");
        WXSDKInstance instance = Pages.instanceOf(page);

        // openOneActivity starts another host with the given page name as its WeexData.
        instance.callModuleMethod("EventModule", "openOneActivity", "mainCheckPage", "false");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(OneWeexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mainCheckPage", next.getStringExtra("WeexData"));

        instance.callModuleMethod("EventModule", "openOriginDetailsActivity", "X");
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The argument is passed on as "nbhx,X" in the "data" extra.
        assertEquals("nbhx,X", next.getStringExtra("data"));

        // An unknown class starts nothing and does not finish the page, even with "true".
        instance.callModuleMethod("EventModule", "openWeexActivity", "no.such.Activity", "true");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        // A class that resolves is started, and with "true" the calling page is finished.
        instance.callModuleMethod("EventModule", "openWeexActivity", HomeActivity.class.getName(), "true");
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        OneWeexActivity other = Pages.open("mainCheckPage");
        Pages.instanceOf(other).callModuleMethod("EventModule", "closeActivity");
        assertTrue(other.isFinishing());
    }

    @Test
    public void webpageModuleOpensUrlsAndPersonDetails() throws Exception {
        OneWeexActivity page = Pages.open("mainCheckPage");
        WXSDKInstance instance = Pages.instanceOf(page);
        // Records each callback value; last() returns the latest one.
        Pages.Answer answer = new Pages.Answer();

        instance.callModuleMethod("WebpageModule", "skipWebpage", "http://127.0.0.1/site", answer);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/site", view.getDataString());
        assertEquals("Webpage跳转成功", ((Map<?, ?>) answer.last()).get("data"));

        // An empty URL starts nothing, shows the toast, and never calls back, so the count stays
        // 1.
        instance.callModuleMethod("WebpageModule", "skipWebpage", "", answer);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(acroMultiGlobal.getDisplayValue("Website not found"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, answer.values.size());

        instance.callModuleMethod("WebpageModule", "skipPersonalDetails", "{\"Name\":\"Li\"}", "sh", answer);
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonalDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("{\"Name\":\"Li\"}", details.getStringExtra("detailInfo"));
        assertEquals("sh", details.getStringExtra("fromto"));
        assertEquals("PersonalDetails跳转成功", ((Map<?, ?>) answer.last()).get("data"));
    }

    /**
     * Hands the operation a listener that stores its result, then polls until it arrives, because
     * the adapter answers off the calling thread.
     */
    private static Map<String, Object> await(Consumer<IWXStorageAdapter.OnResultReceivedListener> operation) throws Exception {
        AtomicReference<Map<String, Object>> got = new AtomicReference<>();
        operation.accept(got::set);
        Pages.waitFor(() -> got.get() != null);
        return got.get();
    }

    /**
     * The {result, data} map shape the storage adapter answers with.
     */
    private static Map<String, Object> result(String result, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        map.put("data", data);
        return map;
    }

    /**
     * The {type, data, oldData} map shape that storage listeners receive.
     */
    private static Map<String, Object> event(String type, Map<String, Object> data, Map<String, Object> oldData) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("data", data);
        map.put("oldData", oldData);
        return map;
    }

    @Test
    public void storageKeepsItemsAndTellsListeners() throws Exception {
        IWXStorageAdapter storage = WXSDKEngine.getIWXStorageAdapter();
        WXSDKInstance instance = Pages.instanceOf(Pages.open("mainCheckPage"));
        Pages.Answer listener = new Pages.Answer();
        instance.callModuleMethod("StorageModule", "addListener", "k", listener);

        // A successful write answers with the string "undefined" as its data.
        Map<String, Object> ok = result("success", "undefined");
        assertEquals(ok, await(c -> storage.setItem("k", "v1", c)));
        assertEquals(ok, await(c -> storage.setItem("k", "v2", c)));
        assertEquals(result("success", "v2"), await(c -> storage.getItem("k", c)));
        assertEquals(ok, await(c -> storage.setItemPersistent("p", "pv", c)));
        // Plain and persistent items count together: "k" and "p" give 2, as a Long.
        assertEquals(result("success", 2L), await(c -> storage.length(c)));
        Map<String, Object> keys = await(c -> storage.getAllKeys(c));
        assertEquals("success", keys.get("result"));
        assertEquals(new HashSet<>(Arrays.asList("k", "p")), new HashSet<>((List<?>) keys.get("data")));
        assertEquals(ok, await(c -> storage.removeItem("k", c)));
        assertEquals(result("failed", "undefined"), await(c -> storage.removeItem("k", c)));
        assertEquals(result("failed", "undefined"), await(c -> storage.getItem("k", c)));

        // The first set has a failed oldData because "k" did not exist yet; the second carries
        // "v1" as oldData.
        assertEquals(event("set", result("success", "v1"), result("failed", "undefined")), listener.values.get(0));
        assertEquals(event("set", result("success", "v2"), result("success", "v1")), listener.values.get(1));
        // The delete event is checked by membership rather than by position in the list.
        assertTrue(listener.values.contains(event("delete", ok, result("success", "v2"))));

        Pages.Answer page = new Pages.Answer();
        // The module methods use the same storage; the test waits for both answers, and the last
        // one is getItem's.
        instance.callModuleMethod("StorageModule", "setItem", "m", "mv", page);
        instance.callModuleMethod("StorageModule", "getItem", "m", page);
        Pages.waitFor(() -> page.values.size() == 2);
        assertEquals(result("success", "mv"), page.last());
    }

    @Test
    public void richTextShowsTheHtmlText() throws Exception {
        WXComponent<?> text = Pages.instanceOf(Pages.open("mainCheckPage")).createComponent("RichText");
        text.updateProperties(Collections.singletonMap("value", "<b>Bold</b> text"));
        // The HTML markup is rendered away, leaving only "Bold text" in the host TextView.
        assertEquals("Bold text", ((TextView) text.getHostView()).getText().toString());
    }
}

/*
 * Shows one Weex page whose name comes from the launching intent's "WeexData" extra. The language
 * map from acroMultiGlobal.DD is wrapped in a LanguageData, serialized to JSON and passed as the
 * page's initial data. The page is then rendered from a server URL or from a bundled asset, as
 * TMConstant.renderByURL selects. The container is handed to the base class before either render
 * call.
 */
package cydebex.app.weex.ui;

import dallanor.multilang.java.acroMultiGlobal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXJsonUtils;

import java.io.File;
import java.util.Map;

import cydebex.app.R;
import cydebex.app.application.MyApplication;
import cydebex.app.utils.LanguageUtil;
import cydebex.app.utils.values.LanguageData;
import cydebex.app.weex.hotupdata.TMConstant;
import cydebex.app.weex.ui.base.WeexBaseActivity;

import util.FileUtils;

public class OneWeexActivity extends WeexBaseActivity {
    private String weexPageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it already holds while the base class's
        // onCreate runs.
        initWeex = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_layout);
        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        setContainer(container);

        String data;
        Intent intent = getIntent();
        weexPageName = intent.getStringExtra("WeexData");

        // The render data is built before the name check, so it is computed even when the activity
        // then finishes.
        LanguageData languageData = initRenderData();
        data = WXJsonUtils.fromObjectToJSONString(languageData);
        // A null or empty extra shows a short toast and finishes, and the return keeps both render
        // calls from running with that name.
        if (weexPageName == null || weexPageName.equals("")) {
            Toast.makeText(MyApplication.mContext, "找不到Weex文件", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (TMConstant.renderByURL) {
            Log.i("/js", "OneWeexActivity -> !f.exists  " + weexPageName + ".js");
            renderPageByURL("http://172.17.211.1:8081/dist//" + weexPageName + ".js", data);
        } else {
            Log.i("/js", "OneWeexActivity -> f.exists " + weexPageName + ".js");
            // The asset name is the page name plus ".js", for example "home" loads the asset
            // "home.js", and its text is rendered with no URL.
            String result = WXFileUtils.loadAsset(weexPageName + ".js", OneWeexActivity.this);
            renderPage(result, null, data);
        }
    }

    /**
     * Turns the global string map into a JSON object held in a new LanguageData, which onCreate
     * then serializes again into the render data string.
     */
    private LanguageData initRenderData() {
        Map<String, String> map = acroMultiGlobal.DD.getDD();
        LanguageData languageData = new LanguageData();
        languageData.languageJson = LanguageUtil.MapToJsonObject(map);
        return languageData;
    }

    @Override
    protected void onDestroy() {
        // Every time this activity is destroyed, the whole demoapp/QRcode folder under the SD path,
        // where SampleQrImageViewModule saves its codes, is deleted.
        String PATH = FileUtils.getSDPATH() + "demoapp/QRcode";
        File folder = new File(PATH);
        FileUtils.deleteFile(folder);
        super.onDestroy();
    }

}

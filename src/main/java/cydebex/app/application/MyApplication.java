/*
 * Sets up the app process: attachBaseContext installs multidex first, then onCreate stores the
 * application context in a static field, initializes the Weex engine with custom image and storage
 * adapters, registers native modules and components under the names scripts use for them, and
 * starts a repeating location lookup. The lookup runs every two minutes on a one-thread scheduler;
 * each run destroys the previous client and creates a new one, whose listener writes the address
 * into the static locationCityName for other code to read. A registration failure is only printed,
 * so startup goes on without the remaining registrations.
 */
package cydebex.app.application;

import dallanor.multilang.java.android.acroMultiAncestor_Android_Application;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;
import com.taobao.weex.devtools.common.LogUtil;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import cydebex.app.weex.adapter.ImageAdapter;
import cydebex.app.weex.compontent.AutoCompleteTextViewCompontent;
import cydebex.app.weex.compontent.AutoCompleteTextViewCompontent2;
import cydebex.app.weex.compontent.DateAndTimePicker;
import cydebex.app.weex.compontent.RichText;
import cydebex.app.weex.compontent.SampleCategoryTextViewCompontent;
import cydebex.app.weex.compontent.SampleSourcesTextViewCompontent;
import cydebex.app.weex.module.EventModule;
import cydebex.app.weex.module.InputNumModule;
import cydebex.app.weex.module.LoginModule;
import cydebex.app.weex.module.QrCodeModule;
import cydebex.app.weex.module.SamplePersonModule;
import cydebex.app.weex.module.SampleQrImageViewModule;
import cydebex.app.weex.module.TakePhotoModule;
import cydebex.app.weex.module.UploadModule;
import cydebex.app.weex.module.WebpageModule;
import cydebex.app.weex.storage.StorageAdapter;
import cydebex.app.weex.storage.StorageModule;

public class MyApplication extends acroMultiAncestor_Android_Application {
    /**
     * Set in onCreate and read by other classes such as HttpHelper, so it is null until the
     * application has been created.
     */
    public static Context mContext ;
    public static WXSDKInstance mInstance ;
    /**
     * Starts empty; later holds the last address minus its final character, or the failure text if
     * no address has been obtained yet.
     */
    public static String locationCityName = "";
    private ScheduledExecutorService scheduledExecutorService ;
    /**
     * The client and listener are replaced on every scheduled run, so these always refer to the
     * most recent lookup.
     */
    private AMapLocationClient mLocationClient ;
    private AMapLocationListener mAMapLocationListener ;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before the config is built, because StorageAdapter receives it.
        mContext = getApplicationContext() ;
        InitConfig config = new InitConfig.Builder()
                            .setImgAdapter(new ImageAdapter())
                            .setStorageAdapter(new StorageAdapter(mContext))
                            .build();
        // The engine is initialized before any module or component is registered.
        WXSDKEngine.initialize(this, config);
        // A WXException from any call skips every registration after it.
        try {
            WXSDKEngine.registerModule("EventModule", EventModule.class);
            WXSDKEngine.registerModule("LoginModule", LoginModule.class);
            WXSDKEngine.registerModule("UploadModule", UploadModule.class);
            WXSDKEngine.registerModule("TakePhotoModule", TakePhotoModule.class);
            WXSDKEngine.registerModule("QrCodeModule", QrCodeModule.class);
            WXSDKEngine.registerModule("InputNumModule", InputNumModule.class);
            WXSDKEngine.registerModule("SamplePersonModule", SamplePersonModule.class);
            WXSDKEngine.registerModule("StorageModule", StorageModule.class);
            WXSDKEngine.registerModule("SampleQrImageViewModule", SampleQrImageViewModule.class);
            WXSDKEngine.registerModule("WebpageModule", WebpageModule.class);
            WXSDKEngine.registerComponent("RichText", RichText.class, false);
            WXSDKEngine.registerComponent("AutoCompleteTextViewCompontent", AutoCompleteTextViewCompontent.class);
            WXSDKEngine.registerComponent("AutoCompleteTextViewCompontent2", AutoCompleteTextViewCompontent2.class);
            WXSDKEngine.registerComponent("SampleCategoryTextViewCompontent", SampleCategoryTextViewCompontent.class);
            WXSDKEngine.registerComponent("SampleSourcesTextViewCompontent", SampleSourcesTextViewCompontent.class);
            WXSDKEngine.registerComponent("DateAndTimePicker", DateAndTimePicker.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        // Location polling starts only after the Weex setup, whether or not registration
        // succeeded.
        location();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex support
        MultiDex.install(this);
    }

    /**
     * 高德地图开始定位
     */
    public void location(){
        // One thread suffices because fixed-rate runs of the same task never overlap.
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Releases the previous run's client before replacing it; on the first run the
                // client is null and nothing happens.
                stopLocation(mAMapLocationListener, mLocationClient);
                mLocationClient = new AMapLocationClient(mContext);
                mAMapLocationListener = new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        if (amapLocation != null) {
                            // Only error code 0 is treated as a fix; anything else takes the
                            // failure branch.
                            if (amapLocation.getErrorCode() == 0) {
                                locationCityName = amapLocation.getAddress();
                                // Guards the substring below, since an empty address would give an
                                // end index of -1 and throw.
                                if(!locationCityName.equals("")){
                                    // Drops the last character, e.g. an address of 10 characters
                                    // keeps its first 9.
                                    locationCityName = locationCityName.substring(0,locationCityName.length()-1);

                                }
                                LogUtil.e(amapLocation.toString());
                                LogUtil.e(locationCityName);
                                // Stops after the first good fix; the next scheduled run builds a
                                // fresh client.
                                stopLocation(mAMapLocationListener, mLocationClient);
                            } else {
                                // The failure text is written only when no address was ever
                                // stored, so a later failure keeps the previous address.
                                if(locationCityName.equals("")){
                                    locationCityName = "定位失败";
                                }
                                LogUtil.e(locationCityName);
                            }
                        }
                    }
                };
                mLocationClient.setLocationListener(mAMapLocationListener);
                mLocationClient.startLocation();
            }
        };
        // Zero initial delay, then every 2 minutes for the life of the process.
        scheduledExecutorService.scheduleAtFixedRate(task,0,2, TimeUnit.MINUTES);
    }

    /**
     * 停止定位，释放资源
     *
     * @param listener
     * @param mlocationClient
     */
    public void stopLocation(AMapLocationListener listener, AMapLocationClient mlocationClient) {
        // Stops updates and then destroys the client.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }
}

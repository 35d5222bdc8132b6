/*
 * Android side of the engine, called from the application's onCreate. init registers handlers and
 * child iterators. It then loads the dictionary asset named in the manifest meta-data into a
 * global acroMultiFileDD and chooses the global locale id. switchLanguage later sets a new locale
 * id and re-runs replace on every live activity found through the framework's ActivityThread. It
 * then fires the after-switch event.
 */
package dallanor.multilang.java.android;

import dallanor.multilang.java.acroMultiEngine;
import dallanor.multilang.java.acroMultiEventsStorage;
import dallanor.multilang.java.acroMultiFileDD;
import dallanor.multilang.java.acroMultiGlobal;
import dallanor.multilang.java.acroMultiLocale;
import dallanor.multilang.java.acroMultiLocaleId;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.ArrayMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class acroMultiEngine_Android extends acroMultiEngine
{
	/**
	 * Set by init; nothing shown here reads it.
	 */
	private static Application FApp;

	public static void init(Application AApplication) throws Exception
	{
		FApp = AApplication;
		acroMultiClassMethod_Android.register();
		acroMultiIterator_Android.register();
		acroMultiFileDD DD = new acroMultiFileDD();
		acroMultiGlobal.DD = DD;
		String pn = AApplication.getPackageName();
		ApplicationInfo ai = AApplication.getPackageManager().getApplicationInfo(pn, PackageManager.GET_META_DATA);
		// The meta-data value must name a file under assets; a missing or empty value aborts init
		// before any dictionary is built.
		String ddFile = ai.metaData.getString("Dallanor.MultiLang.DDFile");
		if ((ddFile==null) || ddFile.isEmpty())
			throw new Exception("not found '<application><meta-data android:name=\"Dallanor.MultiLang.DDFile\"' in AndroidManifest.xml");
		DD.setFileStream(AApplication.getAssets().open(ddFile));
		DD.buildDD();
		// Bundle.getInt returns 0 for an absent key, so 0 means not configured and the device
		// default Locale is converted to a locale id instead.
		int LCID = ai.metaData.getInt("Dallanor.MultiLang.LCID");
		if (LCID==0){
			acroMultiLocaleId localeID = new acroMultiLocaleId(Locale.getDefault());
			LCID = acroMultiLocale.getLCID(localeID);
		}
		acroMultiGlobal.LCID = LCID;
	}

	/**
	 * Collects every Activity held in the process's ActivityThread by reading each record's
	 * private activity field, in the map's values() order.
	 */
	public static List<Activity> getActivities() throws Exception
	{
		List<Activity> list = new ArrayList<Activity>();
		Collection items = null;
		Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");   // 先获取到此类
		Method m = activityThreadClass.getMethod("currentActivityThread");		 //得到此类的静态方法currentActivityThread
		Object activityThread = m.invoke(null);								   //调用这个静态方法来获取当前的ActivityThread
		Field activitiesField = activityThreadClass.getDeclaredField("mActivities");	//获取此类的成员变量mActivities
		activitiesField.setAccessible(true);							 //可能private吧所以要设置一下这个
		Object o = activitiesField.get(activityThread);			   //获得了这个activityThread中的mActivities成员变量
		// Any map that is not a HashMap is cast to ArrayMap, so another type throws
		// ClassCastException out of this method.
		if (o instanceof HashMap){
			HashMap activities = (HashMap) o;
			items = activities.values();
		}else
		{
			ArrayMap activities = (ArrayMap) o;
			items = activities.values();
		}
		for (Object activityRecord : items) // 当然，这里每一个都是ActivityRecord类
		{
			Field activityField = activityRecord.getClass().getDeclaredField("activity");	//同样的获得ActivityRecord这个中的activity属性
			activityField.setAccessible(true);
			Object a = activityField.get(activityRecord);
			list.add((Activity) a);
		}
		return list;
	}

	/**
	 * The global id is changed first, so each replace translates into ALCID; an exception from
	 * getActivities or any replace stops the loop and skips the event, leaving the new id in
	 * place.
	 */
	public static void switchLanguage(int ALCID) throws Exception
	{
		acroMultiGlobal.LCID = ALCID;
		List<Activity> activities = getActivities();
		for(int i = 0; i< activities.size(); i++)
		{
			replace(activities.get(i));
		}
		acroMultiEventsStorage.doAfterSwitchLanguage(null, ALCID);
	}
}

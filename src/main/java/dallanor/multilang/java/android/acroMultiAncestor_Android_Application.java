/*
 * Application base class that initialises the Android engine in onCreate and registers lifecycle
 * callbacks. Through those callbacks every started activity is passed to the engine's replace.
 * Created activities are kept in a static map keyed by hash code until they are destroyed. A
 * reflective helper can also install an activity controller with the framework's activity manager.
 */
package dallanor.multilang.java.android;

import dallanor.multilang.java.acroMultiEngine;
import dallanor.multilang.java.acroMultiWeakMap;

import android.app.Activity;
import android.app.Application;
import android.app.IActivityController;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

public class acroMultiAncestor_Android_Application extends Application
{
	/**
	 * Keyed by the activity's hashCode; put receives null as its middle argument, and
	 * onActivityDestroyed removes the entry under the same key.
	 */
	public static acroMultiWeakMap<Integer ,Object> activities = new acroMultiWeakMap<Integer, Object>();

	@Override
	public void onCreate()
	{
		super.onCreate();
		try
		{
			acroMultiEngine_Android.init(this);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Runs even when init threw, because the catch above only prints, so replace may be
		// attempted on an engine whose setup failed.
		registerActivityLifecycleCallbacks(new yjActivityLifecycleCallbaks());
	}

	private class yjActivityLifecycleCallbaks implements ActivityLifecycleCallbacks
	{
		@Override
		public void onActivityCreated(Activity activity, Bundle bundle)
		{
			Log.d("wxh", "activity created:" + activity.getClass().toString());
			activities.put(activity.hashCode(), null, activity);

		}

		@Override
		public void onActivityDestroyed(Activity activity)
		{
			activities.remove(activity.hashCode());
		}

		@Override
		public void onActivityPaused(Activity activity)
		{


		}

		@Override
		public void onActivityResumed(Activity activity)
		{


		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
		{


		}

		@Override
		public void onActivityStarted(Activity activity)
		{
			try{
				// Called for every activity in the process, not only those extending
				// acroMultiAncestor_Android_Activity; failures are printed so the lifecycle
				// continues.
				acroMultiEngine.replace(activity);

			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		@Override
		public void onActivityStopped(Activity activity)
		{


		}
	}

	/**
	 * Answers true to every activity start and resume query, false to crash reports and 0 to each
	 * not-responding query.
	 */
	private class ActivityController extends IActivityController.Stub
	{


		@Override
		public boolean activityStarting(Intent intent, String s)
		{

			return true;
		}

		@Override
		public boolean activityResuming(String s)
		{

			return true;
		}

		@Override
		public boolean appCrashed(String s, int i, String s1, String s2, long l, String s3)
		{
			return false;
		}

		@Override
		public int appNotResponding(String s, int i, String s1)
		{
			return 0;
		}

		@Override
		public int appEarlyNotResponding(String s, int i, String s1)
		{
			return 0;
		}

		@Override
		public int systemNotResponding(String s)
		{
			return 0;
		}
	}

	private void intercept_ActivityController(){
		try{
			// Looks up ActivityManagerNative.getDefault() and setActivityController by name and
			// installs a new controller on the returned object; any reflection failure is printed
			// and nothing is installed.
			Class cActivityManagerNative = Class.forName("android.app.ActivityManagerNative");
			Method mGetDefault = cActivityManagerNative.getMethod("getDefault");
			Object oActivityManagerNative = mGetDefault.invoke(null);
			Method mSetActivityController = cActivityManagerNative.getMethod("setActivityController", IActivityController.class);
			ActivityController controller = new ActivityController();
			mSetActivityController.invoke(oActivityManagerNative, controller);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}

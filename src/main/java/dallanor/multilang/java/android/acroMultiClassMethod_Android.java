/*
 * Per-type translation handlers. register stores reflective handles to these static methods in
 * acroMultiClassMethodStorage, keyed by TextView, Switch, Activity and Preference, so the engine
 * can call the right one with a data locator, component, locale id and sequence number. The text
 * handlers read each non-null text property and pass it with the property name to
 * acroMultiDDKeyStorage.getDisplayValue. They then write the result back. The Activity handler
 * instead sends its window's root view back into the engine.
 */
package dallanor.multilang.java.android;

import dallanor.multilang.java.IacroMultiDataLocate;
import dallanor.multilang.java.acroMultiClassMethodStorage;
import dallanor.multilang.java.acroMultiDDKeyStorage;
import dallanor.multilang.java.acroMultiEngine;

import android.app.Activity;
import android.preference.Preference;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.reflect.Method;

public class acroMultiClassMethod_Android
{
	/**
	 * Each handler must have exactly the (IacroMultiDataLocate, Object, int, int) signature;
	 * otherwise getDeclaredMethod throws NoSuchMethodException, which register passes on.
	 */
	protected static Method getMethod(String AMethodName) throws NoSuchMethodException
	{
		Class<?> c = acroMultiClassMethod_Android.class;
		Class<?>[] args = new Class<?>[4];
		args[0] = IacroMultiDataLocate.class;
		args[1] = Object.class;
		args[2] = int.class;
		args[3] = int.class;
		return c.getDeclaredMethod(AMethodName, args);
	}

	/**
	 * Switch is a TextView subclass, so text and hint are translated first by proc_TextView and
	 * then the on and off labels here.
	 */
	public static void proc_Switch(IacroMultiDataLocate ADD, Object AComponent, int ALCID, int ASeqNo) throws Exception
	{
		proc_TextView(ADD, AComponent, ALCID, ASeqNo);
		Switch c = (Switch)AComponent;
		CharSequence s = c.getTextOn();
		if (s!=null)
			c.setTextOn(acroMultiDDKeyStorage.getDisplayValue(ADD, s.toString(), ALCID, 0, AComponent, "TextOn"));
		s = c.getTextOff();
		if (s!=null)
			c.setTextOff(acroMultiDDKeyStorage.getDisplayValue(ADD, s.toString(), ALCID, 0, AComponent, "TextOff"));
	}

	/**
	 * The currently shown string is the lookup key, paired with the property name "Text" or
	 * "Hint"; a null property is left untouched.
	 */
	public static void proc_TextView(IacroMultiDataLocate ADD, Object AComponent, int ALCID, int ASeqNo) throws Exception
	{
		TextView c = (TextView)AComponent;
		CharSequence s = c.getText();
		if (s!=null)
			c.setText(acroMultiDDKeyStorage.getDisplayValue(ADD, s.toString(), ALCID, 0, AComponent, "Text"));
		s = c.getHint();
		if (s!=null)
			c.setHint(acroMultiDDKeyStorage.getDisplayValue(ADD, s.toString(), ALCID, 0, AComponent, "Hint"));
	}

	public static void proc_Preference(IacroMultiDataLocate ADD, Object AComponent, int ALCID, int ASeqNo) throws Exception
	{
		Preference c = (Preference)AComponent;
		CharSequence s = c.getTitle();
		if (s!=null)
			c.setTitle(acroMultiDDKeyStorage.getDisplayValue(ADD, s.toString(), ALCID, 0, AComponent, "Title"));
		s = c.getSummary();
		if (s!=null)
			c.setSummary(acroMultiDDKeyStorage.getDisplayValue(ADD, s.toString(), ALCID, 0, AComponent, "Summary"));
	}

	/**
	 * Uses the decor view's root, so the whole window hierarchy is passed back to the engine with
	 * the same locator, locale id and sequence number.
	 */
	public static void proc_Activity(IacroMultiDataLocate ADD, Object AComponent, int ALCID, int ASeqNo) throws Exception
	{
		Activity c = (Activity)AComponent;
		View root = c.getWindow().getDecorView().getRootView();
		acroMultiEngine.replace(root, ADD, ALCID, ASeqNo);
	}

	/**
	 * Called from acroMultiEngine_Android.init; a missing handler method makes init throw.
	 */
	public static void register() throws NoSuchMethodException
	{
		acroMultiClassMethodStorage.registerClassMethod(TextView.class, getMethod("proc_TextView"));
		acroMultiClassMethodStorage.registerClassMethod(Switch.class, getMethod("proc_Switch"));
		acroMultiClassMethodStorage.registerClassMethod(Activity.class, getMethod("proc_Activity"));
		acroMultiClassMethodStorage.registerClassMethod(Preference.class, getMethod("proc_Preference"));
	}
}

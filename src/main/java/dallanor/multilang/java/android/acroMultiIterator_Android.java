/*
 * Child enumerators for container types, so the engine can walk view and preference trees.
 * register records reflective handles keyed by ViewGroup and PreferenceGroup in acroMultiIterator.
 * Each handler copies the group's children into a new array in index order, and an empty group
 * yields a zero-length array.
 */
package dallanor.multilang.java.android;

import dallanor.multilang.java.acroMultiIterator;

import android.preference.PreferenceGroup;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class acroMultiIterator_Android
{
	/**
	 * Enumerators must take exactly one Object parameter, or getDeclaredMethod throws
	 * NoSuchMethodException.
	 */
	protected static Method getMethod(String AMethodName) throws NoSuchMethodException
	{
		Class<?> c = acroMultiIterator_Android.class;
		Class<?>[] args = new Class<?>[1];
		args[0] = Object.class;
		return c.getDeclaredMethod(AMethodName, args);
	}

	public static Object[] getChildren_ViewGroup(Object AObject)
	{
		ViewGroup AGroup = (ViewGroup)AObject;
		int count = AGroup.getChildCount();
		Object[] children = new Object[count];
		for(int i = 0; i<count; i++)
		{
			children[i] = AGroup.getChildAt(i);
		}
		return children;
	}

	public static Object[] getChildren_PreferenceGroup(Object AObject)
	{
		PreferenceGroup AGroup = (PreferenceGroup)AObject;
		int count = AGroup.getPreferenceCount();
		Object[] children = new Object[count];
		for(int i = 0; i<count; i++)
		{
			children[i] = AGroup.getPreference(i);
		}
		return children;
	}

	public static void register() throws NoSuchMethodException
	{
		acroMultiIterator.register(ViewGroup.class, getMethod("getChildren_ViewGroup"));
		acroMultiIterator.register(PreferenceGroup.class, getMethod("getChildren_PreferenceGroup"));
	}
}

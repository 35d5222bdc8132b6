/*
 * Preference activity base that runs the engine's replace over each preference screen right after
 * the superclass installs it, so a newly set screen is translated at once; exceptions are only
 * printed.
 */
package dallanor.multilang.java.android;

import dallanor.multilang.java.acroMultiEngine;

import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class acroMultiAncestor_Android_PreferenceActivity extends PreferenceActivity
{
	@Override
	public void setPreferenceScreen(PreferenceScreen preferenceScreen)
	{
		super.setPreferenceScreen(preferenceScreen);
		try
		{
			acroMultiEngine.replace(preferenceScreen);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

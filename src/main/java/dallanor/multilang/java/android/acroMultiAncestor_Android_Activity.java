/*
 * Activity base class that, each time the activity starts, passes itself to the engine's replace;
 * any exception is printed, and start goes on normally.
 */
package dallanor.multilang.java.android;

import dallanor.multilang.java.acroMultiEngine;

import android.app.Activity;

public class acroMultiAncestor_Android_Activity extends Activity
{
	@Override
	protected void onStart()
	{
		super.onStart();
		try
		{
			acroMultiEngine.replace(this);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

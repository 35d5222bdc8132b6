/*
 * Support-library fragment base that, on each start, passes its root view from getView() to the
 * engine's replace, printing any exception instead of failing the start.
 */
package dallanor.multilang.java.android;

import dallanor.multilang.java.acroMultiEngine;

import android.support.v4.app.Fragment;

public class acroMultiAncestor_Android_Fragment extends Fragment
{

	@Override
	public void onStart()
	{
		super.onStart();
		try
		{
			acroMultiEngine.replace(this.getView());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

/*
 * Listener callbacks that acroMultiEventsStorage fires around dictionary builds, missed lookups,
 * object replacement and language switches; sender may be null, since replace passes null.
 */
package dallanor.multilang.java;

import java.util.EventListener;

public interface IacroMultiEvents extends EventListener{

	public void onBeforeBuildDD(Object sender);

	public void onAfterBuildDD(Object sender);

	public void onDoNotFoundDisplayValue(Object sender, String ADDKey, int ALCID, int ASeqNo);

	public void onAfterReplaceObject(Object sender, Object AReplacedObject, IacroMultiDataLocate ADD, int ALCID, int ASeqNo);

	public void onAfterSwitchLanguage(Object sender, int ALCID);
}

/*
 * Dispatches the multilanguage events to each registered listener in registration order, from one
 * static list shared by all dictionaries and the engine.
 */
package dallanor.multilang.java;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class acroMultiEventsStorage{
	
	/**
	 * Copy-on-write, so adding or removing a listener during dispatch does not change the loop
	 * already running.
	 */
	private static List<IacroMultiEvents> FListeners = new CopyOnWriteArrayList<IacroMultiEvents>();
	
	public static void doBeforeBuildDD(Object Sender) {
		// A listener that throws stops delivery to the listeners after it, and the exception
		// reaches the caller.
		for (IacroMultiEvents e : FListeners)
			e.onBeforeBuildDD(Sender);
	}

	
	public static void doAfterBuildDD(Object Sender) {
		for (IacroMultiEvents e : FListeners)
			e.onAfterBuildDD(Sender);
	}

	
	public static void doNotFoundDisplayValue(Object Sender, String ADDKey, int ALCID, int ASeqNo) {
		for (IacroMultiEvents e : FListeners)
			e.onDoNotFoundDisplayValue(Sender, ADDKey, ALCID, ASeqNo);
	}

	
	public static void doAfterReplaceObject(Object Sender, Object AReplacedObject, IacroMultiDataLocate ADD, int ALCID, int ASeqNo) {
		for (IacroMultiEvents e : FListeners)
			e.onAfterReplaceObject(Sender, AReplacedObject, ADD, ALCID, ASeqNo);
	}

	
	public static void doAfterSwitchLanguage(Object Sender, int ALCID) {
		for (IacroMultiEvents e : FListeners)
			e.onAfterSwitchLanguage(Sender, ALCID);
	}
	
	public static void addListener(IacroMultiEvents listener) {
		// The same listener added twice is called twice.
		FListeners.add(listener);
	}
	
	public static void removeListener(IacroMultiEvents listener) {
		FListeners.remove(listener);
	}
}

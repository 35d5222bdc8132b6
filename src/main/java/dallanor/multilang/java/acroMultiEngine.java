/*
 * Sets up the global dictionary and translates object trees. init loads a file dictionary for the
 * LCID of the default locale. replace applies the registered method to an object and then recurses
 * into the children that acroMultiIterator reports for it.
 */
package dallanor.multilang.java;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

public class acroMultiEngine {

	public static void init(String ADDFile) throws Exception {
		acroMultiLocaleId ll = new acroMultiLocaleId(Locale.getDefault());
		acroMultiGlobal.LCID = acroMultiLocale.getLCID(ll);
		if ((ADDFile == null) || (ADDFile.isEmpty())) {
			String rootPath = System.getProperty("user.dir");
			// Without a file name, the dictionary is read from acroMultiLang/unicode.lng under the
			// working directory.
			ADDFile = rootPath + "/acroMultiLang/unicode.lng";
		}
		acroMultiFileDD DD = new acroMultiFileDD();
		acroMultiGlobal.DD = DD;
		DD.setFileName(ADDFile);
		// Built eagerly here, so file errors surface from init rather than on the first lookup.
		DD.buildDD();
	}

	public static void replace(Object AObject, IacroMultiDataLocate ADD, int ALCID, int ASeqNo) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		acroMultiClassMethod cm;

		cm = acroMultiClassMethodStorage.getNearstClassMethod(AObject.getClass());
		if ((cm != null ) && (cm.Method != null))
			cm.Method.invoke(null, ADD, AObject,  ALCID, ASeqNo);

		// Fired for every visited object, whether or not a method was registered for its class.
		acroMultiEventsStorage.doAfterReplaceObject(null, AObject, ADD, ALCID, ASeqNo);
		Object[] children = acroMultiIterator.getChildren(AObject);
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				replace(children[i], ADD, ALCID, ASeqNo);
			}
		}

	}

	public static void replace(Object AObject) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		replace(AObject, acroMultiGlobal.DD, acroMultiGlobal.LCID, 0);
	}

	public static void replace(Object AObject, int ALCID) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		replace(AObject, acroMultiGlobal.DD, ALCID, 0);
	}
}

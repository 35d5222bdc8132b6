package dallanor.multilang.java;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class acroMultiDDStorage {
	/**
	 * Every constructed acroMultiDD adds itself here, held weakly so that it can be freed, and its
	 * finalize removes it.
	 */
	public static Set<acroMultiDD> DDList = Collections.newSetFromMap(new WeakHashMap<acroMultiDD, Boolean>());
}

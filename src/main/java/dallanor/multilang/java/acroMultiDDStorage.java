package dallanor.multilang.java;

import java.util.ArrayList;
import java.util.List;

public class acroMultiDDStorage {
	/**
	 * Every constructed acroMultiDD adds itself here, and its finalize removes it.
	 */
	public static List<acroMultiDD> DDList = new ArrayList<acroMultiDD>();
}

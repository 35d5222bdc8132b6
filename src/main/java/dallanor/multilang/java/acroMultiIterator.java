/*
 * Maps classes to static methods that return an object's children as an array, letting
 * acroMultiEngine.replace walk object trees.
 */
package dallanor.multilang.java;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class acroMultiIterator {
	private static Map<Class<?>, Method> FList = new HashMap<Class<?>, Method>();

	public static void register(Class<?> AClass, Method AMethod) {
		FList.put(AClass, AMethod);
	}

	public static Object[] getChildren(Object AObject) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Object[] os = null;
		Class<?> c = AObject.getClass();
		Method m;
		// HashMap iteration order decides which registration wins when the object's class derives
		// from several registered classes.
		for (Class<?> AClass : FList.keySet()) {
			if (acroMultiUtils.isInherit(c, AClass)) {
				m = FList.get(AClass);

				if (m != null) {
					os = (Object[])m.invoke(null, AObject);
					break;
				}
			}
		}
		// Null when no registered class matches.
		return os;
	}
}

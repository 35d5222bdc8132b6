/*
 * Holds the process-wide dictionary and LCID set by init, with a lookup at sequence number 0.
 */
package dallanor.multilang.java;

public class acroMultiGlobal {
	public static acroMultiDD DD;
	public static int LCID;

	public static String getDisplayValue(String ADDKey) throws Exception {
		return DD.getDisplayValue(ADDKey, LCID, 0);
	}
}

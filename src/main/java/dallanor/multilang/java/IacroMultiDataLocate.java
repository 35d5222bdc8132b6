/*
 * Looks up translated display text by key and LCID, optionally by sequence number, reporting
 * through a holder whether the key was found.
 */
package dallanor.multilang.java;

public interface IacroMultiDataLocate {
	public String getDisplayValue(String ADDKey, int ALCID, int ASeqNo, pacroMultiBoolean AFound) throws Exception;
	
	public String getDisplayValue(String ADDKey, int ALCID) throws Exception;

	public String getDisplayValue(String ADDKey, int ALCID, int ASeqNo) throws Exception;
}

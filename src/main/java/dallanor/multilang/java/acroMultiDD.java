/*
 * Holds display strings keyed by text key, LCID and sequence number, filled lazily by a subclass's
 * buildingDD hook on the first lookup. A lookup that misses fires a not-found event and falls back
 * to the key itself.
 */
package dallanor.multilang.java;

import java.util.HashMap;
import java.util.Map;

public class acroMultiDD implements IacroMultiDataLocate {
	private boolean FIsDDBuilded = false;
	
	protected Map<String, String> FDD = new HashMap<String, String>();
	/**
	 * Each LCID seen while loading, stored as both key and value.
	 */
	private Map<Integer, Integer> FLCIDList = new HashMap<Integer, Integer>();

	public acroMultiDD() {
		acroMultiDDStorage.DDList.add(this);
	}

	@Override
	protected void finalize() {
		acroMultiDDStorage.DDList.remove(this);
	}

	public Map<String, String> getDD() {
		return this.FDD;
	}

	protected void doBeforeBuildDD() {
		acroMultiEventsStorage.doBeforeBuildDD(this);
	}

	protected void doAfterBuildDD() {
		acroMultiEventsStorage.doAfterBuildDD(this);
	}

	protected void doNotFoundDisplayValue(String ADDKey, int ALCID, int ASeqNo) {
		acroMultiEventsStorage.doNotFoundDisplayValue(this, ADDKey, ALCID, ASeqNo);
	}

	/**
	 * Hook for subclasses to fill FDD, normally through addDisplayValue; it is empty here.
	 */
	protected void buildingDD() throws Exception {

	}

	public Map<Integer, Integer> getLCIDList() {
		return FLCIDList;
	}

	public void buildDD() throws Exception {
		doBeforeBuildDD();
		buildingDD();
		// Set only after buildingDD returns, so a failed build leaves the flag false and skips the
		// after event, and the next lookup builds again.
		FIsDDBuilded = true;
		doAfterBuildDD();
	}

	@Override
	public String getDisplayValue(String ADDKey, int ALCID, int ASeqNo, pacroMultiBoolean AFound) throws Exception {
		AFound.value = false;
		String s = "";
		// A null or empty key returns "" with AFound false and triggers no build.
		if ((ADDKey != null) && (!ADDKey.isEmpty())) {
			// Locked on this so that concurrent first lookups build the dictionary once.
			synchronized(this) {
				if (!FIsDDBuilded) {
					buildDD();
				}
			}
			
			// entries are keyed as "DDKey<TAB>LCID<TAB>SeqNo"
			String vKey = ADDKey + '\t' + ALCID + '\t' + Integer.toString(ASeqNo);
			if (!FDD.containsKey(vKey)) {
				s = ADDKey;
				AFound.value = false;
				doNotFoundDisplayValue(ADDKey, ALCID, ASeqNo);
			} else {
				s = FDD.get(vKey);
				AFound.value = true;
			}
		}
		return s;
	}

	@Override
	public String getDisplayValue(String ADDKey, int ALCID) throws Exception {
		return getDisplayValue(ADDKey, ALCID, 0);
	}

	@Override
	public String getDisplayValue(String ADDKey, int ALCID, int ASeqNo) throws Exception {
		pacroMultiBoolean vFound = new pacroMultiBoolean();
		return getDisplayValue(ADDKey, ALCID, ASeqNo, vFound);
	}

	protected void addDisplayValue(String DDKey, String LCID, String SeqNo, String DisplayValue) {
		String vKey = DDKey + '\t' + LCID;
		// A null or empty SeqNo is stored as 0, the default of the two-argument lookup;
		// addDisplayValue("Save", "1033", null, "Save") stores the key Save TAB 1033 TAB 0.
		vKey = vKey + '\t' + ((SeqNo == null || SeqNo.isEmpty()) ? "0" : SeqNo);
		// A non-numeric LCID makes parseInt throw NumberFormatException before anything is stored.
		int vLCID  = Integer.parseInt(LCID);
		if (!FLCIDList.containsKey(vLCID))
			FLCIDList.put(vLCID, vLCID);
		FDD.put(vKey, DisplayValue);

	}
}

/*
 * Remembers, for each owning object and property, which dictionary key produced the text now
 * shown, so translating an already translated property looks up its original key rather than the
 * foreign text.
 */
package dallanor.multilang.java;

import java.util.HashMap;
import java.util.Map;

public class acroMultiDDKeyStorage {
	private static acroMultiWeakMap<Integer, Map<String, acroMultiDDKeyInfo>> FList = new acroMultiWeakMap<Integer, Map<String, acroMultiDDKeyInfo>>();
	

	public static int getCount() {
		int vCount = 0;
		// Sums the remembered properties across all owning objects.
		for (Integer key : FList.keySet()) {
			vCount = vCount + FList.get(key).size();
		}
		return vCount;
	}

	public static String getDisplayValue(IacroMultiDataLocate ADD, String ADDKey, int ALCID, int ASeqNo, Object APropOwnedObject, String APropIdent) throws Exception {
		Map<String, acroMultiDDKeyInfo> vDD;
		pacroMultiBoolean vFound = new pacroMultiBoolean();
		
		synchronized(FList) {
			// Objects with equal hash codes share one property map.
			int key = APropOwnedObject.hashCode();
			if (!FList.containsKey(key)) {
				vDD = new HashMap<String, acroMultiDDKeyInfo>();
				FList.put(key, vDD, APropOwnedObject);
			} else {
				vDD = FList.get(key);
			}
		}

		// if the property still shows the last translated text, look up its original key
		acroMultiDDKeyInfo vInfo = vDD.get(APropIdent);
		String vRealDDKey;
		if (vInfo == null) {
			vRealDDKey = ADDKey;
		} else if (vInfo.DisplayValue != null && vInfo.DisplayValue.equals(ADDKey)) {
			vRealDDKey = vInfo.DDKey;
		} else {
			vRealDDKey = ADDKey;
		}
		String vDisplayValue = ADD.getDisplayValue(vRealDDKey, ALCID, ASeqNo, vFound);
		// Only hits are remembered, so a missed key leaves any earlier record unchanged.
		if (vFound.value) {
			if (vInfo == null) {
				vInfo = new acroMultiDDKeyInfo();
				vDD.put(APropIdent, vInfo);
			}
			vInfo.DDKey = vRealDDKey;
			vInfo.DisplayValue = vDisplayValue;
		}
		return vDisplayValue;
		
	}
}

package dallanor.multilang.java;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a locale to its Windows locale id (LCID), the number the language file uses.
 */
public class acroMultiLocale {
	private static Map<String, Integer> FLCIDs = new HashMap<String, Integer>();

	static {
		FLCIDs.put("zh_CN", 2052);
		FLCIDs.put("zh_TW", 1028);
		FLCIDs.put("en_US", 1033);
		// a language without a listed country takes its first listed one
		FLCIDs.put("zh", 2052);
		FLCIDs.put("en", 1033);
	}

	/**
	 * Looks up language and country first, then the language alone; any other locale is English US.
	 */
	public static int getLCID(acroMultiLocaleId ALocaleId) {
		String vLanguage = ALocaleId.getLocale().getLanguage();
		Integer vLCID = FLCIDs.get(vLanguage + '_' + ALocaleId.getLocale().getCountry());
		if (vLCID == null)
			vLCID = FLCIDs.get(vLanguage);
		return (vLCID == null) ? 1033 : vLCID;
	}
}

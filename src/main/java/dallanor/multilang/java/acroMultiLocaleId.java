package dallanor.multilang.java;

import java.util.Locale;

/**
 * A language and country pair made from a java.util.Locale; acroMultiLocale maps it to an LCID.
 */
public class acroMultiLocaleId {
	public static final acroMultiLocaleId CHINA_CHINESE = new acroMultiLocaleId(Locale.CHINA);
	public static final acroMultiLocaleId TAIWAN_CHINESE = new acroMultiLocaleId(Locale.TAIWAN);
	public static final acroMultiLocaleId ENGLISH_US = new acroMultiLocaleId(Locale.US);

	private Locale FLocale;

	public acroMultiLocaleId(Locale ALocale) {
		FLocale = ALocale;
	}

	public Locale getLocale() {
		return FLocale;
	}
}

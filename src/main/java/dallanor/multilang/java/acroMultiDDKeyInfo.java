/*
 * Pairs a property's original dictionary key with the text last shown for it.
 */
package dallanor.multilang.java;

public class acroMultiDDKeyInfo {
	public String DDKey;
	public String DisplayValue;
}

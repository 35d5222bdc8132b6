/*
 * Mutable boolean holder through which getDisplayValue reports whether a key was found.
 */
package dallanor.multilang.java;

public class pacroMultiBoolean {
	public boolean value;
}

/*
 * String and class helpers; isInherit tests whether one class is, extends or implements another.
 */
package dallanor.multilang.java;

public class acroMultiUtils {
	
	public static boolean isEmpty(String string)
    {
        return string == null || string.length() == 0;
    }
    
    public static String intToStr(int value) {
    	return String.valueOf(value);
    }
    
    /**
     * isInherit(String.class, Object.class) is true, the reverse false.
     */
    public static boolean isInherit(Class<?> AType, Class<?> BType) {
    	return (AType == BType) || (BType.isAssignableFrom(AType)); 
	}

}

/*
 * Message templates for load errors; S_NotFoundField takes the missing column name as
 * MessageFormat argument {0}.
 */
package dallanor.multilang.java;

public class acroMultiResources {
	public static String S_CSVFormatError = "CSV format error,char after \"%\" not \"c\",\"n\",\"0\",or \"%\".";
	public static String S_NotFoundField = "Not found \"{0}\" Field!";
	public static String S_OnlyOneInstance = "\"{0}\" only allow create one instance.";
}

package dallanor.multilang.java;

/**
 * A node of acroMultiClassMethodStorage's forest: a registered class, its handler, its parent,
 * its first derived class (Son) and its next sibling (Brother).
 */
public class acroMultiClassMethod {
	public java.lang.Class<?> Class;
	public java.lang.reflect.Method Method;
	public acroMultiClassMethod Parent;
	public acroMultiClassMethod Son;
	public acroMultiClassMethod Brother;

	@Override
	protected void finalize() {
		Class = null;
		Method = null;
	}
}

/*
 * Keeps a static forest of class-to-method registrations ordered by inheritance, so that a lookup
 * returns the method registered for the most derived registered ancestor of a class. Roots live in
 * FList, and each node links to its first child through Son, to its next sibling through Brother
 * and back up through Parent. registerClassMethod and unRegisterClassMethod relink nodes so that
 * each child derives from its parent, and getNearstClassMethod walks down that order.
 */
package dallanor.multilang.java;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class acroMultiClassMethodStorage {

	/**
	 * Holds root nodes only; descendants are reached through their Son and Brother links.
	 */
	private static List<acroMultiClassMethod> FList = new ArrayList<acroMultiClassMethod>();

	public static List<acroMultiClassMethod> getClassMethodList() {
		return FList;
	}

	public static int getCount() {
		return FList.size();
	}

	/**
	 * Depth-first search by identity that tries the sibling chain before the children and returns
	 * null when no node holds exactly AClass.
	 */
	private static acroMultiClassMethod _find(acroMultiClassMethod ACM, Type AClass) {
		acroMultiClassMethod Result = null;
		if (ACM.Class == AClass) {
			Result = ACM;
		} else {
			if (ACM.Brother != null)
				Result = _find(ACM.Brother, AClass);
			if ((Result == null) && (ACM.Son != null))
				Result = _find(ACM.Son, AClass);
		}
		return Result;
	}

	public static acroMultiClassMethod getClassMethod(Type AClass) {
		acroMultiClassMethod Result = null;
		for (int i = 0; i < FList.size(); i++) {
			Result = _find(FList.get(i), AClass);
			if (Result != null)
				break;
		}

		return Result;
	}

	/**
	 * When AClass derives from this node's class, records the node and descends into its children
	 * for a closer match; otherwise moves to the next sibling. For a Button subclass, a tree of
	 * Component with child Button yields the Button node.
	 */
	private static acroMultiClassMethod _findNearest(acroMultiClassMethod ACM, Class<?> AClass, acroMultiClassMethod AResult) {
		acroMultiClassMethod r = AResult;
		if (acroMultiUtils.isInherit(AClass, ACM.Class)) {
			r = ACM;
			if (ACM.Son != null)
				r = _findNearest(ACM.Son, AClass, r);
		} else {
			if (ACM.Brother != null)
				r = _findNearest(ACM.Brother, AClass, r);
		}

		return r;
	}

	/**
	 * Stops at the first root whose subtree yields a match, because Result is passed in as null
	 * until then.
	 */
	public static acroMultiClassMethod getNearstClassMethod(Class<?> AClass) {
		acroMultiClassMethod Result = null;
		for (int i = 0;i < FList.size(); i++) {
			Result = _findNearest(FList.get(i), AClass, Result);
			if (Result != null)
				break;
		}
		return Result;
	}

	public static void registerClassMethod(Class<?> AClass, Method AMethod) {
		if (AClass == null)
			return;

		// A class that is already registered only has its method replaced, and the tree is left
		// unchanged.
		acroMultiClassMethod CM = getClassMethod(AClass);
		if (CM == null) {
			CM = new acroMultiClassMethod();
			CM.Class = AClass;
			CM.Method = AMethod;
			CM.Brother = null;
			CM.Son = null;
			CM.Parent = null;

			// move existing roots that derive from the new class under it
			int i = FList.size() - 1;
			// Walking from the end keeps the remaining indexes valid after remove(i).
			while (i >= 0) {
				if (acroMultiUtils.isInherit(FList.get(i).Class, AClass)) {
					acroMultiClassMethod Son = FList.get(i);
					FList.remove(i);
					Son.Brother = CM.Son;
					CM.Son = Son;
					Son.Parent = CM;
				}
				i--;
			}

			// CM is not linked anywhere yet, so this lookup cannot return the new node itself.
			acroMultiClassMethod Parent = getNearstClassMethod(AClass);
			if (Parent != null) {
				// re-parent the siblings that derive from the new class
				acroMultiClassMethod P = Parent.Son;
				while (P != null) {
					// Saved first, because moving P under CM overwrites P.Brother.
					acroMultiClassMethod Next = P.Brother;
					if (acroMultiUtils.isInherit(P.Class, AClass)) {
						if (Parent.Son == P) {
							Parent.Son = P.Brother;
						} else {
							acroMultiClassMethod Left = Parent.Son;
							while (Left.Brother != P)
								Left = Left.Brother;
							Left.Brother = P.Brother;
						}
						P.Brother = CM.Son;
						CM.Son = P;
						P.Parent = CM;
					}
					P = Next;
				}
				// The new node becomes the first child of its nearest registered ancestor.
				CM.Brother = Parent.Son;
				Parent.Son = CM;
				CM.Parent = Parent;

			} else {
				FList.add(CM);
			}
		} else {
			CM.Method = AMethod;
		}
	}

	public static void unRegisterClassMethod(Class<?> AClass) {
		acroMultiClassMethod CM = getNearstClassMethod(AClass);
		// Only an exact registration is removed; a nearest match for some ancestor class is left
		// alone.
		if ((CM != null) && (CM.Class == AClass)) {
			if (CM.Parent != null) {
				acroMultiClassMethod Next = null;
				// In the parent's child chain the node is replaced by its first son, or by its
				// next sibling when it has no sons.
				if (CM.Son == null)
					Next = CM.Brother;
				else
					Next = CM.Son;
				if (CM.Parent.Son == CM) {
					CM.Parent.Son = Next;
				} else {
					acroMultiClassMethod Left = CM.Parent.Son;
					while (Left.Brother != CM)
						Left = Left.Brother;
					Left.Brother = Next;
				}
			}
			acroMultiClassMethod Left = CM.Son;
			if (Left != null) {
				Left.Parent = CM.Parent;
				acroMultiClassMethod Next = Left.Brother;
				// For a removed root, each son becomes a root of its own with its sibling link
				// cleared.
				if (CM.Parent == null) {
					FList.add(Left);
					Left.Brother = null;
				}
				while (Next != null) {
					Left = Next;
					Next = Next.Brother;
					Left.Parent = CM.Parent;
					if (CM.Parent == null) {
						FList.add(Left);
						Left.Brother = null;
					}
				}
				// The last son takes over the removed node's sibling link so that the chain
				// continues past it.
				Left.Brother = CM.Brother;
			}
			if (CM.Parent == null)
				FList.remove(CM);
			CM.Parent = null;
			CM.Son = null;
			CM.Brother = null;
			CM.finalize();
		}

	}
}

package dallanor.multilang.java;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Map whose entries live as long as the owner object given to put; the owner is held weakly, and
 * an entry whose owner has been collected is dropped before every access.
 */
public class acroMultiWeakMap<K, V> {
	private class acroMultiWeakEntry {
		WeakReference<Object> Owner;
		V Value;
	}

	private Map<K, acroMultiWeakEntry> FMap = new HashMap<K, acroMultiWeakEntry>();

	private void purge() {
		Iterator<acroMultiWeakEntry> vIterator = FMap.values().iterator();
		while (vIterator.hasNext()) {
			if (vIterator.next().Owner.get() == null)
				vIterator.remove();
		}
	}

	public synchronized void put(K AKey, V AValue, Object AOwner) {
		purge();
		acroMultiWeakEntry vEntry = new acroMultiWeakEntry();
		vEntry.Owner = new WeakReference<Object>(AOwner);
		vEntry.Value = AValue;
		FMap.put(AKey, vEntry);
	}

	public synchronized V get(K AKey) {
		purge();
		acroMultiWeakEntry vEntry = FMap.get(AKey);
		return (vEntry == null) ? null : vEntry.Value;
	}

	public synchronized boolean containsKey(K AKey) {
		purge();
		return FMap.containsKey(AKey);
	}

	/**
	 * A copy, so callers may look entries up while walking it.
	 */
	public synchronized Set<K> keySet() {
		purge();
		return new HashSet<K>(FMap.keySet());
	}

	public synchronized V remove(K AKey) {
		purge();
		acroMultiWeakEntry vEntry = FMap.remove(AKey);
		return (vEntry == null) ? null : vEntry.Value;
	}
}

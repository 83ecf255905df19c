/*
 * Maps int keys to objects in two parallel arrays kept in ascending key order, with the first
 * count slots in use. Lookups binary search that part; put appends when the key exceeds the last
 * one and otherwise calls insert, which replaces a value, reuses a tombstone slot or shifts later
 * entries right. Both growth paths size the new arrays the same way.
 */
package util;

public final class IntObjectMap implements Cloneable {
	
	// placeholder value that lookups treat as an absent entry
	private static final Object TOMBSTONE = new Object();

	private int count;
	private int[] keys;
	private Object[] values;
	
	public IntObjectMap() {
		// The loop picks 64 - 12 = 52 as the first such size of at least 40, so both arrays start
		// with 13 slots.
		int capacity = 40;
		for (int i = 4; i < 32; i++)
			if (40 <= (1 << i) - 12) {
				capacity = (1 << i) - 12;
				break;
			}
		keys = new int[capacity / 4];
		values = new Object[capacity / 4];
	}
	
	// appends directly when the key is greater than every stored key
	public final void put(int key, Object value) {
		int n = count;
		if (n != 0 && key <= keys[n - 1]) {
			insert(key, value);
			return;
		}
		if (n >= keys.length) {
			// With 13 full slots, 14 * 4 = 56 rounds up to 128 - 12 = 116, giving 29 slots.
			int temp = (n + 1) * 4;
			for (int size5 = 4; size5 < 32; size5++)
				if (temp <= (1 << size5) - 12) {
					temp = (1 << size5) - 12;
					break;
				}
			int[] keys1 = new int[temp / 4];
			Object[] values1 = new Object[temp / 4];
			System.arraycopy(keys, 0, keys1, 0, keys.length);
			System.arraycopy(values, 0, values1, 0, values.length);
			keys = keys1;
			values = values1;
		}
		keys[n] = key;
		values[n] = value;
		count = n + 1;
	}
	
	public final void clear() {
		int n = count;
		Object[] v1 = values;
		// Values are nulled so they can be collected; the keys stay but lie past count.
		for (int i = 0; i < n; i++)
			v1[i] = null;
		count = 0;
	}
	
	@Override
	public final IntObjectMap clone() {
		try {
			final IntObjectMap awm = (IntObjectMap) super.clone();
			awm.keys = keys.clone();
			awm.values = values.clone();
			return awm;
		} catch (final CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
	
	public final Object getOrDefault(int key, Integer defaultVal) {
		int index = java.util.Arrays.binarySearch(keys, 0, count, key);
		if (index >= 0 && values[index] != TOMBSTONE)
			return values[index];
		else
			return defaultVal;
	}
	
	public final int keyAt(int index) {
		return keys[index];
	}
	
	public final void insert(int key, Object value) {
		int index;
		index = java.util.Arrays.binarySearch(keys, 0, count, key);
		if (index >= 0)
			values[index] = value;
		else {
			// binarySearch returns minus the insertion point minus one, so the complement is that
			// point; keys [2, 5, 9] and key 7 give -3, then 2.
			index = ~index;
			// A tombstone at the insertion point can take the key in place without shifting,
			// because the key order still holds.
			if (index < count && values[index] == TOMBSTONE) {
				keys[index] = key;
				values[index] = value;
			} else {
				if (count >= keys.length) {
					int n = (count + 1) * 4;
					for (int i = 4; i < 32; i++)
						if (n <= (1 << i) - 12) {
							n = (1 << i) - 12;
							break;
						}
					int[] nkeys = new int[n / 4];
					Object[] nvalues = new Object[n / 4];
					System.arraycopy(keys, 0, nkeys, 0, keys.length);
					System.arraycopy(values, 0, nvalues, 0, values.length);
					keys = nkeys;
					values = nvalues;
				}
				int n = count - index;
				if (n != 0) {
					System.arraycopy(keys, index, keys, index + 1, n);
					System.arraycopy(values, index, values, index + 1, count - index);
				}
				keys[index] = key;
				values[index] = value;
				count++;
			}
		}
	}
	
	public final int size() {
		return count;
	}
	
	public final Object valueAt(int index) {
		return values[index];
	}
	
	@Override
	public final String toString() {
		final int n = size();
		if (n <= 0) {
			return "{}";
		}
		StringBuilder buffer = new StringBuilder(n * 28);
		buffer.append('{');
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			buffer.append(keyAt(i));
			buffer.append('=');
			Object val = valueAt(i);
			// A map that holds itself prints as "(this Map)" instead of recursing into its own
			// toString.
			if (val != this) {
				buffer.append(val);
			} else {
				buffer.append("(this Map)");
			}
		}
		buffer.append('}');
		return buffer.toString();
	}
	
}

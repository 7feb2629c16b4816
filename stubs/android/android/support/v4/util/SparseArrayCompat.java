package android.support.v4.util;

/**
 * Small replacement for support-v4 21.x's SparseArrayCompat, built with the app (used by
 * Fresco 0.9.0, absent from support-v4 r7). android.util.SparseArray has every method Fresco
 * calls on it.
 */
public class SparseArrayCompat<E> extends android.util.SparseArray<E> {
    public SparseArrayCompat() { super(); }
    public SparseArrayCompat(int initialCapacity) { super(initialCapacity); }
}

package android.support.v4.util;

/**
 * Small replacement for support-v4 21.x's Pools, built with the app: Fresco 0.9.0 needs this
 * class, which is not on Maven Central; support-v4 r7 predates it. Same behaviour as the AOSP
 * original.
 */
public final class Pools {
    public interface Pool<T> {
        T acquire();
        boolean release(T instance);
    }

    private Pools() {}

    public static class SimplePool<T> implements Pool<T> {
        private final Object[] pool;
        private int size;

        public SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) throw new IllegalArgumentException("The max pool size must be > 0");
            pool = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (size == 0) return null;
            T t = (T) pool[--size];
            pool[size] = null;
            return t;
        }

        @Override
        public boolean release(T instance) {
            for (int i = 0; i < size; i++) {
                if (pool[i] == instance) throw new IllegalStateException("Already in the pool!");
            }
            if (size < pool.length) {
                pool[size++] = instance;
                return true;
            }
            return false;
        }
    }

    public static class SynchronizedPool<T> extends SimplePool<T> {
        private final Object lock = new Object();

        public SynchronizedPool(int maxPoolSize) { super(maxPoolSize); }

        @Override public T acquire() { synchronized (lock) { return super.acquire(); } }
        @Override public boolean release(T element) { synchronized (lock) { return super.release(element); } }
    }
}

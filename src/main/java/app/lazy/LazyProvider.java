package app.lazy;

import app.provider.Provider;

/**
 * An implementation of the {@link Provider} interface with memoized delayed loading.
 * <p>
 * The LazyProvider should be initiated with an underlying Provider. When a value is first requested
 * the value is then created by the underlying Provider and returned. The value will then be cached
 * for future retrievals, and the underlying Provider is released.
 * <p>
 * This implementation is thread-safe.
 *
 * @param <T> Class of the value to provide.
 */
public class LazyProvider<T> implements Provider<T> {
    /**
     * Sentinel marking a value that has not been retrieved yet.
     */
    private static final Object UNINITIALIZED = new Object();

    /**
     * Volatile prevents instruction re-ordering, which may cause stale assignment.
     */
    private volatile Object value;
    private volatile Provider<T> provider;

    public LazyProvider(Provider<T> provider) {
        this.value = UNINITIALIZED;
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        // Read the volatile field once into a local so that, once a value is set, the fast path
        // costs a single volatile read.
        Object v = this.value;

        if (v == UNINITIALIZED) {
            synchronized (this) {
                v = this.value;

                // Check again under the lock, because another thread may have set the value while
                // this one waited; the provider must run only once.
                if (v == UNINITIALIZED) {
                    v = provider.get();
                    this.value = v;
                    // This must stay after the value is set. A thread that still sees the sentinel
                    // takes the lock and checks again, so it never reaches the null provider.
                    provider = null; // no longer needed
                }
            }
        }

        return (T) v;
    }
}

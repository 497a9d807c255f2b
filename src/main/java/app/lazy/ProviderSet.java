package app.lazy;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.provider.Provider;

/**
 * Gathers providers while unresolved and resolves them all on the first get; providers added after
 * that are resolved at once.
 */
class ProviderSet<T> implements Provider<Set<T>> {
    /*
     * Holds the Set of resolved values once get is called.
     */
    private volatile Set<T> resolved = null;
    /*
     * Once the ProviderSet is resolved, this Set reference becomes null.
     */
    private volatile Set<Provider<T>> pending = Collections.newSetFromMap(new ConcurrentHashMap<Provider<T>, Boolean>());

    ProviderSet(Collection<Provider<T>> preResolved) {
        pending.addAll(preResolved);
    }

    /**
     * Creates a ProviderSet from a collection of providers, which must be a Set.
     */
    @SuppressWarnings("unchecked")
    static ProviderSet<?> fromCollection(Collection<Provider<?>> providers) {
        // The cast throws ClassCastException when providers is not a Set. Its contents are copied
        // into pending, so later changes to the argument are not seen.
        return new ProviderSet((Set) providers);
    }

    /**
     * Called after the object enters the resolving state. Resolves every
     * pending provider into the resolved set and drops the pending set.
     */
    private synchronized void drain() {
        Iterator<Provider<T>> iter = pending.iterator();

        while (iter.hasNext()) {
            Provider<T> prov = iter.next();
            // The backing set comes from ConcurrentHashMap, so a provider returning null throws
            // NullPointerException. Equal values from different providers collapse into one
            // element.
            resolved.add(prov.get());
        }

        pending = null;
    }

    /**
     * Shares the lock with get and drain, so a provider added during resolution waits and is then
     * resolved directly, never left in pending.
     */
    synchronized void add(Provider<T> provider) {
        if (resolved == null) {
            pending.add(provider);
        } else {
            resolved.add(provider.get());
        }
    }

    @Override
    public Set<T> get() {
        if (pending != null) {
            synchronized (this) {
                if (resolved == null) {
                    resolved = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
                    drain();
                }
            }
        }

        // This is a read-only view of the live set, so values added later show up in views already
        // returned.
        return Collections.unmodifiableSet(resolved);
    }
}

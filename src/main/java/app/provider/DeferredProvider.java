package app.provider;

import androidx.annotation.NonNull;

/**
 * Hands a Provider over later, to each listener registered through subscribe.
 */
public interface DeferredProvider<T> {

    public static interface ProviderListener<T> {

        public void onProvided(Provider<T> provider);
    }

    /**
     * Registers a listener for the Provider.
     *
     * @param listener Accepts the Provider when it is provided.
     */
    void subscribe(@NonNull ProviderListener<T> listener);
}

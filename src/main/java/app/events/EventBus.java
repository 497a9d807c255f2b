package app.events;

import java.util.concurrent.Executor;

/**
 * Handlers take Subscriber<? super T>, so a handler for a supertype can be registered for a
 * subtype's events.
 */
public interface EventBus {

    /**
     * Subscribes to events of the given type
     * @param type Target message class
     * @param subscriber Subscriber lambda
     */
    <T> void subscribe(Class<T> type, Subscriber<? super T> subscriber);

    /**
     * Subscribes an event to an Executor service
     * @param <T> Target message class
     * @param executor Executor service
     * @param subscriber Subscriber lambda
     */
    <T> void subscribeOn(Class<T> type, Executor executor, Subscriber<? super T> subscriber);

    /**
     * Unsubscribes an event from this EventBus.
     * @param <T> Target message class
     * @param subscriber Subscriber lambda
     */
    <T> void unsubscribe(Class<T> type, Subscriber<? super T> subscriber);
}

package app.exception;

/**
 * A preallocated exception without a stack trace.
 */
public final class PreallocatedException extends StacklessException {

    private static final PreallocatedException INSTANCE = new PreallocatedException();

    static {
        INSTANCE.setStackTrace(EMPTY_STACK);
    }

    private PreallocatedException() {}

    /**
     * Returns the shared instance, or a new exception while running under Surefire tests.
     *
     * @return the exception to throw
     */
    public static PreallocatedException getInstance() {
        // Under Surefire each call returns a new instance; otherwise every caller throws the same
        // shared object, so its state is shared too.
        return IS_TESTING ? new PreallocatedException() : INSTANCE;
    }
}

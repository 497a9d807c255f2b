package app.exception;

/**
 * A stackless exception.
 */
public abstract class StacklessException extends java.lang.Exception {

    /**
     * True when running under Surefire tests.
     */
    final protected static boolean IS_TESTING = System.getProperty("surefire.test.class.path") != null;

    /**
     * Empty stack trace.
     */
    final protected static StackTraceElement[] EMPTY_STACK = new StackTraceElement[0];

    /**
     * Skips capturing the stack trace.
     *
     * @return null
     */
    @Override
    public final synchronized Throwable fillInStackTrace() {
        // Final, so no subclass can turn capture back on. Since the Throwable constructor calls
        // this, skipping the stack walk makes each new instance cheap.
        return null;
    }

    /**
     * Keep default constructor so it is not public.
     */
    StacklessException() {}
}

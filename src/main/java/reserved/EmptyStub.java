/*
 * Holds a final class with an empty body and nothing else.
 */
package reserved;

public final class EmptyStub { }

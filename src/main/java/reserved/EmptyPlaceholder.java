/*
 * Holds only an empty final class that carries no state or behavior.
 */
package reserved;

public final class EmptyPlaceholder {
}

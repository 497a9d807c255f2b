/*
 * Declares an empty final class that has no fields or methods.
 */
package reserved;

public final class EmptyMarker {
}

/*
 * Exposes one static comparison that passes two raw Comparable values to
 * ValueComparisons.compareValues and returns its result unchanged.
 */
package app.compare;

public final class ComparableUtils extends MoveRecord {
	public static int compare(Comparable a, Comparable b) {
		return ValueComparisons.compareValues(a, b);
	}
}

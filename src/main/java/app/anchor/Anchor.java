/*
 * Declares an enum with three constants, t, l and r, and no other members.
 */
package app.anchor;

public enum Anchor {
	t,
	l,
	r
}

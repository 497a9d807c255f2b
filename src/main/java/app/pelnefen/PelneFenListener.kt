/*
 * Callbacks receiving the accepted or rejected date, month zero-based.
 */
package app.pelnefen

interface PelneFenListener {
    fun onAccepted(year: Int, month: Int, day: Int)
    fun onRejected(year: Int, month: Int, day: Int)
}

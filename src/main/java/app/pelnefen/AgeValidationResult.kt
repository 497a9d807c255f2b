/*
 * Outcome of one age check: warning shown instead, and age passed.
 */
package app.pelnefen

data class AgeValidationResult(
    val warningDisplayed: Boolean,
    val isAgeValid: Boolean
)

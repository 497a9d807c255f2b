/*
 * Keeps the age gate's settings and results in one private shared-preferences file and decides
 * whether a birth date passes. configure stores the app name, minimum age and links, and holds the
 * chosen theme in memory; the dialog later reads these back. verify computes whole years from a
 * birth date to the moment of the call, compares them with the minimum age and records the
 * outcome. isGateRequired therefore stays true until a passing date has been saved. The under-five
 * warning is a plain dialog and leaves the stored state as it was.
 */
package app.pelnefen

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.torverel.pelnefen.android.R
import java.util.Calendar

object PelneFen {

    /**
     * Fragment tag the dialog is added under and later looked up by, so a repeated show call
     * reuses the dialog already present.
     */
    internal const val TAG_AGE_GATE = "age_gate"

    private val defaultTheme: PelneFenTheme
        get() = PelneFenThemes.defaultTheme

    /**
     * Held only in memory: it goes back to the default theme when the process restarts, while the
     * other settings persist in preferences.
     */
    private var theme: PelneFenTheme = defaultTheme

    /**
     * The elvis fallback covers getString's nullable return type.
     */
    fun getTermsUrl(context: Context): String =
        getPreferences(context).getString(
            "tosUrl", "https://pelnefen.example/terms-of-service"
        ) ?: "https://pelnefen.example/terms-of-service"

    @JvmStatic
    fun configure(
        context: Context,
        appName: String,
        minimumAge: Int = 13,
        theme: PelneFenTheme = defaultTheme,
        tosUrl: String = "https://pelnefen.example/terms-of-service",
        ppUrl: String = "https://pelnefen.example/privacy",
        supportEmail: String = "support@pelnefen.example"
    ) {
        // apply() writes to disk asynchronously, but later reads through the same preferences
        // object see the new values at once.
        PelneFen.theme = theme

        getPreferences(context).edit()
            .putString("appName", appName)
            .putInt("minimumAge", minimumAge)
            .putString("tosUrl", tosUrl)
            .putString("ppUrl", ppUrl)
            .putString("supportEmail", supportEmail)
            .apply()
    }

    val currentTheme: PelneFenTheme
        get() = theme

    /**
     * A fresh Calendar on each access, so every age check and the date picker's upper limit use
     * the time of the call.
     */
    val now: Calendar
        get() = Calendar.getInstance()

    @JvmStatic
    fun isAgeLocked(context: Context): Boolean =
        getPreferences(context).getBoolean("isAgeLocked", false)

    @JvmStatic
    fun hasSeenGate(context: Context): Boolean =
        getPreferences(context).getBoolean("hasSeenPelneFen", false)

    @JvmStatic
    fun isGateRequired(context: Context): Boolean {
        // True when a failing result is stored or no result has been stored yet; it turns false
        // only after a passing date is saved.
        return isAgeLocked(context) || !hasSeenGate(context)
    }

    @JvmStatic
    fun show(activity: FragmentActivity, layoutId: Int, listener: PelneFenListener?) {
        PelneFenDialog.show(activity, layoutId, listener)
    }

    @JvmStatic
    fun getLockedTimestamp(context: Context): Long =
        getPreferences(context).getLong("pelneFenLockedTimestamp", 0L)

    /**
     * Subtracts the years, then takes one off if the end's month and day fall before the start's.
     * Example: start year 10, month 7, day 20 and end year 23, month 7, day 19 give 13, and the
     * day check lowers it to 12.
     */
    private fun yearsBetween(start: Calendar, end: Calendar): Int {
        var age = end[Calendar.YEAR] - start[Calendar.YEAR]
        if (start[Calendar.MONTH] > end[Calendar.MONTH] ||
            (start[Calendar.MONTH] == end[Calendar.MONTH] &&
                    start[Calendar.DAY_OF_MONTH] > end[Calendar.DAY_OF_MONTH])
        ) {
            age--
        }
        return age
    }

    private fun getPreferences(context: Context) =
        context.getSharedPreferences("com.torverel.pelnefen.android.prefs", Context.MODE_PRIVATE)

    private fun isOldEnough(context: Context, year: Int, month: Int, day: Int, minAge: Int): Boolean {
        // month is the zero-based Calendar month; the current time of day stays set, which the
        // year, month and day comparison ignores.
        val birthDate = Calendar.getInstance().apply { set(year, month, day) }
        val age = yearsBetween(birthDate, now)
        return age >= minAge
    }

    private fun isUnderFive(year: Int, month: Int, day: Int): Boolean {
        val birthDate = Calendar.getInstance().apply { set(year, month, day) }
        // Inclusive: any computed age of five or less counts, including a child who has just
        // turned five.
        return yearsBetween(birthDate, now) <= 5
    }

    private fun getMinimumAge(context: Context): Int {
        // 13 when configure has never run.
        return getPreferences(context).getInt("minimumAge", 13)
    }

    private fun saveResult(context: Context, isAgeValid: Boolean) {
        // Passing and failing dates both mark the gate as seen; only the lock flag depends on the
        // outcome.
        val editor: SharedPreferences.Editor = getPreferences(context).edit()
            .putBoolean("hasSeenPelneFen", true)
            .putBoolean("isAgeLocked", !isAgeValid)

        // The first saved result sets the timestamp; later results, passing or failing, keep it.
        if (getLockedTimestamp(context) == 0L) {
            editor.putLong("pelneFenLockedTimestamp", System.currentTimeMillis())
        }
        editor.apply()
    }

    @JvmStatic
    fun initialize(context: Context, appName: String, minAge: Int) =
        configure(context, appName, minAge)

    private fun showWarning(context: Context) {
        // Inflated without a parent; its two text views take the theme's message color and its
        // close button the theme's button styling.
        val view = LayoutInflater.from(context).inflate(R.layout.a, null)
        val closeButton = view.findViewById<TextView>(R.id.a)
        val color = ContextCompat.getColor(context, theme.messageTextColor)

        view.findViewById<TextView>(R.id.g).setTextColor(color)
        view.findViewById<TextView>(R.id.d).setTextColor(color)

        closeButton.setBackgroundResource(theme.buttonBackground)
        closeButton.setTextColor(ContextCompat.getColor(context, theme.buttonTextColor))

        // Not cancelable, so only the close button dismisses it.
        val dialog = AlertDialog.Builder(context, theme.style)
            .setView(view)
            .setCancelable(false)
            .show()

        closeButton.setOnClickListener { dismissDialog(dialog, it) }
    }

    private fun dismissDialog(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Defaults to false; configure does not write this key, so the under-five check stays off
     * unless the key is stored under this name.
     */
    private fun isWarningEnabled(context: Context): Boolean =
        getPreferences(context).getBoolean("showWarningIfUnder5", false)

    @JvmStatic
    fun verify(
        context: Context,
        year: Int,
        month: Int,
        day: Int,
        minimumAge: Int = getMinimumAge(context),
        checkUnder5: Boolean = isWarningEnabled(context)
    ): AgeValidationResult {
        // A birth date of five years or less only shows a warning and saves nothing.
        if (checkUnder5 && isUnderFive(year, month, day)) {
            showWarning(context)
            // warningDisplayed tells the caller to keep the gate open and wait for another date.
            return AgeValidationResult(true, false)
        }

        // minimumAge may be passed to override the stored threshold for this one check; the
        // outcome is still saved.
        val ageValid = isOldEnough(context, year, month, day, minimumAge)

        saveResult(context, ageValid)
        return AgeValidationResult(false, ageValid)
    }

    /**
     * Returns an empty string until configure has stored a name.
     */
    fun getAppName(context: Context): String? =
        getPreferences(context).getString("appName", "")

    fun getPrivacyUrl(context: Context): String =
        getPreferences(context).getString("ppUrl", "https://pelnefen.example/privacy")
            ?: "https://pelnefen.example/privacy"
}

/*
 * Shows a non-cancelable age-gate dialog. The companion show method adds it to an activity, and
 * onCreateDialog inflates the layout, themes it from PelneFenHelper and sets a date picker capped
 * at today. Each picker change stores year, month and day and enables the confirm button, whose
 * click passes them to PelneFenHelper.isValidAge. A valid age records verification, dismisses the
 * dialog and notifies the listener. An invalid one records failure and switches the dialog to a
 * rejected state with the picker and button hidden; the dialog also opens in that state when
 * isAgeRejected is true.
 */
package com.torverel.pelnefen.android

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.safedk.android.utils.Logger
import java.util.Calendar
import pb.PelneFenHelper
import pb.PelneFenListener
import rc.Mailer

class PelneFenFragment : DialogFragment(), DatePicker.OnDateChangedListener {
    private var buttonConfirm: TextView? = null
    private var datePicker: DatePicker? = null
    private var divider: TextView? = null
    private var listener: PelneFenListener? = null
    private var textDescription: TextView? = null
    private var textPrivacy: TextView? = null
    private var textTerms: TextView? = null
    private var textTitle: TextView? = null
    /**
     * Last date reported by onDateChanged. The month is passed through from DatePicker, which
     * counts from zero, so July arrives as 6.
     */
    private var year = 0
    private var month = 0
    private var day = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, so it goes in onCreate rather than
        // onCreateDialog.
        setStyle(STYLE_NO_TITLE, PelneFenHelper.theme().dialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val v = layoutInflater.inflate(R.layout.a, null)
        textTitle = v.findViewById(R.id.g)
        textDescription = v.findViewById(R.id.d)
        datePicker = v.findViewById(R.id.b)
        buttonConfirm = v.findViewById(R.id.a)
        textTerms = v.findViewById(R.id.f)
        textPrivacy = v.findViewById(R.id.e)
        divider = v.findViewById(R.id.c)
        setupText()
        setupPicker()
        setupButton()
        setupTermsAndPrivacy()
        // Checked after all setup, so the rejected texts and hidden controls replace what the
        // setup steps just configured.
        if (PelneFenHelper.isAgeRejected(requireContext())) {
            onAgeInvalid()
        }
        // The builder is non-cancelable too, matching isCancelable on the fragment, so back
        // presses and outside taps do not close the gate.
        return AlertDialog.Builder(requireActivity(), PelneFenHelper.theme().dialogStyle)
            .setView(v)
            .setCancelable(false)
            .create()
    }

    override fun onDateChanged(view: DatePicker, year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
        // Every view field is nullable and checked first, because findViewById returns null when
        // the layout lacks that id.
        if (buttonConfirm != null) {
            buttonConfirm!!.isEnabled = true
        }
    }

    private fun setupText() {
        if (textTitle != null) {
            textTitle!!.setTextColor(ContextCompat.getColor(requireContext(), PelneFenHelper.theme().textColor))
        }
        if (textDescription != null) {
            textDescription!!.setTextColor(ContextCompat.getColor(requireContext(), PelneFenHelper.theme().textColor))
            textDescription!!.setLinkTextColor(ContextCompat.getColor(requireContext(), PelneFenHelper.theme().linkColor))
        }
        if (divider != null) {
            divider!!.setTextColor(ContextCompat.getColor(requireContext(), PelneFenHelper.theme().textColor))
        }
    }

    private fun setupPicker() {
        val cal = PelneFenHelper.currentCalendar()
        if (datePicker != null) {
            // Starts at the helper's current date. The fields above stay 0 until the user changes
            // the date, and only then is the button enabled, so validateAge never sees the initial
            // zeros.
            datePicker!!.init(cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DATE], this)
            // Capping at the current time keeps future birth dates out of reach.
            datePicker!!.maxDate = cal.timeInMillis
        }
    }

    private fun setupButton() {
        if (buttonConfirm != null) {
            buttonConfirm!!.setBackgroundResource(PelneFenHelper.theme().buttonBackground)
            buttonConfirm!!.setTextColor(ContextCompat.getColor(requireContext(), PelneFenHelper.theme().buttonTextColor))
            buttonConfirm!!.setOnClickListener { validateAge() }

            // Disabled until a date is picked
            buttonConfirm!!.isEnabled = false
        }
    }

    private fun setupTermsAndPrivacy() {
        if (textTerms != null) {
            textTerms!!.setTextColor(ContextCompat.getColor(requireContext(), PelneFenHelper.theme().termsColor))
            textTerms!!.setOnClickListener { v -> openUrl(requireContext(), PelneFenHelper.termsUrl(requireContext())) }
        }
        if (textPrivacy != null) {
            textPrivacy!!.setTextColor(ContextCompat.getColor(requireContext(), PelneFenHelper.theme().termsColor))
            textPrivacy!!.setOnClickListener { v -> openUrl(requireContext(), PelneFenHelper.privacyUrl(requireContext())) }
        }
    }

    private fun openUrl(ctx: Context, url: String?) {
        // The view intent is launched as a new task, and the wrapper skips the call when the
        // intent is null.
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun validateAge() {
        if (PelneFenHelper.isValidAge(requireContext(), year, month, day)) {
            onAgeValid()
        } else {
            onAgeInvalid()
        }
    }

    private fun onAgeValid() {
        PelneFenHelper.setAgeVerified(requireContext(), true)
        // Allowing state loss keeps the dismissal from throwing when the activity has already
        // saved its state; the listener is still called afterwards.
        dismissAllowingStateLoss()
        if (listener != null) {
            listener!!.onAgeVerified()
        }
    }

    private fun onAgeInvalid() {
        PelneFenHelper.setAgeVerified(requireContext(), false)

        // Update texts and hide the picker and button
        if (textTitle != null) {
            textTitle!!.text = getString(R.string.b, PelneFenHelper.appName(requireContext()))
        }
        if (textDescription != null) {
            textDescription!!.setText(R.string.a)
            // In the rejected state the description becomes a tap target that composes a support
            // message through Mailer, with the app name in the subject.
            textDescription!!.setOnClickListener(View.OnClickListener { v: View? -> Mailer.send(requireContext(), "support@app.example", PelneFenHelper.appName(requireContext()) + " Support") })
        }
        if (datePicker != null) {
            datePicker!!.visibility = View.GONE
        }
        if (buttonConfirm != null) {
            buttonConfirm!!.visibility = View.GONE
        }
    }

    companion object {
        fun show(activity: FragmentActivity?, listener: PelneFenListener?) {
            // Skips activities that are finishing or destroyed, since their fragment manager can
            // no longer take a transaction.
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return
            }
            val fragment = PelneFenFragment()
            // The listener is set on the instance rather than through arguments, so it lives only
            // as long as this instance does.
            fragment.listener = listener
            // Kept across configuration changes so the listener is still set after recreation.
            @Suppress("DEPRECATION")
            fragment.retainInstance = true
            fragment.isCancelable = false
            // Committing with state loss allows show to run after onSaveInstanceState, though the
            // transaction may then be dropped if the activity is recreated.
            activity.supportFragmentManager.beginTransaction()
                .add(fragment, "age_gate")
                .commitAllowingStateLoss()
        }

        @JvmStatic
        fun safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            ctx.startActivity(intent)
        }
    }
}

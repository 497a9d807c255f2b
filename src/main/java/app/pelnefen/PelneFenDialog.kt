/*
 * Shows the age gate as a non-cancelable dialog fragment with a date picker starting at today, a
 * confirm button and terms and privacy links, all colored from the current theme. The companion's
 * show adds at most one instance under the shared tag; when one is found, it only swaps that
 * instance's listener. Each date change updates the held year, month and day and enables confirm
 * once two of the three have changed. Confirm hands them to PelneFen.verify: a warning leaves the
 * dialog as it is, a pass dismisses it and calls onAccepted, and a failure switches to the
 * rejected message and calls onRejected.
 */
package app.pelnefen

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
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.torverel.pelnefen.android.R
import java.util.Calendar

class PelneFenDialog : DialogFragment(), DatePicker.OnDateChangedListener {

    /**
     * Current picker selection, starting at today; month is zero-based as in Calendar.
     */
    private var year = 0
    private var month = 0
    private var day = 0

    private var messageView: TextView? = null
    private var linkView: TextView? = null
    private var datePicker: DatePicker? = null
    private var confirmView: TextView? = null
    private var tosView: TextView? = null
    private var privacyView: TextView? = null
    private var headerView: TextView? = null

    /**
     * Not saved in the arguments bundle, so a dialog the framework recreates has no listener until
     * show sets it again.
     */
    private var listener: PelneFenListener? = null

    /**
     * Each flag turns true once its field differs from the previous value and is never reset.
     */
    private var yearChanged = false
    private var monthChanged = false
    private var dayChanged = false

    /**
     * Falls back to the bundled layout when no arguments bundle is set.
     */
    private val layoutId: Int
        get() = arguments?.getInt(EXTRA_LAYOUT_ID) ?: R.layout.b

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is read again on every creation, so a later configure call affects dialogs
        // created afterwards.
        setStyle(STYLE_NO_TITLE, PelneFen.currentTheme.style)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A custom layout may lack some of these views; the nullable fields and safe calls let
        // such views be skipped.
        val view = layoutInflater.inflate(layoutId, null)

        messageView = view.findViewById(R.id.g)
        linkView = view.findViewById(R.id.d)
        datePicker = view.findViewById(R.id.b)
        confirmView = view.findViewById(R.id.a)
        tosView = view.findViewById(R.id.f)
        privacyView = view.findViewById(R.id.e)
        headerView = view.findViewById(R.id.c)

        applyTextColors()
        // Must run before the lock check: showRejected reports the held date, which this sets to
        // today.
        initDatePicker()
        styleConfirmButton()
        bindLinks()

        // Checked on every creation, including recreation, so a locked gate shows the rejected
        // message instead of the picker.
        if (PelneFen.isAgeLocked(requireContext())) {
            showRejected()
        }

        return AlertDialog.Builder(requireActivity(), PelneFen.currentTheme.style)
            .setView(view)
            .setCancelable(false)
            .create()
    }

    override fun onDateChanged(view: DatePicker, year: Int, month: Int, day: Int) {
        // Example: moving only the day from 15 to 16 and then to 17 sets dayChanged once; the
        // count stays at one until the month or year also moves.
        if (this.year != year) yearChanged = true
        if (this.month != month) monthChanged = true
        if (this.day != day) dayChanged = true

        this.year = year
        this.month = month
        this.day = day

        // The confirm button is enabled once at least two of year, month and day were changed.
        var changes = 0
        if (yearChanged) changes++
        if (monthChanged) changes++
        if (dayChanged) changes++

        if (changes >= 2) {
            // Once enabled it stays enabled for the life of this view.
            confirmView?.isEnabled = true
        }
    }

    private fun initDatePicker() {
        val calendar: Calendar = PelneFen.now
        year = calendar[Calendar.YEAR]
        month = calendar[Calendar.MONTH]
        day = calendar[Calendar.DAY_OF_MONTH]
        datePicker?.init(year, month, day, this)
        // Limits the choice to today or earlier, so no future birth date can be picked.
        datePicker?.maxDate = calendar.timeInMillis
    }

    private fun styleConfirmButton() {
        confirmView?.apply {
            setBackgroundResource(PelneFen.currentTheme.buttonBackground)
            setTextColor(ContextCompat.getColor(requireContext(), PelneFen.currentTheme.buttonTextColor))
            setOnClickListener { onConfirmClicked() }
            // Starts disabled; onDateChanged is the only place that enables it.
            isEnabled = false
        }
    }

    private fun applyTextColors() {
        val messageColor = ContextCompat.getColor(requireContext(), PelneFen.currentTheme.messageTextColor)
        messageView?.setTextColor(messageColor)
        linkView?.setTextColor(messageColor)
        linkView?.setLinkTextColor(ContextCompat.getColor(requireContext(), PelneFen.currentTheme.linkTextColor))
    }

    private fun bindLinks() {
        val accentColor = ContextCompat.getColor(requireContext(), PelneFen.currentTheme.accentTextColor)
        tosView?.setTextColor(accentColor)
        headerView?.setTextColor(accentColor)
        privacyView?.setTextColor(accentColor)

        tosView?.setOnClickListener { openTerms() }
        privacyView?.setOnClickListener { openPrivacy() }
    }

    private fun openPrivacy() {
        val context = requireContext()
        openUrl(context, PelneFen.getPrivacyUrl(context))
    }

    private fun openTerms() {
        val context = requireContext()
        openUrl(context, PelneFen.getTermsUrl(context))
    }

    private fun onConfirmClicked() {
        confirm()
    }

    private fun confirm() {
        with(PelneFen) {
            // Omitted arguments take the stored minimum age and warning setting; the activity is
            // passed as the context the warning dialog is built on.
            val result = verify(requireActivity(), year, month, day)

            if (result.warningDisplayed) {
                // The warning dialog appears on top, and the gate stays open with the picker
                // unchanged.
                return
            }

            if (result.isAgeValid) {
                onAccepted()
            } else {
                showRejected()
            }
        }
    }

    private fun showRejected() {
        // The stored app name is the format argument of the rejection message.
        messageView?.text = getString(R.string.a, PelneFen.getAppName(requireContext()))
        linkView?.visibility = View.GONE
        datePicker?.visibility = View.GONE
        confirmView?.visibility = View.GONE

        // Called both on a failed confirm and whenever a locked dialog is created, so a listener
        // can receive repeated rejections.
        listener?.onRejected(year, month, day)
    }

    private fun onAccepted() {
        // Tolerates a dismissal after the state has been saved; the listener is called after
        // dismissal is requested.
        dismissAllowingStateLoss()
        listener?.onAccepted(year, month, day)
    }

    private fun openUrl(context: Context, url: String) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an activity.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {

        private const val EXTRA_LAYOUT_ID = "layoutId"

        fun show(activity: FragmentActivity?, layoutId: Int, listener: PelneFenListener?) {
            // Returns without effect when there is no live activity to host the transaction.
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return
            }

            val existingDialog = activity.supportFragmentManager.findFragmentByTag(
                PelneFen.TAG_AGE_GATE
            ) as PelneFenDialog?

            if (existingDialog != null) {
                // Only the listener is updated; the layoutId passed this time is ignored for an
                // existing dialog.
                existingDialog.listener = listener
                return
            }

            val dialog = PelneFenDialog()
            dialog.listener = listener
            dialog.isCancelable = false
            dialog.arguments = bundleOf(EXTRA_LAYOUT_ID to layoutId)

            // Added without a container, as a dialog fragment, under the tag later show calls look
            // up.
            activity.supportFragmentManager
                .beginTransaction()
                .add(dialog, PelneFen.TAG_AGE_GATE)
                .commit()
        }
    }
}

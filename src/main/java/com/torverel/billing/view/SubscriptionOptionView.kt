package com.torverel.billing.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.torverel.billing.R
import app.billing.ui.SubscriptionItemBinding

/**
 * A custom [FrameLayout] representing a subscription option.
 *
 * @constructor Constructor to create a [SubscriptionOptionView] programmatically.
 * @param context The [Context] the view is running in.
 *
 * @constructor Constructor to create a [SubscriptionOptionView] that should be inflated from an XML layout file.
 * @param context The [Context] the view is running in, through which it can access the current theme, resources, etc.
 * @param attrs The attributes of the XML tag that is inflating the view.
 *
 * @constructor Constructor to create a [SubscriptionOptionView] that should also use a style from the current theme.
 * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
 * @param attrs The attributes of the XML tag that is inflating the view.
 * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that supplies default values for the view. Can be 0 to not look for defaults.
 */
class SubscriptionOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), Checkable {
    /**
     * The first access caches binding!!, so touching the binding before inflateBinding throws, and
     * a later reassignment of binding is never seen.
     */
    private val bindingLazy = lazy { binding!! }
    private var binding: SubscriptionItemBinding? = null
    private var checked = false

    private fun applyTitleMargin() {
        with(currentBinding().textTitle) {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = this@SubscriptionOptionView.context.resources
                .getDimensionPixelSize(R.dimen.subscription_option_title_margin_bottom)
            layoutParams = params
        }
    }

    /**
     * Every setter goes through here, so all of them require inflateBinding to have run first.
     */
    private fun currentBinding(): SubscriptionItemBinding {
        return bindingLazy.value
    }

    /**
     * onFinishInflate only runs for XML inflation; views built in code must call this before any
     * setter.
     */
    fun inflateBinding() {
        SubscriptionItemBinding.inflate(LayoutInflater.from(context), this).apply {
            binding = this
            // Sets the container's default background directly; the background overrides below
            // also redirect to the container.
            container.setBackgroundResource(R.drawable.subscription_option_background)
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflateBinding()
    }

    /**
     * Backgrounds are applied to the inner container instead of this frame.
     */
    override fun setBackground(background: Drawable?) {
        currentBinding().container.background = background
    }

    override fun setBackgroundColor(color: Int) {
        currentBinding().container.setBackgroundColor(color)
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        currentBinding().container.setBackgroundDrawable(background)
    }

    override fun setBackgroundResource(resId: Int) {
        currentBinding().container.setBackgroundResource(resId)
    }

    fun setBadgeText(badgeText: String) {
        currentBinding().badgeText.setText(badgeText)
        currentBinding().badgeText.visibility = VISIBLE
    }

    /**
     * The stored flag, radio button state and container selection are kept in step.
     */
    override fun setChecked(checked: Boolean) {
        this.checked = checked

        currentBinding().radioButton.isChecked = this.checked
        currentBinding().container.isSelected = this.checked
    }

    fun setCrossedOutPrice(crossedOutPrice: String) {
        with(currentBinding().priceText) {
            setText(crossedOutPrice)
            // OR keeps the existing paint flags and adds strike-through.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            visibility = VISIBLE
        }
        // Showing either price also sets the title's bottom margin from resources.
        applyTitleMargin()
    }

    fun setOriginalPrice(originalPrice: String) {
        with(currentBinding().durationText) {
            setText(originalPrice)
            visibility = VISIBLE
        }
        applyTitleMargin()
    }

    fun setPrice(price: String) {
        currentBinding().discountText.text = price
    }

    @SuppressLint("RestrictedApi")
    fun setRadioButtonColors(
        @ColorInt selectedColor: Int,
        @ColorInt deselectedColor: Int
    ) {
        // The first matching state set wins: a view without state_checked gets deselectedColor, a
        // checked one gets selectedColor.
        val states = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            ),
            intArrayOf(
                deselectedColor,
                selectedColor
            )
        )
        currentBinding().radioButton.supportButtonTintList = states
    }

    fun setStyle(applyStyle: SubscriptionItemBinding.() -> Unit) {
        applyStyle(currentBinding())
    }

    fun setTitle(title: String) {
        currentBinding().textTitle.setText(title)
    }

    override fun toggle() {
        // Goes through setChecked so the radio button and container follow the new state.
        setChecked(!this.checked)
    }
}

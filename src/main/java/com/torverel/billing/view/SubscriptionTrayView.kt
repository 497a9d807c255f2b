/*
 * Shows two subscription products as selectable options in an inflated layout and rewrites the
 * header, footer and savings text to match the chosen product's free trial and billing period. The
 * binding is created in onFinishInflate, and every other method reaches it through bindingLazy, so
 * those methods must run after inflation. Tapping an option calls selectProduct, which stores the
 * product id and then refreshes the texts and the radio states. The discount badge and the
 * claim-offer text read firstProduct and secondProduct, and fall back to defaults while those are
 * null.
 */
package com.torverel.billing.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import period.SubscriptionPeriod
import period.SubscriptionPeriodResolver
import pricing.DiscountCalculator
import pricing.ProductDetailsFormatter
import tray.TrayLayoutOption
import app.billing.ui.SubscriptionListBinding
import util.ViewVisibilityHelper
import com.android.billingclient.api.ProductDetails
import com.torverel.billing.R

class SubscriptionTrayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Set in onFinishInflate; read lazily so it must be inflated before first use
    private var binding: SubscriptionListBinding? = null
    /**
     * The lazy block runs binding!! on first access and caches the result, so later assignments to
     * binding are not seen. If it is accessed before onFinishInflate it throws, and because
     * nothing was cached the next access tries again.
     */
    private val bindingLazy: SubscriptionListBinding by lazy { binding!! }

    private var firstProduct: ProductDetails? = null
    private var secondProduct: ProductDetails? = null
    /**
     * A null value means nothing has been selected yet. selectProduct sets it.
     */
    private var selectedProductId: String? = null
    /**
     * This flag controls whether the trial-specific wording is used in the CTA, footer and savings
     * texts.
     */
    private var hasTrial: Boolean = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Passing this as the root attaches the inflated layout directly to this FrameLayout.
        binding = SubscriptionListBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Callers get the binding itself, so this only works after inflation.
     */
    fun setStyle(applyStyle: (SubscriptionListBinding) -> Unit) {
        applyStyle(bindingLazy)
    }

    private fun setupCloseButton() {
        if (TrayLayoutOption.TOP_BUTTON != null) {
            ViewVisibilityHelper.hide(getBinding().textNotNow)
        }
    }

    private fun getBinding(): SubscriptionListBinding = bindingLazy

    /**
     * There are three outcomes: no free trial uses p; a trial with hasTrial set uses a
     * period-specific string with the trial days and price; a trial without hasTrial uses l with
     * the days only.
     */
    private fun setupCtaText(details: ProductDetails) {
        if (ProductDetailsFormatter.hasFreeTrial(details)) {
            if (hasTrial) {
                getBinding().headerText.text = context.getString(when (SubscriptionPeriodResolver.resolve(details)) {
                    SubscriptionPeriod.MONTHLY -> R.string.n
                    SubscriptionPeriod.WEEKLY -> R.string.o
                    // A period that cannot be resolved is treated as annual so the when stays
                    // exhaustive.
                    SubscriptionPeriod.ANNUAL,null -> R.string.m
                }, ProductDetailsFormatter.trialDays(details), ProductDetailsFormatter.formatPrice(details))
                // The other branches never reset the line count, so two lines stays in effect
                // after a later call takes a different branch.
                getBinding().headerText.setLines(2)
            } else {
                getBinding().headerText.text = context.getString(R.string.l, ProductDetailsFormatter.trialDays(details))
            }
        } else {
            getBinding().headerText.text = context.getString(R.string.p)
        }
    }

    private fun setupRestoreButton(showRestore: Boolean) {
        if (showRestore) {
            getBinding().trialText.setOnClickListener { }
            getBinding().trialText.visibility = View.VISIBLE
        } else {
            getBinding().trialText.visibility = View.GONE
        }
    }

    private fun setupFirstProduct(p: ProductDetails) {
        val opt = getBinding().optionViewFirst
        bindOption(opt, p)
    }

    private fun setupSecondProduct(p: ProductDetails) {
        val opt = getBinding().optionViewSecond
        bindOption(opt, p)
    }

    /**
     * The click listener captures this exact details instance, so tapping the option reselects
     * that product.
     */
    private fun bindOption(opt: SubscriptionOptionView, details: ProductDetails) {
        opt.setTitle(formatTitle(details))
        opt.setPrice(formatPriceText(details))
        opt.setOnClickListener { selectProduct(details) }
        opt.visibility = View.VISIBLE
    }

    private fun formatTitle(details: ProductDetails): String = context.getString(
        when (SubscriptionPeriodResolver.resolve(details)) {
            SubscriptionPeriod.MONTHLY -> R.string.d
            SubscriptionPeriod.WEEKLY -> R.string.q
            SubscriptionPeriod.ANNUAL,null -> R.string.a
        }
    )

    /**
     * The price is wrapped in a format string chosen by billing period, and an unresolved period
     * uses the annual string.
     */
    private fun formatPriceText(details: ProductDetails): String = when (SubscriptionPeriodResolver.resolve(details)) {
        SubscriptionPeriod.ANNUAL,null -> context.getString(R.string.k, ProductDetailsFormatter.formatPrice(details))
        SubscriptionPeriod.MONTHLY -> context.getString(R.string.i, ProductDetailsFormatter.formatPrice(details))
        SubscriptionPeriod.WEEKLY -> context.getString(R.string.j, ProductDetailsFormatter.formatPrice(details))
    }

    private fun setupTextBelowCta(details: ProductDetails) {
        // GONE removes the footer's space from the layout, while INVISIBLE keeps the space.
        if (hasTrial && ProductDetailsFormatter.hasFreeTrial(details)) {
            getBinding().footerText.visibility = View.GONE
        } else {
            getBinding().footerText.visibility = View.INVISIBLE
        }
    }

    private fun setupRecurringBillingText(details: ProductDetails) {
        // Outside the trial case, savingsText keeps whatever text it already had.
        if (ProductDetailsFormatter.hasFreeTrial(details) && hasTrial) {
            getBinding().savingsText.text = context.getString(R.string.b)
        }
    }

    /**
     * The id is stored first, then the three text setups run, and the radio update runs last.
     */
    private fun selectProduct(p: ProductDetails) {
        selectedProductId = p.productId
        setupCtaText(p)
        setupTextBelowCta(p)
        setupRecurringBillingText(p)
        updateRadioSelection()
    }

    /**
     * Only whether selectedProductId is null is checked, not which id it holds.
     */
    private fun updateRadioSelection() {
        if (selectedProductId == null) {
            getBinding().optionViewSecond.setChecked(true)
            getBinding().optionViewFirst.setChecked(false)
        } else {
            getBinding().optionViewFirst.setChecked(true)
            getBinding().optionViewSecond.setChecked(false)
        }
    }

    private fun getDiscountPercentageBadgeText(): String {
        val pct = computeDiscountPercent()
        // A percent of zero or less, which includes the missing-product case, shows string e
        // instead of a number.
        return if (pct > 0) context.getString(R.string.c, pct) else context.getString(R.string.e)
    }

    private fun getTextBelowCtaForClaimOfferUI(): String {
        // When firstProduct is null, phase is null, the annual string is chosen, and both format
        // arguments are null.
        val phase = firstProduct?.let { SubscriptionPeriodResolver.resolve(it) }
        val resId = when (phase) {
            SubscriptionPeriod.WEEKLY -> R.string.h
            SubscriptionPeriod.MONTHLY -> R.string.g
            SubscriptionPeriod.ANNUAL,null -> R.string.f
        }
        return context.getString(resId, firstProduct?.let { ProductDetailsFormatter.formatName(it) }, firstProduct?.let { ProductDetailsFormatter.formatPrice(it) })
    }

    private fun computeDiscountPercent(): Int {
        // This returns 0 if either product is missing or the first product's period cannot be
        // resolved.
        val yearly = firstProduct ?: return 0
        val monthly = secondProduct ?: return 0
        val yearlyNormalized = DiscountCalculator.monthlyNormalized(ProductDetailsFormatter.priceAmount(yearly))
        // The second product's price is converted to the first product's billing period
        val yearlyPhase = SubscriptionPeriodResolver.resolve(yearly) ?: return 0
        val monthlyNormalized = ProductDetailsFormatter.priceForPeriod(monthly, yearlyPhase)
        return DiscountCalculator.discountPercent(monthlyNormalized, yearlyNormalized)
    }

    @SuppressLint("RestrictedApi")
    fun setRadioButtonColors(checkedColor: Int, uncheckedColor: Int) {
        // The same checked and unchecked colors go to both options.
        getBinding().optionViewFirst.setRadioButtonColors(checkedColor, uncheckedColor)
        getBinding().optionViewSecond.setRadioButtonColors(checkedColor, uncheckedColor)
    }
}

/*
 * Reads the power save flag into the listener and, when the listener has a web view, launches a
 * coroutine on the listener's scope that dispatches a hyprDevicePowerState event to that view.
 */
package com.draratix.android.sdk.powersavemode

import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.WebViewEventDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zi.z0_2

/**
 * An updater for the [DefaultPowerSaveModeListener] that stores the current power save mode and
 * sends it to the listener's web view, if one is set.
 */
internal class PowerSaveModeWebViewUpdater(private val listener: DefaultPowerSaveModeListener) {
    fun updateWebView() {
        val isPowerSaveMode = listener.powerManager.isPowerSaveMode
        DraraTixLog.d("isPowerSaveMode set to $isPowerSaveMode")
        listener.isPowerSaveMode = isPowerSaveMode

        // The web view is captured once, so the launched coroutine sends to this instance even if
        // the listener's field changes later.
        val webViewForPowerSaveEvent = listener.webView
        if (webViewForPowerSaveEvent != null) {
            listener.launch {
                // Checked inside the coroutine, so it is read when the coroutine runs.
                if (listener.canSendPowerSaveModeEvents) {
                    DraraTixLog.d("sending hyprDevicePowerState event...")
                    // For example, true gives low_power_mode_on.
                    val hyprDevicePowerState = if (listener.isPowerSaveMode) "low_power_mode_on" else "low_power_mode_off"
                    withContext(
                        z0_2.c(),
                        WebViewEventDispatcher(webViewForPowerSaveEvent, "hyprDevicePowerState", hyprDevicePowerState, null)
                    )
                }
            }
        }
    }
}

package com.draratix.android.sdk.powersavemode

import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Reads the current power save mode, logs it and stores it on the [DefaultPowerSaveModeListener]
 */
internal class PowerSaveModeLogger(private val listener: DefaultPowerSaveModeListener) {
    fun logPowerSaveMode() {
        val isPowerSaveMode = listener.powerManager.isPowerSaveMode
        DraraTixLog.d("isPowerSaveMode set to $isPowerSaveMode")
        // Stores this reading on the listener so it reflects the state at the time of this call.
        listener.isPowerSaveMode = isPowerSaveMode
    }
}

package com.draratix.android.sdk.powersavemode

import android.content.Context
import android.os.PowerManager
import kotlinx.coroutines.CoroutineScope

/**
 * Factory object for creating instances of [DefaultPowerSaveModeListener]
 */
internal object PowerSaveModeFactory {
    /**
     * Create a new listener
     * @param context The context
     * @param powerManager The power manager [PowerManager]
     * @param scope The Coroutine scope
     * @return A new [DefaultPowerSaveModeListener]
     */
    fun createListener(context: Context, powerManager: PowerManager, scope: CoroutineScope) = DefaultPowerSaveModeListener(
        context,
        powerManager,
        scope
    )
}

package com.draratix.android.sdk.om

import com.draratix.android.sdk.network.NetworkController
import com.iab.omid.library.jungroup.adsession.k_2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * The scope that contains all data relevant to a open measurement session
 * [coroutineScope] - The parent coroutine scope whose context is used by this scope
 * [omPartner] - the open measurement partner used to create javascript sessions
 */
internal class OmSessionScope(
    val omPartner: k_2,
    networkController: NetworkController,
    private val coroutineScope: CoroutineScope,
    ioDispatcher: CoroutineDispatcher
) : CoroutineScope {

    /**
     * The coroutine scope to wrap any suspending functions
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * The current javascript session object being used, or null if one is not created yet
     */
    var javascriptSession: OmJavascriptSession? = null
}

package com.draratix.android.sdk.om

import com.iab.omid.library.jungroup.adsession.a_2
import com.iab.omid.library.jungroup.adsession.k_2
import com.iab.omid.library.jungroup.adsession.l_2

/**
 * The state of the current open measurement session
 * [partner] - The open measurement partner
 * [adSession] - The current [l_2] that is being used, or null if one is not created yet
 * [adSessionConfig] - The current [a_2] that is being used, or null if one is not created yet
 */
internal class OmSessionState(
    val partner: k_2
) {
    /**
     * Both fields start null and are assigned later, so every reader must handle the null case.
     */
    var adSession: l_2? = null

    var adSessionConfig: a_2? = null
}

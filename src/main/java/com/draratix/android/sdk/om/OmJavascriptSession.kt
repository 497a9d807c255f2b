package com.draratix.android.sdk.om

import android.view.View
import android.webkit.WebView
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.JsonUtils
import com.iab.omid.library.jungroup.adsession.b_2
import com.iab.omid.library.jungroup.adsession.c_2
import com.iab.omid.library.jungroup.adsession.d_2
import com.iab.omid.library.jungroup.adsession.f_2
import com.iab.omid.library.jungroup.adsession.j_2
import com.iab.omid.library.jungroup.adsession.k_2
import com.iab.omid.library.jungroup.adsession.l_2
import com.iab.omid.library.jungroup.utils.i_2
import org.json.JSONObject

/**
 * Class that starts an open measurement session for javascript.
 */
class OmJavascriptSession(private val omPartner: k_2, private val sessionData: String) {

    /**
     * The current adSession being used.
     */
    private var adSession: b_2? = null

    /**
     * Creates and starts a javascript ad session for the given ad view.
     * @param adView The ad view to be measured.
     */
    fun startSession(adView: WebView) {
        // sessionData must be valid JSON with a boolean "forVideo"; otherwise the JSONException is
        // thrown to the caller, since only IllegalArgumentException is caught below.
        val rootJsonObject = JSONObject(sessionData)
        val forVideo = rootJsonObject.getBoolean(FOR_VIDEO)
        val customReferenceData = JsonUtils.getStringOrNull(rootJsonObject, CUSTOM_DATA)
        // Video events are owned by JavaScript only when forVideo is true; otherwise no owner is
        // declared.
        val videoEventsOwner = if (forVideo) j_2.JAVASCRIPT else j_2.NONE

        try {
            i_2.a("Partner is null", omPartner)
            i_2.a("WebView is null", adView)
            // Up to 256 characters is accepted; longer data is caught below and no new session is
            // created.
            if (customReferenceData != null && customReferenceData.length > 256) {
                throw IllegalArgumentException("CustomReferenceData is greater than 256 characters")
            }
            val context = d_2(omPartner, adView, null, customReferenceData)
            val adSessionConfiguration = c_2.
                a(
                    f_2.DEFINED_BY_JAVASCRIPT,
                    com.iab.omid.library.jungroup.adsession.i_2.DEFINED_BY_JAVASCRIPT,
                    j_2.JAVASCRIPT,
                    videoEventsOwner
                )

            // The OM SDK has to be activated before an ad session can be created
            if (!com.iab.omid.library.jungroup.a_2.a.a) {
                // This IllegalStateException is not caught by the handler below, so it reaches the
                // caller.
                throw IllegalStateException("Method called before OM SDK activation")
            }
            adSession = l_2(adSessionConfiguration, context)

        } catch (e: IllegalArgumentException) {
            // On failure adSession keeps its previous value, which is null on a first call.
            DraraTixLog.e("Error creating or configuring open measurement ad session: ${e.localizedMessage}")
        }

        // Both calls are skipped while adSession is null.
        adSession?.a(adView)
        adSession?.b()
    }

    /**
     * Removes a registered friendly obstruction.
     * @param friendlyObstruction The view that is marked for a friendly obstruction.
     */
    fun removeObstruction(friendlyObstruction: View) {
        try {
            val session = adSession
            if (session != null) {
                // startSession only ever assigns an l_2, so this cast holds for sessions created
                // there.
                val adSessionImpl = session as l_2
                if (!adSessionImpl.g) {
                    // Views are matched by identity against each entry's referenced view; only the
                    // first match is removed.
                    val obstruction = adSessionImpl.c.firstOrNull { it.a.get() === friendlyObstruction }
                    if (obstruction != null) {
                        adSessionImpl.c.remove(obstruction)
                    }
                }
            }
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error removing registered obstruction with error msg - ${e.localizedMessage}")
        }
    }

    companion object {
        private const val FOR_VIDEO = "forVideo"
        private const val CUSTOM_DATA = "customData"
    }
}

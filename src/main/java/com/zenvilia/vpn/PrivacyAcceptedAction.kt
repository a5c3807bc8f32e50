/*
 * Marks privacy as accepted in prefs, then calls the activity's finishAppInit.
 */
package com.zenvilia.vpn

class PrivacyAcceptedAction(
    private val prefs: PrefsManager,
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        prefs.privacyAccepted = true
        activity.finishAppInit()
    }
}

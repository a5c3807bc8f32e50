/*
 * Opens AdminActivity only when the admin API returns an access token for the device, passing the
 * token as the admin_token extra.
 */
package com.zenvilia.vpn

import android.content.Intent

suspend fun openAdminIfAllowed(activity: MainActivity, deviceId: String) {
    val accessToken = AdminApiService.checkAdminAccess(deviceId)
    if (accessToken != null) {
        activity.startActivity(
            Intent(activity, AdminActivity::class.java).apply {
                putExtra("admin_token", accessToken)
            }
        )
    }
}

/*
 * Shows the device's latest in-app notification in a non-cancelable dialog and marks it seen once
 * OK is pressed; no notification means no dialog.
 */
package com.zenvilia.vpn

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

suspend fun showInAppNotification(activity: MainActivity, deviceId: String) {
    val notification = AdminApiService.getLatestNotification(deviceId) ?: return
    // The OK callback can't suspend, so the seen report runs in the activity's lifecycle scope.
    AlertDialog.Builder(activity)
        .setTitle(notification.title)
        .setMessage(notification.message)
        .setCancelable(false)
        .setPositiveButton("OK") { _, _ ->
            activity.lifecycleScope.launch { markInAppNotificationSeen(deviceId, notification) }
        }
        .show()
}

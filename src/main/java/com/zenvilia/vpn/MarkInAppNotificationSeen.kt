/*
 * Tells the admin API that this device has seen a notification, identified by its id.
 */
package com.zenvilia.vpn

suspend fun markInAppNotificationSeen(deviceId: String, notification: InAppNotification) {
    AdminApiService.markNotificationSeen(deviceId, notification.id)
}

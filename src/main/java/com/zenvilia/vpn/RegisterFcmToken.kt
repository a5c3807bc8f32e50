/*
 * Sends this device's FCM token to the admin API for registration.
 */
package com.zenvilia.vpn

suspend fun registerFcmToken(deviceId: String, token: String) {
    AdminApiService.registerFcmToken(deviceId, token)
}

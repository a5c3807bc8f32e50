/*
 * Wraps the backend's JSON endpoints as suspend functions that return data classes. Every public
 * method goes through call, which runs the request on the IO dispatcher, rewrites the address with
 * ServerUrls.resolve, adds a bearer header when a token is given and passes the parsed body to a
 * lambda; any exception or non-2xx reply becomes null. ok reduces call to a Boolean for endpoints
 * whose reply body is ignored. List and registration calls replace null with empty or "free"
 * defaults. Admin endpoints need the token that checkAdminAccess returns.
 */
package com.zenvilia.vpn

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

data class BannerInfo(val visible: Boolean, val text: String)
/**
 * premiumUntil is null both when the server sends JSON null and when the key is absent.
 */
data class DeviceRegistration(val deviceStatus: String, val premiumUntil: String?, val noAds: Boolean, val banner: BannerInfo)
data class AdminStats(val totalDevices: Int, val noAdsDevices: Int, val fcmEnabledDevices: Int, val notificationsSent: Int)
data class AdminEntry(val deviceId: String, val isOwner: Boolean, val label: String)

/** Бэкенд: регистрация устройства, уведомления, FCM и админ-панель (админ-вызовы — с токеном). */
object AdminApiService {

    /**
     * Origin that every path is appended to; ServerUrls.resolve may swap it before the request is
     * built.
     */
    private const val BASE = "https://203.0.113.10"
    private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()
    /**
     * A connect timeout over 10 s or a read timeout over 15 s throws, and call turns that into
     * null like any other failure.
     */
    private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()

    /** Запрос вне главного потока; null при любой ошибке (сеть, код не 2xx, разбор ответа). */
    private suspend fun <T> call(
        path: String, token: String? = null, body: JSONObject? = null,
        method: String = if (body == null) "GET" else "POST", parse: (JSONObject) -> T
    ): T? = withContext(Dispatchers.IO) {
        try {
            // With no body the default method is GET, and OkHttp needs a null body for it. OkHttp
            // rejects a POST without a body, so ok callers always pass one; disconnectAll passes
            // an empty JSONObject for this reason.
            val req = Request.Builder().url(ServerUrls.resolve(BASE + path)).method(method, body?.toString()?.toRequestBody(JSON_TYPE))
            // The Authorization header is added only for admin calls; the device-level endpoints
            // pass no token.
            token?.let { req.header("Authorization", "Bearer $it") }
            // use closes the response on every path. A blank body is parsed as "{}", so an empty
            // 2xx reply still reaches parse; ok's lambda ignores it and reports success.
            client.newCall(req.build()).execute().use { r ->
                if (r.isSuccessful) parse(JSONObject(r.body?.string().orEmpty().ifBlank { "{}" })) else null
            }
        } catch (e: Exception) { null }
    }

    /**
     * call returns Boolean?, so comparing with true maps both failure (null) and success (true) to
     * a plain Boolean.
     */
    private suspend fun ok(path: String, token: String?, body: JSONObject?, method: String = "POST") =
        call(path, token, body, method) { true } == true

    /**
     * Query values are form-encoded in UTF-8; a space becomes "+", and "&" or "=" cannot split the
     * query.
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
    /**
     * Builds a flat JSONObject from pairs; a repeated key keeps its last value, because put
     * overwrites.
     */
    private fun json(vararg pairs: Pair<String, Any>) = JSONObject().apply { pairs.forEach { (k, v) -> put(k, v) } }

    /**
     * Never returns null. A failed request yields free status, no premium date, ads on and a
     * hidden empty banner. Missing fields in a successful reply fall back to the same values one
     * by one.
     */
    suspend fun registerDevice(deviceId: String) =
        call("/api/register", body = json("device_id" to deviceId, "platform" to "android")) { j ->
            val b = j.optJSONObject("banner")
            // org.json isNull is true for an absent key as well as for an explicit null, so
            // getString runs only when a value is present.
            DeviceRegistration(j.optString("device_status", "free"), if (j.isNull("premium_until")) null else j.getString("premium_until"),
                j.optBoolean("no_ads"), BannerInfo(b?.optBoolean("visible") == true, b?.optString("text").orEmpty()))
        } ?: DeviceRegistration("free", null, false, BannerInfo(false, ""))

    /**
     * Null when the request fails or the reply has no "token"; getString throws inside call, and
     * that throw also becomes null.
     */
    suspend fun checkAdminAccess(deviceId: String): String? =
        call("/api/admin/check", body = json("device_id" to deviceId)) { it.getString("token") }

    /**
     * Null when the reply has no "notification" object. A notification that lacks id, title or
     * message throws inside call and also gives null.
     */
    suspend fun getLatestNotification(deviceId: String): InAppNotification? =
        call("/api/notifications/latest?device_id=${enc(deviceId)}") { j ->
            j.optJSONObject("notification")?.run { InAppNotification(getInt("id"), getString("title"), getString("message")) }
        }

    suspend fun markNotificationSeen(deviceId: String, id: Int) = ok("/api/notifications/seen", null, json("device_id" to deviceId, "id" to id))

    suspend fun registerFcmToken(deviceId: String, token: String) = ok("/api/fcm", null, json("device_id" to deviceId, "token" to token))

    /**
     * All four counters are required; one missing key throws and makes the whole result null,
     * never a partly filled AdminStats.
     */
    suspend fun getAdminStats(token: String): AdminStats? = call("/api/admin/stats", token) {
        AdminStats(it.getInt("total_devices"), it.getInt("no_ads_devices"), it.getInt("fcm_devices"), it.getInt("notifications_sent"))
    }

    /**
     * One malformed user entry throws inside call and empties the whole list. last_seen is
     * optional and becomes "" when absent.
     */
    suspend fun getUsers(token: String, search: String): List<VpnUserInfo> =
        call("/api/admin/users?search=${enc(search)}", token) { j ->
            j.getJSONArray("users").let { a -> List(a.length()) { a.getJSONObject(it) } }.map {
                VpnUserInfo(it.getString("device_id"), it.getString("device_status"), it.getBoolean("no_ads"), it.optString("last_seen"), it.getBoolean("has_fcm"))
            }
        } ?: emptyList()

    suspend fun setNoAds(token: String, deviceId: String, noAds: Boolean) = ok("/api/admin/no-ads", token, json("device_id" to deviceId, "no_ads" to noAds))

    suspend fun sendNotification(token: String, title: String, message: String, target: String) =
        ok("/api/admin/notify", token, json("title" to title, "message" to message, "target" to target))

    suspend fun setBanner(token: String, text: String, visible: Boolean) = ok("/api/admin/banner", token, json("text" to text, "visible" to visible))

    suspend fun disconnectAll(token: String) = ok("/api/admin/disconnect-all", token, JSONObject())

    /**
     * As with getUsers, one bad entry empties the whole list; label is optional and becomes ""
     * when absent.
     */
    suspend fun getAdminList(token: String): List<AdminEntry> = call("/api/admin/admins", token) { j ->
        j.getJSONArray("admins").let { a -> List(a.length()) { a.getJSONObject(it) } }.map {
            AdminEntry(it.getString("device_id"), it.getBoolean("is_owner"), it.optString("label"))
        }
    } ?: emptyList()

    suspend fun addAdmin(token: String, id: String, label: String) = ok("/api/admin/admins", token, json("device_id" to id, "label" to label))

    /**
     * Uses the same path as addAdmin, and only the DELETE method tells removal from addition; the
     * device id is sent in the JSON body.
     */
    suspend fun removeAdmin(token: String, deviceId: String) = ok("/api/admin/admins", token, json("device_id" to deviceId), "DELETE")
}

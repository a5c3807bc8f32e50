// Stand-in for the app's backend (https://203.0.113.10, also https://203.0.113.1 for /api/register and /api/stats; plain http on loopback):
// device registry and stats, a billing stand-in whose payments stay unpaid, the admin API behind tokens,
// in-app notifications, FCM tokens, the banner, and update info with the APK file it serves.
package com.zenvilia.stubs

import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * [owner]: the device id that is always an admin (the server's configuration; null: none).
 * [latestVersionCode]: the version code of the APK that /api/update offers.
 */
class BackendStub(@Volatile var owner: String?, @Volatile var latestVersionCode: Int) : StubServer() {
    class Device(val id: String) {
        var status = "free"; var premiumUntil: String? = null; var noAds = false; var fcmToken: String? = null; var lastSeen = now()
        fun json() = JSONObject().put("device_id", id).put("device_status", status).put("no_ads", noAds)
            .put("last_seen", lastSeen).put("has_fcm", fcmToken != null)
    }
    class Notification(val id: Int, val title: String, val message: String, val target: String)
    /** Nothing here pays: a payment stays pending; only an admin's no-ads switch changes a device. */
    class Payment(val id: String, val deviceId: String, val status: String = "pending")

    val devices = linkedMapOf<String, Device>()
    val admins = linkedMapOf<String, String>() // device id -> label, the owner aside
    val tokens = mutableMapOf<String, String>() // token -> device id
    val notifications = mutableListOf<Notification>()
    val seen = mutableMapOf<String, MutableSet<Int>>()
    val payments = linkedMapOf<String, Payment>()
    var bannerText = ""; var bannerVisible = false; var disconnectAllCount = 0
    /** Tests only: when set, POST /api/payment/create answers this instead; reset clears it. */
    @Volatile var paymentAnswer: Reply? = null

    @Synchronized override fun reset() {
        devices.clear(); admins.clear(); tokens.clear(); notifications.clear(); seen.clear(); payments.clear()
        bannerText = ""; bannerVisible = false; disconnectAllCount = 0; paymentAnswer = null
    }

    private fun isAdmin(id: String) = id == owner || id in admins
    private fun device(id: String) = devices.getOrPut(id) { Device(id) }
    private fun Call.deviceId() = body.optString("device_id").trim().ifEmpty { fail(400, "device_id required") }
    private fun ok() = JSONObject().put("success", true)

    override fun handle(c: Call): Any? {
        val r = c.method + " " + c.path
        if (r.startsWith("GET /download/")) {
            if (c.path != apkPath()) fail(404, "Not Found")
            return apk()
        }
        if (r.startsWith("GET /pay/")) {
            val pay = payments[c.path.removePrefix("/pay/")] ?: fail(404, "Payment not found")
            return Reply(200, "<html><body><h1>Оплата ${pay.id}</h1><p>Устройство ${pay.deviceId}: ${pay.status}</p></body></html>", "text/html; charset=utf-8")
        }
        if (r.startsWith("POST /api/admin/check")) {
            val id = c.deviceId()
            if (!isAdmin(id)) fail(403, "Access denied")
            return JSONObject().put("token", UUID.randomUUID().toString().also { tokens[it] = id })
        }
        if (c.path.startsWith("/api/admin/")) return admin(c, c.method + " " + c.path.removePrefix("/api/admin"))
        return when (r) {
            "POST /api/register" -> device(c.deviceId()).run {
                lastSeen = now()
                JSONObject().put("device_status", status).put("premium_until", premiumUntil).put("no_ads", noAds)
                    .put("banner", JSONObject().put("visible", bannerVisible).put("text", bannerText))
            }
            "GET /api/stats" -> JSONObject().put("total_users", devices.size)
            "POST /api/payment/create" -> paymentAnswer ?: run {
                val pay = Payment(UUID.randomUUID().toString(), c.deviceId()).also { payments[it.id] = it }
                JSONObject().put("success", true).put("payment_id", pay.id).put("status", pay.status).put("confirmation_url", "${c.origin}/pay/${pay.id}")
            }
            "GET /api/notifications/latest" -> {
                val id = c.query("device_id") ?: fail(400, "device_id required")
                JSONObject().put("notification", notifications.lastOrNull { (it.target == "all" || it.target == id) && it.id !in seen[id].orEmpty() }
                    ?.let { JSONObject().put("id", it.id).put("title", it.title).put("message", it.message) } ?: JSONObject.NULL)
            }
            "POST /api/notifications/seen" -> {
                val n = c.body.getInt("id")
                if (notifications.none { it.id == n }) fail(404, "Notification not found")
                seen.getOrPut(c.deviceId()) { mutableSetOf() } += n
                ok()
            }
            "POST /api/fcm" -> { device(c.deviceId()).fcmToken = c.body.getString("token").ifEmpty { fail(400, "token required") }; ok() }
            "GET /api/update" -> JSONObject().put("version_code", latestVersionCode).put("apk_url", c.origin + apkPath())
            else -> fail(404, "Not Found")
        }
    }

    private fun admin(c: Call, r: String): Any {
        val id = tokens[c.ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
        if (id == null || !isAdmin(id)) fail(401, "Unauthorized")
        return when {
            r == "GET /stats" -> JSONObject().put("total_devices", devices.size).put("no_ads_devices", devices.values.count { it.noAds })
                .put("fcm_devices", devices.values.count { it.fcmToken != null }).put("notifications_sent", notifications.size)
            r == "GET /users" -> {
                val s = c.query("search").orEmpty()
                JSONObject().put("users", JSONArray(devices.values.filter { it.id.contains(s, true) }.map { it.json() }))
            }
            r == "POST /no-ads" -> { (devices[c.deviceId()] ?: fail(404, "Unknown device")).noAds = c.body.getBoolean("no_ads"); ok() }
            r == "POST /notify" -> {
                val (t, m) = c.body.getString("title").trim() to c.body.getString("message").trim()
                val target = c.body.optString("target", "all").ifEmpty { "all" }
                if (t.isEmpty() || m.isEmpty()) fail(400, "title and message required")
                if (target != "all" && target !in devices) fail(404, "Unknown device")
                notifications += Notification(notifications.size + 1, t, m, target)
                ok()
            }
            r == "POST /banner" -> { bannerText = c.body.getString("text"); bannerVisible = c.body.getBoolean("visible"); ok() }
            r == "POST /disconnect-all" -> { disconnectAllCount++; ok().put("devices", devices.size) }
            r == "GET /admins" -> JSONObject().put("admins", JSONArray((listOfNotNull(owner?.let { it to "" }) + admins.toList()).map { (d, l) ->
                JSONObject().put("device_id", d).put("is_owner", d == owner).put("label", l) }))
            r == "POST /admins" -> {
                val d = c.deviceId()
                if (isAdmin(d)) fail(409, "Already an admin")
                admins[d] = c.body.optString("label"); ok()
            }
            r == "DELETE /admins" -> {
                val d = c.deviceId()
                if (d == owner) fail(403, "The owner cannot be removed")
                admins.remove(d) ?: fail(404, "Not an admin")
                tokens.values.removeAll { it == d }; ok()
            }
            else -> fail(404, "Not Found")
        }
    }

    private fun apkPath() = "/download/zenvilia-$latestVersionCode.apk"

    /** An APK-shaped zip of about 200 KiB, made for the current version code. */
    private fun apk(): ByteArray = ByteArrayOutputStream().also { b ->
        ZipOutputStream(b).use { z ->
            z.putNextEntry(ZipEntry("META-INF/version.txt")); z.write("$latestVersionCode".toByteArray())
            z.putNextEntry(ZipEntry("classes.dex")); z.write(java.util.Random(latestVersionCode.toLong()).let { r -> ByteArray(200_000).also(r::nextBytes) })
        }
    }.toByteArray()

    companion object {
        fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
    }
}

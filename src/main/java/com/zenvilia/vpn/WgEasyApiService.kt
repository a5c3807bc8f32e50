/*
 * Provisions and removes VPN client profiles on the selected server and reports device status and
 * user counts from a central API at API_BASE. The companion holds shared state: the server list,
 * the mutable currentServer selection and one cookie jar that every client from newClient uses.
 * getOrCreateConfig and deleteClient first POST the server password to /api/session. The session
 * cookie the jar stores for that host is then sent with the later calls on the same server, so
 * that login must come first. All calls block on execute(), so callers must run them off the main
 * thread.
 */
package com.zenvilia.vpn

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class WgEasyApiService {

    companion object {
        /**
         * Used only by registerDevice and getStats, never by the per-server calls.
         */
        private val API_BASE = ServerUrls.resolve("https://203.0.113.1")
        private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()

        /**
         * Order matters: the first entry is the default for currentServer and the fallback for
         * getServerById.
         */
        val SERVERS: List<ServerConfig> = listOf(
            ServerConfig(
                "FR",
                "\uD83C\uDDEB\uD83C\uDDF7 Франция",
                ServerUrls.resolve("http://203.0.113.1:51821"),
                "YOUR_FR_SERVER_PASSWORD"
            ),
            ServerConfig(
                "NL",
                "\uD83C\uDDF3\uD83C\uDDF1 Амстердам 1",
                ServerUrls.resolve("http://203.0.113.2:51821"),
                "YOUR_NL_SERVER_PASSWORD"
            )
        )

        /**
         * Read once at the start of getOrCreateConfig and deleteClient. registerDevice reports its
         * id.
         */
        var currentServer: ServerConfig = SERVERS.first()

        fun getServerById(id: String): ServerConfig {
            // An unknown id silently yields the first server, e.g. "DE" returns the FR entry.
            return SERVERS.find { it.id == id } ?: SERVERS.first()
        }

        // Keeps session cookies per host so the login carries over to later requests
        private val cookieJar = object : CookieJar {
            // Keyed by host alone, so two ports on one host share one cookie list.
            private val cookies = mutableMapOf<String, List<Cookie>>()
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                // Replaces the whole stored list for the host rather than merging it with earlier
                // cookies.
                this.cookies[url.host] = cookies
            }
            override fun loadForRequest(url: HttpUrl): List<Cookie> {
                return cookies[url.host] ?: emptyList()
            }
        }
    }

    /**
     * A fresh client per call still shares the companion cookie jar, so a login session carries
     * across instances.
     */
    private fun newClient() = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .cookieJar(cookieJar)
        .build()

    /**
     * Returns the configuration text paired with the client id. Every failure becomes an
     * ApiResult.Error carrying a readable message.
     */
    fun getOrCreateConfig(deviceId: String): ApiResult<Pair<String, String>> {
        // Snapshot, so a change to currentServer during the call cannot mix two servers' URLs and
        // password.
        val server = currentServer
        val client = newClient()

        // Логин в выбранный сервер
        val loginBody = JSONObject().apply { put("password", server.password) }
            .toString().toRequestBody(JSON_TYPE)
        val loginReq = Request.Builder()
            .url("${server.url}/api/session")
            .post(loginBody)
            .build()
        try {
            val loginResp = client.newCall(loginReq).execute()
            // Only the status is needed. The jar has already saved the session cookie while the
            // response was received.
            loginResp.close()
            if (!loginResp.isSuccessful) {
                return ApiResult.Error("Сервер ${server.name} недоступен (${loginResp.code})")
            }
        } catch (e: Exception) {
            return ApiResult.Error("Ошибка соединения: ${e.message}")
        }

        // Получаем список клиентов
        val listReq = Request.Builder()
            .url("${server.url}/api/wireguard/client")
            .build()
        val existing = try {
            // The status of this response is not checked. A null body becomes "[]", which means no
            // clients and leads to creation, while a non-array body throws and returns an error.
            val body = client.newCall(listReq).execute().body?.string() ?: "[]"
            val arr = JSONArray(body)
            val list = mutableListOf<JSONObject>()
            for (i in 0 until arr.length()) list.add(arr.getJSONObject(i))
            list
        } catch (e: Exception) {
            return ApiResult.Error("Ошибка загрузки профилей: ${e.message}")
        }

        // Matches on a name equal to deviceId. With duplicates, the first one in list order wins.
        val found = existing.find { it.optString("name") == deviceId }
        val clientId = if (found != null) {
            found.getString("id")
        } else {
            val createBody = JSONObject().apply { put("name", deviceId) }
                .toString().toRequestBody(JSON_TYPE)
            val createReq = Request.Builder()
                .url("${server.url}/api/wireguard/client")
                .post(createBody)
                .build()
            try {
                val createResp = client.newCall(createReq).execute()
                createResp.close()
                if (!createResp.isSuccessful) {
                    return ApiResult.Error("Не удалось создать профиль (${createResp.code})")
                }
                // The create response is not parsed for an id. After a short pause the list is
                // fetched again and searched by name.
                Thread.sleep(800)
                val newBody = client.newCall(listReq).execute().body?.string() ?: "[]"
                val newArr = JSONArray(newBody)
                var foundId: String? = null
                for (i in 0 until newArr.length()) {
                    val obj = newArr.getJSONObject(i)
                    if (obj.optString("name") == deviceId) {
                        foundId = obj.getString("id")
                        break
                    }
                }
                // The Elvis return exits getOrCreateConfig itself, not just this block.
                foundId ?: return ApiResult.Error("Профиль создан, но не найден")
            } catch (e: Exception) {
                return ApiResult.Error("Ошибка создания профиля: ${e.message}")
            }
        }

        // Получаем конфигурацию
        val cfgReq = Request.Builder()
            .url("${server.url}/api/wireguard/client/$clientId/configuration")
            .build()
        return try {
            val config = client.newCall(cfgReq).execute().body?.string() ?: ""
            // An absent body becomes "" and is reported as an error rather than returned as an
            // empty config.
            if (config.isEmpty()) ApiResult.Error("Конфигурация пуста")
            else ApiResult.Success(Pair(config, clientId))
        } catch (e: Exception) {
            ApiResult.Error("Ошибка загрузки конфига: ${e.message}")
        }
    }

    /**
     * Returns the device status and the premium end date. Any failure or non-2xx status yields
     * ("free", null), and an empty premium_until also maps to null.
     */
    fun registerDevice(deviceId: String): Pair<String, String?> {
        return try {
            val body = JSONObject().apply {
                put("device_id", deviceId)
                put("platform", "android")
                put("server_id", currentServer.id)
            }.toString().toRequestBody(JSON_TYPE)
            val request = Request.Builder().url("$API_BASE/api/register").post(body).build()
            val response = OkHttpClient().newCall(request).execute()
            if (response.isSuccessful) {
                val json = JSONObject(response.body?.string() ?: "{}")
                val status = json.optString("device_status", "free")
                val until = json.optString("premium_until", "").takeIf { it.isNotEmpty() }
                Pair(status, until)
            } else { response.close(); Pair("free", null) }
        } catch (e: Exception) {
            Pair("free", null)
        }
    }

    /**
     * Returns total_users, or 0 on any failure, so a real 0 cannot be told apart from an error.
     */
    fun getStats(): Int {
        return try {
            val request = Request.Builder().url("$API_BASE/api/stats").build()
            val response = OkHttpClient().newCall(request).execute()
            if (response.isSuccessful) {
                JSONObject(response.body?.string() ?: "{}").optInt("total_users", 0)
            } else { response.close(); 0 }
        } catch (e: Exception) { 0 }
    }

    /**
     * The login status is ignored. The result is only whether the DELETE succeeded, and use closes
     * that response.
     */
    fun deleteClient(clientId: String): Boolean {
        val server = currentServer
        val client = newClient()
        return try {
            val loginBody = JSONObject().apply { put("password", server.password) }
                .toString().toRequestBody(JSON_TYPE)
            client.newCall(Request.Builder()
                .url("${server.url}/api/session").post(loginBody).build()).execute().close()
            client.newCall(Request.Builder()
                .url("${server.url}/api/wireguard/client/$clientId")
                .delete().build()).execute().use { it.isSuccessful }
        } catch (e: Exception) { false }
    }
}

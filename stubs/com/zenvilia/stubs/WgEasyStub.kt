// Stand-in for a wg-easy server (the WireGuard VPN server's web API at http://203.0.113.x:51821 that
// WgEasyApiService drives): password login with a session cookie, WireGuard clients with fresh X25519 keys
// and their own addresses, wg-quick configurations. Keys and configs are real; no tunnel is run.
package com.zenvilia.stubs

import com.wireguard.crypto.KeyPair
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/** [password] is this server's own setting; [host] is its public address, written into the configs' Endpoint. */
class WgEasyStub(private val password: String, private val host: String) : StubServer() {
    class Client(val id: String, val name: String, val address: String, val keys: KeyPair, val createdAt: String) {
        /**
         * The enabled field is fixed at true and the stub has no route that changes it, whereas
         * wg-easy lets a client be disabled and then reports it as false.
         */
        fun json() = JSONObject().put("id", id).put("name", name).put("enabled", true).put("address", address)
            .put("publicKey", keys.publicKey.toBase64()).put("createdAt", createdAt)
    }

    val serverKeys = KeyPair()
    val clients = linkedMapOf<String, Client>()
    private val sessions = mutableSetOf<String>()

    @Synchronized override fun reset() { clients.clear(); sessions.clear() }

    override fun handle(c: Call): Any? {
        val p = c.path.removePrefix("/api").split("/").filter { it.isNotEmpty() }
        if (p == listOf("session") && c.method == "POST") {
            if (c.body.optString("password") != password) fail(401, "Incorrect Password")
            val sid = UUID.randomUUID().toString().also { sessions += it }
            c.ex.responseHeaders.add("Set-Cookie", "connect.sid=$sid; Path=/; HttpOnly")
            return JSONObject().put("success", true)
        }
        val cookies = c.ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }.map { it.trim() }
        if (cookies.none { it.startsWith("connect.sid=") && it.substringAfter("=") in sessions }) fail(401, "Not Logged In")
        if (p.take(2) != listOf("wireguard", "client")) fail(404, "Not Found")
        val client = p.getOrNull(2)?.let { clients[it] ?: fail(404, "Client Not Found") }
        return when {
            p.size == 2 && c.method == "GET" -> JSONArray(clients.values.map { it.json() })
            p.size == 2 && c.method == "POST" -> {
                val name = c.body.optString("name").trim().ifEmpty { fail(400, "Missing: Name") }
                val n = (2..254).firstOrNull { n -> clients.values.none { it.address == "10.8.0.$n" } } ?: fail(409, "No free address")
                Client(UUID.randomUUID().toString(), name, "10.8.0.$n", KeyPair(), java.time.Instant.now().toString()).also { clients[it.id] = it }.json()
            }
            p.size == 3 && c.method == "DELETE" -> { clients.remove(client!!.id); JSONObject().put("success", true) }
            // The configuration has no PresharedKey line in its Peer section, while wg-easy writes
            // a per-client preshared key into each configuration it serves.
            p.size == 4 && p[3] == "configuration" && c.method == "GET" -> Reply(200, """
                |[Interface]
                |PrivateKey = ${client!!.keys.privateKey.toBase64()}
                |Address = ${client.address}/24
                |DNS = 1.1.1.1
                |
                |[Peer]
                |PublicKey = ${serverKeys.publicKey.toBase64()}
                |AllowedIPs = 0.0.0.0/0, ::/0
                |Endpoint = $host:51820
                |""".trimMargin(), "text/plain; charset=utf-8")
            else -> fail(404, "Not Found")
        }
    }
}

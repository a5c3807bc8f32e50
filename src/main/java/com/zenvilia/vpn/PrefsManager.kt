/*
 * Keeps the tunnel config, client identity, split-tunnel exclusions and user flags in an encrypted
 * SharedPreferences file. Each property reads or writes its own key directly, so there is no
 * cached copy. Keys are encrypted with AES256-SIV and values with AES256-GCM under a master key
 * built by each instance. Setters use apply, so they return before the write reaches disk.
 */
package com.zenvilia.vpn

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Управление настройками и конфигурацией WireGuard со строгим AES256 шифрованием.
 */
class PrefsManager(context: Context) {

    /**
     * The fixed file name means every PrefsManager instance reads and writes the same store.
     */
    companion object {
        private const val PREFS_NAME = "vpn_config_prefs"
    }

    // Создаем цепочку главного мастер-ключа
    private val masterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    // Создаем зашифрованное хранилище
    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        PREFS_NAME,
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    /**
     * Null until the first save, and null again after clearConfig.
     */
    var wgConfig: String?
        get() = prefs.getString("wg_config", null)
        set(value) = prefs.edit().putString("wg_config", value).apply()

    var clientId: String?
        get() = prefs.getString("client_id", null)
        set(value) = prefs.edit().putString("client_id", value).apply()

    var peerName: String?
        get() = prefs.getString("peer_name", null)
        set(value) = prefs.edit().putString("peer_name", value).apply()

    var killSwitchEnabled: Boolean
        get() = prefs.getBoolean("kill_switch", false)
        set(value) = prefs.edit().putBoolean("kill_switch", value).apply()

    /**
     * Falls back to an empty set, so callers never get null.
     */
    var excludedApps: Set<String>
        get() = prefs.getStringSet("excluded_apps", emptySet()) ?: emptySet()
        set(value) = prefs.edit().putStringSet("excluded_apps", value).apply()

    var excludedSites: Set<String>
        get() = prefs.getStringSet("excluded_sites", emptySet()) ?: emptySet()
        set(value) = prefs.edit().putStringSet("excluded_sites", value).apply()

    var privacyAccepted: Boolean
        get() = prefs.getBoolean("privacy_accepted", false)
        set(value) = prefs.edit().putBoolean("privacy_accepted", value).apply()

    /**
     * A value of 0 means no skip has been recorded yet.
     */
    var lastAdSkipTime: Long
        get() = prefs.getLong("last_ad_skip_time", 0L)
        set(value) = prefs.edit().putLong("last_ad_skip_time", value).apply()

    /**
     * Only the tunnel config and identity keys are removed; the kill switch, exclusions, privacy
     * consent and ad timestamp survive.
     */
    fun clearConfig() {
        prefs.edit()
            .remove("wg_config")
            .remove("client_id")
            .remove("peer_name")
            .apply()
    }
}

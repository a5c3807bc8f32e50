/*
 * Derives a stable id from ANDROID_ID and four build properties. It joins them, hashes them with
 * SHA-256 and keeps the first half of the hex digest, so the same device always yields the same
 * 32-character id.
 */
package com.zenvilia.vpn

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest

/**
 * Технический идентификатор устройства: создаётся на самом устройстве из его аппаратных
 * характеристик и не позволяет установить личность (хеш SHA-256, а не сами данные).
 */
object DeviceIdManager {

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // Values are joined with "|". A null ANDROID_ID is written as the text "null" by
        // joinToString, not skipped.
        val source = listOf(androidId, Build.MANUFACTURER, Build.MODEL, Build.BOARD, Build.HARDWARE).joinToString("|")
        val hash = MessageDigest.getInstance("SHA-256").digest(source.toByteArray())
        // "%02x" formats each byte as two lowercase hex digits, with negative bytes taken
        // unsigned, giving 64 characters; take(32) keeps the first 16 bytes.
        return hash.joinToString("") { "%02x".format(it) }.take(32)
    }
}

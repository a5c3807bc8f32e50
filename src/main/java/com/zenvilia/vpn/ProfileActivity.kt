/*
 * Builds the profile screen: a toolbar whose back arrow closes the screen, a fixed version label
 * and a subscription line that starts as loading text. A background thread posts the device ID and
 * the current server ID to the register endpoint, then uses runOnUiThread to replace the loading
 * text. A successful reply shows a sponsored-by-ads notice, and any failure shows a free-tier
 * notice. Seven quick taps on the version label open a password dialog. The typed text is hashed
 * with PBKDF2, and AdminActivity opens only when the hash matches a stored hex digest.
 */
package com.zenvilia.vpn

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.zenvilia.vpn.databinding.ActivityProfileBinding
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * Показывает версию приложения и статус подписки.
 */
class ProfileActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any view access.
     */
    private lateinit var binding: ActivityProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflation must come before setContentView and before every binding use below.
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.title = "Профиль"
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The up arrow closes this screen instead of navigating to a parent activity.
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // Версия приложения
        binding.tvAppVersion.text = "Версия 2.1.0-standalone"

        // Загрузка статуса подписки / сервиса
        binding.tvSubStatus.text = "Загрузка..."
        // The description stays empty until the request finishes.
        binding.tvSubDesc.text = ""

        // OkHttp execute blocks, so the request runs on a separate thread; every view change goes
        // back through runOnUiThread.
        Thread {
            try {
                val deviceId = DeviceIdManager.getDeviceId(this)

                // wg_ip is sent empty, and server_id comes from WgEasyApiService.currentServer.
                val payload = JSONObject().apply {
                    put("device_id", deviceId)
                    put("wg_ip", "")
                    put("server_id", WgEasyApiService.currentServer.id)
                }

                val body = RequestBody.create("application/json; charset=utf-8".toMediaType(), payload.toString())
                val request = Request.Builder().url(ServerUrls.resolve("https://203.0.113.10/api/register")).post(body).build()
                val response = OkHttpClient().newCall(request).execute()
                // The body is read once as a string; a null body falls into the free branch below.
                val responseStr = response.body?.string()

                if (response.isSuccessful && responseStr != null) {
                    val json = JSONObject(responseStr)
                    val deviceStatus = json.optString("device_status", "free")
                    val premiumUntil = json.optString("premium_until", "")

                    runOnUiThread {
                        // Показываем рекламное уведомление для всех пользователей
                        binding.tvSubStatus.text = "Спонсируется рекламой"
                        // Text colors are set to the theme's primary and secondary colors only on
                        // success; the failure branches keep the layout's colors.
                        binding.tvSubStatus.setTextColor(ContextCompat.getColor(this@ProfileActivity, R.color.text_primary))
                        binding.tvSubDesc.text = "Бесплатный VPN с рекламной поддержкой.\nАвтоматическое отключение через 2 часа."
                        binding.tvSubDesc.setTextColor(ContextCompat.getColor(this@ProfileActivity, R.color.text_secondary))
                    }
                } else {
                    // Показать FREE
                    runOnUiThread {
                        // Reached on a non-2xx status or a missing body.
                        binding.tvSubStatus.text = "Бесплатная версия (Free)"
                        binding.tvSubDesc.text = "Доступен базовый сервер с ограничением скорости."
                    }
                }
            } catch (e: Exception) {
                // Any exception, including a network or JSON parse failure, shows the same
                // free-tier text.
                runOnUiThread {
                    binding.tvSubStatus.text = "Бесплатная версия (Free)"
                    binding.tvSubDesc.text = "Доступен базовый сервер с ограничением скорости."
                }
            }
        }.start()

        // Скрытый вход в админку (7 тапов по версии)
        setupAdminAccess()
    }

    private fun setupAdminAccess() {
        // These locals are captured by the click listener and keep their values across taps while
        // the listener exists.
        var tapCount = 0
        var lastTapTime = 0L
        binding.tvAppVersion.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // A gap over 500 ms restarts the count at 1. Taps 300 ms apart reach 7 on the seventh
            // tap, but a 600 ms pause resets the count to 1. The first tap always resets, because
            // lastTapTime starts at 0.
            if (currentTime - lastTapTime > 500L) {
                tapCount = 1
            } else {
                tapCount++
            }
            lastTapTime = currentTime

            if (tapCount >= 7) {
                // The count resets before the dialog opens, so an eighth tap starts a new
                // sequence.
                tapCount = 0
                showAdminPasswordDialog()
            }
        }
    }

    private fun showAdminPasswordDialog() {
        val et = android.widget.EditText(this).apply {
            // The password variation masks the typed characters.
            inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
            hint = "Пароль"
        }
        // The positive button compares the hex hash of the input with ADMIN_PASSWORD_HASH; the
        // cancel button only dismisses the dialog.
        android.app.AlertDialog.Builder(this)
            .setTitle("Вход в Панель Администратора")
            .setView(et)
            .setPositiveButton("Войти") { _, _ ->
                if (adminPasswordHash(et.text.toString()) == ADMIN_PASSWORD_HASH) {
                    startActivity(Intent(this, AdminActivity::class.java))
                } else {
                    android.widget.Toast.makeText(this, "Неверный пароль", android.widget.Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /** Приложение хранит только PBKDF2-хеш пароля администратора, не сам пароль. */
    private fun adminPasswordHash(password: String): String {
        // Uses a fixed salt, 10,000 iterations and a 256-bit output, which gives 32 bytes.
        val spec = PBEKeySpec(password.toCharArray(), "com.zenvilia.vpn.admin".toByteArray(), 10_000, 256)
        // Each byte becomes two lowercase hex digits, so the result is 64 characters, the same
        // length as the stored constant.
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded.joinToString("") { "%02x".format(it) }
    }

    /**
     * The expected digest is compared as a plain string with the output of adminPasswordHash.
     */
    private companion object {
        const val ADMIN_PASSWORD_HASH = "e5b3d6d9a3143921e49aa65af895ad3e2a93d03ef7dbb4fbc75e599db2d8ac5e"
    }
}

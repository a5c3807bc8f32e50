/*
 * Handles app updates from the backend. checkForUpdate compares the server's version_code with the
 * caller's. downloadApk streams the APK into one fixed cache file and reports rising percentages.
 * installApk hands that file to the package installer through FileProvider. So a download must
 * finish before install, and each download overwrites the previous file.
 */
package com.zenvilia.vpn

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File

data class UpdateInfo(val isAvailable: Boolean, val apkUrl: String)

/** Обновление приложения с бэкенда: проверка версии, загрузка APK, передача установщику. */
class UpdateManager(private val context: Context) {

    private val client = OkHttpClient()

    /**
     * A blocking call with every URL passed through ServerUrls; callers run it inside
     * Dispatchers.IO.
     */
    private fun get(url: String) = client.newCall(Request.Builder().url(ServerUrls.resolve(url)).build()).execute()

    /** null при любой ошибке. */
    suspend fun checkForUpdate(versionCode: Int): UpdateInfo? = withContext(Dispatchers.IO) {
        try {
            get("https://203.0.113.10/api/update").use { r ->
                if (!r.isSuccessful) return@withContext null
                val j = JSONObject(r.body!!.string())
                // The comparison is strict: server 74 against app 73 is available, and equal codes
                // are not.
                UpdateInfo(j.getInt("version_code") > versionCode, j.getString("apk_url"))
            }
        } catch (e: Exception) { null }
    }

    /** Загружает APK в cacheDir/updates; onProgress (проценты) вызывается в главном потоке. null при любой ошибке. */
    suspend fun downloadApk(url: String, onProgress: (Int) -> Unit): File? = withContext(Dispatchers.IO) {
        // A fixed name and folder, created if missing; each download truncates and replaces the
        // last one.
        val file = File(File(context.cacheDir, "updates").apply { mkdirs() }, "update.apk")
        try {
            get(url).use { r ->
                val body = r.body
                if (!r.isSuccessful || body == null) return@withContext null
                // contentLength is -1 when the server sends no length.
                val total = body.contentLength()
                var done = 0L
                var shown = -1
                body.byteStream().use { input ->
                    file.outputStream().use { out ->
                        val buf = ByteArray(16 * 1024)
                        while (true) {
                            val n = input.read(buf)
                            if (n < 0) break
                            out.write(buf, 0, n)
                            done += n
                            // For example, 50 KB done of 200 KB gives 25. An unknown length gives
                            // -1, which is never greater than the starting shown, so onProgress is
                            // never called then.
                            val p = if (total > 0) (done * 100 / total).toInt() else -1
                            // Reporting only when the percentage rises caps the switches to the
                            // main thread at 101 for a known length.
                            if (p > shown) { shown = p; withContext(Dispatchers.Main) { onProgress(p) } }
                        }
                    }
                }
                // A download shorter than the announced length counts as failure.
                if (total > 0 && done != total) null else file
            }
        } catch (e: Exception) { null }.also { if (it == null) file.delete() }
    }

    /** Передаёт APK системному установщику через FileProvider. */
    fun installApk(file: File) {
        val uri = FileProvider.getUriForFile(context, "com.zenvilia.vpn.provider", file)
        // A non-activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only then; read permission lets the installer open the content URI.
        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

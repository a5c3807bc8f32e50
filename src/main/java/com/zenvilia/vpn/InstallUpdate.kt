/*
 * Downloads an update APK while the button shows progress, then either starts installation or
 * shows an error.
 */
package com.zenvilia.vpn

import android.view.View

suspend fun installUpdate(activity: MainActivity, update: UpdateInfo) {
    val apk = activity.updateManager.downloadApk(update.apkUrl, DownloadProgressListener(activity))
    if (apk != null) {
        activity.binding.btnUpdate.text = "Установка..."
        activity.binding.pbDownload.visibility = View.GONE
        activity.updateManager.installApk(apk)
    } else {
        activity.binding.btnUpdate.text = "Ошибка загрузки"
        activity.binding.btnUpdate.isEnabled = true
        activity.binding.pbDownload.visibility = View.GONE
    }
}

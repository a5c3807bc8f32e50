/*
 * Covers the main screen's extras through its real views against BackendStub: links, sharing,
 * payments, updates, the seven-tap admin entry, notifications, push tokens, ads and the
 * notification-permission prompt. Helpers read started intents, find open AppCompat dialogs by
 * title, count full-screen ads and read which drawable backs the version badge. settle pumps for a
 * fixed real time, for cases that expect nothing to happen.
 */
package com.zenvilia.vpn

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.messaging.FirebaseMessaging
import com.zenvilia.stubs.BackendStub
import com.zenvilia.stubs.Reply
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipInputStream

class MainExtrasTest : AppTestBase() {
    /**
     * Consumes and returns the next started intent, or null when none is left.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity
    private fun settle(ms: Long = 2000) { val end = System.currentTimeMillis() + ms; waitFor { System.currentTimeMillis() > end } }
    /**
     * Picks the last dialog still showing whose AppCompat title matches; dismissed dialogs are
     * ignored.
     */
    private fun dialog(title: String) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .lastOrNull { it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == title }
    /**
     * Counts platform dialogs titled as ads across the whole run, so dismissed ones still count.
     */
    private fun adsShown() = ShadowDialog.getShownDialogs().count { it is android.app.AlertDialog && shadowOf(it).title == "Реклама" }
    /**
     * The resource id the badge background was inflated from, telling red from green.
     */
    private fun badge(a: MainActivity) = shadowOf(a.binding.tvVersion.background).createdFromResId

    @Test
    fun linksAndShareOpenTheirTargets() {
        val b = startMain().binding
        mapOf(b.btnTelegramChannel to "https://t.me/example_android_channel", b.btnMaxChannel to "https://max.ru/join/example-invite",
            b.btnTelegramSupport to "https://t.me/example_support_bot").forEach { (button, url) ->
            button.performClick()
            started()!!.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(url, it.dataString) }
        }
        b.btnShareVpn.performClick()
        val chooser = started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Sharing goes through a chooser, and the wrapped intent's text must carry the download
        // link.
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("https://downloads.example/static/downloads/app_public.apk"))
    }

    @Test
    fun disableAdsOpensThePaymentConfirmation() {
        val a = startMain()
        a.binding.btnDisableAds.performClick()
        // Waits both for the payment page launch and for the button to come back enabled.
        waitFor { shadowOf(app).peekNextStartedActivity() != null && a.binding.btnDisableAds.isEnabled }
        val pay = backend.payments.values.single()
        assertEquals(deviceId, pay.deviceId)
        started()!!.let { assertEquals(Intent.ACTION_VIEW, it.action); assertTrue(it.dataString!!.endsWith("/pay/" + pay.id)) }
    }

    @Test
    fun paymentFailuresToastAndReenableTheButton() {
        val a = startMain()
        // the toString that throws makes the stub drop the connection unanswered
        val dropped = Reply(200, object { override fun toString(): String = throw java.io.IOException("dropped") })
        // Three replies: a business error with a message, HTTP 503, and a dropped connection, each
        // with its own toast.
        mapOf(Reply(200, JSONObject().put("success", false).put("error", "Касса недоступна")) to "Ошибка: Касса недоступна",
            Reply(503, JSONObject().put("error", "busy")) to "Ошибка сервера (Код: 503)", dropped to "Ошибка сети").forEach { (answer, toast) ->
            backend.paymentAnswer = answer
            a.binding.btnDisableAds.performClick()
            // The button is disabled at once, before any reply, so repeated taps are blocked.
            assertTrue(!a.binding.btnDisableAds.isEnabled)
            waitFor { a.binding.btnDisableAds.isEnabled }
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        // No failure opens a payment page.
        assertNull(started())
    }

    @Test
    fun newerVersionBlocksConnectAndDownloadsTheApkForTheInstaller() {
        // 74 is above the app's current code, so the update badge turns red and connecting is
        // blocked.
        backend.latestVersionCode = 74
        val a = startMain()
        assertEquals("Обновить", a.binding.btnUpdate.text.toString())
        assertEquals(R.drawable.bg_badge_red, badge(a))
        a.binding.flConnectWrapper.performClick()
        assertTrue(dialog("Доступно обновление") != null)
        assertEquals(VpnState.DISCONNECTED, a.viewModel.uiState.value.vpnState)
        // With the server announcing 75, the download is expected to fail, restore the button with
        // error text and hide the progress bar.
        backend.latestVersionCode = 75
        a.binding.btnUpdate.performClick()
        waitFor { a.binding.btnUpdate.isEnabled }
        assertEquals("Ошибка загрузки", a.binding.btnUpdate.text.toString())
        assertEquals(View.GONE, a.binding.pbDownload.visibility)
        backend.latestVersionCode = 74
        a.binding.btnUpdate.performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // A complete download reaches exactly 100 percent.
        assertEquals(100, a.binding.pbDownload.progress)
        val install = started()!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.zenvilia.vpn.provider", install.data!!.run { "$scheme://$authority" })
        // The downloaded file is read as a zip; its first entry must carry the announced version.
        ZipInputStream(File(app.cacheDir, install.data!!.path!!.removePrefix("/updates/")).inputStream()).use { z ->
            assertEquals("META-INF/version.txt", z.nextEntry!!.name); assertEquals("74", z.readBytes().decodeToString())
        }
    }

    @Test
    fun currentVersionIsUpToDate() {
        val a = startMain()
        assertEquals("Актуально", a.binding.btnUpdate.text.toString())
        // An up-to-date app leaves the update button disabled.
        assertTrue(!a.binding.btnUpdate.isEnabled)
        assertEquals(R.drawable.bg_badge_green, badge(a))
    }

    @Test
    fun sevenVersionTapsOpenAdminOnlyForAnAdminDevice() {
        backend.owner = deviceId
        val a = startMain()
        repeat(5) { a.binding.tvVersion.performClick() }
        // After five taps the toast counts down the two taps left.
        assertEquals("Ещё 2...", ShadowToast.getTextOfLatestToast())
        repeat(2) { a.binding.tvVersion.performClick() }
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val admin = started()!!
        assertEquals(AdminActivity::class.java.name, admin.component!!.className)
        assertEquals(deviceId, backend.tokens[admin.getStringExtra("admin_token")])
        // Without the owner, seven taps open nothing.
        backend.owner = null
        repeat(7) { a.binding.tvVersion.performClick() }
        settle()
        assertNull(started())
    }

    @Test
    fun latestNotificationShowsOnceUntilSeen() {
        backend.notifications += BackendStub.Notification(1, "Новости", "Текст", "all")
        startMain()
        waitFor { dialog("Новости") != null }
        dialog("Новости")!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only the positive button reports the notification as seen to the server.
        waitFor { 1 in backend.seen[deviceId].orEmpty() }
        startMain()
        // A second launch, given time to settle, must not show the seen notification again.
        settle()
        assertNull(dialog("Новости"))
    }

    @Test
    fun pushTokenIsRegisteredForThisDevice() {
        startMain()
        waitFor { backend.devices[deviceId]?.fcmToken != null }
        // The stored token must equal the one Firebase Messaging currently holds.
        assertEquals(FirebaseMessaging.getInstance().token.result, backend.devices[deviceId]!!.fcmToken)
    }

    @Test
    fun bannerAndFullScreenAdsOnlyForFreeDevices() {
        val free = startMain()
        // A free device shows both the banner area and exactly one full-screen ad.
        waitFor { free.binding.llAdContainer.visibility == View.VISIBLE && adsShown() == 1 }
        backend.devices[deviceId]!!.noAds = true
        val paid = startMain()
        paid.binding.flConnectWrapper.performClick()
        waitFor { paid.viewModel.uiState.value.vpnState == VpnState.CONNECTED }
        settle(500)
        // The count stays at one: the no-ads device gets no full-screen ad even after connecting,
        // and no support dialog.
        assertEquals(1, adsShown())
        assertEquals(View.GONE, paid.binding.llAdContainer.visibility)
        assertNull(dialog("Поддержка проекта"))
    }

    @Test
    fun missingNotificationPermissionIsExplainedThenRequested() {
        // With the permission denied, an explanation dialog comes first, and the system request
        // follows only after its positive button.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val a = startMain()
        waitFor { dialog("Важные уведомления") != null }
        dialog("Важные уведомления")!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(a).lastRequestedPermission != null }
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(a).lastRequestedPermission.requestedPermissions)
    }
}

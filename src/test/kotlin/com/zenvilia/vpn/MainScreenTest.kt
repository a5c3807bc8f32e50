/*
 * Drives MainActivity end to end under Robolectric against the backend stub and the two WireGuard
 * server stubs. It checks the policy dialog, status and banner, the VPN permission flow, server
 * errors, disconnecting, the free users' ad prompt, server switching and the device id. Each test
 * seeds the device's backend record through premium() before startMain(), because the screen reads
 * that record at start. Dialog buttons are pressed through press(), which clicks and then calls
 * waitFor with a condition that is already true. Results are read back from the views,
 * PrefsManager, TunnelManager and the stubs' client maps.
 */
package com.zenvilia.vpn

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zenvilia.stubs.BackendStub
import com.zenvilia.stubs.StubServers
import com.zenvilia.stubs.WgEasyStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import java.text.SimpleDateFormat
import java.util.Locale

class MainScreenTest : AppTestBase() {
    /**
     * Both getters build a new PrefsManager or TunnelManager on every read, so each check sees the
     * state as stored at that moment.
     */
    private val prefs get() = PrefsManager(app)
    private val tunnelUp get() = TunnelManager(app).getState() == VpnState.CONNECTED

    /**
     * Replaces this device's backend record with a premium one; until stays null unless a test
     * needs a dated subscription, as the start-up test does.
     */
    private fun premium(until: String? = null) { backend.devices[deviceId] = BackendStub.Device(deviceId).apply { status = "premium"; premiumUntil = until } }
    /**
     * Reads under the stub's own lock. singleOrNull gives null when no client, or more than one,
     * is named by the device id, so assertNull(client(...)) proves a server holds no client for
     * this device.
     */
    private fun client(s: WgEasyStub) = synchronized(s) { s.clients.values.singleOrNull { it.name == deviceId } }
    /**
     * The stored config must carry that client's private key in Base64 and its address with a /24
     * mask, and the stored client id must match, which ties the config to this exact client.
     */
    private fun assertConfigOf(s: WgEasyStub) {
        val c = client(s)!!
        assertTrue(prefs.wgConfig!!.contains("PrivateKey = ${c.keys.privateKey.toBase64()}\nAddress = ${c.address}/24"))
        assertEquals(c.id, prefs.clientId)
    }
    /**
     * Taps connect and waits for both the tunnel and the status text; it returns the activity so
     * it chains after startMain().
     */
    private fun MainActivity.connect() = apply {
        binding.flConnectWrapper.performClick()
        waitFor { tunnelUp && binding.tvStatus.text == getString(R.string.status_connected) }
    }
    private fun dialog() = latestDialog() as AlertDialog
    private fun press(which: Int) { dialog().getButton(which).performClick(); waitFor { true } }
    private fun message() = latestDialog()!!.findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * Declining finishes that activity and leaves privacyAccepted false. A fresh start asks again,
     * and the subscription line stays empty until the user accepts, after which it fills in. The
     * policy link then reopens the text with only a close button.
     */
    @Test fun privacyPolicyDeclineClosesAcceptContinuesAndLinkReopens() {
        val declined = startMain(acceptPolicy = false)
        press(BUTTON_NEGATIVE)
        assertTrue(declined.isFinishing)
        assertFalse(prefs.privacyAccepted)
        val a = startMain(acceptPolicy = false)
        assertEquals("", a.binding.tvPremiumStatus.text.toString())
        press(BUTTON_POSITIVE)
        assertTrue(prefs.privacyAccepted)
        waitFor { a.binding.tvPremiumStatus.text.isNotEmpty() }
        a.binding.tvPrivacyPolicy.performClick()
        assertEquals("Закрыть", dialog().getButton(BUTTON_POSITIVE).text.toString())
        assertEquals(View.GONE, dialog().getButton(BUTTON_NEGATIVE).visibility)
    }

    @Test fun startUpShowsStatusBannerAdsButtonAndInstallCount() {
        val free = startMain()
        assertEquals("Free бессрочно", free.binding.tvPremiumStatus.text.toString())
        assertEquals(View.VISIBLE, free.binding.btnDisableAds.visibility)
        // Ten days plus one hour ahead, that is now + 864,000,000 + 3,600,000 ms. The extra hour
        // keeps a rounded-down day count at 10 while the test runs, and the format matches what
        // clientUntil must echo.
        val until = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis() + 10 * 86_400_000L + 3_600_000L)
        premium(until)
        // A second device record makes the install count 2: this device plus "other".
        backend.devices["other"] = BackendStub.Device("other")
        backend.bannerText = "Скидки"; backend.bannerVisible = true
        val a = startMain()
        assertEquals("Premium (10 дн.)", a.binding.tvPremiumStatus.text.toString())
        assertEquals(View.GONE, a.binding.btnDisableAds.visibility)
        assertEquals(View.VISIBLE, a.binding.bannerCard.visibility)
        assertTrue(a.binding.tvAdBanner.text.contains("Скидки"))
        // Status and count arrive later than the first screen, so the test waits on both before
        // comparing the stored until string.
        waitFor { a.viewModel.uiState.value.clientStatus == "premium" && a.binding.tvInstallCount.text == "👥 2" }
        assertEquals(until, a.viewModel.uiState.value.clientUntil)
    }

    /**
     * Premium avoids the free ad prompt. The shadow VpnService.prepare is made to return an
     * intent, so the app must ask for permission, and the request it starts is answered with the
     * given result code.
     */
    private fun answerVpnPermission(result: Int): MainActivity {
        premium()
        val a = startMain()
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        a.binding.flConnectWrapper.performClick()
        waitFor { shadowOf(a).peekNextStartedActivityForResult() != null }
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, result, Intent())
        return a
    }

    /**
     * Granting connects only to the default French server; the Dutch stub must hold no client for
     * this device.
     */
    @Test fun connectAsksVpnPermissionAndConnectsWhenGranted() {
        val a = answerVpnPermission(Activity.RESULT_OK)
        waitFor { tunnelUp && a.binding.tvStatus.text == a.getString(R.string.status_connected) }
        assertConfigOf(StubServers.fr)
        assertNull(client(StubServers.nl))
    }

    /**
     * Cancelling shows the error dialog and leaves no tunnel and no stored config.
     */
    @Test fun vpnPermissionDeniedShowsErrorDialog() {
        answerVpnPermission(Activity.RESULT_CANCELED)
        waitFor { latestDialog()?.isShowing == true }
        assertEquals("Разрешение VPN отклонено", message())
        assertFalse(tunnelUp)
        assertNull(prefs.wgConfig)
    }

    @Test fun serverErrorShowsErrorDialogWhoseRetryRefetchesConfig() {
        premium()
        val a = startMain()
        val fr = WgEasyApiService.SERVERS.first()
        // A wrong password makes the French stub answer 401, and the screen reports that with the
        // server's name. The right server is restored before retry.
        WgEasyApiService.currentServer = fr.copy(password = "wrong")
        a.binding.flConnectWrapper.performClick()
        waitFor { latestDialog()?.isShowing == true }
        assertEquals("Сервер ${fr.name} недоступен (401)", message())
        assertFalse(tunnelUp)
        assertNull(prefs.wgConfig)
        WgEasyApiService.currentServer = fr
        press(BUTTON_POSITIVE)
        waitFor { prefs.wgConfig != null }
        assertConfigOf(StubServers.fr)
        // Retry only refetches: the config is stored but the tunnel stays down.
        assertFalse(tunnelUp)
    }

    @Test fun secondTapDisconnectsClearsConfigAndZeroesFigures() {
        premium()
        val a = startMain().connect()
        // Waiting for uptime above zero first means the zero read after disconnecting shows a
        // reset, not the initial value.
        waitFor { a.viewModel.uiState.value.uptime > 0 }
        a.binding.flConnectWrapper.performClick()
        waitFor { a.binding.tvStatus.text == a.getString(R.string.status_disconnected) }
        assertFalse(tunnelUp)
        assertNull(prefs.wgConfig)
        assertNull(prefs.clientId)
        assertEquals(0L, a.viewModel.uiState.value.uptime)
        assertEquals(a.getString(R.string.traffic_down, android.text.format.Formatter.formatShortFileSize(a, 0)), a.binding.tvTrafficDown.text.toString())
    }

    /**
     * A free device gets a prompt on connect that is a new dialog, not the app open ad shown at
     * start. The prompt's neutral button offers to disable ads for a fee.
     */
    private fun freeConnectPrompt(): MainActivity {
        val a = startMain()
        val appOpenAd = latestDialog()
        a.binding.flConnectWrapper.performClick()
        assertNotSame(appOpenAd, latestDialog())
        assertEquals("💎 Отключить (50₽)", dialog().getButton(BUTTON_NEUTRAL).text.toString())
        return a
    }

    /**
     * The interstitial is a platform AlertDialog titled Реклама, a different object from the
     * androidx prompt that dialog() casts to.
     */
    private fun assertAdShown(prompt: Any?) {
        val ad = latestDialog()
        assertNotSame(prompt, ad)
        assertTrue(ad is android.app.AlertDialog && ad.isShowing)
        assertEquals("Реклама", shadowOf(ad as android.app.AlertDialog).title.toString())
    }

    @Test fun adPromptWatchShowsInterstitial() {
        freeConnectPrompt()
        val prompt = latestDialog()
        press(BUTTON_POSITIVE)
        assertAdShown(prompt)
        waitFor { tunnelUp }
    }

    /**
     * The first skip stores lastAdSkipTime within the last minute and connects without an ad. A
     * second skip inside 24 hours shows the limit toast, falls back to the ad and still connects.
     */
    @Test fun adPromptSkipWorksOncePerDayThenShowsAd() {
        val a = freeConnectPrompt()
        val prompt = latestDialog()
        press(BUTTON_NEGATIVE)
        assertFalse(prompt!!.isShowing)
        assertTrue(System.currentTimeMillis() - prefs.lastAdSkipTime < 60_000)
        assertEquals("Реклама пропущена. Следующий пропуск будет доступен через 24 часа.", ShadowToast.getTextOfLatestToast())
        waitFor { tunnelUp && a.binding.tvStatus.text == a.getString(R.string.status_connected) }
        a.binding.flConnectWrapper.performClick()
        waitFor { a.binding.tvStatus.text == a.getString(R.string.status_disconnected) }
        a.binding.flConnectWrapper.performClick()
        val prompt2 = latestDialog()
        press(BUTTON_NEGATIVE)
        assertEquals("Лимит пропусков исчерпан. Включаем рекламу...", ShadowToast.getTextOfLatestToast())
        assertAdShown(prompt2)
        waitFor { tunnelUp }
    }

    /**
     * Disable creates exactly one payment for this device and opens the backend's /pay/<id> page
     * with a view intent; the connection still goes ahead.
     */
    @Test fun adPromptDisableStartsPayment() {
        val a = freeConnectPrompt()
        press(BUTTON_NEUTRAL)
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        val pay = synchronized(backend) { backend.payments.values.single() }
        assertEquals(deviceId, pay.deviceId)
        val open = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("${backend.url}/pay/${pay.id}", open.dataString)
        waitFor { tunnelUp }
    }

    @Test fun switchServerDeletesOldClientFetchesNewAndReconnects() {
        premium()
        val a = startMain().connect()
        // The active server's text is opaque white; inactive ones are white at alpha 0xCC, about
        // 80%.
        assertEquals(0xFFFFFFFF.toInt(), a.binding.btnServerFrance.currentTextColor)
        // Switching asks for confirmation. After that, this device's client is gone from the
        // French stub and a new one exists on the Dutch stub before the tunnel is up again.
        a.binding.btnServerNl.performClick()
        press(BUTTON_POSITIVE)
        waitFor { WgEasyApiService.currentServer.id == "NL" && tunnelUp && a.binding.tvStatus.text == a.getString(R.string.status_connected) }
        assertNull(client(StubServers.fr))
        assertConfigOf(StubServers.nl)
        assertEquals(0xFFFFFFFF.toInt(), a.binding.btnServerNl.currentTextColor)
        assertEquals(0xCCFFFFFF.toInt(), a.binding.btnServerFrance.currentTextColor)
    }

    /**
     * Tapping the server already in use opens no dialog, so latestDialog stays the same object and
     * FR stays current.
     */
    @Test fun tappingCurrentServerDoesNothing() {
        premium()
        val a = startMain()
        val before = latestDialog()
        a.binding.btnServerFrance.performClick()
        waitFor { true }
        assertSame(before, latestDialog())
        assertEquals("FR", WgEasyApiService.currentServer.id)
    }

    @Test fun deviceIdShowsShortAndCopiesFull() {
        val a = startMain()
        // The label shows the first eight characters plus three dots; the copy button puts the
        // full id on the clipboard.
        assertEquals(deviceId.take(8) + "...", a.binding.tvIdValue.text.toString())
        a.binding.btnIdCopy.performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(deviceId, clip.getItemAt(0).text.toString())
        assertEquals("ID скопирован!", ShadowToast.getTextOfLatestToast())
    }
}

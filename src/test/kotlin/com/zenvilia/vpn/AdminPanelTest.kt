/*
 * Drives the admin panel end to end under Robolectric against BackendStub. openAdmin makes this
 * device the owner, opens the main screen and taps the version label seven times. It then builds
 * AdminActivity from the intent those taps start, after checking that its token is one the backend
 * issued. Each test acts through real views and waits until both the backend state and the UI
 * reflect the change. Helpers walk the view tree, because list rows share view ids.
 */
package com.zenvilia.vpn

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvilia.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AdminPanelTest : AppTestBase() {
    private fun openAdmin(): AdminActivity {
        // Owner is set before main starts, so the admin check triggered by the taps returns a
        // token.
        backend.owner = deviceId
        val main = startMain()
        repeat(7) { main.binding.tvVersion.performClick() }
        var intent: Intent? = null
        // nextStartedActivity consumes intents one by one, so other launches from start-up are
        // skipped until the admin one appears.
        waitFor { intent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == AdminActivity::class.java.name }; intent != null }
        assertTrue(intent!!.getStringExtra("admin_token") in backend.tokens)
        return Robolectric.buildActivity(AdminActivity::class.java, intent).setup().get()
    }

    /**
     * Synchronized on the backend, because the stub's server threads read devices concurrently.
     */
    private fun addDevice(id: String, f: BackendStub.Device.() -> Unit = {}) = synchronized(backend) { backend.devices[id] = BackendStub.Device(id).apply(f) }
    /**
     * Depth-first list of a view and all of its descendants, the view itself first.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    /**
     * Presses the positive button of an AppCompat dialog, by default the most recent one shown.
     */
    private fun confirm(d: Dialog? = latestDialog()) = (d as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun AdminActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun AdminActivity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun AdminActivity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Maps each row's toggle button to the device id shown in the same row, read through the
     * button's parent.
     */
    private fun AdminActivity.userRows() = views(requireViewById<RecyclerView>(R.id.rvUsers)).filter { it.id == R.id.btnToggleAds }.associateBy {
        (it.parent as View).findViewById<TextView>(R.id.tvUserId).text.toString() }

    @Test
    fun statsLoadIntoCounters() {
        // With this device registering at start, the expected totals are two devices, one no-ads
        // and two with FCM.
        addDevice("u1") { noAds = true; fcmToken = "t" }
        startMain()
        // The stats are opened only after this device's FCM token is stored, so the counter reads
        // two.
        waitFor { backend.devices[deviceId]?.fcmToken != null }
        synchronized(backend) { backend.notifications += BackendStub.Notification(1, "t", "m", "all") }
        val a = openAdmin()
        waitFor { a.text(R.id.tvTotalDevices) == "📱 Устройств: 2" }
        assertEquals("🚫 Без рекламы: 1", a.text(R.id.tvNoAdsDevices))
        assertEquals("🔔 С FCM: 2", a.text(R.id.tvFcmDevices))
        assertEquals("📢 Уведомлений: 1", a.text(R.id.tvNotifSent))
    }

    @Test
    fun usersLoadAndSearchFilters() {
        addDevice("abc-1"); addDevice("xyz-2")
        val a = openAdmin()
        val rv = a.findViewById<RecyclerView>(R.id.rvUsers)
        // Three rows are the two added devices plus this device.
        waitFor { rv.adapter?.itemCount == 3 }
        // The query is upper case, and the single expected row shows that matching ignores case.
        a.type(R.id.etSearch, "ABC")
        a.click(R.id.btnSearch)
        waitFor { rv.adapter?.itemCount == 1 }
        waitFor { a.userRows().keys == setOf("abc-1") }
    }

    @Test
    fun adsToggleFlipsServerFlagAndReloads() {
        val a = openAdmin()
        waitFor { deviceId in a.userRows() }
        // The toggle first asks for confirmation; only the positive button sends the change.
        a.userRows().getValue(deviceId).performClick()
        confirm()
        waitFor { backend.devices[deviceId]!!.noAds && a.text(R.id.tvNoAdsDevices) == "🚫 Без рекламы: 1" }
        waitFor { (a.userRows().getValue(deviceId) as Button).text == "Включить рекламу" }
        // A new main screen must then show Premium and hide the disable-ads button.
        val m = startMain()
        waitFor { m.binding.tvPremiumStatus.text == "Premium" }
        assertEquals(View.GONE, m.findViewById<View>(R.id.btnDisableAds).visibility)
    }

    @Test
    fun notificationsGoToAllOrOneDeviceAndReachIt() {
        val a = openAdmin()
        val target = a.findViewById<EditText>(R.id.etNotifTargetId)
        // With empty fields no request is made; the empty form is rejected with a toast.
        a.click(R.id.btnSendNotif)
        assertEquals("Заполните заголовок и текст", toast())
        a.type(R.id.etNotifTitle, "Всем"); a.type(R.id.etNotifMessage, "Привет")
        a.click(R.id.btnSendNotif)
        // A successful send clears the form, which the wait uses as proof of completion.
        waitFor { backend.notifications.size == 1 && a.text(R.id.etNotifTitle).isEmpty() }
        assertEquals("all", backend.notifications[0].target)
        // Spinner position 1 selects one device and reveals the target id field.
        a.findViewById<Spinner>(R.id.spinnerTarget).setSelection(1)
        waitFor { target.visibility == View.VISIBLE }
        a.type(R.id.etNotifTitle, "Лично"); a.type(R.id.etNotifMessage, "Только вам")
        a.click(R.id.btnSendNotif)
        // A personal target with an empty id is rejected before sending.
        assertEquals("Введите Device ID", toast())
        target.setText(deviceId)
        a.click(R.id.btnSendNotif)
        waitFor { backend.notifications.size == 2 && a.text(R.id.etNotifMessage).isEmpty() && target.text.isEmpty() }
        assertEquals(deviceId, backend.notifications[1].target)
        a.findViewById<Spinner>(R.id.spinnerTarget).setSelection(0)
        waitFor { target.visibility == View.GONE }
        // Starting main as this device must show the personal message in a dialog.
        startMain()
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == "Только вам" } }
    }

    @Test
    fun disconnectAllAsksThenReports() {
        val a = openAdmin()
        a.click(R.id.btnDisconnectAll)
        // Disconnect-all goes out only after confirmation, and exactly once.
        confirm()
        waitFor { toast() == "Сигнал отключения отправлен!" }
        assertEquals(1, backend.disconnectAllCount)
    }

    @Test
    fun bannerIsSavedAndShownOrHiddenOnMainScreen() {
        val a = openAdmin()
        val switch = a.findViewById<Switch>(R.id.switchBannerVisible)
        // The switch is set before saving, so the text and visibility go in one request.
        a.type(R.id.etBannerText, "Скидки!"); switch.isChecked = true
        a.click(R.id.btnSaveBanner)
        waitFor { backend.bannerText == "Скидки!" && backend.bannerVisible }
        val shown = startMain().binding
        waitFor { shown.bannerCard.visibility == View.VISIBLE }
        assertTrue(shown.tvAdBanner.text.contains("Скидки!"))
        switch.isChecked = false
        a.click(R.id.btnSaveBanner)
        waitFor { !backend.bannerVisible }
        val hidden = startMain()
        // The wait lets start-up finish, so the banner's GONE state is final and not just initial.
        waitFor { hidden.binding.tvPremiumStatus.text.isNotEmpty() }
        assertEquals(View.GONE, hidden.binding.bannerCard.visibility)
    }

    @Test
    fun adminListShowsOwnerLockedAndAddsAndRemoves() {
        // A second admin besides the owner gives two rows at first.
        synchronized(backend) { backend.admins["adm-2"] = "" }
        val a = openAdmin()
        val list = a.findViewById<LinearLayout>(R.id.llAdminList)
        // Admin rows reuse the user-row layout, so their action buttons carry the btnToggleAds id.
        fun buttons() = views(list!!).filter { it.id == R.id.btnToggleAds }.map { it as Button }
        waitFor { list.childCount == 2 }
        val (owner, other) = buttons()
        // The owner's row is locked: padlock text and a disabled button.
        assertEquals("🔒", owner.text); assertFalse(owner.isEnabled)
        assertEquals("🗑 Удалить", other.text); assertTrue(other.isEnabled)
        fun add(id: String) {
            a.click(R.id.btnAddAdmin)
            val d = latestDialog()!!
            // The dialog's first field is the device id and the second is the label.
            views(d.window!!.decorView).filterIsInstance<EditText>().let { it[0].setText(id); it[1].setText("Метка") }
            confirm(d)
        }
        // An empty id is rejected with a toast and adds nothing.
        add("")
        waitFor { toast() == "Введите Device ID" }
        add("adm-3")
        waitFor { list.childCount == 3 && backend.admins["adm-3"] == "Метка" }
        // Row 1 is adm-2, between the owner and the newly added adm-3.
        buttons()[1].performClick()
        confirm()
        waitFor { list.childCount == 2 && "adm-2" !in backend.admins }
        assertEquals("adm-3", views(list.getChildAt(1)).filterIsInstance<TextView>().first { it.id == R.id.tvUserId }.text)
    }
}

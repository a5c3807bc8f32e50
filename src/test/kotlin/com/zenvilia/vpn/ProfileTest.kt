/*
 * Tests ProfileActivity as opened from the main screen's profile button: the version and the
 * subscription text from the backend, the fallback when the backend stays silent, back navigation
 * and the hidden admin login. profileIntent() captures the intent MainActivity started, and
 * openProfile() builds the activity from it, so the screen gets exactly the extras the app passes.
 */
package com.zenvilia.vpn

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.ImageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ProfileTest : AppTestBase() {
    private fun profileIntent(): Intent {
        startMain().binding.btnProfile.performClick()
        return shadowOf(app).nextStartedActivity.also { assertEquals(ProfileActivity::class.java.name, it.component?.className) }
    }

    private fun openProfile(intent: Intent = profileIntent()) = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()

    private fun ProfileActivity.text(id: Int) = findViewById<android.widget.TextView>(id).text.toString()

    @Test
    fun showsVersionAndSubscriptionFromServerAndBackCloses() {
        val p = openProfile()
        waitFor { p.text(R.id.tvSubStatus) == "Спонсируется рекламой" }
        assertEquals("Версия 2.1.0-standalone", p.text(R.id.tvAppVersion))
        assertTrue(p.text(R.id.tvSubDesc).startsWith("Бесплатный VPN с рекламной поддержкой."))
        val toolbar = p.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        assertTrue(p.isFinishing)
    }

    @Test
    fun showsFreeWhenServerDoesNotAnswer() {
        // Holding the backend stub's lock keeps it from answering until the app's read times out.
        val intent = profileIntent()
        synchronized(backend) {
            val p = openProfile(intent)
            waitFor(25_000) { p.text(R.id.tvSubStatus) == "Бесплатная версия (Free)" }
            assertEquals("Доступен базовый сервер с ограничением скорости.", p.text(R.id.tvSubDesc))
        }
    }

    @Test
    fun sevenTapsAskAdminPasswordAndOnlyRightOneOpensAdmin() {
        val p = openProfile()
        fun login(password: String) {
            // Seven taps on the version label open the password dialog. Idling the main looper
            // after the positive click lets its outcome, a toast or a started activity, land
            // before the checks.
            repeat(7) { p.findViewById<android.view.View>(R.id.tvAppVersion).performClick() }
            val d = latestDialog() as android.app.AlertDialog
            (shadowOf(d).view as EditText).setText(password)
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        login("wrong")
        assertEquals("Неверный пароль", ShadowToast.getTextOfLatestToast())
        // A wrong password must start nothing, so the next started activity is null.
        assertEquals(null, shadowOf(app).nextStartedActivity)
        login("<ADMIN_PASSWORD>")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AdminActivity::class.java.name, intent.component?.className)
        assertTrue(Robolectric.buildActivity(AdminActivity::class.java, intent).setup().get().isFinishing)
    }
}

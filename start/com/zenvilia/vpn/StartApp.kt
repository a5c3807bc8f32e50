/*
 * run() prepares the host, then alternates settle() and print(). print() reads the binding's views
 * and every showing dialog, and texts() flattens each dialog's view tree into one line.
 */
package com.zenvilia.vpn

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.zenvilia.stubs.AndroidKeyStoreStandIn
import com.zenvilia.stubs.StubServers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The start: does the host's part (device keystore, the servers as stubs on loopback, the address setting,
 * the manifest's start-up provider), launches MainActivity as the launcher intent does and prints the screen;
 * then accepts the privacy policy as a new user would and prints it again. Asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun run() {
        AndroidKeyStoreStandIn.install()
        // The value StubServers.start() returns is printed under the zenvilia.servers key.
        println("zenvilia.servers=" + StubServers.start())
        // Runs the androidx start-up provider under the authority the manifest gives it, as the
        // system does at process start.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zenvilia.vpn.androidx-startup")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        settle()
        print("Первый запуск", activity)
        // android.R.id.button1 is the positive button, so this accepts the policy; with no dialog
        // showing, the ?. calls make it do nothing.
        ShadowDialog.getLatestDialog()?.findViewById<View>(android.R.id.button1)?.performClick()
        settle()
        print("После принятия политики", activity)
    }

    /** Lets start-up's network calls and the main looper finish. */
    private fun settle() = repeat(60) {
        // 60 rounds of 100 ms of looper time plus 50 ms of real sleep give 6 s of virtual time and
        // about 3 s of wall time for background replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }

    private fun print(title: String, activity: MainActivity) {
        val b = activity.binding
        // The active server's text is opaque white, so that badge gets the [активен] tag.
        fun badge(v: TextView) = v.text.toString() + if (v.currentTextColor == 0xFFFFFFFF.toInt()) " [активен]" else ""
        println("===== $title =====")
        println("Статус: ${b.tvStatus.text}")
        println("Серверы: ${badge(b.btnServerFrance)} | ${badge(b.btnServerNl)}")
        println("Подписка: ${b.tvPremiumStatus.text}   Установок: ${b.tvInstallCount.text}")
        println("ID: ${b.tvIdValue.text}   Версия: ${b.tvVersion.text} (${b.btnUpdate.text})")
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { d ->
            println("Диалог: " + texts(d.window!!.decorView).joinToString(" | "))
        }
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        // Only each TextView's first line, cut to 70 characters, is kept and blank ones are
        // dropped; a hidden view is skipped with its whole subtree.
        v is TextView -> listOf(v.text.toString().lineSequence().first().take(70)).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}

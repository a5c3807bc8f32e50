/*
 * Base class for the Robolectric tests. Before each test it installs the keystore, resets static
 * caches and the stub servers, sets backend defaults, sets up a synchronous WorkManager and closes
 * any tunnel left open. waitFor pumps the main looper against a real-time deadline so background
 * network work can finish. startMain opens the app as the launcher does and returns once start-up
 * has settled.
 */
package com.zenvilia.vpn

import android.Manifest
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.zenvilia.stubs.AndroidKeyStoreStandIn
import com.zenvilia.stubs.StubServers
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/** Host for the tests: the device keystore, the stub servers on loopback, WorkManager, and helpers. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Computed the same way the app computes it, so it matches the keys the backend stores.
     */
    val deviceId: String get() = DeviceIdManager.getDeviceId(app)
    val backend get() = StubServers.backend

    @Before
    fun setUpHost() {
        // Runs before anything in the app touches the keystore.
        AndroidKeyStoreStandIn.install()
        // A device has one Application; Robolectric makes one per test, so the cached factory's must go.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").run { isAccessible = true; set(null, null) }
        StubServers.start()
        // Reset follows start, so no state from a previous test leaks into this one.
        StubServers.reset()
        backend.owner = null
        // Tests that need an update raise this value, to 74 for example.
        backend.latestVersionCode = 73
        WgEasyApiService.currentServer = WgEasyApiService.SERVERS.first()
        // A synchronous executor makes enqueued work run inline once its constraints and delays
        // are met.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // A null prepare result means VPN consent is already granted, so connecting needs no
        // system dialog.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Clears any tunnel state a previous test left behind.
        TunnelManager(app).disconnect()
    }

    /** Runs the main looper (and its clock) until [done] holds; fails after [ms] of real time. */
    fun waitFor(ms: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            // idleFor advances the looper clock by 50 ms, so delayed posts run; the sleep below
            // gives IO threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            // check throws IllegalStateException once the real-time deadline passes.
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Starts the app as the launcher does, with the privacy policy already accepted, and lets start-up finish. */
    fun startMain(acceptPolicy: Boolean = true): MainActivity {
        if (acceptPolicy) PrefsManager(app).privacyAccepted = true
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        // Waits for the status text and for the update check to leave its "checking" label, so
        // tests begin on a settled screen.
        if (acceptPolicy) waitFor { activity.binding.tvPremiumStatus.text.isNotEmpty() && activity.binding.btnUpdate.text != "Проверка..." }
        return activity
    }

    /**
     * The most recent dialog shown anywhere in the app, open or not.
     */
    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()
}

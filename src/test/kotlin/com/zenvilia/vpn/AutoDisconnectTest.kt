/*
 * Checks that connecting enqueues the unique "auto_disconnect" work with a two-hour delay, and
 * that the tunnel drops once the delay is met. Also checks that the traffic counters use the
 * platform's short file-size format.
 */
package com.zenvilia.vpn

import android.text.format.Formatter
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.TimeUnit

class AutoDisconnectTest : AppTestBase() {
    @Test
    fun connectSchedulesDisconnectInTwoHours() {
        val main = startMain()
        main.binding.flConnectWrapper.performClick()
        waitFor { TunnelManager(app).getState() == VpnState.CONNECTED }
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("auto_disconnect").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        assertEquals(TimeUnit.HOURS.toMillis(2), work.initialDelayMillis)
        // Marking the delay as met makes the synchronous executor run the worker at once.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work.id)
        waitFor { TunnelManager(app).getState() == VpnState.DISCONNECTED }
    }

    @Test
    fun statsShowTraffic() {
        val main = startMain()
        // Emits a state straight to the screen's collector, without going through the view model,
        // so only the formatting is exercised.
        runBlocking { UiStateCollector(main).emit(UiState(bytesReceived = 1_500_000, bytesSent = 2048)) }
        assertEquals(main.getString(R.string.traffic_down, Formatter.formatShortFileSize(main, 1_500_000)), main.binding.tvTrafficDown.text.toString())
        assertEquals(main.getString(R.string.traffic_up, Formatter.formatShortFileSize(main, 2048)), main.binding.tvTrafficUp.text.toString())
    }
}

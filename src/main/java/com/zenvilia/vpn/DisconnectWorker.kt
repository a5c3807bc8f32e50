/*
 * Runs as a WorkManager job that creates a TunnelManager for the application context on an IO
 * thread and calls disconnect, reporting success when it returns.
 */
package com.zenvilia.vpn

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DisconnectWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            TunnelManager(applicationContext).disconnect()
            Result.success()
        } catch (e: Exception) {
            // Any exception becomes failure, so WorkManager will not retry it.
            Result.failure()
        }
    }
}

/*
 * Runs a VPN screen against a wg-easy server: it fetches a client config through WgEasyApiService,
 * rewrites it for split tunnelling, stores it in PrefsManager and hands it to TunnelManager, then
 * publishes connection state and traffic figures through one UiState flow. Network and tunnel work
 * runs on Dispatchers.IO, and most state changes switch to Main. Connect, disconnect, reconnect
 * and server switch share statsJob and sessionStart, which the stats-polling helpers start and
 * stop. Connecting first needs VpnService permission: the UI launches the posted permissionIntent
 * and reports the result back through the granted or denied callbacks. Each successful connection
 * also queues a unique WorkManager job that disconnects after two hours.
 */
package com.zenvilia.vpn

import android.app.Application
import android.net.VpnService
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class MainViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * All helpers are built from the application context, so they are not tied to any one screen
     * that observes this view model.
     */
    private val ctx = app.applicationContext
    private val prefs = PrefsManager(ctx)
    private val api = WgEasyApiService()
    /**
     * Public, unlike the other helpers, so code outside the view model can reach the tunnel
     * directly.
     */
    val tunnelManager = TunnelManager(ctx)

    /**
     * The single source of screen state; every change goes through copy(), so fields that are not
     * named keep their current values.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState

    /**
     * The running polling coroutine, or null when nothing is polling; only startStatsPolling and
     * stopStatsPolling change it.
     */
    private var statsJob: Job? = null
    /**
     * Epoch milliseconds of the last successful connect; polling derives uptime in seconds from
     * it.
     */
    private var sessionStart = 0L

    /**
     * Makes no network call; when no config is saved the tunnel is left without one.
     */
    fun bootstrap() {
        val saved = prefs.wgConfig
        if (saved != null) tunnelManager.setConfig(saved)
    }

    /** Fetch wg-easy config. Retries up to 3 times, 1500ms apart. */
    fun fetchConfig(isBackground: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            // A background refresh neither shows the spinner nor clears an error that is already
            // on screen.
            if (!isBackground) _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            val deviceId = DeviceIdManager.getDeviceId(ctx)

            var result = api.getOrCreateConfig(deviceId)
            var attempts = 0
            // One first call plus up to three retries: at most four requests and 4.5 s of waiting
            // before an error reaches the UI.
            while (result is ApiResult.Error && attempts < 3) {
                delay(1500)
                result = api.getOrCreateConfig(deviceId)
                attempts++
            }

            withContext(Dispatchers.Main) {
                when (result) {
                    is ApiResult.Success -> {
                        val (rawConf, clientId) = result.data
                        // Shaped by split tunnelling as connect() stores it, so an unchanged server
                        // config compares equal to the saved one.
                        val wgConf = applySplitTunnel(rawConf)
                        // Read before the overwrite below, because the reconnect check compares
                        // against it.
                        val oldConfig = prefs.wgConfig
                        
                        // Always apply config; reconnect only on a background refresh that changed it.
                        prefs.wgConfig = wgConf
                        prefs.clientId = clientId
                        // The peer name stored is the device id itself.
                        prefs.peerName = deviceId
                        
                        tunnelManager.setConfig(wgConf)
                        
                        _uiState.value = _uiState.value.copy(isLoading = false)
                        
                        // Reconnects only when all four hold: background refresh, a config was
                        // saved before, it differs, and the tunnel is CONNECTED. A foreground
                        // fetch only stores the config for the next connect.
                        if (isBackground && oldConfig != null && oldConfig != wgConf) {
                            if (_uiState.value.vpnState == VpnState.CONNECTED) {
                                reconnect()
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        // On failure the saved config and the tunnel config stay as they were.
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            error = result.message
                        )
                    }
                }
            }
        }
    }

    /** The config text with the split-tunnel exclusions applied; unchanged while nothing is excluded. */
    private fun applySplitTunnel(configText: String): String {
        // Prefs are read on every call, so a changed exclusion list applies to the next fetched
        // config.
        val splitPrefs = SplitTunnelPrefs(ctx)
        if (!splitPrefs.isEnabled()) return configText
        // Route only the allowed IP ranges through the tunnel
        val cidrs = IpRangeCalculator.collectCidrsFromGroups(splitPrefs.getExcludedSiteGroups())
        val allowedIps = IpRangeCalculator.buildAllowedIPs(cidrs)
        var modified = Regex("AllowedIPs\\s*=\\s*0\\.0\\.0\\.0/0\\s*(,\\s*::/0)?")
            .replace(configText, "AllowedIPs = $allowedIps")

        // Exclude specific apps
        val excludedApps = splitPrefs.getExcludedPackages()
        // Reached only when split tunnelling is on; with it off, excluded apps are ignored as
        // well.
        if (excludedApps.isNotEmpty()) {
            // One line per package: "a.b" and "c.d" give two ExcludedApplications lines placed
            // right after the [Interface] header.
            val listLines = excludedApps.joinToString("\n") { "ExcludedApplications = $it" }
            modified = modified.replace("[Interface]", "[Interface]\n$listLines")
        }
        return modified
    }

    /** Register device with the server and show its client status. */
    fun registerDevice() {
        viewModelScope.launch(Dispatchers.IO) {
            val deviceId = DeviceIdManager.getDeviceId(ctx)
            // The pair is taken as returned; status and expiry go straight into state with no
            // error branch here.
            val (status, until) = api.registerDevice(deviceId)
            withContext(Dispatchers.Main) {
                _uiState.value = _uiState.value.copy(
                    clientStatus = status,
                    clientUntil = until
                )
            }
        }
    }

    /** Fetch install count from the server stats */
    fun fetchInstallCount(onResult: (Int) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val count = api.getStats()
            // The callback always runs on the main thread.
            withContext(Dispatchers.Main) { onResult(count) }
        }
    }

    /** Toggle connect/disconnect */
    fun onConnectButtonClicked() {
        // Taps while CONNECTING or DISCONNECTING are ignored, so a transition cannot be started
        // twice.
        when (_uiState.value.vpnState) {
            VpnState.CONNECTED    -> disconnect()
            VpnState.DISCONNECTED -> checkPermissionAndConnect()
            else -> {}
        }
    }

    private fun checkPermissionAndConnect() {
        // prepare returns null once the user has already granted VPN rights; otherwise the intent
        // must be launched by an activity.
        val intent = VpnService.prepare(ctx)
        if (intent != null) {
            // The UI watches this field; both permission callbacks clear it so the same intent is
            // not launched again.
            _uiState.value = _uiState.value.copy(permissionIntent = intent)
        } else {
            connect()
        }
    }

    fun onVpnPermissionGranted() {
        _uiState.value = _uiState.value.copy(permissionIntent = null)
        connect()
    }

    fun onVpnPermissionDenied() {
        _uiState.value = _uiState.value.copy(
            permissionIntent = null,
            error = "Разрешение VPN отклонено"
        )
    }

    private fun connect() {
        // Unlike fetchConfig, this makes a single config request with no retries.
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                _uiState.value = _uiState.value.copy(
                    vpnState = VpnState.CONNECTING,
                    isLoading = true,
                    error = null
                )
            }

            // Always load fresh config from wg-easy before connecting
            val deviceId = DeviceIdManager.getDeviceId(ctx)
            // Placeholders only; the Success branch overwrites both, and the Error branch returns
            // before they are used.
            var originalConfigText = ""
            var newClientId = ""
            
            when (val cfgResult = api.getOrCreateConfig(deviceId)) {
                is ApiResult.Error -> {
                    withContext(Dispatchers.Main) {
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            vpnState = VpnState.DISCONNECTED,
                            error = cfgResult.message
                        )
                    }
                    // Leaves the saved config and the tunnel config untouched.
                    return@launch
                }
                is ApiResult.Success -> {
                    originalConfigText = cfgResult.data.first
                    newClientId = cfgResult.data.second
                }
            }

            // Apply Split Tunneling transformations directly to the fetched config
            val configText = applySplitTunnel(originalConfigText)

            // Save the final config that will actually be used by the tunnel
            prefs.wgConfig = configText
            prefs.clientId = newClientId
            tunnelManager.setConfig(configText)
            
            // The spinner goes off here while vpnState stays CONNECTING until the tunnel reports
            // back.
            withContext(Dispatchers.Main) {
                _uiState.value = _uiState.value.copy(isLoading = false)
            }
            
            // Finally connect
            val result = tunnelManager.connect()
            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    // Set before polling starts, so the first uptime sample is close to zero.
                    sessionStart = System.currentTimeMillis()
                    _uiState.value = _uiState.value.copy(vpnState = VpnState.CONNECTED)
                    startStatsPolling()
                    scheduleAutoDisconnect()
                } else {
                    _uiState.value = _uiState.value.copy(
                        vpnState = VpnState.DISCONNECTED,
                        error = result.exceptionOrNull()?.message ?: "Ошибка подключения"
                    )
                }
            }
        }
    }

    /** Reconnect with the updated config */
    private fun reconnect() {
        // vpnState is not changed here; it reads CONNECTED through the 500 ms pause until
        // connect() sets CONNECTING.
        viewModelScope.launch(Dispatchers.IO) {
            stopStatsPolling()
            tunnelManager.disconnect()
            // Short pause before connecting again
            delay(500)
            // connect() launches its own coroutine, so this one ends right after the call.
            connect()
        }
    }

    fun disconnect() {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                _uiState.value = _uiState.value.copy(vpnState = VpnState.DISCONNECTING)
            }
            // Polling stops first so no late sample overwrites the zeroed counters set below.
            stopStatsPolling()
            tunnelManager.disconnect()
            
            // Clear saved config so next connection fetches fresh from server
            prefs.wgConfig = null
            // peerName is not cleared, only the config and client id.
            prefs.clientId = null
            
            withContext(Dispatchers.Main) {
                _uiState.value = _uiState.value.copy(
                    vpnState = VpnState.DISCONNECTED,
                    bytesReceived = 0L,
                    bytesSent = 0L,
                    receiveRate = 0L,
                    sendRate = 0L,
                    uptime = 0L
                )
            }
        }
    }

    /**
     * Switch to a different server.
     * Steps:
     * 1. Disconnect current tunnel
     * 2. Delete old client from current server
     * 3. Clear stored config
     * 4. Switch API to the new server
     * 5. Fetch fresh config from the new server
     * 6. Connect automatically if was connected before
     */
    fun switchServer(newServer: ServerConfig) {
        viewModelScope.launch(Dispatchers.IO) {
            // Captured before the state below turns to DISCONNECTING; reading it afterwards would
            // never give CONNECTED.
            val wasConnected = _uiState.value.vpnState == VpnState.CONNECTED

            withContext(Dispatchers.Main) {
                _uiState.value = _uiState.value.copy(
                    vpnState = VpnState.DISCONNECTING,
                    isLoading = true,
                    error = null
                )
            }

            stopStatsPolling()
            tunnelManager.disconnect()

            // Delete old client from the current server (best-effort cleanup)
            val oldClientId = prefs.clientId
            // Skipped when no client id is stored; any exception from the delete is swallowed so
            // the switch still goes ahead.
            if (!oldClientId.isNullOrEmpty()) {
                try {
                    api.deleteClient(oldClientId)
                } catch (e: Exception) {
                }
            }

            // Clear stored config — it belongs to the old server
            prefs.clearConfig()

            // Switch API to the new server
            WgEasyApiService.currentServer = newServer

            withContext(Dispatchers.Main) {
                _uiState.value = _uiState.value.copy(
                    vpnState = VpnState.DISCONNECTED,
                    bytesReceived = 0L,
                    bytesSent = 0L,
                    receiveRate = 0L,
                    sendRate = 0L,
                    uptime = 0L
                )
            }

            // Fetch fresh config from the new server
            val deviceId = DeviceIdManager.getDeviceId(ctx)

            // Same retry rule as fetchConfig: up to four requests with 1.5 s between them.
            var result = api.getOrCreateConfig(deviceId)
            var attempts = 0
            while (result is ApiResult.Error && attempts < 3) {
                delay(1500)
                result = api.getOrCreateConfig(deviceId)
                attempts++
            }

            when (result) {
                is ApiResult.Success -> {
                    // Since prefs.clientId was potentially cleared in clearConfig, 
                    // we rely directly on the result from getOrCreateConfig.
                    val newConfigText = result.data.first
                    val newClientId = result.data.second
                    
                    // Apply Split Tunneling to the new fetched config right away
                    val finalConfigText = applySplitTunnel(newConfigText)

                    // Saved before any connect attempt, so a failed reconnect still leaves the new
                    // server's config ready for the Connect button.
                    prefs.wgConfig = finalConfigText
                    prefs.clientId = newClientId
                    tunnelManager.setConfig(finalConfigText)

                    // Reconnect automatically if VPN was active before the switch
                    if (wasConnected) {
                        // Goes straight to the tunnel instead of connect(), which would fetch the
                        // config a second time.
                        val connectResult = tunnelManager.connect()
                        withContext(Dispatchers.Main) {
                            if (connectResult.isSuccess) {
                                sessionStart = System.currentTimeMillis()
                                _uiState.value = _uiState.value.copy(
                                    vpnState = VpnState.CONNECTED,
                                    isLoading = false
                                )
                                startStatsPolling()
                                scheduleAutoDisconnect()
                            } else {
                                // Couldn't reconnect — show config-ready state so user can try manually
                                _uiState.value = _uiState.value.copy(
                                    vpnState = VpnState.DISCONNECTED,
                                    isLoading = false,
                                    error = "Переключение выполнено, но подключение не удалось. Нажмите кнопку Connect."
                                )
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            _uiState.value = _uiState.value.copy(isLoading = false)
                        }
                    }
                }
                is ApiResult.Error -> {
                    // The old config is already cleared and the new server already selected, so
                    // the next connect retries against the new server.
                    withContext(Dispatchers.Main) {
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            error = "Не удалось получить конфиг сервера ${newServer.name}: ${result.message}"
                        )
                    }
                }
            }
        }
    }

    // Stats polling
    private fun startStatsPolling() {
        // viewModelScope defaults to the main dispatcher, so these state writes happen on Main
        // like the others.
        statsJob = viewModelScope.launch {
            // -1 marks that there is no earlier sample, so the first tick reports a rate of 0.
            var prevRx = -1L
            var prevTx = -1L
            while (isActive) {
                // The pair comes back as (sent, received); swapping the names would swap the two
                // directions on screen.
                val (tx, rx) = tunnelManager.getStatistics()
                val uptime = (System.currentTimeMillis() - sessionStart) / 1000
                // The difference between one-second ticks: 10,000 then 12,500 received bytes give
                // a rate of 2,500. A counter that goes down is reported as 0.
                val rxRate = if (prevRx == -1L) 0L else maxOf(0L, rx - prevRx)
                val txRate = if (prevTx == -1L) 0L else maxOf(0L, tx - prevTx)
                _uiState.value = _uiState.value.copy(
                    bytesReceived = rx,
                    bytesSent = tx,
                    receiveRate = rxRate,
                    sendRate = txRate,
                    uptime = uptime
                )
                prevRx = rx
                prevTx = tx
                // The delay is where cancellation from stopStatsPolling takes effect.
                delay(1_000)
            }
        }
    }

    /** Через 2 часа после подключения DisconnectWorker отключает VPN; новое подключение переносит срок. */
    private fun scheduleAutoDisconnect() {
        val request = OneTimeWorkRequestBuilder<DisconnectWorker>().setInitialDelay(2, TimeUnit.HOURS).build()
        // The unique name with REPLACE keeps at most one pending auto-disconnect; WorkManager
        // keeps the job across app restarts.
        WorkManager.getInstance(ctx).enqueueUniqueWork("auto_disconnect", ExistingWorkPolicy.REPLACE, request)
    }

    private fun stopStatsPolling() {
        // Does nothing when no polling is running; nulling the field lets a later start put in a
        // new job.
        statsJob?.cancel()
        statsJob = null
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    /**
     * Only polling stops; the tunnel stays up and the auto-disconnect job stays queued.
     */
    override fun onCleared() {
        super.onCleared()
        stopStatsPolling()
    }
}

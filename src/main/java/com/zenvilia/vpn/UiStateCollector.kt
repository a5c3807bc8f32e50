/*
 * Applies each emitted UiState to the activity in order: VPN state, stats, loading and server
 * badges, then any permission intent, then any error, which is shown and then cleared on the view
 * model.
 */
package com.zenvilia.vpn

import kotlinx.coroutines.flow.FlowCollector

class UiStateCollector(private val activity: MainActivity) : FlowCollector<UiState> {

    override suspend fun emit(value: UiState) {
        activity.renderVpnState(value.vpnState)
        activity.renderStats(value)
        activity.renderLoading(value.isLoading)
        activity.updateServerBadges()
        value.permissionIntent?.let { activity.vpnPermissionLauncher.launch(it) }
        value.error?.let { activity.showError(it); activity.viewModel.clearError() }
    }
}

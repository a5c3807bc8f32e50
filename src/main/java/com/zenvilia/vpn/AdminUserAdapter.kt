/*
 * Shows the admin panel's users in a RecyclerView. ListAdapter diffs each submitted list on a
 * background thread through Diff. Each row shows device id, ad status, last login and FCM
 * presence. Its button passes the row's VpnUserInfo to onToggle, and the caller acts on it and
 * submits a new list.
 */
package com.zenvilia.vpn

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenvilia.vpn.databinding.ItemAdminUserBinding

/**
 * Список пользователей админ-панели; кнопка строки передаёт её пользователя в onToggle.
 */
class AdminUserAdapter(
    private val onToggle: (VpnUserInfo) -> Unit
) : ListAdapter<VpnUserInfo, AdminUserAdapter.VH>(Diff) {

    class VH(val binding: ItemAdminUserBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemAdminUserBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val user = getItem(position)
        with(holder.binding) {
            tvUserId.text = user.deviceId
            // The no-ads flag takes precedence over deviceStatus, so a no-ads device never shows
            // its status text.
            tvUserStatus.text = if (user.noAds) "🚫 Без рекламы" else "📺 ${user.deviceStatus}"
            tvLastSeen.text = "Последний вход: ${user.lastSeen}"
            tvFcmStatus.text = if (user.hasFcm) "🔔 FCM есть" else "🔕 FCM нет"
            btnToggleAds.text = if (user.noAds) "Включить рекламу" else "Отключить рекламу"
            // The listener is rebound on every bind, so a recycled holder reports the user it
            // shows now, not one it showed before.
            btnToggleAds.setOnClickListener { onToggle(user) }
        }
    }

    private object Diff : DiffUtil.ItemCallback<VpnUserInfo>() {
        /**
         * Identity is the device id, so a row whose flags change is updated in place, not removed
         * and inserted. Contents use data-class equality over all five fields.
         */
        override fun areItemsTheSame(oldItem: VpnUserInfo, newItem: VpnUserInfo) = oldItem.deviceId == newItem.deviceId
        override fun areContentsTheSame(oldItem: VpnUserInfo, newItem: VpnUserInfo) = oldItem == newItem
    }
}

/*
 * Shows each site group as a row with emoji, name, description and a switch tied to a set of
 * excluded ids. The set belongs to the caller and is changed in place: flipping a switch adds or
 * removes the id there, then reports it through onToggle. Adapters built over the same set
 * therefore show the same switch states.
 */
package com.zenvilia.vpn

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.switchmaterial.SwitchMaterial

class SiteGroupAdapter(
    private val groups: List<SiteGroup>,
    private val excludedIds: MutableSet<String>,
    private val onToggle: (String, Boolean) -> Unit
) : RecyclerView.Adapter<SiteGroupAdapter.VH>() {

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val emoji: TextView = view.findViewById(R.id.tvSiteEmoji)
        val name: TextView = view.findViewById(R.id.tvSiteName)
        val description: TextView = view.findViewById(R.id.tvSiteDescription)
        val switch: SwitchMaterial = view.findViewById(R.id.switchSite)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_split_site, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val group = groups[position]
        holder.emoji.text = group.emoji
        holder.name.text = group.name
        holder.description.text = group.description

        // Cleared first because a recycled holder still has the listener for its previous group,
        // and setting isChecked would fire it, changing the set and storage for the wrong id.
        holder.switch.setOnCheckedChangeListener(null)
        holder.switch.isChecked = excludedIds.contains(group.id)

        // Updates the shared set before reporting, so a later rebind or a new adapter over that
        // set shows the new state.
        holder.switch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) excludedIds.add(group.id) else excludedIds.remove(group.id)
            onToggle(group.id, isChecked)
        }

        // A tap anywhere on the row flips the switch, which runs the listener above, so both paths
        // record the change the same way.
        holder.itemView.setOnClickListener {
            holder.switch.isChecked = !holder.switch.isChecked
        }
    }

    override fun getItemCount() = groups.size
}

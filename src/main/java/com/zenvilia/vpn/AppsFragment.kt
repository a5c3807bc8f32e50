/*
 * Lists launcher-visible apps, each with a switch; checked packages are stored through
 * SplitTunnelPrefs. onViewCreated queries the package manager once, builds a sorted list and
 * creates one mutable excluded set. Every adapter shares that set, including the new adapter each
 * search builds over a filtered list, so switch states survive filtering. The query listener is
 * created in onViewCreated but attached to the activity's SearchView only in onResume.
 */
package com.zenvilia.vpn

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvilia.vpn.databinding.FragmentSplitAppsBinding
import com.zenvilia.vpn.databinding.ItemSplitAppBinding

/**
 * Вкладка приложений: установленные приложения с иконкой в лаунчере; включённый переключатель
 * пускает приложение в обход VPN.
 */
class AppsFragment : Fragment() {

    /**
     * Label and icon are loaded once while the list is built, not on each bind.
     */
    private class AppEntry(val name: String, val packageName: String, val icon: Drawable)

    private lateinit var prefs: SplitTunnelPrefs
    private var searchListener: SearchView.OnQueryTextListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentSplitAppsBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prefs = SplitTunnelPrefs(requireContext())
        // The binding is used only here to reach the list; it is not kept in a field.
        val rvApps = FragmentSplitAppsBinding.bind(view).rvApps
        rvApps.layoutManager = LinearLayoutManager(requireContext())

        val pm = requireContext().packageManager
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // queryIntentActivities returns one entry per launcher activity. distinctBy keeps the
        // first per package, so an app with two launcher icons appears once. Sorting on the
        // lowercased label puts "alpha" before "Beta".
        val allApps = pm.queryIntentActivities(launcher, 0)
            .map { AppEntry(it.loadLabel(pm).toString(), it.activityInfo.packageName, it.loadIcon(pm)) }
            .distinctBy { it.packageName }
            .sortedBy { it.name.lowercase() }
        // An in-memory copy of the stored exclusions; the switch listener updates it together with
        // prefs, so new adapters show current states without reading prefs again.
        val excluded = prefs.getExcludedPackages().toMutableSet()

        rvApps.adapter = AppAdapter(allApps, excluded)
        searchListener = object : SearchView.OnQueryTextListener {
            // Returning true marks the submit as handled; filtering already happened as the text
            // changed.
            override fun onQueryTextSubmit(query: String?): Boolean = true
            override fun onQueryTextChange(newText: String?): Boolean {
                // A blank or null query shows every app; otherwise it is a case-insensitive
                // substring match on the label, so "cam" matches "Camera".
                val filtered = if (newText.isNullOrBlank()) allApps
                else allApps.filter { it.name.contains(newText, ignoreCase = true) }
                // A new adapter per keystroke; its rows take their checked state from the shared
                // excluded set.
                rvApps.adapter = AppAdapter(filtered, excluded)
                return true
            }
        }
    }

    /** Поиск активности фильтрует ту вкладку, что сейчас на экране. */
    override fun onResume() {
        super.onResume()
        // Replaces whatever listener another tab installed, so the search field filters whichever
        // tab resumed last.
        activity?.findViewById<SearchView>(R.id.searchView)?.setOnQueryTextListener(searchListener)
    }

    private inner class AppAdapter(
        private val apps: List<AppEntry>,
        private val excluded: MutableSet<String>
    ) : RecyclerView.Adapter<AppAdapter.VH>() {

        inner class VH(val binding: ItemSplitAppBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemSplitAppBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val app = apps[position]
            with(holder.binding) {
                ivAppIcon.setImageDrawable(app.icon)
                tvAppName.text = app.name
                tvPackageName.text = app.packageName
                // The old listener is removed first; otherwise setting isChecked on a recycled row
                // would fire it and toggle the app that row showed before.
                switchApp.setOnCheckedChangeListener(null)
                switchApp.isChecked = app.packageName in excluded
                switchApp.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) excluded.add(app.packageName) else excluded.remove(app.packageName)
                    // The set and prefs are changed together, so new adapters and the stored
                    // exclusions stay in agreement.
                    prefs.togglePackage(app.packageName, isChecked)
                }
                // A tap anywhere on the row flips the switch, which runs the same change listener.
                root.setOnClickListener { switchApp.isChecked = !switchApp.isChecked }
            }
        }

        override fun getItemCount() = apps.size
    }
}

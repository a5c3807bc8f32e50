/*
 * Lists the predefined site groups with switches that mark groups as excluded, saving each change
 * through SplitTunnelPrefs. Exclusions are read once into a mutable set that every adapter built
 * here shares. Filtering replaces the adapter, so switch states survive without rereading storage.
 * Search text comes from the activity's SearchView: the listener is built in onViewCreated and
 * attached in onResume.
 */
package com.zenvilia.vpn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SitesFragment : Fragment() {

    private lateinit var prefs: SplitTunnelPrefs
    private var searchListener: SearchView.OnQueryTextListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_split_sites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prefs = SplitTunnelPrefs(requireContext())
        val rvSites = view.findViewById<RecyclerView>(R.id.rvSites)
        rvSites.layoutManager = LinearLayoutManager(requireContext())

        // Read once per view; later toggles update this set through the adapter and storage
        // through prefs, keeping the two in step.
        val excluded = prefs.getExcludedSiteGroups().toMutableSet()
        val allGroups = SplitTunnelRepository.predefinedGroups

        rvSites.adapter = SiteGroupAdapter(allGroups, excluded) { id, exclude ->
            prefs.toggleSiteGroup(id, exclude)
        }

        // The activity's search field filters the site groups by name.
        searchListener = object : SearchView.OnQueryTextListener {
                // Returning true marks submit as handled; filtering already happens on every text
                // change.
                override fun onQueryTextSubmit(query: String?): Boolean = true
                override fun onQueryTextChange(newText: String?): Boolean {
                    // Null or blank text shows all groups; otherwise the name must contain the
                    // text ignoring case, e.g. "vid" keeps a group named "Video".
                    val filtered = if (newText.isNullOrBlank()) allGroups
                    else allGroups.filter { it.name.contains(newText, ignoreCase = true) }
                    // A new adapter over the same excluded set, so switches flipped before
                    // filtering still show as flipped.
                    rvSites.adapter = SiteGroupAdapter(filtered, excluded) { id, exclude ->
                        prefs.toggleSiteGroup(id, exclude)
                    }
                    return true
                }
        }
    }

    /** The search field is the activity's: the page on screen takes it over when resumed. */
    override fun onResume() {
        super.onResume()
        activity?.findViewById<SearchView>(R.id.searchView)?.setOnQueryTextListener(searchListener)
    }
}

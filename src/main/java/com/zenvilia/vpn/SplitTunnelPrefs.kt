/*
 * Persists two sets of exclusions, package names and site group ids, in the private
 * "split_tunnel_prefs" file. Each add or remove reads the stored set, copies it, changes the copy
 * and writes the whole set back; the toggle methods choose add or remove from a flag. isEnabled
 * reports true whenever either set is non-empty.
 */
package com.zenvilia.vpn

import android.content.Context
import android.content.SharedPreferences

class SplitTunnelPrefs(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("split_tunnel_prefs", Context.MODE_PRIVATE)

    /**
     * Empty when nothing is stored yet; the returned set must not be modified in place.
     */
    fun getExcludedPackages(): Set<String> =
        prefs.getStringSet("excluded_packages", emptySet()) ?: emptySet()

    fun setExcludedPackages(value: Set<String>) {
        // apply updates the in-memory value at once and writes to disk in the background, so the
        // next read sees the change.
        prefs.edit().putStringSet("excluded_packages", value).apply()
    }

    fun addExcludedPackage(pkg: String) {
        // Copied because the set SharedPreferences returns must not be changed; adding an id
        // already present leaves the set unchanged.
        val set = getExcludedPackages().toMutableSet()
        set.add(pkg)
        setExcludedPackages(set)
    }

    fun removeExcludedPackage(pkg: String) {
        val set = getExcludedPackages().toMutableSet()
        set.remove(pkg)
        setExcludedPackages(set)
    }

    /**
     * true adds the package, false removes it; both are no-ops when the set already matches.
     */
    fun togglePackage(pkg: String, exclude: Boolean) {
        if (exclude) addExcludedPackage(pkg) else removeExcludedPackage(pkg)
    }

    // ---- Site groups ----

    fun getExcludedSiteGroups(): Set<String> =
        prefs.getStringSet("excluded_site_groups", emptySet()) ?: emptySet()

    fun setExcludedSiteGroups(value: Set<String>) {
        prefs.edit().putStringSet("excluded_site_groups", value).apply()
    }

    fun addExcludedSiteGroup(id: String) {
        val set = getExcludedSiteGroups().toMutableSet()
        set.add(id)
        setExcludedSiteGroups(set)
    }

    fun removeExcludedSiteGroup(id: String) {
        val set = getExcludedSiteGroups().toMutableSet()
        set.remove(id)
        setExcludedSiteGroups(set)
    }

    fun toggleSiteGroup(id: String, exclude: Boolean) {
        if (exclude) addExcludedSiteGroup(id) else removeExcludedSiteGroup(id)
    }

    /**
     * Reads both sets from storage on every call, so it always reflects the latest write.
     */
    fun isEnabled(): Boolean = getExcludedPackages().isNotEmpty() || getExcludedSiteGroups().isNotEmpty()
}

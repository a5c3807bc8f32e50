/*
 * Covers split tunnelling: SplitTunnelActivity's status label, app and site lists and search, how
 * exclusions stored in SplitTunnelPrefs reshape the WireGuard config saved on connect, and
 * IpRangeCalculator's AllowedIPs rules. Fake launchable apps are installed in the shadow package
 * manager. Lists are measured and laid out by hand so their rows exist, and pages are switched on
 * the ViewPager2 without animation. Config checks connect and disconnect through MainActivity and
 * read the config PrefsManager holds while connected.
 */
package com.zenvilia.vpn

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class SplitTunnelTest : AppTestBase() {
    private val prefs get() = SplitTunnelPrefs(app)

    /** The factory singleton keeps the first test's Application, so MainViewModel would use stale prefs. */
    private fun openSplit(): ActivityController<SplitTunnelActivity> {
        startMain().binding.btnSplitTunnel.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SplitTunnelActivity::class.java.name, intent.component?.className)
        // Returns the controller rather than the activity, so tests can pause and resume it.
        return Robolectric.buildActivity(SplitTunnelActivity::class.java, intent).setup().also { waitFor { true } }
    }

    /**
     * Adds a package with a launcher activity, the kind the apps tab lists. The label goes in
     * nonLocalizedLabel, which loadLabel returns as is.
     */
    private fun installApp(pkg: String, label: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        val c = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(c)
        pm.addIntentFilterForActivity(c, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    private fun SplitTunnelActivity.list(id: Int): RecyclerView = findViewById<RecyclerView>(id).apply {
        // Views have no size until measured. A fixed 1000 by 5000 pixel layout gives the list room
        // to bind the rows the tests look up by getChildAt.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 5000)
    }

    /**
     * Finds a laid-out row by its name text; first throws NoSuchElementException when no row
     * matches.
     */
    private fun RecyclerView.row(nameId: Int, name: String): View =
        (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(nameId).text == name }

    private fun SplitTunnelActivity.page(i: Int) {
        findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(i, false)
        waitFor { true }
    }

    @Test
    fun statusFollowsExclusionsOnResumeAndBackCloses() {
        val c = openSplit()
        val status = c.get().findViewById<TextView>(R.id.tvSplitStatus)
        assertEquals("Выкл", status.text)
        // The status label is refreshed on resume, so each exclusion change is made between pause
        // and resume. One excluded site group is enough to read Вкл.
        c.pause(); prefs.toggleSiteGroup("vk", true); c.resume()
        assertEquals("Вкл", status.text)
        c.pause(); prefs.toggleSiteGroup("vk", false); c.resume()
        assertEquals("Выкл", status.text)
        c.get().findViewById<View>(R.id.btnBack).performClick()
        assertTrue(c.get().isFinishing)
    }

    @Test
    fun appsTabListsLaunchableAppsAndStoresSwitches() {
        installApp("com.example.alpha", "Alpha Maps")
        installApp("com.example.beta", "Beta Chat")
        prefs.togglePackage("com.example.beta", true)
        val rv = openSplit().get().list(R.id.rvApps)
        val alpha = rv.row(R.id.tvAppName, "Alpha Maps")
        val beta = rv.row(R.id.tvAppName, "Beta Chat")
        assertEquals("com.example.alpha", alpha.findViewById<TextView>(R.id.tvPackageName).text)
        assertFalse(alpha.findViewById<CompoundButton>(R.id.switchApp).isChecked)
        assertTrue(beta.findViewById<CompoundButton>(R.id.switchApp).isChecked)
        // Beta starts excluded. Clicking alpha's switch and beta's whole row toggles both, so a
        // row click acts like its switch and only alpha stays excluded.
        alpha.findViewById<CompoundButton>(R.id.switchApp).performClick()
        beta.performClick()
        assertEquals(setOf("com.example.alpha"), prefs.getExcludedPackages())
    }

    @Test
    fun sitesTabListsNineGroupsAndStoresById() {
        val a = openSplit().get()
        a.page(1)
        val rv = a.list(R.id.rvSites)
        // Nine predefined groups appear in repository order. Prefs store group ids such as ozon
        // and vk, not display names, and a second click on Ozon removes it.
        assertEquals(9, rv.adapter!!.itemCount)
        val names = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvSiteName).text.toString() }
        assertEquals(SplitTunnelRepository.predefinedGroups.map { it.name }, names)
        rv.row(R.id.tvSiteName, "Ozon").findViewById<CompoundButton>(R.id.switchSite).performClick()
        rv.row(R.id.tvSiteName, "ВКонтакте").performClick()
        assertEquals(setOf("ozon", "vk"), prefs.getExcludedSiteGroups())
        rv.row(R.id.tvSiteName, "Ozon").performClick()
        assertEquals(setOf("vk"), prefs.getExcludedSiteGroups())
    }

    @Test
    fun searchFiltersTheShownPage() {
        installApp("com.example.alpha", "Alpha Maps")
        installApp("com.example.beta", "Beta Chat")
        val a = openSplit().get()
        val search = a.findViewById<SearchView>(R.id.searchView)
        val apps = a.findViewById<RecyclerView>(R.id.rvApps)
        val allApps = apps.adapter!!.itemCount
        // Matching ignores case and applies to the visible page. A blank query such as a single
        // space restores the full list, and the Cyrillic letter с matches four of the nine group
        // names.
        search.setQuery("aLPHA", false)
        assertEquals(1, apps.adapter!!.itemCount)
        search.setQuery(" ", false)
        assertEquals(allApps, apps.adapter!!.itemCount)
        a.page(1)
        search.setQuery("OZON", false)
        assertEquals(1, a.findViewById<RecyclerView>(R.id.rvSites).adapter!!.itemCount)
        a.page(0)
        search.setQuery("beta", false)
        assertEquals(1, apps.adapter!!.itemCount)
        a.page(1)
        search.setQuery("с", false)
        assertEquals(4, a.findViewById<RecyclerView>(R.id.rvSites).adapter!!.itemCount)
    }

    /**
     * Connects, copies the config while it is stored, then disconnects so the next call starts
     * from a down tunnel; disconnecting clears the stored config.
     */
    private fun connectedConfig(main: MainActivity): String {
        main.binding.flConnectWrapper.performClick()
        waitFor { main.viewModel.uiState.value.vpnState == VpnState.CONNECTED }
        val config = PrefsManager(app).wgConfig!!
        main.binding.flConnectWrapper.performClick()
        waitFor { main.viewModel.uiState.value.vpnState == VpnState.DISCONNECTED }
        return config
    }

    @Test
    fun exclusionsShapeTheConfigOnConnect() {
        val main = startMain()
        prefs.toggleSiteGroup("vk", true); prefs.toggleSiteGroup("ozon", true)
        // Excluded site groups become AllowedIPs that cover all IPv4 outside their ranges, with
        // ::/0 kept. Each excluded package adds its own ExcludedApplications line.
        val allowed = IpRangeCalculator.buildAllowedIPs(IpRangeCalculator.collectCidrsFromGroups(setOf("vk", "ozon")))
        assertTrue(allowed.endsWith(", ::/0"))
        assertTrue(connectedConfig(main).contains("AllowedIPs = $allowed\n"))
        prefs.setExcludedSiteGroups(emptySet()); prefs.setExcludedPackages(setOf("com.example.alpha", "com.example.beta"))
        val lines = connectedConfig(main).lines()
        assertTrue(lines.containsAll(listOf("ExcludedApplications = com.example.alpha", "ExcludedApplications = com.example.beta")))
        prefs.setExcludedPackages(emptySet())
        val plain = connectedConfig(main)
        // With nothing excluded, the stored config must equal the text a fresh WgEasyApiService
        // fetch for the same device returns as the first element of its pair.
        assertEquals((WgEasyApiService().getOrCreateConfig(deviceId) as ApiResult.Success).data.first, plain)
    }

    @Test
    fun backgroundRefreshOfUnchangedConfigKeepsExclusionsAndTunnel() {
        val main = startMain()
        prefs.toggleSiteGroup("vk", true)
        main.binding.flConnectWrapper.performClick()
        waitFor { main.viewModel.uiState.value.vpnState == VpnState.CONNECTED }
        val shaped = PrefsManager(app).wgConfig
        val states = mutableListOf<VpnState>()
        // A StateFlow collector gets the current value first, so states starts with CONNECTED and
        // then records every later state.
        main.lifecycleScope.launch { main.viewModel.uiState.collect { states += it.vpnState } }
        main.viewModel.fetchConfig(isBackground = true)
        // runCatching turns the expected timeout into success; the wait only gives a wrong
        // CONNECTING time to show up.
        runCatching { waitFor(3_000) { VpnState.CONNECTING in states } }
        assertEquals(listOf(VpnState.CONNECTED), states.distinct())
        // An unchanged background refetch must keep the shaped config, not store the server's
        // plain one.
        assertEquals(shaped, PrefsManager(app).wgConfig)
    }

    @Test
    fun calculatorRules() {
        val calc = IpRangeCalculator::buildAllowedIPs
        assertEquals("0.0.0.0/0, ::/0", calc(emptyList()))
        assertEquals("::/0", calc(listOf("0.0.0.0/0")))
        assertEquals("::/0", calc(listOf("128.0.0.0/1", "0.0.0.0/1")))
        val ten = "0.0.0.0/5, 8.0.0.0/7, 11.0.0.0/8, 12.0.0.0/6, 16.0.0.0/4, 32.0.0.0/3, 64.0.0.0/2, 128.0.0.0/1, ::/0"
        assertEquals(ten, calc(listOf("10.0.0.0/8")))
        assertEquals(ten, calc(listOf("10.1.0.0/16", "10.9.9.9/8", "10.200.0.0/9")))
        assertEquals(ten, calc(listOf("nonsense", "10.0.0.0/8", "1.2.3/8", "10.0.0.0/x")))
        assertEquals("0.0.0.0/1, ::/0", calc(listOf("192.0.0.0/2", "128.0.0.0/2")))
    }
}

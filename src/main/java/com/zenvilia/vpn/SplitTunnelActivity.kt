/*
 * Hosts two pages, apps and sites, in a ViewPager2 with matching tabs, and shows whether any
 * exclusion is active in a status label. The label is refreshed at creation, on every resume, and
 * whenever the shared "split_tunnel_prefs" file changes, which covers switches flipped on either
 * page while the screen is open.
 */
package com.zenvilia.vpn

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class SplitTunnelActivity : AppCompatActivity() {

    private lateinit var prefs: SplitTunnelPrefs
    /** Held here: the preferences keep their listeners only weakly. */
    private val statusListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> updateStatusText() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_split_tunnel)

        // Reads the same "split_tunnel_prefs" file the listener below watches, so a write from
        // either page's instance refreshes the label.
        prefs = SplitTunnelPrefs(this)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }

        // Shown before registering so the label is correct at once; the listener only reacts to
        // later writes.
        updateStatusText()
        // The switches on either page change the exclusions while the screen stays open.
        getSharedPreferences("split_tunnel_prefs", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(statusListener)

        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)

        // Position 0 is the apps page; every other position, here only 1, is the sites page.
        val adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 2
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> AppsFragment()
                    else -> SitesFragment()
                }
            }
        }
        viewPager.adapter = adapter

        // Tab titles follow the same position order as createFragment.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = when (position) {
                0 -> "Приложения"
                else -> "Сайты"
            }
        }.attach()
    }

    private fun updateStatusText() {
        val enabled = prefs.isEnabled()
        // Enabled means at least one package or site group is excluded.
        findViewById<TextView>(R.id.tvSplitStatus).text = if (enabled) "Вкл" else "Выкл"
        // The literals are ARGB with full alpha (0xFF); they exceed Int range as written, so toInt
        // is needed.
        findViewById<TextView>(R.id.tvSplitStatus).setTextColor(
            if (enabled) 0xFF00E676.toInt() else 0xFF9CA3AF.toInt()
        )
    }

    /**
     * Refreshes again whenever the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        updateStatusText()
    }
}

/*
 * Shows a positive install count; a zero or negative count leaves the label unchanged.
 */
package com.zenvilia.vpn

class InstallCountListener(private val activity: MainActivity) : (Int) -> Unit {

    override fun invoke(count: Int) {
        if (count > 0) {
            activity.binding.tvInstallCount.text = "👥 $count"
        }
    }
}

package com.zenvilia.vpn

class InstallCountListener(private val activity: MainActivity) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        // Zero or negative counts leave the previous label untouched.
        if (p1 > 0) {
            activity.binding.tvInstallCount.text = "👥 $p1"
        }
    }
}

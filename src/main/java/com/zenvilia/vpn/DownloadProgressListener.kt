package com.zenvilia.vpn

class DownloadProgressListener(private val activity: MainActivity) : (Int) -> Unit {

    /**
     * p1 goes to bar and label unchanged; 42 shows "Загрузка 42%".
     */
    override fun invoke(p1: Int) {
        activity.binding.pbDownload.progress = p1
        activity.binding.btnUpdate.text = "Загрузка $p1%"
    }
}

package com.zenvilia.vpn

class DownloadProgressListener(private val activity: MainActivity) : (Int) -> Unit {

    /**
     * percent goes to bar and label unchanged; 42 shows "Загрузка 42%".
     */
    override fun invoke(percent: Int) {
        activity.binding.pbDownload.progress = percent
        activity.binding.btnUpdate.text = "Загрузка $percent%"
    }
}

package com.zenvilia.vpn

fun showNetworkError(activity: com.zenvilia.vpn.MainActivity) {
    android.widget.Toast.makeText(activity, "Ошибка сети", android.widget.Toast.LENGTH_SHORT).show()
}

package com.zenvilia.vpn

fun showServerError(activity: com.zenvilia.vpn.MainActivity, conn: java.net.HttpURLConnection) {
    android.widget.Toast.makeText(activity, "Ошибка сервера (Код: " + conn.getResponseCode() + ")", android.widget.Toast.LENGTH_SHORT).show()
}

package com.zenvilia.vpn

fun showPaymentError(activity: com.zenvilia.vpn.MainActivity, jsonObject: org.json.JSONObject) {
    android.widget.Toast.makeText(activity, "Ошибка: " + jsonObject.optString("error"), android.widget.Toast.LENGTH_LONG).show()
}

/*
 * Shows a long toast with the JSON "error" field, empty when absent.
 */
package com.zenvilia.vpn

import android.widget.Toast
import org.json.JSONObject

fun showPaymentError(activity: MainActivity, jsonObject: JSONObject) {
    Toast.makeText(activity, "Ошибка: " + jsonObject.optString("error"), Toast.LENGTH_LONG).show()
}

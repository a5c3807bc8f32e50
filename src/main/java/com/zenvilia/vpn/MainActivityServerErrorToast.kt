/*
 * Shows a short toast that includes the connection's HTTP status code.
 */
package com.zenvilia.vpn

import android.widget.Toast
import java.net.HttpURLConnection

fun showServerError(activity: MainActivity, conn: HttpURLConnection) {
    Toast.makeText(activity, "Ошибка сервера (Код: " + conn.responseCode + ")", Toast.LENGTH_SHORT).show()
}

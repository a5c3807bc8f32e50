/*
 * Shows a short generic network-error toast over the given activity.
 */
package com.zenvilia.vpn

import android.widget.Toast

fun showNetworkError(activity: MainActivity) {
    Toast.makeText(activity, "Ошибка сети", Toast.LENGTH_SHORT).show()
}

/*
 * Opens the payment confirmation URL through a plain view intent, letting the system pick the
 * handler.
 */
package com.zenvilia.vpn

import android.content.Intent
import android.net.Uri

suspend fun openPaymentUrl(activity: MainActivity, confirmationUrl: String) {
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(confirmationUrl)))
}

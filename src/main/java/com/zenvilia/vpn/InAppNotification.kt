/*
 * Holds an id, title and message; data-class equality compares all three fields.
 */
package com.zenvilia.vpn

data class InAppNotification(
    val id: Int,
    val title: String,
    val message: String
)

/*
 * Bundles a site group's display fields with its list of CIDR strings.
 */
package com.zenvilia.vpn

data class SiteGroup(
    val id: String,
    val name: String,
    val emoji: String,
    val description: String,
    val cidrs: List<String>
)

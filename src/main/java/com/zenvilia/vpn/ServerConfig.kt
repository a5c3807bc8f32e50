/*
 * Bundles four strings that describe one server entry: id, name, url and password.
 */
package com.zenvilia.vpn

data class ServerConfig(
    val id: String,
    val name: String,
    val url: String,
    val password: String
)

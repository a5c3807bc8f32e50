/*
 * The tunnel's two settled states and the two in between them.
 */
package com.zenvilia.vpn

enum class VpnState { CONNECTED, DISCONNECTED, CONNECTING, DISCONNECTING }

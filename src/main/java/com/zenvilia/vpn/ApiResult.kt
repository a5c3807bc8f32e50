/*
 * Holds either a call's parsed data or an error message.
 */
package com.zenvilia.vpn

sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    data class Error(val message: String) : ApiResult<Nothing>()
}

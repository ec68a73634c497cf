/*
 * Adds a typed data payload to the inherited code and message.
 */
package com.welvivio.voicecomplaints.http

data class HttpResult<T>(val data: T) : BaseBean() {
}

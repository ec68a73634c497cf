/*
 * Common response envelope with a status code and message; only code 0 counts as success.
 */
package com.welvivio.voicecomplaints.http

open class BaseBean {
    var code = 0
    var msg = ""

    fun success(): Boolean {
        return code == 0
    }
}

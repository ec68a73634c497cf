/*
 * View contract for loading indicators, messages, errors and an out callback.
 */
package com.welvivio.voicecomplaints.http

interface IView {
    fun showLoading()
    fun hideLoading()
    fun out()
    fun showMsg(msg: String)
    fun showDefaultMsg(msg: String)
    fun showError(errorMsg: String)
}

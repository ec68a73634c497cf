/*
 * Presenter contract bound to one view type through attach and detach calls.
 */
package com.welvivio.voicecomplaints.http

interface IPresenter<V : IView> {
    fun attachView(mView: V)
    fun detachView()
}

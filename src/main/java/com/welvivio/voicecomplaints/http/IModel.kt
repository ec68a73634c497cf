/*
 * Model contract that takes RxJava Disposables and has an onDetach hook.
 */
package com.welvivio.voicecomplaints.http

import io.reactivex.disposables.Disposable

interface IModel {
    fun addDisposable(disposable: Disposable?)
    fun onDetach()
}

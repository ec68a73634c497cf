/*
 * Starts a new thread per subscription and delivers results on the Android main thread.
 */
package com.welvivio.voicecomplaints.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewThreadMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.newThread(), AndroidSchedulers.mainThread())

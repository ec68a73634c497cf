/*
 * Subscribes on the IO pool and delivers on the Android main thread.
 */
package com.welvivio.voicecomplaints.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoMainScheduler<T> : BaseScheduler<T>(Schedulers.io(), AndroidSchedulers.mainThread())

/*
 * Subscribes on the shared single-thread scheduler and delivers on the main thread.
 */
package com.welvivio.voicecomplaints.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SingleMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.single(), AndroidSchedulers.mainThread())

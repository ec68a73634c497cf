/*
 * Pairs the computation pool for subscription with the Android main thread for delivery.
 */
package com.welvivio.voicecomplaints.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ComputationMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.computation(), AndroidSchedulers.mainThread())

/*
 * Runs subscription on the calling thread via trampoline queueing, then delivers on the main
 * thread.
 */
package com.welvivio.voicecomplaints.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrampolineMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.trampoline(), AndroidSchedulers.mainThread())

/*
 * Applies one fixed thread pairing to any RxJava 2 stream type. The class implements all five
 * transformer interfaces, so a single instance can be passed to compose on an Observable, Single,
 * Maybe, Completable or Flowable. Each apply does the same thing: it moves subscription work onto
 * subscribeOnScheduler and delivers results on observeOnScheduler.
 */
package com.welvivio.voicecomplaints.rx.scheduler

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import org.reactivestreams.Publisher

/**
 * 对rx的线程统一控制
 */
abstract class BaseScheduler<T> protected constructor(private val subscribeOnScheduler: Scheduler, private val observeOnScheduler: Scheduler) : ObservableTransformer<T, T>, SingleTransformer<T, T>, MaybeTransformer<T, T>, CompletableTransformer, FlowableTransformer<T, T> {

    /**
     * Completable carries no items, so this overload works whatever T is.
     */
    override fun apply(upstream: Completable): CompletableSource =upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)


    override fun apply(upstream: Flowable<T>): Publisher<T> =upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)

    override fun apply(upstream: Maybe<T>): MaybeSource<T> = upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)


    /**
     * observeOn comes last, so only operators chained after compose run on observeOnScheduler. For
     * a source that emits synchronously, earlier operators stay on subscribeOnScheduler.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T> = upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)

    override fun apply(upstream: Single<T>): SingleSource<T>  =  upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)


}

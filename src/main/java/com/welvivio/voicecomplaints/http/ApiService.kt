/*
 * Retrofit endpoint declarations: getAddress fetches the address tree nodes under a parent id as
 * an RxJava Observable.
 */
package com.welvivio.voicecomplaints.http

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface ApiService {

    @GET("service/rest/system.zoneService/collection/buildTree")
    fun getAddress(@Query("parentId") parentId: String): Observable<HttpResult<List<AddressVO>>>


}

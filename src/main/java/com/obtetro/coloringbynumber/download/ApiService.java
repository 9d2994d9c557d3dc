/*
 * Retrofit endpoints that return RxJava Observables: a paged template list filtered by page size,
 * active-time range and zone, with platform and API version fixed in the path, plus two feeds
 * fetched from whole URLs given by the caller.
 */
package com.obtetro.coloringbynumber.download;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    @GET("items?platform=Android&isClearCache=false&apiVersion=2")
    Observable<BaseInfo> getSvgList(@Query("pageSize") int pageSize, @Query("startActiveTime") String startActiveTime,
                             @Query("endActiveTime") String endActiveTime, @Query("zone") String zone);

    @GET
    Observable<SmallData> getSmallPackageData(@Url String url);

    @GET
    Observable<FeatureBean> getFeatureData(@Url String url);

}

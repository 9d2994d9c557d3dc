package com.obtetro.coloringbynumber.download;

import d7.z_2;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    @GET("items?/platform=Android&isClearCache=false&apiVersion=2")
    z_2<BaseInfo> getSvgList(@Query("pageSize") int pageSize, @Query("startActiveTime") String startActiveTime,
                             @Query("endActiveTime") String endActiveTime, @Query("zone") String zone);

    @GET
    z_2<SmallData> getSmallPackageData(@Url String url);

    @GET
    z_2<FeatureBean> getFeatureData(@Url String url);

}

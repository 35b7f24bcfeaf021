/*
 * Declares the bus endpoints for Retrofit: each of the seven methods POSTs its request object as
 * the body to a path under the base URL and returns an unstarted Call whose reply is read as
 * BusResponseBody.
 */
package com.fenvolin.bus.homemodule.core.net;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import com.fenvolin.bus.homemodule.core.net.bean.AreasRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.BusResponseBody;
import com.fenvolin.bus.homemodule.core.net.bean.DetailDataRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.FavoritesRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.LineRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.NearbyRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.SearchRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.StationRequestBody;

public interface HomeApi {

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's own path; a leading
     * slash would drop that path and resolve against the host root.
     */
    @POST("areas")
    Call<BusResponseBody> queryAreas(@Body AreasRequestBody requestBody);

    @POST("detailData")
    Call<BusResponseBody> queryDetailData(@Body DetailDataRequestBody requestBody);

    @POST("favorites")
    Call<BusResponseBody> queryFavorites(@Body FavoritesRequestBody requestBody);

    @POST("line")
    Call<BusResponseBody> queryLine(@Body LineRequestBody requestBody);

    @POST("nearyBy")
    Call<BusResponseBody> queryNearby(@Body NearbyRequestBody requestBody);

    @POST("search")
    Call<BusResponseBody> querySearch(@Body SearchRequestBody requestBody);

    @POST("station")
    Call<BusResponseBody> queryStation(@Body StationRequestBody requestBody);

}

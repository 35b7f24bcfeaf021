package com.fenvolin.bus.homemodule.core.net;

import a.b.o;
import a.b_2;

import com.fenvolin.bus.homemodule.core.net.bean.AreasRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.BusResponseBody;
import com.fenvolin.bus.homemodule.core.net.bean.DetailDataRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.FavoritesRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.LineRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.NearbyRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.SearchRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.StationRequestBody;

/**
 * POST endpoints, resolved against HomeConstants.baseUrl. Each one takes a JSON body and returns
 * BusResponseBody.
 */
public interface HomeApi {

    @o(a = "areas")
    b_2<BusResponseBody> queryAreas(@a.b.a_2 AreasRequestBody requestBody);

    @o(a = "detailData")
    b_2<BusResponseBody> queryDetailData(@a.b.a_2 DetailDataRequestBody requestBody);

    @o(a = "favorites")
    b_2<BusResponseBody> queryFavorites(@a.b.a_2 FavoritesRequestBody requestBody);

    @o(a = "line")
    b_2<BusResponseBody> queryLine(@a.b.a_2 LineRequestBody requestBody);

    /**
     * The path is spelled "nearyBy", and this is the path the request is sent to.
     */
    @o(a = "nearyBy")
    b_2<BusResponseBody> queryNearby(@a.b.a_2 NearbyRequestBody requestBody);

    @o(a = "search")
    b_2<BusResponseBody> querySearch(@a.b.a_2 SearchRequestBody requestBody);

    @o(a = "station")
    b_2<BusResponseBody> queryStation(@a.b.a_2 StationRequestBody requestBody);

}

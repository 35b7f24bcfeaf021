/*
 * Wraps the bus HTTP API behind one shared instance whose Retrofit service is built from
 * HomeNetClient. Each public request method builds a request body, hands the matching HomeApi call
 * to enqueue, and returns at once; the outcome arrives later through the caller's ApiCallback. The
 * station, line and detail requests encrypt their single string with RsaUtil before sending, while
 * the other requests send their fields as given. enqueue maps every outcome to exactly one
 * callback call: parsed data on success, or a NetResponseError carrying a code.
 */
package com.fenvolin.bus.homemodule.core.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.fenvolin.bus.homemodule.core.net.bean.AreasRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.BusResponseBody;
import com.fenvolin.bus.homemodule.core.net.bean.DetailDataRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.FavoritesEntity;
import com.fenvolin.bus.homemodule.core.net.bean.FavoritesRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.LineRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.NearbyRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.SearchRequestBody;
import com.fenvolin.bus.homemodule.core.net.bean.StationRequestBody;
import com.zt.publicmodule.core.net.ApiCallback;
import com.zt.publicmodule.core.net.NetResponseError;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.RsaUtil;

import java.util.List;

import org.json.JSONException;

/**
 * 公交接口
 */
public class BusApiManager {

    private HomeApi apiService;

    private static BusApiManager instance;

    /**
     * Creates the manager, and with it the Retrofit service, on the first call and returns that
     * same object afterwards.
     */
    public static BusApiManager getInstance() {
        if (instance == null) {
            synchronized (BusApiManager.class) {
                if (instance == null) {
                    instance = new BusApiManager();
                }
            }
        }

        return instance;
    }

    /**
     * Package-private, so outside this package instances come only from getInstance.
     */
    BusApiManager() {
        apiService = new HomeNetClient().getRetrofit()
                .create(HomeApi.class);
    }

    /**
     * A reply counts as success only when the HTTP status is successful and the body's own
     * isSuccess flag is true; its data is then parsed by NetResponseResult.parse and passed to
     * onResult.
     */
    private void enqueue(final ApiCallback callback, Call<BusResponseBody> call) {
        call.enqueue(new Callback<BusResponseBody>() {
            @Override
            public void onResponse(Call<BusResponseBody> call, Response<BusResponseBody> response) {
                if (response.isSuccessful() && response.body().isSuccess()) {
                    try {
                        callback.onResult(NetResponseResult.parse(response.body().getData()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure is reported with code 13 and the JSONException as cause.
                        callback.onError(new NetResponseError(e, 13));
                    }
                } else {
                    // HTTP errors and replies whose body flag is false share code -1 with no
                    // cause.
                    callback.onError(new NetResponseError(null, -1));
                }
            }

            @Override
            public void onFailure(Call<BusResponseBody> call, Throwable t) {
                // Transport failures also use code -1 but keep the Throwable, which is how callers
                // can tell them apart from a rejected reply.
                callback.onError(new NetResponseError(t, -1));
            }
        });
    }

    /**
     * 附近线路查询
     *
     * @param currentLon 当前经度
     * @param currentLat 当前纬度
     */
    public void requestNearby(double currentLon, double currentLat, List<FavoritesEntity> favorites, ApiCallback callback) {
        NearbyRequestBody requestBody = new NearbyRequestBody();
        requestBody.setLatitude(String.valueOf(currentLat));
        requestBody.setLongitude(String.valueOf(currentLon));
        // A null or empty list leaves the favorites field unset rather than sending an empty list.
        if (favorites != null && favorites.size() > 0) {
            requestBody.setFavorites(favorites);
        }
        enqueue(callback, apiService.queryNearby(requestBody));
    }

    /**
     * 搜索
     *
     * @param key      搜索关键字
     */
    public void requestSearch(String key, ApiCallback callback) {
        SearchRequestBody requestBody = new SearchRequestBody(key);
        enqueue(callback, apiService.querySearch(requestBody));
    }

    /**
     * 区域查询
     */
    public void requestAreas(String leftLongitude, String topLatitude, String rightLongitude, String bottomLatitude, ApiCallback callback) {
        AreasRequestBody requestBody = new AreasRequestBody(leftLongitude, topLatitude, rightLongitude, bottomLatitude);
        enqueue(callback, apiService.queryAreas(requestBody));
    }

    /**
     * 收藏列表
     */
    public void requestFavorites(List<FavoritesEntity> favorites, ApiCallback callback) {
        FavoritesRequestBody requestBody = new FavoritesRequestBody();
        requestBody.setFavorites(favorites);
        enqueue(callback, apiService.queryFavorites(requestBody));
    }

    /**
     * 根据站点id获取站点信息
     */
    public void requestStation(String stationId, ApiCallback callback) {
        // The id is encrypted with the public key before it goes into the body, so the server
        // receives ciphertext, not the raw id.
        StationRequestBody requestBody = new StationRequestBody(RsaUtil.encryptWithPublicKey(stationId));
        enqueue(callback, apiService.queryStation(requestBody));
    }

    /**
     * 根据线路id获取所有站点信息
     */
    public void requestLine(String lineId, ApiCallback callback) {
        LineRequestBody requestBody = new LineRequestBody(RsaUtil.encryptWithPublicKey(lineId));
        enqueue(callback, apiService.queryLine(requestBody));
    }

    /**
     * 获取详情数据
     */
    public void requestDetailData(String data, ApiCallback callback) {
        DetailDataRequestBody requestBody = new DetailDataRequestBody(RsaUtil.encryptWithPublicKey(data));
        enqueue(callback, apiService.queryDetailData(requestBody));
    }

}

/*
 * Request body extending CommonRequestBody that carries a list of FavoritesEntity pairs plus a
 * latitude and a longitude as strings. No constructor sets them, so each stays null until its
 * setter is called.
 */
package com.fenvolin.bus.homemodule.core.net.bean;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

import java.util.List;

public class NearbyRequestBody extends CommonRequestBody {

    /**
     * The setter stores the list reference as passed, so later changes to that list show up in
     * this body.
     */
    private List<FavoritesEntity> favorites;
    private String latitude;
    private String longitude;

    public List<FavoritesEntity> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<FavoritesEntity> favorites) {
        this.favorites = favorites;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

}

package com.fenvolin.bus.homemodule.core.net.bean;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

import java.util.List;

/**
 * 收藏请求: the favourite (line, stop) pairs whose live distance is asked for.
 */
public class FavoritesRequestBody extends CommonRequestBody {

    /**
     * Serialised by field name. If it is never set, the list stays null.
     */
    private List<FavoritesEntity> favorites;

    public void setFavorites(List<FavoritesEntity> favorites) {
        this.favorites = favorites;
    }
}

package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * 页面广告: the ads of the page named by code (e.g. "nearby").
 */
public class AdNormal {

    private String code;
    /**
     * Holds ad ids only; the full Ad is in AdResult.ad.
     */
    private List<Ad> ad;

    public String getCode() {
        return code;
    }

    public List<Ad> getAd() {
        return ad;
    }
}

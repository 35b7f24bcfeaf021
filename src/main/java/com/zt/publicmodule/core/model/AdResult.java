package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * 广告结果: every ad (ad), the ads tied to a place and radius (location), and the ads tied to a page
 * code such as "nearby" (normal). The entries of location and normal hold ad ids only.
 */
public class AdResult {

    /**
     * The full ads; the location and normal entries refer to these by id.
     */
    private List<Ad> ad;
    private List<AdLocation> location;
    private List<AdNormal> normal;

    public List<Ad> getAd() {
        return ad;
    }

    public List<AdLocation> getLocation() {
        return location;
    }

    public List<AdNormal> getNormal() {
        return normal;
    }
}

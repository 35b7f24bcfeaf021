package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * 位置广告: the ads shown within radius metres of a point; weidu, jingdu and radius arrive as text.
 */
public class AdLocation {

    /**
     * Kept as text, as the reply sends them; parse them before any distance check.
     */
    private String weidu;
    private String jingdu;
    private String radius;
    private List<Ad> ad;

    public String getWeidu() {
        return weidu;
    }

    public String getJingdu() {
        return jingdu;
    }

    public String getRadius() {
        return radius;
    }

    public List<Ad> getAd() {
        return ad;
    }
}

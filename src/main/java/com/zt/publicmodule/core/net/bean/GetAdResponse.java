package com.zt.publicmodule.core.net.bean;

import java.util.List;

/**
 * 广告 (user/findAdInfo): the welcome ads, the home banner ads, and the single ads of the
 * riding-code card and of its page bottom. Cached by PreferenceStore for the next launch.
 */
public class GetAdResponse {

    /**
     * No setters or defaults: a key missing from the reply leaves its field null, so check before
     * iterating or reading.
     */
    private List<JalrodexConfig> welcomeAds;
    private List<JalrodexConfig> bannerAds;
    private JalrodexConfig takeBusCardAd;
    private JalrodexConfig takeBusBottomAd;

    public List<JalrodexConfig> getWelcomeAds() {
        return welcomeAds;
    }

    public List<JalrodexConfig> getBannerAds() {
        return bannerAds;
    }

    public JalrodexConfig getTakeBusCardAd() {
        return takeBusCardAd;
    }

    public JalrodexConfig getTakeBusBottomAd() {
        return takeBusBottomAd;
    }
}

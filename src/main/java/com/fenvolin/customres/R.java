package com.fenvolin.customres;

/**
 * 定制资源ID（如各种Logo，各种图标等）
 */
public final class R {

    public static final class drawable {
        public static final int bg_splash = 2131231009;

        public static final int banner_big = 2131230951;

        public static final int ads_bottom = 2131230820;

        public static final int ic_launcher = 2131231275;
    }
}

/*
 * Holds two strings, l and s, set together by the constructor and each replaceable later through
 * its own setter.
 */
package com.fenvolin.bus.homemodule.core.net.bean;

public class FavoritesEntity {

    private String l;
    private String s;

    public FavoritesEntity(String l, String s) {
        this.l = l;
        this.s = s;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}

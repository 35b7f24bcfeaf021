package com.zt.publicmodule.core.model;

/**
 * 定位事件 posted on EventBus: type 0 asks LocationService for a new fix, 1 is a fix (with its
 * latitude and longitude), 2 a failure, 3 a fix outside the city.
 */
public class MessageEvent {

    private int msgType;
    /**
     * Set only by the three-argument constructor; the one-argument form leaves both at 0.0.
     */
    private double latitude;
    private double longitude;

    public MessageEvent(int msgType) {
        this.msgType = msgType;
    }

    public MessageEvent(double latitude, double longitude, int msgType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }
}

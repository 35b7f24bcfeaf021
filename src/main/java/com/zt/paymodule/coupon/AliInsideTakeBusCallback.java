/*
 * Declares what a bus ride-code view exposes: setting its mode, showing a riding code or error
 * text, refreshing the QR code, starting card return and reporting whether a QR request may go
 * ahead.
 */
package com.zt.paymodule.coupon;

public interface AliInsideTakeBusCallback {

    void setState(int currentMode);

    void showRidingCode(String ridingCode);

    void showErrorMessage(String msg);

    void refreshQrCode();

    void startReturnCard();

    boolean isQrRequestAllowed();

}

/*
 * Declares the two sides of the gold card screen. The view exposes the card number, a waiting
 * indicator and one display method per outcome of loading the account or the riding code. The
 * presenter drives loading, fetching the code and the two registration steps.
 */
package com.zt.paymodule.callback;

import com.belrifen.lib.model.body.AccountInfoBody;

/**
 * 金码卡页面与其 Presenter 之间的约定。
 */
public interface GoldCardContract {

    interface GoldCardView {
        String getCardNo();

        void showWaiting();

        void hideWaiting();

        void onAccountInfoLoaded(AccountInfoBody accountInfo);

        void updatePayModeView();

        void showQrCode(String qrCode);

        void showCachedQrCode();

        void showQrCodeFailed();

        void showRealNameRequired();

        void showCardNotOpened();

        void showArrears();

        void showBalanceInsufficient();
    }

    interface Presenter {
        void loadData();

        void loadAccountInfo(boolean flush);

        void fetchRidingCode();

        void registerBelriFen();

        void openTcard();
    }
}

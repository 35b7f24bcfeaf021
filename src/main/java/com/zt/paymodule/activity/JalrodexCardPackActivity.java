/*
 * Shows the logged-in user's card pack: a vertical list fed by one adapter that receives bus cards
 * and, when the preferences flag hasCoupon is set, coupons and merchants from two more requests.
 * onCreate builds the waiting dialog and the list before the first load, and onNewIntent loads
 * again, so the adapter must exist before loadCardPackData runs. The requests are started one
 * after another without waiting, and each fills its own part of the adapter when it returns, in
 * whatever order replies arrive. Only the bus-card request opens and closes the waiting dialog.
 * The back key and left title button both clear the activity stack through finishAllExcept instead
 * of finishing just this screen.
 */
package com.zt.paymodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalrodex.TQR.couponlib.api.BodyCallBack;
import com.jalrodex.TQR.couponlib.model.bo.ResultData;
import com.jalrodex.TQR.couponlib.model.vo.CommercialTenantBody;
import com.jalrodex.TQR.couponlib.model.vo.CouponCommonBody;
import com.zt.paymodule.R;
import com.zt.paymodule.adapter.JalrodexCardPackAdapter;
import com.zt.paymodule.coupon.CouponManager;
import com.zt.paymodule.util.BusCardManager;
import com.zt.paymodule.net.response.BusCard;
import com.zt.publicmodule.core.activity.ActivityStack;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.widget.DialogWaiting;

import java.util.List;

public class JalrodexCardPackActivity extends BaseActivity {

    /**
     * One adapter is shared by all three request callbacks; each callback replaces only its own
     * data (cards, coupons or merchants) and then calls notifyDataSetChanged.
     */
    private JalrodexCardPackAdapter cardPackAdapter;
    /**
     * Built in onCreate before the first load; it is shown and dismissed only around the bus-card
     * request.
     */
    private DialogWaiting waitingDialog;

    /**
     * The Intent carries no extras, because the screen reads the user from preferences and the
     * rest from the network.
     */
    public static void start(Activity activity){
        activity.startActivity(new Intent(activity,JalrodexCardPackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jalrodex_card_pack);
        waitingDialog=DialogWaiting.build(JalrodexCardPackActivity.this);
        // The right-hand title text opens the ride record screen through onRightAction.
        setTitleWithRightText(getString(R.string.card_pack),getString(R.string.take_bus_record));
        // Must run before loadCardPackData, since every callback writes into cardPackAdapter.
        initRecyclerView();
        loadCardPackData();
    }

    private void initRecyclerView() {
        RecyclerView rvCardPack = (RecyclerView) findViewById(R.id.rv_card_pack);
        rvCardPack.setLayoutManager(new LinearLayoutManager(JalrodexCardPackActivity.this));
        cardPackAdapter = new JalrodexCardPackAdapter(JalrodexCardPackActivity.this);
        rvCardPack.setAdapter(cardPackAdapter);
    }

    /**
     * A new Intent delivered to an existing instance reloads everything into the same adapter; old
     * entries stay visible until each reply replaces them.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadCardPackData();
    }

    /**
     * Does nothing when the user is not logged in, so the list keeps whatever it showed. The
     * coupon and merchant queries run only when PreferenceStore.hasCoupon() is true, and both pass
     * the same user id with the arguments "1", "1", "10".
     */
    private void loadCardPackData(){
        if (UserPreferences.getInstance().isLogin()) {
            waitingDialog.show();
            BusCardManager.getInstance().loadBusCards(new BusCardManager.BusCardCallback() {
                @Override
                public void onSuccess(List<BusCard> busCards) {
                    waitingDialog.dimiss();
                    // Reads the list held by BusCardManager rather than the callback argument, so
                    // the adapter shows the manager's current cards.
                    cardPackAdapter.setCards(BusCardManager.getInstance().getBusCards());
                    cardPackAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String error) {
                    // On error only the dialog closes; the card list keeps its previous contents.
                    waitingDialog.dimiss();
                }
            });
            if (PreferenceStore.hasCoupon()) {
                // Failure and error replies are ignored, leaving the coupon section unchanged.
                CouponManager.getInstance().getCouponApi().queryCouponList(UserPreferences.getInstance().getUserId(), "1", "1", "10", new BodyCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        handleCouponList((ResultData<CouponCommonBody>) object);
                    }

                    @Override
                    public void onFailed(String error) {

                    }

                    @Override
                    public void onError(String error) {

                    }

                    // The shown count is the larger of the server's page total and the number of
                    // items received. Example: total 25 with 10 items gives 25; total 0 with 3
                    // items gives 3. Nothing is updated when the result, its data or its list is
                    // null.
                    private void handleCouponList(ResultData<CouponCommonBody> couponCommonBodyResultData) {
                        String couponTotal;
                        if (couponCommonBodyResultData != null && couponCommonBodyResultData.getData() != null
                                && couponCommonBodyResultData.getData().getList() != null) {
                            List couponItems = couponCommonBodyResultData.getData().getList();
                            if (couponCommonBodyResultData.getData().getPage().getTotal() > couponItems.size()) {
                                couponTotal = "" + couponCommonBodyResultData.getData().getPage().getTotal();
                            } else {
                                couponTotal = "" + couponItems.size();
                            }
                            // The count passes through a String and back via parseInt, so it
                            // arrives as the same int chosen above.
                            cardPackAdapter.setCoupons(couponItems, Integer.parseInt(couponTotal));
                            cardPackAdapter.notifyDataSetChanged();
                        }

                    }
                });
                // Same pattern for merchants: failures are ignored and the reply is cast to a
                // merchant result.
                CouponManager.getInstance().getCouponApi().praiseCouponByUserId(UserPreferences.getInstance().getUserId(), "1", "1", "10", new BodyCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        handleCommercialList((ResultData<CommercialTenantBody>) object);
                    }

                    @Override
                    public void onFailed(String error) {

                    }

                    @Override
                    public void onError(String error) {

                    }

                    // Applies the same larger-of-total-and-size rule as the coupon handler, then
                    // refreshes the list.
                    private void handleCommercialList(ResultData<CommercialTenantBody> commercialTenantBodyResultData) {
                        String commercialTotal;
                        if (commercialTenantBodyResultData != null && commercialTenantBodyResultData.getData() != null
                                && commercialTenantBodyResultData.getData().getList() != null) {
                            List commercialTenantList = commercialTenantBodyResultData.getData().getList();
                            if (commercialTenantBodyResultData.getData().getPage().getTotal() > commercialTenantList.size()) {
                                commercialTotal = "" + commercialTenantBodyResultData.getData().getPage().getTotal();
                            } else {
                                commercialTotal = "" + commercialTenantList.size();
                            }
                            cardPackAdapter.setCommercialTenants(commercialTenantList, Integer.parseInt(commercialTotal));
                            cardPackAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * The left title button clears the activity stack rather than finishing only this screen, the
     * same as the back key.
     */
    @Override
    protected void dispatchLeftAction(int viewId) {
        ActivityStack.getInstance().finishAllExcept();
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        // The base action runs first, then the ride record screen opens on top of this one.
        TakeBusRecordActivity.start(this);
    }

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishAllExcept();
    }
}

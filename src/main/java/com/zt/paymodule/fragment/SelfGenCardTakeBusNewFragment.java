/*
 * Drives the self-issued card ride screen on top of BaseTakeBusNewFragment, passing results to a
 * SelfGenCardTakeBusPresenter. On lazy load it posts a coupon-buy event and runs checkAccountInfo.
 * A logged-out user gets presenter state 10. With no cached pay mode it fetches account info,
 * opening a self card when the fetch fails with "30202" and then checking again; with a cached pay
 * mode it refreshes the QR code directly. A refresh, or the return from the pay mode screen with
 * request 1001, queries the balance for pay mode "1" or the account channel for "2".
 */
package com.zt.paymodule.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jalrodex.TQR.accountcodelib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.zt.paymodule.activity.PayModeActivity;
import com.zt.paymodule.util.AccountCache;
import com.zt.paymodule.util.RidingCodeManager;
import com.zt.paymodule.coupon.SelfGenCardTakeBusPresenter;
import com.zt.paymodule.coupon.TakeBusCardView;
import com.zt.paymodule.net.PayRequestManager;
import com.zt.paymodule.net.response.SelfOpenCardResponse;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;

import java.util.Date;

public class SelfGenCardTakeBusNewFragment extends BaseTakeBusNewFragment {
    /**
     * Last account info from getAccountInfo; it is replaced on each successful fetch in
     * checkAccountInfo or queryAccountChannel.
     */
    private AccountInfoBody accountInfo;

    public SelfGenCardTakeBusNewFragment() {
        super();
        // The "selfCard" card type identifies this fragment.
        setCardType("selfCard");
    }

    /**
     * Builds the presenter with rootView; createPresenter returns it, and the casts to
     * SelfGenCardTakeBusPresenter below rely on presenter being this type.
     */
    protected SelfGenCardTakeBusPresenter newPresenter() {
        return new SelfGenCardTakeBusPresenter(this, rootView);
    }


    @Override
    public void refreshData() {
        ((SelfGenCardTakeBusPresenter) presenter).disableRefresh();
        // Disables the presenter's refresh first, then has RidingCodeManager generate the self QR
        // code into it.
        RidingCodeManager.generateSelfQrCode(getActivity(), presenter);
    }

    //进入选择储值、后付页面
    public void openPayMode() {
        // Request code 1001 is matched in onActivityResult to reload the balance or channel after
        // the pay mode choice.
        startActivityForResult(new Intent(getActivity(), PayModeActivity.class), 1001);
    }


    public void checkAccountInfo() {
        ((SelfGenCardTakeBusPresenter) presenter).setMode(0);
        // The presenter mode is reset to 0 before each check.
        if (UserPreferences.getInstance().isLogin()) {//登录
            Log.d("Zifaka", "getAccountInfo.begin" + new Date().toString());
            ((SelfGenCardTakeBusPresenter) presenter).onStart();
            // 本地没有支付方式时先查询账户信息
            if (TextUtils.isEmpty(AccountCache.getInstance(AppContext.getApplication()).getPayMode())) {

                ((SelfGenCardTakeBusPresenter) presenter).refreshQrCode();
                // Failure with "30202" opens the self card, and other failures show state 17;
                // success hands the info to the presenter on the UI thread.
                AccountCode.getInstance(getActivity().getApplicationContext()).getAccountInfo(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
                    @Override
                    public void onFail(final String code, final String message) {
                        if (null != getActivity()) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    ((SelfGenCardTakeBusPresenter) presenter).startReturnCard();
                                    if ("30202".equals(code)) {//用户未开通
                                        openSelfCard();
                                    } else {
                                        ((SelfGenCardTakeBusPresenter) presenter).setState(17);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(String code, String message, final Object data) {
                        if (null != data && data instanceof AccountInfoBody) {
                            if (null != getActivity()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        accountInfo = (AccountInfoBody) data;
                                        ((SelfGenCardTakeBusPresenter) presenter).onAccountInfoLoaded(accountInfo);

                                    }
                                });
                            }
                        }
                    }
                });
            } else {
                ((SelfGenCardTakeBusPresenter) presenter).onStart();
                //直接刷新二维码
                refreshData();
            }
        } else {
            ((SelfGenCardTakeBusPresenter) presenter).setState(10);
        }
    }

    private void openSelfCard() {
        // On success it runs checkAccountInfo again if the fragment still has an activity; errors
        // only show the message.
        PayRequestManager.getInstance().selfOpenCard(UserPreferences.getInstance().getUserId(), new BaseCallback<SelfOpenCardResponse>() {
            @Override
            public void onSuccess(SelfOpenCardResponse response) {
                if (null != getActivity()) {
                    checkAccountInfo();
                }
            }

            @Override
            public void onError(Throwable e, String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    public void queryAccountChannel() {
        // Refreshes the QR code only when the agent channel is non-empty and not "0", and in that
        // success case always passes the channel to the presenter afterwards.
        AccountCode.getInstance(getActivity().getApplicationContext()).getAccountInfo(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String message) {
                if (null != getActivity()) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            ((SelfGenCardTakeBusPresenter) presenter).setState(17);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String code, String message, final Object data) {
                if (null != data && data instanceof AccountInfoBody) {
                    if (null != getActivity()) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                accountInfo = (AccountInfoBody) data;

                                Log.d("AccountInfoBody", "paychannel:" + accountInfo.getAgentChannel());
                                // Example: agent channel "0" or "" skips refreshData but still
                                // reaches showPayChannel.
                                if (!TextUtils.isEmpty(accountInfo.getAgentChannel()) && !TextUtils.equals("0", accountInfo.getAgentChannel())) {
                                    refreshData();
                                }

                                ((SelfGenCardTakeBusPresenter) presenter).showPayChannel(accountInfo.getAgentChannel());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected TakeBusCardView createPresenter() {
        return newPresenter();
    }

    @Override
    public void onRefresh() {
        // Acts only while the presenter's detail is shown. Pay mode "1" reloads the balance, "2"
        // reloads the channel, and other values do nothing.
        if (((SelfGenCardTakeBusPresenter) presenter).isDetailShown() && AccountCache.getInstance(getActivity()).getPayMode().equals("1")) {
            queryBalance();
        } else if (((SelfGenCardTakeBusPresenter) presenter).isDetailShown() && AccountCache.getInstance(getActivity()).getPayMode().equals("2")) {
            queryAccountChannel();
        }
    }

    /**
     * 查询储值E卡余额 (查余额)
     */
    public void queryBalance() {
        // On failure it only toasts. On success startReturnCard runs for any code, but the balance
        // is shown only for "00000" with String data.
        AccountCode.getInstance(getActivity().getApplicationContext()).queryBalance(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String message) {
                if (null != getActivity()) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.showToast("查询余额失败");
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final String code, final String message, final Object data) {
                if (null != getActivity()) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            ((SelfGenCardTakeBusPresenter) presenter).startReturnCard();
                            if ("00000".equals(code) && data instanceof String) {
                                ((SelfGenCardTakeBusPresenter) presenter).showBalanceState((String) data);
                            }
                        }
                    });
                }
            }
        });
    }


    public void refreshKeysAndShowCode() {
        // Hands the key refresh and code display to RidingCodeManager with this presenter.
        RidingCodeManager.refreshAndShowCode(getActivity(), presenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. The cached pay mode is read whatever result
        // PayModeActivity returned.
        if (requestCode == 1001) {
            ((SelfGenCardTakeBusPresenter) presenter).onStart();
            if (AccountCache.getInstance(getActivity()).getPayMode().equals("1")) {
                queryBalance();
            } else if (AccountCache.getInstance(getActivity()).getPayMode().equals("2")) {
                queryAccountChannel();
            }
        }
    }

    @Override
    public void lazyLoad() {
        resetAndLoad();
    }

    private void resetAndLoad() {
        // The coupon-buy event is posted before the account check on each lazy load.
        RidingCodeManager.postCouponBuySucEvent();
        checkAccountInfo();
    }


}

/*
 * Gets a ride QR code from the RidingCode SDK and, when the SDK reports a missing registration, a
 * stale key or stale card issuer data, runs a repair flow before asking again. fetchRidingCode
 * calls the SDK, which returns its result directly, and switches on the result code. Depending on
 * the code it shows the QR code, shows a state page, or starts registerBelriFen, updateKey or
 * updateCardIssuer. Each repair flow follows the same steps: the SDK builds a sign body,
 * PayRequestManager.goldAuth has the server sign it, the SDK applies the signed params, and the
 * flow then calls fetchRidingCode again. openTcard uses the same signing steps to open the card
 * and then syncs the result to the server.
 */
package com.zt.paymodule.presenter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.belrifen.lib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.OnRidingCodeListener;
import com.belrifen.lib.RidingCode;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.belrifen.lib.model.info.GCUserInfo;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.info.ResultRidingCode;
import com.zt.paymodule.callback.GoldCardContract;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.net.PayRequestManager;
import com.zt.paymodule.net.response.BusCard;
import com.zt.paymodule.net.response.GoldSynRegistrationResponse;
import com.zt.paymodule.net.response.GoldSyncOpenCardResponse;
import com.zt.paymodule.net.response.SelfAuthResponse;
import com.zt.paymodule.util.BusCardManager;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.util.UserPreferences;

import java.util.List;

public class GoldCardPresenter  implements GoldCardContract.Presenter {

    private static final String TAG = GoldCardPresenter.class.getSimpleName();
    /**
     * Both SDK objects are singletons that are fixed in the constructor and shared by every flow
     * in this class.
     */
    private RidingCode ridingCode;
    private AccountCode accountCode;
    private GoldCardContract.GoldCardView view;
    /**
     * The view fragment's Activity, used only to post view updates onto the UI thread.
     */
    private Activity activity;
    /**
     * Passed to the SDK calls that load account info, build sign bodies and produce codes.
     */
    private String userId;

    /**
     * These helpers post to the UI thread because they are called from SDK and network callbacks.
     */
    private void showError() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every error path that goes through showError ends on this one failed-code page.
                view.showQrCodeFailed();
            }
        });
    }

    private void hideLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.hideWaiting();
            }
        });
    }

    private void showLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.showWaiting();
            }
        });
    }

    /**
     * The view must be a support Fragment that is already attached to an Activity, because the
     * cast and getActivity happen here. The userId is read once, so a later change of user needs a
     * new presenter.
     */
    public GoldCardPresenter(GoldCardContract.GoldCardView view) {
        // The singletons are requested with the application context rather than with this screen's
        // Activity.
        ridingCode = RidingCode.getInstance(AppContext.getApplication());
        accountCode = AccountCode.getInstance(AppContext.getApplication());
        userId = UserPreferences.getInstance().getUserId();
        this.view = view;
        activity = ((Fragment) view).getActivity();
    }

    @Override
    public void loadData() {
        // Passing false keeps loadAccountInfo from fetching a code itself, because fetchRidingCode
        // is called right after on this thread. The account info arrives later through its own
        // callback.
        loadAccountInfo(false);
        fetchRidingCode();
    }

    @Override
    public void loadAccountInfo(boolean flush) {
        // Copied into a final local so the anonymous listener can read it. When true, a fresh code
        // is fetched after the account info is shown.
        final boolean finalFlush = flush;
        accountCode.getAccountInfo(userId, "", new OnAccountCodeListener() {
            @Override
            public void onFail(String resultCode, String resultMsg) {
                Log.e(TAG, "getAccountInfo(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);

                // Failure only logs and hides the waiting view. The view gets no account info and,
                // even with flush set, no new code is fetched.
                hideLoading();
            }

            @Override
            public void onSuccess(String resultCode, String resultMsg, final Object data) {
                Log.d(TAG, "getAccountInfo(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
                final AccountInfoBody body = (AccountInfoBody) data;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onAccountInfoLoaded(body);

                        if (finalFlush) {
                            // This call runs inside the posted Runnable, so here the SDK code
                            // request in fetchRidingCode happens on the UI thread.
                            fetchRidingCode();
                        }
                    }
                });
            }
        });
    }

    /**
     * 注册金码
     */
    @Override
    public void registerBelriFen() {
        // The SDK call runs synchronously on the calling thread. Only result code "00000"
        // continues; any other code is logged and shows the failed page.
        ResultDataInfo resultDataInfo = ridingCode.registerBelriFenSignBodyData(userId);
        if (resultDataInfo.getResultCode().equals("00000")) {
            final String signParams = resultDataInfo.getSignParamData();
            String signBodyData = resultDataInfo.getSignBodyData();
            // If either value is null the method ends here, with no loading, error or retry shown.
            if (signParams != null && signBodyData != null) {
                showLoading();
                // goldAuth sends the SDK's sign body to the server and returns the server's
                // signature. The SDK then needs that signature together with signParams to finish
                // registering.
                PayRequestManager.getInstance().goldAuth(signBodyData, new BaseCallback<SelfAuthResponse>() {
                    @Override
                    public void onSuccess(SelfAuthResponse data) {
                        final String sign = data.getSign();
                        ridingCode.registerBelriFen(signParams, sign, "", new OnRidingCodeListener() {
                            @Override
                            public void onFail(String resultCode, String resultMsg) {
                                Log.e(TAG, "registerBelriFen(): resultCode = " + resultCode + ",resultMsg = "
                                        + resultMsg);
                                showError();
                            }

                            @Override
                            public void onSuccess(String resultCode, String resultMsg, Object data) {
                                Log.d(TAG, "registerBelriFen(): resultCode = " + resultCode + ",resultMsg = "
                                        + resultMsg);

                                // data is cast to GCUserInfo. Its code user id is synced to the
                                // server, and its state decides the next step.
                                final GCUserInfo info = (GCUserInfo) data;
                                // 同步金码信息到服务器
                                PayRequestManager.getInstance().goldRegistration(PayConstants.goldRegistrationUrl, info.getCodeUserId(), new BaseCallback<GoldSynRegistrationResponse>() {
                                    @Override
                                    public void onSuccess(GoldSynRegistrationResponse registration) {
                                        String goldUserId = registration.getUserId();
                                        // The server's gold user id is kept in preferences, where
                                        // openTcard later reads it when syncing an opened card.
                                        UserPreferences.getInstance().setGoldUserId(goldUserId);

                                        // The view is called directly here, while the SDK
                                        // callbacks post through the helper methods. This line
                                        // runs on whichever thread BaseCallback delivers on.
                                        view.hideWaiting();

                                        // State "2" from the SDK user info shows the
                                        // card-not-opened page instead of fetching; any other
                                        // state goes straight back to fetchRidingCode.
                                        if (TextUtils.equals(info.getState(), "2")) {
                                            view.showCardNotOpened();
                                        } else {
                                            fetchRidingCode();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e, String error) {
                                        // A failed sync still hides waiting and retries the code
                                        // fetch, but no gold user id is stored.
                                        view.hideWaiting();
                                        fetchRidingCode();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e, final String error) {
                        Log.e(TAG, "goldAuth() failed:" + error);

                        showError();
                    }
                });

            }
        } else {
            Log.e(TAG, "registerBelriFenSignBodyData(): " + resultDataInfo.getResultMsg());
            showError();
        }
    }

    @Override
    public void fetchRidingCode() {
        // The SDK returns its result directly, so the calling thread waits. This method is reached
        // from the UI thread through loadAccountInfo and from network callbacks at the end of the
        // repair flows.
        ResultRidingCode resultRidingCode = ridingCode.riseRidingCode(userId, "");
        String resultCode = resultRidingCode.getResultCode();
        String resultMsg = resultRidingCode.getResultMsg();
        // qrCode is only shown for "00000"; for other codes it only appears in the debug log.
        final String qrCode = resultRidingCode.getRidingCode();
        // 根据返回码决定后续操作
        switch (resultCode) {
            // On success the code is both shown and cached in preferences, inside one posted
            // Runnable.
            case "00000":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showQrCode(qrCode);
                        UserPreferences.getInstance().setGoldenTmpQrcode(qrCode);
                    }
                });


                break;
            // These codes start registration, which ends by requesting a code again. For example
            // "00019" leads to registerBelriFen, then goldAuth, then the SDK registration, then
            // goldRegistration, then a second riseRidingCode.
            case "00004":
            case "00019":
                registerBelriFen();
                break;
            // These codes refresh the key; updateKey then runs updateCardIssuer, which ends in
            // another fetchRidingCode.
            case "00005":
            case "00010":
            case "00016":
                updateKey();
                break;
            // The view shows a previously cached code rather than a new one.
            case "00014":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showCachedQrCode();
                    }
                });
                break;
            // Card issuer data is refreshed first, and the code is fetched again afterward.
            case "00017":
            case "00013":
                updateCardIssuer();
                break;
            case "00020":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showCardNotOpened();
                    }
                });
                break;
            case "20000":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showRealNameRequired();
                    }
                });
                break;
            case "30052":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showArrears();
                    }
                });
                break;
            // Unknown codes are logged at debug level with the message and the returned code, and
            // then the failed page is shown.
            default:
                Log.d(TAG, "riseRidingCode(): resultCode = " + resultCode
                        + ", resultMsg = " + resultMsg
                        + ", ridingCode = " + qrCode);

                showError();
                break;
        }

    }

    /**
     * 开通公交卡
     */
    @Override
    public void openTcard() {
        ResultDataInfo resultDataInfo = ridingCode.getOpenTcardSignBodyData(userId, "");
        String resultCode = resultDataInfo.getResultCode();
        String resultMsg = resultDataInfo.getResultMsg();
        final String signParamData = resultDataInfo.getSignParamData();
        String signBodyData = resultDataInfo.getSignBodyData();
        if (resultCode.equals("00000")) {
            // Unlike registerBelriFen and updateKey, this check uses isEmpty, so empty strings are
            // rejected and reported as well as nulls.
            if (!TextUtils.isEmpty(signParamData) && !TextUtils.isEmpty(signBodyData)) {
                // showWaiting is called directly on the calling thread, not posted through
                // showLoading.
                view.showWaiting();
                PayRequestManager.getInstance().goldAuth(signBodyData, new BaseCallback<SelfAuthResponse>() {
                    @Override
                    public void onSuccess(SelfAuthResponse data) {
                        final String sign = data.getSign();
                        // The SDK opens the card with the signed params, and its success data is
                        // read as a String that is sent to the server.
                        ridingCode.openTcard(signParamData, sign, "", new OnRidingCodeListener() {
                            @Override
                            public void onFail(String resultCode, String resultMsg) {
                                Log.e(TAG, "openTcard(): resultCode = " + resultCode + ",resultMsg = "
                                        + resultMsg);
                                showError();
                            }

                            @Override
                            public void onSuccess(String resultCode, String resultMsg, Object data) {
                                // 同步开卡信息
                                String secureTac = (String) data;
                                // Relies on the gold user id stored by registerBelriFen. If
                                // registration never stored one, that value is passed as-is.
                                PayRequestManager.getInstance().openGoldCard(secureTac, UserPreferences.getInstance().getGoldUserId(), new BaseCallback<GoldSyncOpenCardResponse>() {
                                    @Override
                                    public void onSuccess(GoldSyncOpenCardResponse data) {
                                        // view.updatePayModeView runs only after the bus cards have
                                        // reloaded. Loading is hidden and a code is fetched
                                        // immediately, without waiting for that reload.
                                        BusCardManager.getInstance().loadBusCards(new BusCardManager.BusCardCallback() {
                                            @Override
                                            public void onSuccess(List<BusCard> list) {
                                                view.updatePayModeView();
                                            }

                                            @Override
                                            public void onError(String error) {
                                            }
                                        });

                                        view.hideWaiting();
                                        fetchRidingCode();
                                    }

                                    @Override
                                    public void onError(Throwable e, String error) {
                                        // A failed server sync shows the failed page even though
                                        // the SDK call had already reported success.
                                        showError();
                                    }
                                });

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e, final String error) {
                        Log.e(TAG, "goldAuth() failed:" + error);
                        showError();
                    }
                });
            } else {
                Log.e(TAG, "getOpenTcardSignBodyData(): signParamData = " + signParamData
                        + " signBodyData = " + signBodyData);
                showError();
            }
        } else {
            Log.e(TAG, "getOpenTcardSignBodyData(): resultCode = " + resultCode
                    + " resultMsg = " + resultMsg);
            showError();
        }
    }

    /**
     * Key refresh flow, reached from fetchRidingCode for "00005", "00010" and "00016". A failed
     * sign-body result or a null signParams or signBodyData logs and shows the failed page.
     */
    public void updateKey() {
        ResultDataInfo resultDataInfo = ridingCode.updateKeySignBodyData(userId, "", "");
        if (resultDataInfo.getResultCode().equals("00000")) {
            final String signParams = resultDataInfo.getSignParamData();
            String signBodyData = resultDataInfo.getSignBodyData();
            if (signParams != null && signBodyData != null) {
                showLoading();
                PayRequestManager.getInstance().goldAuth(signBodyData, new BaseCallback<SelfAuthResponse>() {
                    @Override
                    public void onSuccess(SelfAuthResponse data) {
                        final String sign = data.getSign();
                        ridingCode.updateKeyData(signParams, sign, "", new OnRidingCodeListener() {
                            @Override
                            public void onFail(String resultCode, String resultMsg) {
                                Log.e(TAG, "updateKeyData(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
                                showError();
                            }

                            @Override
                            public void onSuccess(String resultCode, String resultMsg, Object data) {
                                Log.d(TAG, "updateKeyData(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);

                                // Success does not fetch a code directly. It chains into
                                // updateCardIssuer, which hides waiting and fetches afterward, so
                                // a key refresh is always followed by an issuer refresh.
                                updateCardIssuer();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e, final String error) {
                        Log.e(TAG, "goldAuth() failed:" + error);

                        showError();
                    }
                });
            } else {
                Log.e(TAG, "updateKeySignBodyData(): signParamData = " + signParams
                        + ", signBodyData = " + signBodyData);
                showError();
            }
        } else {
            Log.e(TAG, "updateKeySignBodyData(): resultCode = " + resultDataInfo.getResultCode()
                    + ", resultMsg = " + resultDataInfo.getResultMsg());
            showError();
        }
    }

    /**
     * Card issuer refresh, reached from fetchRidingCode for "00013" and "00017" and after a
     * successful updateKey. userId is the only non-empty argument passed to the sign-body call.
     */
    public void updateCardIssuer() {
        ResultDataInfo resultDataInfo = ridingCode.updateCardIssuerSignBodyData(userId, "", "", "", "", "", "",
                "", "");
        if (resultDataInfo.getResultCode().equals("00000")) {
            final String signParams = resultDataInfo.getSignParamData();
            String signBodyData = resultDataInfo.getSignBodyData();
            if (signParams != null && signBodyData != null) {
                // This posted block does the same as showLoading.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showWaiting();
                    }
                });

                PayRequestManager.getInstance().goldAuth(signBodyData, new BaseCallback<SelfAuthResponse>() {
                    @Override
                    public void onSuccess(SelfAuthResponse data) {
                        final String sign = data.getSign();
                        ridingCode.updateCardIssuerData(signParams, sign, "", new OnRidingCodeListener() {
                            @Override
                            public void onFail(final String resultCode, String resultMsg) {
                                Log.e(TAG, "updateCardIssuerData(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (resultCode.equals("30052")) {
                                            view.showArrears();
                                        } else if (resultCode.equals("30013")) {
                                            view.showCardNotOpened();
                                        } else if (resultCode.equals("20000")) {
                                            view.showRealNameRequired();
                                        } else if (resultCode.equals("30054")) {
                                            view.showBalanceInsufficient();
                                        } else {
                                            view.showQrCodeFailed();
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onSuccess(String resultCode, String resultMsg, Object data) {
                                Log.d(TAG, "updateCardIssuerData(): resultCode = " + resultCode + ",resultMsg = " + resultMsg);

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.hideWaiting();
                                    }
                                });

                                // This call sits outside the posted Runnable, so the next code
                                // request runs on the SDK callback thread while hideWaiting is
                                // still queued on the UI thread.
                                fetchRidingCode();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e, final String error) {
                        Log.e(TAG, "goldAuth() failed:" + error);

                        showError();
                    }
                });
            } else {
                Log.e(TAG, "updateCardIssuerSignBodyData(): signParamData = " + signParams
                        + ", signBodyData = " + signBodyData);
                showError();
            }
        } else {
            Log.e(TAG, "updateCardIssuerSignBodyData(): resultCode = " + resultDataInfo.getResultCode()
                    + ", resultMsg = " + resultDataInfo.getResultMsg());
            showError();
        }
    }
}

/*
 * Drives the Alipay-backed bus-card page. It checks login and the first locally cached channel-1
 * card, then either asks the presenter to show a fixed state or runs an Alipay inside action to
 * generate a ride code. Auth, code generation and card receipt each build a model and go through
 * startAliAction, which runs the SDK call on a pooled thread and hands the result back on the UI
 * thread to the matching presenter callback. Server calls for auth, force binding, refund and sign
 * params go through PayRequestManager; the auth and bind calls store the returned tokens in
 * UserPreferences, and refreshData then restarts code generation from those stored values.
 * pendingUserId has to be set before bindAlipayAuthCode for a force-bind prompt to carry a user
 * id.
 */
package com.zt.paymodule.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.ResultCode;
import com.alipay.android.phone.inside.api.result.buscode.BusAuthCode;
import com.alipay.android.phone.inside.api.result.buscode.BusGenCode;
import com.alipay.android.phone.inside.api.result.buscode.BusReceiveCardCode;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.AliInsideReturnCardResultActivity;
import com.zt.paymodule.coupon.AliInsideTakeBusPresenter;
import com.zt.paymodule.model.JalrodexBusAuthModel;
import com.zt.paymodule.model.JalrodexBusGenModel;
import com.zt.paymodule.model.JalrodexBusReceiveCardModel;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.net.PayRequestManager;
import com.zt.paymodule.net.request.RefundCardRequestBody;
import com.zt.paymodule.net.response.BusCard;
import com.zt.paymodule.net.response.ThirdAuthResponse;
import com.zt.paymodule.util.BusCardManager;
import com.zt.paymodule.util.PayHelper;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.net.bean.ThirdPartyUser;
import com.zt.publicmodule.core.net.bean.ThirdPartyUserWrap;
import com.zt.publicmodule.core.net.bean.UserBaseInfo;
import com.zt.publicmodule.core.util.LogUtil;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Both presenter and rootView are inherited, since neither is declared here; presenter can be null
 * in the async callbacks, which is why each of them checks it first.
 */
public class AliInsideTakeBusNewFragment extends BaseTakeBusNewFragment<AliInsideTakeBusPresenter> {

    public AliInsideTakeBusNewFragment() {
        // The card type "aliCard" is handed to the base class as soon as the fragment is
        // constructed, before any view exists.
        setCardType("aliCard");
    }

    /**
     * A cached pool reuses idle threads and adds new ones when needed, so several Alipay actions
     * can run at once and their results reach the presenter in the order they finish.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Read only by the force-bind prompt in bindAlipayAuthCode and passed unchanged to
     * forceBindThirdUser; it stays null until setPendingUserId is called.
     */
    private String pendingUserId = null;

    /**
     * The type parameter T is not checked at the SDK call, so the routing that matters happens
     * through the instanceof tests on the UI thread. Without Alipay installed, this reports the
     * error and queues nothing.
     */
    private <M extends BaseOpenAuthModel, T extends ResultCode> void startAliAction(final M model) {
        Log.d("executebegin",new Date().toString());
        // The check runs on the calling thread before anything is queued; startReturnCard is
        // called first, then the toast and the error state are shown.
        if (!PayHelper.isAlipayInstalled(getActivity())){
            presenter.startReturnCard();
            ToastUtil.showToast(R.string.take_bus_card_no_alipay);
            presenter.showErrorState(getString(R.string.take_bus_card_no_alipay));
            return;
        }
        // The blocking SDK call runs on a pool thread. If the service throws
        // RunInMainThreadException, the catch below only prints it and no presenter callback
        // follows.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // startAction returns an OperationResult whose cast to OperationResult<T> is
                    // unchecked; the concrete code class is confirmed only by the instanceof tests
                    // further down.
                    final OperationResult<T> result = (OperationResult<T>) InsideOperationService.getInstance().startAction(AppContext.getApplication().getApplicationContext(), model);
                    final T code = result.getCode();
                    Log.d("executeResult:" + result.getClass().getSimpleName(), TextUtils.isEmpty(result.getResult()) ? "" : result.getResult());
                    Log.d("executeResultCode:" + code.getClass().getSimpleName(), code.getMemo());
                    // If the fragment is detached by the time the SDK returns, the result is
                    // dropped and no callback runs.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The presenter may already be gone once the view has been torn
                                // down, so the result is ignored in that case.
                                if (presenter == null) {
                                    return;
                                }
                                //根据定义的模型和code  指定对应到的处理器
                                if (model instanceof JalrodexBusAuthModel && code instanceof BusAuthCode) {
                                    LogUtil.debug("nick", result.toJsonString());
                                    // Both the model class and the code class must match for a
                                    // branch to run; a model paired with an unexpected code class
                                    // falls through every branch and nothing is reported.
                                    presenter.onAuthResult((BusAuthCode) result.getCode(), result.getResult());
                                } else if (model instanceof JalrodexBusGenModel && code instanceof BusGenCode) {
                                    Log.d("executeend",new Date().toString());
                                    LogUtil.debug("nick", result.toJsonString());
                                    presenter.onCodeResult((BusGenCode) code, result.getResult());
                                } else if (model instanceof JalrodexBusReceiveCardModel && code instanceof BusReceiveCardCode) {
                                    LogUtil.debug("nick", result.toJsonString());
                                    JalrodexBusReceiveCardModel jalrodexBusReceiveCardModel = (JalrodexBusReceiveCardModel) model;
                                    // Receive-card results are passed along with the token and
                                    // user id read back from the model they were sent with.
                                    presenter.onReceiveCardResult((BusReceiveCardCode) code, result.getResult(), jalrodexBusReceiveCardModel.getAuthToken(), jalrodexBusReceiveCardModel.getAlipayUserId());
                                }
                            }
                        });
                    }
                } catch (InsideOperationService.RunInMainThreadException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the user to confirm a forced bind. On confirm it calls forceBindThirdUser with the
     * literal 1 and the given userId, stores the returned channel-1 tokens and reloads the code;
     * cancel only closes the dialog.
     */
    private void confirmBindUser(String message, final String userId) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PayRequestManager.getInstance().forceBindThirdUser(PayConstants.bindUserInfoUrl, 1, userId, new BaseCallback<ThirdAuthResponse>() {
                            @Override
                            public void onSuccess(ThirdAuthResponse response) {
                                // Only the first wrap with channel id 1 is stored. If none has it,
                                // nothing is written, but refreshData still runs with whatever was
                                // stored before.
                                for (ThirdPartyUserWrap userWrap : response.getThridUserList()) {
                                    if (userWrap.getChannelId() == 1) {
                                        ThirdPartyUser thirdPartyUser = userWrap.getUser();
                                        // 将accessToken更新
                                        UserBaseInfo userBaseInfo = new UserBaseInfo();
                                        userBaseInfo.setAuthToken(thirdPartyUser.getAccessToken());
                                        userBaseInfo.setUserId(thirdPartyUser.getUserId());
                                        userBaseInfo.setLoginToken(response.getLoginToken());
                                        UserPreferences.getInstance().setUserBaseInfo(userBaseInfo);
                                        break;
                                    }
                                }
                                // 授权成功后更新卡的状态
                                if (presenter != null) {
                                    // refreshData reads the token and user id back from
                                    // UserPreferences, so they must be stored before this call.
                                    refreshData();
                                }
                            }

                            @Override
                            public void onError(Throwable error, String message) {
                                ToastUtil.showToast(message);
                            }
                        });
                    }
                }).create();
        dialog.show();
    }

    /**
     * The prompt appears only while the page is visible to the user; when it is hidden, the sign
     * params are dropped and no auth starts.
     */
    private void showAuthorizeDialog(final String authBizData) {
        if (getUserVisibleHint()) {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setMessage("请先获取支付宝授权")
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startAuth(authBizData);
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * Picks the page state from login and the first cached channel-1 card, then calls
     * presenter.onStart. Trace: logged out gives 10; card status 3 gives 17; status 2 gives 16; no
     * cards or any other status goes to checkAuthAndStart. setMode(0) is applied first on every
     * call.
     */
    private void updateCardView() {



        presenter.setMode(0);
        if (UserPreferences.getInstance().isLogin()) {
            // Only the first card in the list is looked at; a null or empty list is treated the
            // same as a card with an ordinary status.
            List<BusCard> cards = BusCardManager.getInstance().getChannel1Cards();
            if (cards == null || cards.size() <= 0) {
                checkAuthAndStart();
            } else {
                BusCard card = cards.get(0);
                // 卡状态 2 为已退卡
                if (card.getCardStatus() == 3) {
                    // Status 3 is checked before 2, and both skip code generation entirely.
                    presenter.setState(17);
                } else if (card.getCardStatus() == 2) {
                    presenter.setState(16);
                } else {
                    checkAuthAndStart();
                }
            }
        } else {
            presenter.setState(10);
        }

        // onStart runs after the state has been chosen. A gen action queued by checkAuthAndStart
        // delivers its result later, on the UI thread.
        presenter.onStart();
    }

    /**
     * Needed before bindAlipayAuthCode whenever the server may answer with one of the force-bind
     * error codes; otherwise the prompt sends a null user id.
     */
    public void setPendingUserId(String pendingUserId) {
        this.pendingUserId = pendingUserId;
    }

    /**
     * Called from refreshData and checkAuthAndStart with the stored token and user id.
     */
    public void startGenCode(String authToken, String alipayUserId) {
        // The loader is shown only before the first code has loaded and while the page is visible;
        // the action itself starts either way.
        if (presenter.isFirstLoad() && getUserVisibleHint()) {
            presenter.refreshQrCode();
        }
        startAliAction(new JalrodexBusGenModel(authToken, alipayUserId));
    }

    /**
     * authBizData is the sign-params string fetched in fetchAuthUrl and passed through
     * showAuthorizeDialog.
     */
    public void startAuth(String authBizData) {
        // The push registration id goes along with the Alipay sign params in the auth request.
        startAliAction(new JalrodexBusAuthModel(authBizData, JPushInterface.getRegistrationID(AppContext.getApplication().getApplicationContext())));
    }

    public void startReceiveCard(String authToken, String alipayUserId) {
        // The result is routed to onReceiveCardResult together with these same two values.
        startAliAction(new JalrodexBusReceiveCardModel(authToken, alipayUserId));
    }

    @Override
    public void lazyLoad() {
        Log.d("nick","AliInsideTakeBusFragment lazyLoad");
        updateCardView();
    }

    /**
     * Exchanges an Alipay auth code for stored tokens, then restarts code generation.
     * refreshQrCode runs before the request, and startReturnCard runs when the request starts.
     */
    public void bindAlipayAuthCode(String authCode) {
        presenter.refreshQrCode();
        PayRequestManager.getInstance().thirdAuth(authCode, new BaseCallback<ThirdAuthResponse>() {

            @Override
            public void onStart() {
                super.onStart();
                if (presenter == null) {
                    return;
                }
                presenter.startReturnCard();
            }

            @Override
            public void onSuccess(ThirdAuthResponse response) {
                // Same storing step as in confirmBindUser: only the first user with channel id 1
                // is saved.
                for (ThirdPartyUserWrap userWrap : response.getThridUserList()) {
                    if (userWrap.getChannelId() == 1) {
                        ThirdPartyUser thirdPartyUser = userWrap.getUser();
                        // 将accessToken更新
                        UserBaseInfo userBaseInfo = new UserBaseInfo();
                        userBaseInfo.setAuthToken(thirdPartyUser.getAccessToken());
                        userBaseInfo.setUserId(thirdPartyUser.getUserId());
                        userBaseInfo.setLoginToken(response.getLoginToken());
                        UserPreferences.getInstance().setUserBaseInfo(userBaseInfo);
                        break;
                    }
                }
                //授权成功后更新卡的状态
                if (presenter != null) {
                    refreshData();
                }
            }

            @Override
            public void onError(Throwable error, String message) {
                // Any failure leaves the page in state 11, the same state checkAuthAndStart sets
                // when the token or user id is empty.
                ToastUtil.showToast(message);
                if (presenter != null) {
                    presenter.setState(11);
                }
            }

            @Override
            public void onErrorWithCode(Throwable error, String message, String errorCode) {
                // Only these two error codes lead to the force-bind prompt, which uses the user id
                // saved by setPendingUserId; other codes go to onError.
                if (presenter == null) {
                    return;
                }
                if (errorCode.equals("C012997") || errorCode.equals("C012996")) {
                    confirmBindUser(message, pendingUserId);
                    // State 11 is set right after the dialog is shown, without waiting for the
                    // user's choice; a confirmed bind moves on later through refreshData.
                    presenter.setState(11);
                } else {
                    onError(error, message);
                }
            }
        });
    }

    @Override
    protected AliInsideTakeBusPresenter createPresenter() {
        // The presenter is given this fragment and the inherited root view.
        return new AliInsideTakeBusPresenter(this, rootView);
    }

    @Override
    public void refreshData() {
        // The token and user id are read at call time, so they reflect the last auth or bind.
        // Unlike checkAuthAndStart, they are not tested for empty values before startGenCode.
        presenter.refreshQrCode();
        UserBaseInfo userBaseInfo = UserPreferences.getInstance().getUserBaseInfo();
        startGenCode(userBaseInfo.getAuthToken(), userBaseInfo.getUserId());
    }

    /**
     * Asks the server to disable the card. On success it opens the result screen, marks the first
     * cached channel-1 card locally with status 2, and recomputes the page.
     */
    public void returnCard() {
        presenter.refreshQrCode();
        PayRequestManager.getInstance().refundCard(RefundCardRequestBody.DISABLE, new BaseCallback() {
            @Override
            public void onStart() {
                super.onStart();
                if (presenter == null) {
                    return;
                }
                presenter.startReturnCard();
            }

            @Override
            public void onSuccess(Object response) {
                if (getActivity() != null) {
                    AliInsideReturnCardResultActivity.start(getActivity());
                }
                // update current card's status
                List<BusCard> cards = BusCardManager.getInstance().getChannel1Cards();
                if (cards != null && cards.size() > 0) {
                    BusCard card = cards.get(0);
                    // Only the cached object is changed; with status 2, updateCardView then
                    // selects state 16 without fetching the cards again.
                    card.setCardStatus(2);
                }
                if (presenter != null) {
                    updateCardView();
                }
            }

            @Override
            public void onError(Throwable error, String message) {
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * TextUtils.isEmpty covers both null and "". Example: token "" with user id "u" gives state 11
     * and no SDK call, while both non-empty go to startGenCode.
     */
    public void checkAuthAndStart() {
        UserBaseInfo userBaseInfo = UserPreferences.getInstance().getUserBaseInfo();
        String authToken = userBaseInfo.getAuthToken();
        String userId = userBaseInfo.getUserId();
        if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(userId)) {
            presenter.setState(11);
        } else {
            startGenCode(authToken, userId);
        }
    }

    /**
     * Fetches the sign params from the server and hands them to the authorize dialog; confirming
     * that dialog starts the Alipay auth action with them.
     */
    public void fetchAuthUrl() {
        presenter.refreshQrCode();
        PayRequestManager.getInstance().fetchAlipaySignParams(new BaseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (presenter == null) {
                    return;
                }
                presenter.startReturnCard();
            }

            @Override
            public void onSuccess(String response) {
                if (presenter == null) {
                    return;
                }
                showAuthorizeDialog(response);
            }

            @Override
            public void onError(Throwable error, String message) {
                ToastUtil.showToast(message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 返回后重新加载卡片状态
        if (requestCode == 1001) {
            // 1001 is the request code that BaseTakeBusFragment.openAddCardActivity starts with.
            // Other codes are ignored, and super.onActivityResult is not called.
            lazyLoad();
        }
    }

    /**
     * Static, so it holds no fragment reference. It writes the user id and auth token back as
     * empty strings and keeps the other stored fields, so checkAuthAndStart sets state 11
     * afterwards instead of generating a code.
     */
    public static class AuthTokenInvalidReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserBaseInfo userBaseInfo = UserPreferences.getInstance().getUserBaseInfo();
            userBaseInfo.setUserId("");
            userBaseInfo.setAuthToken("");
            UserPreferences.getInstance().setUserBaseInfo(userBaseInfo);
        }
    }
}

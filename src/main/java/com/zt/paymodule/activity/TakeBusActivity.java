/*
 * Runs the Alipay inside-SDK bus code steps from four buttons. btn_auth gets sign parameters from
 * the server and runs BusAuthModel to pull authCode out of the result. btn_get exchanges authCode
 * through thirdAuth, keeping alipayUserId and authToken and saving a UserBaseInfo. btn_lingka then
 * requests a card and btn_qcode generates a code with those two fields. The buttons only work in
 * that order, since each step reads fields the previous one wrote. SDK calls run on new threads
 * because startAction may throw RunInMainThreadException, and the results are only logged.
 */
package com.zt.paymodule.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.alipay.android.phone.inside.api.model.buscode.BusAuthModel;
import com.alipay.android.phone.inside.api.model.buscode.BusGenModel;
import com.alipay.android.phone.inside.api.model.buscode.BusReceiveCardModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.zt.paymodule.R;
import com.zt.paymodule.net.PayRequestManager;
import com.zt.paymodule.net.response.ThirdAuthResponse;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.net.bean.ThirdPartyUser;
import com.zt.publicmodule.core.net.bean.ThirdPartyUserWrap;
import com.zt.publicmodule.core.net.bean.UserBaseInfo;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.ui.BaseActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class TakeBusActivity extends BaseActivity {

    /**
     * Written by the auth worker thread and read by btn_get; it stays null until an auth succeeds.
     */
    private String authCode;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set only by a successful btn_get; until then the card and code requests send null for it.
     */
    private String alipayUserId;
    private String authToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("paydev", "onCreate");
        setContentView(R.layout.activity_take_bus);
        findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign parameters come back first, and the blocking SDK call then runs on its
                // own thread.
                PayRequestManager.getInstance().fetchAlipaySignParams(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(final String bizData) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The JPush registration id is sent to the SDK as the push
                                    // device id.
                                    String registrationId = JPushInterface.getRegistrationID(getApplicationContext());
                                    BusAuthModel authModel = new BusAuthModel();
                                    authModel.setAuthBizData(bizData);
                                    authModel.setPushDeviceId(registrationId);
                                    authModel.setThirdPartyApp(true);
                                    authModel.setTrojan(false);
                                    authModel.setPrisonBreak(false);
                                    authModel.setOpenAuthLogin(false);

                                    // startAction blocks until the SDK finishes, so this call must
                                    // stay off the main thread.
                                    OperationResult authResult = InsideOperationService
                                            .getInstance()
                                            .startAction(AppContext.getApplication()
                                                    .getApplicationContext(), authModel);

                                    if (authResult != null) {
                                        Log.d("paydev", authResult.toJsonString());
                                    }

                                    if (authResult != null) {
                                        // A trailing "&" is added so the last parameter also ends
                                        // in "&". Example: "a=1&auth_code=XYZ" becomes
                                        // "a=1&auth_code=XYZ&", and the value between
                                        // "&auth_code=" and the next "&" is "XYZ".
                                        String sourceStr = new JSONObject(authResult.getResult()).optString("result") + "&";
                                        String key = "&auth_code";
                                        if (!sourceStr.contains("auth_code")) {
                                            Log.e("paydev", "auth_code not exist");
                                            return;
                                        }

                                        // 跳过 "&auth_code=" 取出授权码的值
                                        int start = sourceStr.indexOf(key) + key.length() + 1;
                                        int end = sourceStr.indexOf("&", start);

                                        authCode = sourceStr.substring(start, end);
                                        Log.d("paydev", authCode);
                                    }
                                } catch (InsideOperationService.RunInMainThreadException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onError(Throwable e, String errorMsg) {

                    }
                });


            }
        });

        findViewById(R.id.btn_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever authCode the auth step left, null if it has not finished.
                PayRequestManager.getInstance().thirdAuth(authCode, new BaseCallback<ThirdAuthResponse>() {
                    @Override
                    public void onSuccess(ThirdAuthResponse response) {
                        List<ThirdPartyUserWrap> thridUserList = response.getThridUserList();
                        // Only the first entry with channel id 1 is used; the loop stops there and
                        // other channels are ignored.
                        for (ThirdPartyUserWrap userWrap : thridUserList) {
                            if (userWrap.getChannelId() == 1) {
                                ThirdPartyUser user = userWrap.getUser();
                                UserBaseInfo info = new UserBaseInfo();
                                info.setAuthToken(user.getAccessToken());
                                info.setUserId(user.getUserId());
                                alipayUserId = user.getUserId();
                                authToken = user.getAccessToken();
                                info.setLoginToken(response.getLoginToken());
                                // Saves the access token, user id and server login token as the
                                // user's base info.
                                UserPreferences.getInstance().setUserBaseInfo(info);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMsg) {
                    }

                });
            }
        });

        findViewById(R.id.btn_lingka).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs alipayUserId and authToken from btn_get; the result is only logged, and a
                // main-thread exception leaves it null.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BusReceiveCardModel busReceiveCardModel = new BusReceiveCardModel();
                        busReceiveCardModel.setCardType("TESTXMLC");
                        busReceiveCardModel.setAlipayUserId(alipayUserId);
                        busReceiveCardModel.setAuthToken(authToken);
                        busReceiveCardModel.setThirdPartyApp(true);
                        busReceiveCardModel.setTrojan(false);
                        busReceiveCardModel.setPrisonBreak(false);
                        busReceiveCardModel.setOpenAuthLogin(false);
                        OperationResult genResult = null;
                        try {
                            genResult = InsideOperationService.getInstance().startAction(AppContext.getApplication()
                                    .getApplicationContext(), busReceiveCardModel);
                        } catch (InsideOperationService.RunInMainThreadException e) {
                            e.printStackTrace();
                        }
                        if (genResult != null) {
                            Log.d("paydev", genResult.toJsonString());
                        }
                    }
                }).start();
            }
        });

        findViewById(R.id.btn_qcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same fields and card type as the card request; the generated result is only
                // logged.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BusGenModel busGenModel = new BusGenModel();
                        busGenModel.setThirdPartyApp(true);
                        busGenModel.setTrojan(false);
                        busGenModel.setPrisonBreak(false);
                        busGenModel.setOpenAuthLogin(false);
                        busGenModel.setAlipayUserId(alipayUserId);
                        busGenModel.setAuthToken(authToken);
                        busGenModel.setCardType("TESTXMLC");
                        OperationResult genResult;
                        try {
                            genResult = InsideOperationService.getInstance().startAction(AppContext.getApplication()
                                    .getApplicationContext(), busGenModel);
                            if (genResult != null) {
                                Log.d("paydev", genResult.toJsonString());
                            }
                        } catch (InsideOperationService.RunInMainThreadException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

    }
}

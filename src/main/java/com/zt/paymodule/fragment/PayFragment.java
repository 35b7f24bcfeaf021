/*
 * Shows a riding QR code screen with three layouts: a login prompt, ride mode and exception mode.
 * Each onResume rechecks login. When the user is logged in it starts two requests: the E-card
 * check and the account info load. The E-card check opens a chain of calls: checkOpenECard, then
 * updateRidingKey, then updateCardIssuer, then refreshRidingCode, with each step continuing only
 * on success. After the card issuer update succeeds, a 60-second handler loop keeps regenerating
 * the code. The non-cancelable waitingDialog, the refreshing tap guard and payStatusCode are
 * shared across these steps, and payStatusCode decides which screen the action button opens.
 */
package com.zt.paymodule.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.TQR.accountcodelib.AccountCode;
import com.jalrodex.TQR.accountcodelib.OnAccountCodeListener;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.jalrodex.TQR.ridingcodelib.OnRidingCodeListener;
import com.jalrodex.TQR.ridingcodelib.RidingCode;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.info.ResultRidingCode;
import com.zt.paymodule.R;
import com.zt.paymodule.config.PayConfig;
import com.zt.paymodule.activity.CheckListActivity;
import com.zt.paymodule.activity.RechargeActivity;
import com.zt.paymodule.activity.WalletActivity;
import com.zt.paymodule.activity.WithDrawResultActivity;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.util.AccountCache;
import com.zt.paymodule.util.QrCodeBitmaps;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.util.ConfigReader;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.BaseFragment;
import com.zt.publicmodule.core.widget.DialogWaiting;

@SuppressLint("ValidFragment")
@Deprecated
public class PayFragment extends BaseFragment {

    /**
     * Refresh period in milliseconds: 1 * 60 * 1000 = 60000. It is used both for the first post
     * after the card issuer update succeeds and for each reschedule inside refreshRunnable.
     */
    private int refreshInterval = 1 * 60 * 1000;// 60 seconds
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment, and refreshRunnable runs there.
     */
    private Handler handler = new Handler();
    /**
     * Reschedules itself after each refresh, so the loop runs until removeCallbacks; it is removed
     * in onPause and just before posting it again.
     */
    private Runnable refreshRunnable = new Runnable() {

        public void run() {
            refreshRidingCode();
            handler.postDelayed(this, refreshInterval);

        }
    };
    private TextView tipsText;
    private ImageView payImage;
    /**
     * Last code text from riseRidingCode; it is overwritten on every refresh, and cached in
     * AccountCache only when non-empty.
     */
    private String ridingCode;                  //骑行码
    private RelativeLayout payModeLayout; //支付信息区
    private RelativeLayout rideModeLayout; //E卡区
    private RelativeLayout loginModeLayout; //未登录模式
    private RelativeLayout exceptionPayModeLayout;  //异常提醒区
    private LinearLayout exceptionModeLayout;    //异常模式
    private Button applyPayModeButton;           //立即开通或处理按钮
    private TextView exceptionModeText;
    private TextView payModeText;

    /**
     * Built in onCreateView and not cancelable, so the branches that end the key chain must
     * dismiss it or it stays on screen.
     */
    private DialogWaiting waitingDialog;
    /**
     * Set from the E-card check ("20000") or from card issuer failure codes; the apply button maps
     * it to a target screen, and an empty or unmatched value makes the click do nothing.
     */
    private String payStatusCode = "";
    /**
     * True while a tap-started refresh runs; cleared at the end of refreshRidingCode and in
     * updateRidingKey's non-success branch so the next tap is accepted again.
     */
    private boolean refreshing = false;

    /**
     * Fetches account info for the current user, caches its pay config, then redraws the pay mode
     * labels on the UI thread; failures are ignored and the cached values stay as they were.
     */
    private void loadAccountInfo() {
        AccountCode.getInstance(getActivity().getApplicationContext()).getAccountInfo(UserPreferences.getInstance().getUserId(), new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String message) {
            }

            @Override
            public void onSuccess(String code, String message, Object data) {
                final Activity activity = getActivity();
                // The activity check drops results that arrive after the fragment has lost its
                // activity.
                if (data != null && data instanceof AccountInfoBody && activity != null) {
                    AccountInfoBody info = (AccountInfoBody) data;
                    //保存支付信息到本地
                    AccountCache.getInstance(activity).savePayConf(info.getPayConf());

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            updatePayModeView();
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新支付状态
     */
    void updatePayState() {
        // Runs from onResume, so login state is rechecked on every return. The two requests below
        // are independent, and their callbacks may arrive in either order.
        if (UserPreferences.getInstance().isLogin()) {
            loginModeLayout.setVisibility(View.GONE);
            rideModeLayout.setVisibility(View.VISIBLE);
            exceptionModeLayout.setVisibility(View.GONE);

            //检查是否开通E卡
            checkOpenECard(UserPreferences.getInstance().getUserId());
            //加载用户支付配置
            loadAccountInfo();
        } else {
            //显示请登录界面
            loginModeLayout.setVisibility(View.VISIBLE);
            rideModeLayout.setVisibility(View.GONE);
            exceptionModeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示Exception内容
     */
    void showException(int icon, int message, int button) {
        // Switches to exception mode and fills the tip text, top icon and button label from
        // resource ids; callers set payStatusCode alongside so the button opens the matching
        // screen.
        loginModeLayout.setVisibility(View.GONE);
        rideModeLayout.setVisibility(View.GONE);
        exceptionModeLayout.setVisibility(View.VISIBLE);

        updatePayModeView();

        tipsText.setText(message);

        // The icon is loaded as a Drawable so it can be placed above the tip text.
        Drawable drawable = getResources().getDrawable(icon);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tipsText.setCompoundDrawables(null, drawable, null, null);

        applyPayModeButton.setText(button);
    }

    /**
     * 绑定界面控件
     */
    void bindViews(View view) {
        // Must run after the layout is inflated and before these fields are used; onCreateView
        // calls it right after finding the layout containers.
        tipsText = (TextView) view.findViewById(R.id.tips_content);
        applyPayModeButton = (Button) view.findViewById(R.id.apply_pay_mode);
        exceptionModeText = (TextView) view.findViewById(R.id.exception_mode_textView);
        payModeText = (TextView) view.findViewById(R.id.pay_mode_textView);
    }

    /**
     * 检查是否开通E卡
     */
    void checkOpenECard(final String userId) {
        // The dialog shown here stays up through the key chain and is closed by whichever step
        // ends it.
        waitingDialog.show();

        RidingCode.getInstance(getActivity()).judgeOpenECard(userId, new OnRidingCodeListener() {
            @Override
            public void onFail(String code, String msg) {
                // Only the dialog is closed; the layouts stay as updatePayState left them.
                waitingDialog.dimiss();
            }

            @Override
            public void onSuccess(final String code, final String msg, final String data) {
                // The result is handled on the main thread because it changes views and the
                // dialog.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Codes other than "00000" only close the dialog.
                        if (!"00000".equals(code)) {
                            waitingDialog.dimiss();
                        } else {
                            // Non-empty data means the E-card is open and the key chain
                            // continues; an empty one means not opened, which sets status "20000"
                            // so the button leads to the wallet.
                            if (!TextUtils.isEmpty(data)) {
                                updateRidingKey();
                            } else {
                                waitingDialog.dimiss();

                                loginModeLayout.setVisibility(View.GONE);
                                rideModeLayout.setVisibility(View.GONE);
                                exceptionModeLayout.setVisibility(View.VISIBLE);

                                showException(R.drawable.ride_exception_one, R.string.pay_exception_one, R.string.open_rightnow);
                                payStatusCode = "20000";
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Signs the given body with the channel private key read through ConfigReader; the key update
     * and the card issuer update both use it.
     */
    String signData(String body) {
        RidingCode ridingCode = RidingCode.getInstance(AppContext.getApplication().getApplicationContext());
        return ridingCode.sign(body, ConfigReader.getString(AppContext.getApplication().getApplicationContext(), "com.jalrodex.TQR.v2.SDK.channel.privatekey"));
    }

    /**
     * 更新key，保存key
     */
    void updateRidingKey() {
        // Runs only when a user id is stored. On success with data it stores the data as the suk
        // and moves on to updateCardIssuer.
        if (!TextUtils.isEmpty(UserPreferences.getInstance().getUserId())) {
            // The SDK builds a parameter part and a body part from the user id and public key;
            // only the body is signed, and the same public key is passed again with the request.
            ResultDataInfo info = RidingCode.getInstance(getActivity()).updateKeySignBodyData(UserPreferences.getInstance().getUserId(), getPublicKey());

            RidingCode.getInstance(getActivity()).updateKeyData(info.getSignParamData(), signData(info.getSignBodyData()), getPublicKey(), new OnRidingCodeListener() {
                @Override
                public void onFail(String code, final String message) {
                    // On failure the message is toasted and the QR image is cleared, so no earlier
                    // code stays visible.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            waitingDialog.dimiss();

                            ToastUtil.showToast(message);

                            payImage.setImageDrawable(null);
                        }
                    });
                }

                @Override
                public void onSuccess(String code, String msg, String data) {
                    // On any other success result the dialog is closed and the chain stops here.
                    if ("00000".equals(code) && !TextUtils.isEmpty(data)) {
                        //保存suk
                        AccountCache.getInstance(getActivity()).saveSuk(data);
                        // Called from the listener without posting to the UI thread;
                        // updateCardIssuer closes the dialog itself on its early exits.
                        updateCardIssuer();
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                waitingDialog.dimiss();
                                refreshing = false;
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 绑定点击事件
     */
    void bindClickListeners(View view) {
        view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The target activity's class name is the string returned by
                // AppContext.getAppSecret().
                ComponentName cn = new ComponentName(getActivity(), AppContext.getAppSecret());
                intent.setComponent(cn);
                getActivity().startActivity(intent);
            }
        });

        view.findViewById(R.id.card_relativelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), WalletActivity.class));
            }
        });

        view.findViewById(R.id.exception_card_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), WalletActivity.class));
            }
        });

        view.findViewById(R.id.apply_pay_mode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // payStatusCode picks the target. "30054" opens recharge with
                // PayConfig.rechargeFromRide set. "20000" and "30055" open the wallet. "30002"
                // opens the withdrawal result with isApplied and isFromRide set. "30052" opens the
                // check list.
                if ("30054".equals(payStatusCode)) {
                    PayConfig.rechargeFromRide = true;
                    startActivity(new Intent(getActivity(), RechargeActivity.class));
                } else if ("20000".equals(payStatusCode)) {
                    startActivity(new Intent(getActivity(), WalletActivity.class));
                } else if ("30055".equals(payStatusCode)) {
                    startActivity(new Intent(getActivity(), WalletActivity.class));
                } else if ("30002".equals(payStatusCode)) {
                    Intent intent = new Intent(getActivity(), WithDrawResultActivity.class);
                    intent.putExtra("isApplied", true);
                    intent.putExtra("isFromRide", true);
                    startActivity(intent);
                } else if ("30052".equals(payStatusCode)) {
                    startActivity(new Intent(getActivity(), CheckListActivity.class));
                }
            }
        });

        payImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a refresh is running, so repeated taps do not stack dialogs
                // or requests.
                if (refreshing) {
                    return;
                }
                refreshing = true;
                waitingDialog.show();
                waitingDialog.setCancelable(false);
                // refreshRidingCode fetches the new code with a direct call on this thread, then
                // dismisses the dialog and clears refreshing, unless it hands off to
                // updateRidingKey.
                refreshRidingCode();
            }
        });
    }

    /**
     * 检查用户是否开通卡发卡行
     */
    void updateCardIssuer() {
        // Gets the signed body data for the card issuer update. It stops and dismisses the dialog
        // unless the result code is "00000" and the body is non-empty.
        if (!TextUtils.isEmpty(UserPreferences.getInstance().getUserId())) {
            ResultDataInfo info = RidingCode.getInstance(getActivity()).updateCardIssuerSignBodyData(UserPreferences.getInstance().getUserId());
            if (TextUtils.isEmpty(info.getResultCode()) || !"00000".equals(info.getResultCode()) || TextUtils.isEmpty(info.getSignBodyData())) {
                waitingDialog.dismiss();
                return;
            }

            if ("00003".equals(info.getResultCode())) {
                waitingDialog.dismiss();
                return;
            }

            // Sends the signed card issuer update. On failure, the listed codes pick an exception
            // page and payStatusCode; any other code only closes the dialog.
            RidingCode.getInstance(getActivity()).updateCardIssuerData(info.getSignParamData(), signData(info.getSignBodyData()), getPublicKey(), new OnRidingCodeListener() {
                @Override
                public void onFail(final String code, String message) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            waitingDialog.dismiss();

                            if (!TextUtils.isEmpty(code)) {
                                if ("30054".equals(code)) {
                                    payStatusCode = "30054";
                                    showException(R.drawable.pay_banice, R.string.pay_exception_four, R.string.recharge_rightnow);
                                } else if ("30055".equals(code)) {
                                    payStatusCode = "30055";
                                    showException(R.drawable.ride_exception_one, R.string.pay_exception_five, R.string.open_rightnow);
                                } else if ("30002".equals(code)) {
                                    payStatusCode = "30002";
                                    showException(R.drawable.ride_exception_three, R.string.pay_exception_three, R.string.check_progress);
                                } else if ("30052".equals(code) || "20001".equals(code)) {
                                    payStatusCode = "30052";
                                    showException(R.drawable.qrcode_pay_icon, R.string.pay_exception_two, R.string.check_order);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(final String code, String msg, final String data) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if ("00000".equals(code) && !TextUtils.isEmpty(data)) {
                                //保存suk
                                AccountCache.getInstance(getActivity()).saveSuk(data);
                                // Shows a fresh code now, then restarts the loop. Removing the
                                // runnable first keeps at most one refreshRunnable pending, even
                                // when this chain runs again on a later resume.
                                refreshRidingCode();

                                handler.removeCallbacks(refreshRunnable);
                                handler.postDelayed(refreshRunnable, refreshInterval);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 返回公钥
     */
    String getPublicKey() {
        // Reads the public key whose config name is PayConstants.publicKeyName.
        return ConfigReader.getString(AppContext.getApplication().getApplicationContext(), PayConstants.publicKeyName);
    }

    /**
     * 刷新骑行码
     */
    synchronized void refreshRidingCode() {
        // Synchronized on the fragment, so timer and tap refreshes do not run at once. Result
        // "00010" starts updateRidingKey and returns early, leaving the dialog for that chain to
        // close.
        if (!TextUtils.isEmpty(UserPreferences.getInstance().getUserId())) {
            ResultRidingCode ridingCodeInfo = RidingCode.getInstance(getActivity()).riseRidingCode(UserPreferences.getInstance().getUserId());
            ridingCode = ridingCodeInfo.getRidingCode();

            if (ridingCodeInfo.getResultCode().equals("00010")) {
                updateRidingKey();
                return;
            } else {
                // An empty code keeps the previous image on screen.
                if (!TextUtils.isEmpty(ridingCode)) {

                    AccountCache.getInstance(getActivity()).saveRidingCode(ridingCode);

                    // The code is drawn as a 220 by 220 QR bitmap and set on the image view.
                    BitmapDrawable drawable = new BitmapDrawable(QrCodeBitmaps.createQrBitmap(getContext(), ridingCode, 220, 220));
                    payImage.setImageDrawable(drawable);
                }
            }
        }

        // Reached with an empty user id or after any result other than "00010", so the dialog and
        // the tap guard are reset whether or not a code was shown.
        waitingDialog.dismiss();
        refreshing = false;
    }

    /**
     * 更新支付方式状态
     */
    void updatePayModeView() {
        // With no cached pay channel the pay mode labels are hidden. Otherwise they show 后付 for
        // pay mode "2" and 储值 for "1", and any other mode leaves the text unchanged.
        if (TextUtils.isEmpty(AccountCache.getInstance(getActivity()).getPayChannel())) {
            payModeLayout.setVisibility(View.GONE);
            payModeText.setVisibility(View.GONE);
            exceptionPayModeLayout.setVisibility(View.GONE);
        } else {
            payModeLayout.setVisibility(View.VISIBLE);
            exceptionPayModeLayout.setVisibility(View.VISIBLE);
            exceptionModeText.setVisibility(View.VISIBLE);
            payModeText.setVisibility(View.VISIBLE);
            if (AccountCache.getInstance(getActivity()).getPayMode().equals("2")) {
                exceptionModeText.setText("后付");
                payModeText.setText("后付");
            } else if (AccountCache.getInstance(getActivity()).getPayMode().equals("1")) {
                exceptionModeText.setText("储值");
                payModeText.setText("储值");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViews(inflater, R.layout.pay_fragment, container, false);

        // The layout containers and payImage are found before bindClickListeners, which sets a
        // listener on payImage.
        loginModeLayout = (RelativeLayout) view.findViewById(R.id.login_mode);
        rideModeLayout = (RelativeLayout) view.findViewById(R.id.ride_mode);
        exceptionPayModeLayout = (RelativeLayout) view.findViewById(R.id.exception_pay_mode_relative);
        payModeLayout = (RelativeLayout) view.findViewById(R.id.pay_mode_relative);
        exceptionModeLayout = (LinearLayout) view.findViewById(R.id.exception_mode);
        payImage = (ImageView) view.findViewById(R.id.pay);

        // The dialog must exist before onResume, because updatePayState reaches checkOpenECard,
        // which shows it.
        waitingDialog = DialogWaiting.build(getActivity());
        waitingDialog.setCancelable(false);//设置不可取消


        bindViews(view);
        bindClickListeners(view);

        return view;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume and restarts the login check and request chain on every
        // resume.
        updatePayState();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops the refresh loop while paused; it restarts only when updateCardIssuer succeeds
        // again after a later resume.
        handler.removeCallbacks(refreshRunnable);
        super.onPause();
    }
}

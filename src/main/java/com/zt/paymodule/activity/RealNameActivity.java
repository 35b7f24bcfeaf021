/*
 * Collects a name, ID card number and phone number, checks each field as it is typed, and runs a
 * multi-step real-name verification. The text watchers set three validity flags, and
 * updateSubmitButton enables submit only when all three are true. submitRealName gets signed
 * request data from RidingCode and sends its body to PayRequestManager.goldAuth for a signature.
 * It passes that signature back to RidingCode.realNameData, and when the returned user state is
 * "1" it records the user as real-named and registers the returned details through
 * goldRealNameAuth before setting result code 10 and finishing. onResume pre-fills the phone field
 * and reloads the config whose protocol URL the agreement link opens.
 */
package com.zt.paymodule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.NumberKeyListener;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrifen.lib.OnRidingCodeListener;
import com.belrifen.lib.RidingCode;
import com.belrifen.lib.model.info.GCUserInfo;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zt.paymodule.R;
import com.zt.paymodule.net.PayConstants;
import com.zt.paymodule.net.PayRequestManager;
import com.zt.paymodule.net.response.SelfAuthResponse;
import com.zt.paymodule.util.AppUtils;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.util.NetworkUtil;
import com.zt.publicmodule.core.net.bean.JalrodexConfigResponse;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;

public class RealNameActivity extends BasePayActivity {
    /**
     * Passed to setResult when verification completes, so the calling screen can compare the
     * result it receives against this value.
     */
    public static int resultCode = 10;
    private static final String logTag = "RealNameActivity";
    private TextView tipsText;
    private EditText nameInput;
    private EditText idCardInput;
    private EditText phoneInput;
    private TextView nameWarning;
    private TextView idCardWarning;
    private TextView phoneWarning;
    private Button submitButton;
    /**
     * Parsed from the stored app info on every onResume, which always runs before the user can tap
     * the agreement link that reads it.
     */
    private JalrodexConfigResponse config;

    private boolean nameValid = false;
    private boolean idCardValid = false;
    /**
     * The phone flag starts as true while the others start as false. The pre-fill in onResume
     * calls setText, which runs the phone watcher and sets this flag again from the actual text.
     */
    private boolean phoneValid = true;

    private void bindListeners() {
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(logTag, "s = " + s + ", start = " + start + ", before = " + before + ", count = " + count);

                // The flag is updated in onTextChanged and the button in afterTextChanged, which
                // runs after it, so the button always sees the flag for the new text.
                if (AppUtils.isValidName(s.toString())) {
                    nameWarning.setVisibility(View.INVISIBLE);
                    nameValid = true;
                } else {
                    nameWarning.setVisibility(View.VISIBLE);
                    nameValid = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitButton();
            }
        });

        // Only digits and x or X can be typed. Returning the phone input class makes the soft
        // keyboard show a phone-style pad for this field.
        idCardInput.setKeyListener(new NumberKeyListener() {
            @Override
            @NonNull
            protected char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x', 'X'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });

        idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (AppUtils.isValidIdCard(charSequence.toString())) {
                    idCardWarning.setVisibility(View.INVISIBLE);
                    idCardValid = true;
                } else {
                    idCardWarning.setVisibility(View.VISIBLE);
                    idCardValid = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitButton();
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (AppUtils.isValidPhone(charSequence)) {
                    Log.d(logTag, "ok");
                    phoneWarning.setVisibility(View.INVISIBLE);
                    phoneValid = true;
                } else {
                    Log.d(logTag, "no");
                    phoneWarning.setVisibility(View.VISIBLE);
                    phoneValid = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitButton();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                submitRealName();
            }
        });
    }

    private SpannableString buildProtocolText() {
        // indexOf below finds the first bracket in the whole sentence, so the link position
        // assumes that neither resource string contains 《 or 》.
        String totalTxt = String.format("%s由%s和中交金码联合发行，点击提交即表示您已同意《相关协议》", getString(R.string.card_name), getString(R.string.company));
        int start = totalTxt.indexOf("《");
        // The +1 makes the span's end exclusive past 》: with 《 at index 30 and 》 at index 35, the
        // span covers 30 to 36, which includes both brackets.
        int end = totalTxt.indexOf("》") + 1;
        SpannableString spannableString = new SpannableString(totalTxt);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RealNameActivity.this, JalrodexWebActivity.class);
                intent.putExtra("title", "相关协议");
                // Reads the config when the link is tapped, so it uses whatever onResume loaded
                // most recently.
                intent.putExtra("url", config.getUserProtol().getDetailUrl());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置是否显示下划线
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5ac7f4")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Keeps the enabled state and the background together, so a disabled button always shows the
     * disabled drawable.
     */
    private void updateSubmitButton() {
        if (nameValid && idCardValid && phoneValid) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.bg_real_name_enabled);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.bg_real_name_disabled);
        }
    }

    private void submitRealName() {
        final RidingCode ridingCode = RidingCode.getInstance(this.getApplicationContext());
        String userId = UserPreferences.getInstance().getUserId();
        String realName = this.nameInput.getText().toString();
        String idCardNo = this.idCardInput.getText().toString();
        String phoneNo = this.phoneInput.getText().toString();
        // This call returns its result directly, with no callback. Only result code "00000"
        // continues; any other code is logged at the end of the method and no toast is shown.
        ResultDataInfo dataInfo = ridingCode.realNameSignBodyData(userId, realName, idCardNo, "", phoneNo);
        final String resultCode = dataInfo.getResultCode();
        if (resultCode.equals("00000")) {
            String signParamData = dataInfo.getSignParamData();
            String signBodyData = dataInfo.getSignBodyData();
            // If either signed part is missing, the method returns without any message to the
            // user.
            if (signParamData == null || signBodyData == null) {
                /* error data */
                return;
            }
            final PayRequestManager payRequestManager = PayRequestManager.getInstance();
            // The signBodyData goes to the server, and the sign field of the response becomes the
            // auth code that realNameData needs together with signParamData.
            payRequestManager.goldAuth(signBodyData, new BaseCallback<SelfAuthResponse>() {
                @Override
                public void onSuccess(SelfAuthResponse response) {
                    String authCode = response.getSign();
                    ridingCode.realNameData(signParamData, authCode, "", new OnRidingCodeListener() {
                        @Override
                        public void onSuccess(String resultCode, String resultMsg, Object data) {
                            // The UI-thread block reads info.getState(), so this relies on the
                            // success data being a GCUserInfo.
                            final GCUserInfo info = (GCUserInfo) data;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (info.getState().equals("1")) {
                                        /* Success, finish current activity */
                                        PreferenceStore.setRealNamed(true);
                                        String url = PayConstants.goldCertificationUrl;
                                        String codeUserId = info.getCodeUserId();
                                        String userName = info.getCustName();
                                        String userIdNo = info.getIdNumber();
                                        String userPhoneNo = info.getCustPhone();
                                        // Sends the details returned in GCUserInfo, not the raw
                                        // form input, to the URL held in PayConstants.
                                        payRequestManager.goldRealNameAuth(url, codeUserId, userName, userIdNo, userPhoneNo, new BaseCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean response) {
                                                setResult(RealNameActivity.resultCode);
                                                finish();
                                            }

                                            @Override
                                            public void onError(Throwable e, final String message) {
                                                /* Failed, notify user */
                                                Log.e(logTag, "goldRealNameAuth() failed:" + message);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtil.showToast("实名失败：" + message);
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        // Any state other than "1" shows a generic failure, and
                                        // the screen stays open so the user can try again.
                                        ToastUtil.showToast("实名失败");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(final String resultCode, final String resultMsg) {
                            Log.e(logTag, "realNameData(): resultCode = " + resultCode + ", resultMsg = " + resultMsg);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Code "30014" gets its own message; every other code gets the
                                    // generic failure text.
                                    ToastUtil.showToast(TextUtils.equals(resultCode, "30014") ? "该用户已实名" : "实名失败");
                                }
                            });
                        }
                    });
                }

                @Override
                public void onError(Throwable e, final String message) {
                    /* Failed, notify user */
                    Log.e(logTag, "goldAuth() failed:" + message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String networkErrorMsg = "实名失败：网络异常";
                            String failMsg = "实名失败：" + message;
                            // Connectivity is checked when the error arrives: with no network the
                            // user sees the network message, otherwise the server's message is
                            // appended to the failure text.
                            boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(RealNameActivity.this);
                            ToastUtil.showToast(isNetworkAvailable ? failMsg : networkErrorMsg);
                        }
                    });
                }
            });
        } else {
            Log.e(logTag, "realNameSignBodyData(): " + dataInfo.getResultMsg());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        updateTitle(true, "实名认证");

        TextView protocolTip = (TextView) this.findViewById(R.id.tv_protocol_tip);
        protocolTip.setText(buildProtocolText());
        // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the transparent
        // highlight removes the tap highlight colour.
        protocolTip.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTip.setHighlightColor(Color.TRANSPARENT);
        // The tip is built with its working link but starts hidden.
        protocolTip.setVisibility(View.GONE);

        nameInput = (EditText) this.findViewById(R.id.et_name);
        idCardInput = (EditText) this.findViewById(R.id.et_id_card);
        phoneInput = (EditText) this.findViewById(R.id.et_phone);
        nameWarning = (TextView) this.findViewById(R.id.tv_name_warning);
        idCardWarning = (TextView) this.findViewById(R.id.tv_id_card_warning);
        phoneWarning = (TextView) this.findViewById(R.id.tv_phone_warning);
        submitButton = (Button) this.findViewById(R.id.btn_real_name);

        tipsText = (TextView) this.findViewById(R.id.tv_tips);
        tipsText.setText(String.format("您的信息%s会严格保密，请放心填写", getString(R.string.company)));

        // Must run after all the view lookups above, because it attaches listeners to those
        // fields.
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String phoneNumber = UserPreferences.getInstance().getLoginAccount().getLoginName();
        // setText runs the phone watcher, which updates the phone flag and the submit button for
        // the pre-filled number.
        phoneInput.setText(phoneNumber);
        Gson gson = new GsonBuilder().create();
        // A new Gson parses the stored app info on every resume, so config follows any update to
        // the stored value.
        config = gson.fromJson(PreferenceStore.getAppInfo(), JalrodexConfigResponse.class);
    }
}

/*
 * Logs in by phone and SMS code. submit checks the input, asks UserApiManager.checkUser whether
 * the number may register, then calls register or login with the same code. Both success paths end
 * in onLoggedIn, which stores the account and closes with RESULT_OK. A text watcher hands the
 * trimmed phone to the code button on every edit. A KeyboardHeightWatcher started in onCreate and
 * stopped in onDestroy pads the content by the keyboard height.
 */
package com.fenvolin.bus.memodule.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.fenvolin.bus.memodule.R;
import com.fenvolin.bus.memodule.core.net.UserApiManager;
import com.fenvolin.bus.memodule.core.net.bean.response.LoginAndRegisterResponse;
import com.fenvolin.bus.memodule.keyboard.KeyboardHeightWatcher;
import com.fenvolin.bus.memodule.widget.ValidateCodeButtonInMe;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.net.bean.LoginInfo;
import com.zt.publicmodule.core.net.bean.ThirdPartyUserWrap;
import com.zt.publicmodule.core.net.bean.UserBaseInfo;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;

import java.util.List;

/**
 * 手机号+短信验证码登录: a number not yet registered (user/check) is registered with the code,
 * any other is logged in with it; the login is stored where the rest of the app reads it.
 */
public class PhoneLoginActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText codeEdit;
    private View content;
    private KeyboardHeightWatcher keyboardWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_phone_login, false);
        setTitleDefault("登录");
        phoneEdit = (EditText) findViewById(R.id.login_phone);
        codeEdit = (EditText) findViewById(R.id.login_code);
        content = findViewById(R.id.login_content);

        final ValidateCodeButtonInMe codeButton = (ValidateCodeButtonInMe) findViewById(R.id.login_get_code);
        // The button requests codes for the login operation and starts with no phone; the watcher
        // below keeps its phone current.
        codeButton.setOperation("login");
        codeButton.setPhone("");
        codeButton.setNomalImageBg(R.drawable.me_code_normal);
        codeButton.setPressedImageBg(R.drawable.me_code_pressed);
        codeButton.setBackgroundResource(R.drawable.me_code_normal);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed the same way as in submit, so the code is sent to the same number that
                // is later checked.
                codeButton.setPhone(s.toString().trim());
            }
        });
        findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // 键盘弹出时把输入区域上移，登录按钮不被遮住
        keyboardWatcher = new KeyboardHeightWatcher(this);
        keyboardWatcher.setListener(new KeyboardHeightWatcher.Listener() {
            @Override
            public void onKeyboardShown(int height) {
                // The padding is set from the height each time, so a resized keyboard replaces the
                // old value instead of adding to it.
                content.setPadding(0, 0, 0, height);
            }

            @Override
            public void onKeyboardHidden(int height) {
                content.setPadding(0, 0, 0, 0);
            }
        });
        keyboardWatcher.startWatching();
    }

    @Override
    protected void onDestroy() {
        // Pairs with startWatching in onCreate.
        keyboardWatcher.stopWatching();
        super.onDestroy();
    }

    void submit() {
        final String phone = phoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        // Only the length is checked: any 11-character trimmed entry passes, e.g. 13800000000,
        // while 10 or 12 characters show a toast and send nothing.
        if (phone.length() != 11) {
            ToastUtil.showToast("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入验证码");
            return;
        }
        // true: 该号码还未注册，用验证码注册
        UserApiManager.getInstance().checkUser(phone, 0, new BaseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean mayRegister) {
                // A null answer is treated as an existing number and goes to login.
                if (mayRegister != null && mayRegister) {
                    register(phone, code);
                } else {
                    login(phone, code);
                }
            }

            @Override
            public void onError(Throwable t, String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    private void login(String phone, String code) {
        UserApiManager.getInstance().login(0, phone, code, new BaseCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                // The login response carries the third-party bindings, which are stored with the
                // account.
                onLoggedIn(info.getLoginAccount(), info.getBaseInfo(), info.getThridUserList());
            }

            @Override
            public void onError(Throwable t, String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    private void register(String phone, String code) {
        // The empty third argument is sent as is; registration returns no third-party list, so
        // onLoggedIn stores null for it.
        UserApiManager.getInstance().register(0, phone, "", code, new BaseCallback<LoginAndRegisterResponse>() {
            @Override
            public void onSuccess(LoginAndRegisterResponse result) {
                onLoggedIn(result.getLoginAccount(), result.getBaseInfo(), null);
            }

            @Override
            public void onError(Throwable t, String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * 保存登录信息: UserPreferences for the app and the pay module, SettingPreferences.user for the
     * favourites and reminders (they read the phone there).
     */
    protected void onLoggedIn(LoginInfo.LoginAccountEntity account, UserBaseInfo baseInfo, List<ThirdPartyUserWrap> thirdUsers) {
        UserPreferences preferences = UserPreferences.getInstance();
        preferences.setLoginAccount(account);
        preferences.setUserBaseInfo(baseInfo);
        preferences.setThirdUserList(thirdUsers);
        // The account id also becomes the user id, which LogoutHelper later resets to an empty
        // string.
        preferences.setUserId(account.getLoginAccountId());
        // The login flag is set after the account data, so code that checks isLogin finds the
        // account already stored.
        preferences.setLogin(true);
        new SettingPreferences(getDatabaseHelper()).setUser(account);
        // Resumes push, which logout stops.
        JPushInterface.resumePush(getApplicationContext());
        ToastUtil.showToast("登录成功");
        // RESULT_OK tells a caller that started this screen for a result that the login succeeded.
        setResult(RESULT_OK);
        finish();
    }
}

/*
 * Edits the nickname: onCreate fills the field from the "name" extra. The right title action sends
 * the trimmed nickname with the stored account's id, login name and avatar through
 * UserApiManager.updateUserInfo. Only on success is the stored account updated and the screen
 * closed with the new nickname.
 */
package com.fenvolin.bus.memodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.fenvolin.bus.memodule.R;
import com.fenvolin.bus.memodule.core.net.UserApiManager;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.net.bean.LoginInfo;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.util.UserPreferences;

/**
 * 我-修改昵称: sends the new nickname (user/modifyUserInfo), stores it in the login account and
 * returns it to the profile ("flag", result AppConfig.typeCardBind).
 */
public class UserModifyActivity extends BaseActivity {

    private EditText nameEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_user_modify, false);
        setTitleWithRightText("修改昵称", "保存");
        nameEdit = (EditText) findViewById(R.id.modify_name);
        nameEdit.setText(getIntent().getStringExtra("name"));
    }

    @Override
    protected void onRightAction() {
        final String nickName = nameEdit.getText().toString().trim();
        // Input made only of spaces trims to empty and is refused before any request.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.showToast("昵称不能为空");
            return;
        }
        // The avatar and login name are sent unchanged from the stored account.
        final LoginInfo.LoginAccountEntity account = UserPreferences.getInstance().getLoginAccount();
        UserApiManager.getInstance().updateUserInfo(account.getLoginAccountId(), nickName,
                account.getLoginName(), account.getAvatar(), new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // The stored copy changes only after the server accepts, so a failed
                        // request leaves the old nickname in place.
                        account.setNickName(nickName);
                        UserPreferences.getInstance().setLoginAccount(account);
                        setResult(AppConfig.typeCardBind, new Intent().putExtra("flag", nickName));
                        finish();
                    }

                    @Override
                    public void onError(Throwable t, String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                    }
                });
    }
}

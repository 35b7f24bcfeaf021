/*
 * Reflects the stored login state in an avatar and name row, and routes taps to settings, login,
 * profile or the wallet. showUser reads UserPreferences each time the fragment resumes. It also
 * runs when a user_log_out ClientEvent arrives on the main thread through EventBus, which the
 * fragment joins in onCreateView and leaves in onDestroyView. Taps other than settings go to the
 * login screen while logged out.
 */
package com.fenvolin.bus.memodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.bus.memodule.ui.PhoneLoginActivity;
import com.fenvolin.bus.memodule.ui.SettingSoftActivity;
import com.fenvolin.bus.memodule.ui.UserInfoActivity;
import com.zt.publicmodule.core.model.ClientEvent;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.net.bean.LoginInfo;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.widget.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * “我的”标签页: shows whether the user is logged in (avatar, nickname or phone), and opens login,
 * the profile, the wallet of the pay module and the settings.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    /** 钱包页 (pay module), opened by class name */
    public static final String WALLET_ACTIVITY = "com.zt.paymodule.activity.WalletActivity";

    /**
     * Bound in onCreateView and null before that, which showUser checks before using them.
     */
    private ImageView avatarImage;
    private TextView nameText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The isRegistered check keeps a recreated view from registering the same subscriber
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = getViews(inflater, R.layout.fragment_me, container, false);
        avatarImage = (ImageView) view.findViewById(R.id.me_avatar);
        nameText = (TextView) view.findViewById(R.id.me_name);
        view.findViewById(R.id.me_user_layout).setOnClickListener(this);
        view.findViewById(R.id.me_wallet).setOnClickListener(this);
        view.findViewById(R.id.me_setting).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    @Override
    public void onDestroyView() {
        // Unregistering together with the view stops the bus from calling showUser on views that
        // no longer exist.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleClientEvent(ClientEvent event) {
        // Only the logout message is handled here; a fresh login is picked up by onResume when the
        // login screen closes.
        if (TextUtils.equals(event.getMsg(), "user_log_out")) {
            showUser();
        }
    }

    /**
     * 已登录: 头像和昵称（无昵称时显示手机号）；未登录: 默认头像和“登录/注册”
     */
    void showUser() {
        // Guards against a call that arrives before onCreateView has bound the views.
        if (nameText == null) {
            return;
        }
        LoginInfo.LoginAccountEntity account = UserPreferences.getInstance().getLoginAccount();
        if (UserPreferences.getInstance().isLogin()) {
            // An empty or null nickname falls back to getLoginName.
            nameText.setText(TextUtils.isEmpty(account.getNickName()) ? account.getLoginName() : account.getNickName());
            if (!TextUtils.isEmpty(account.getAvatar())) {
                ImageLoader.loadImage(this, account.getAvatar(), avatarImage);
                // Returning here skips the default avatar below. That line is reached when logged
                // out, or when the logged-in account has no avatar URL.
                return;
            }
        } else {
            nameText.setText(R.string.me_login_register);
        }
        avatarImage.setImageResource(R.drawable.head_notlogin);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Settings is checked first so it opens whether or not the user is logged in; any other
        // tap while logged out goes to login.
        if (id == R.id.me_setting) {
            startActivity(new Intent(getActivity(), SettingSoftActivity.class));
        } else if (!UserPreferences.getInstance().isLogin()) {
            startActivity(new Intent(getActivity(), PhoneLoginActivity.class));
        } else if (id == R.id.me_user_layout) {
            startActivity(new Intent(getActivity(), UserInfoActivity.class));
        } else if (id == R.id.me_wallet) {
            Intent intent = new Intent();
            // Opened by class name, so this module needs no compile-time reference to the pay
            // module, but the activity must be present in the built app or startActivity throws
            // ActivityNotFoundException.
            intent.setClassName(getActivity(), WALLET_ACTIVITY);
            startActivity(intent);
        }
    }
}

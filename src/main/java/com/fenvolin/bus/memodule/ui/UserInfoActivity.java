/*
 * Personal info screen for the logged-in account, showing its avatar, nickname and login name from
 * UserPreferences. From here the user can edit the nickname in UserModifyActivity, pick and upload
 * a new avatar through AvatarPicker, log out, and unbind an Alipay account. initViews wires every
 * control and starts a query of third-party bindings, whose answer sets alipayBound and the status
 * label. The unbind row acts only while that flag is true. onActivityResult routes picker request
 * codes to AvatarPicker and applies nickname results, and onResume reloads the stored account so
 * changes show on return.
 */
package com.fenvolin.bus.memodule.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.phone.inside.api.model.account.AccountLogoutModel;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.fenvolin.bus.memodule.R;
import com.fenvolin.bus.memodule.account.LogoutHelper;
import com.fenvolin.bus.memodule.core.net.UserApiManager;
import com.fenvolin.bus.memodule.list.AvatarPicker;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zt.paymodule.util.PayHelper;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.Constant.AppContext;
import com.zt.publicmodule.core.util.UserPreferences;
import com.zt.publicmodule.core.util.ToastUtil;
import com.zt.publicmodule.core.model.ClientEvent;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.net.bean.LoginInfo;
import com.zt.publicmodule.core.net.bean.ThirdPartyUser;
import com.zt.publicmodule.core.net.bean.ThirdPartyUserWrap;
import com.zt.publicmodule.core.net.bean.UserBaseInfo;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.ui.BaseActivity;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我-个人信息
 */
public class UserInfoActivity extends BaseActivity {
	/** 授权信息查询、解绑支付宝 (full URLs, settable so a start or test can point them elsewhere) */
	public static String queryBindListUrl = "https://api.transit.example/app/v2/user/queryBindList";
	/**
	 * Endpoint handed to the unbind call. Like the query endpoint above, it is a public static
	 * field, so other code can replace it before this screen uses it.
	 */
	public static String unbindThridUserUrl = "https://api.transit.example/app/v2/user/unbindThridUser";
	private RoundedImageView avatarImage;
	private AvatarPicker avatarPicker;
	private TextView nickNameText;
	private TextView phoneText;
    private TextView alipayStatusText;
	/**
	 * Cached copy of the stored account, read again in initViews and on every onResume, and
	 * written back to UserPreferences after an avatar upload.
	 */
	private LoginInfo.LoginAccountEntity loginAccount;
    /**
     * Starts false and becomes true only when the bind query reports at least one binding. It
     * turns false again when the query reports none or an unbind succeeds, so taps before the
     * query answers do nothing.
     */
    private boolean alipayBound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_userinfo, false);
		setTitleDefault("个人信息");
		initViews();
	}

    /**
     * Falls back to the not-logged-in placeholder when the account has no avatar address.
     */
    private void loadAvatar() {
		if (!TextUtils.isEmpty(loginAccount.getAvatar())) {
			ImageLoader.loadImage(this, loginAccount.getAvatar(), avatarImage);
		} else {
            avatarImage.setImageResource(R.drawable.head_notlogin);
		}
	}

	public void initViews() {
        avatarImage = (RoundedImageView) findViewById(R.id.user_head_image);
		findViewById(R.id.userinfo_user_name_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, UserModifyActivity.class);
				intent.putExtra("flag", "nickName");
				intent.putExtra("name", nickNameText.getText().toString());
                // The returned nickname is applied in onActivityResult when the result code equals
                // AppConfig.typeCardBind; onResume rereads the stored account in any case.
                startActivityForResult(intent, 2012);
			}
		});
		findViewById(R.id.userinfo_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs out, posts a user_log_out event on the default EventBus for its
				// subscribers, and then closes this screen.
				new LogoutHelper().logout(UserInfoActivity.this);
				EventBus.getDefault().post(new ClientEvent("user_log_out", true));
				UserInfoActivity.this.finish();
			}
		});

        alipayStatusText = (TextView) findViewById(R.id.bind_status_alipay);
        // The Alipay row is shown and wired only when the config holds an aliCard card number;
        // otherwise it keeps its layout visibility and has no click handling.
        if(PayHelper.isCardNoInConfig("aliCard")) {
            findViewById(R.id.bind_alipay).setVisibility(View.VISIBLE);
            findViewById(R.id.bind_alipay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(alipayBound) {
                        new AlertDialog.Builder(UserInfoActivity.this)
                                .setMessage("解除支付宝账号绑定？")
                                .setPositiveButton("解除绑定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Unbinds third-party type "1", the same type the bind
                                        // query asks about, for the stored user id.
                                        UserApiManager.getInstance().unbindAlipayUser(unbindThridUserUrl,
                                                UserPreferences.getInstance().getUserId(),
                                                "1",
                                                new BaseCallback<Boolean>() {
                                                    @Override
                                                    public void onSuccess(Boolean unbound) {
                                                        Log.e("unbindThridUser", "unbindThridUser success:" + unbound);
                                                        // A null or false result counts as failure, shows a
                                                        // toast, and leaves alipayBound and the label
                                                        // unchanged.
                                                        if (null == unbound || !unbound) {
                                                            ToastUtil.showToast("解除绑定失败");
                                                            return;
                                                        }
                                                        alipayBound = false;
                                                        ToastUtil.showToast("解除绑定成功");
                                                        if (null != unbound && unbound) {
                                                            alipayStatusText.setText("未绑定支付宝账号");
                                                        }

                                                        // After a successful unbind, the stored base info
                                                        // has its auth token and user id cleared and is
                                                        // saved back.
                                                        UserBaseInfo userBaseInfo = UserPreferences.getInstance().getUserBaseInfo();
                                                        userBaseInfo.setAuthToken("");
                                                        userBaseInfo.setUserId("");
                                                        UserPreferences.getInstance().setUserBaseInfo(userBaseInfo);

                                                        // The Alipay inside-SDK logout runs on a new thread,
                                                        // since startAction declares
                                                        // RunInMainThreadException; if that exception is
                                                        // thrown it is only logged.
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    AccountLogoutModel accountLogoutModel = new AccountLogoutModel();
                                                                    InsideOperationService.getInstance().startAction(AppContext.getApplication().getApplicationContext(), accountLogoutModel);
                                                                } catch (InsideOperationService.RunInMainThreadException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }).start();
                                                    }

                                                    @Override
                                                    public void onError(Throwable e, String errorMsg) {
                                                        Log.e("unbindThridUser", "unbindThridUser fail:" + errorMsg);
                                                        ToastUtil.showToast(errorMsg);
                                                    }
                                                });
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                }
            });
        }

		nickNameText = (TextView) findViewById(R.id.userinfo_user_name);
		phoneText = (TextView) findViewById(R.id.userinfo_user_phone);
		// The account has to be loaded here before the nickname, phone label and avatar picker
		// below are set up, since each of them reads from it.
		loginAccount = UserPreferences.getInstance().getLoginAccount();
		nickNameText.setText(loginAccount.getNickName());
		phoneText.setText(loginAccount.getLoginName());

		// The picker names its picture after the account id plus .png. When an image is chosen,
		// the file is uploaded with the account's id, login name and nickname. On success, the
		// returned avatar address is saved into the account and loaded into the view.
		avatarPicker = new AvatarPicker(this, loginAccount.getLoginAccountId() + ".png") {
			@Override
			@SuppressLint("NewApi")
			public void onImageSelected(Drawable drawable, File picture) {
				UserApiManager.getInstance().uploadAvatar(loginAccount.getLoginAccountId(),
						loginAccount.getLoginName(), loginAccount.getNickName(), picture,
						new BaseCallback<String>() {
                            @Override
                            public void onSuccess(String avatar) {
                                ToastUtil.showToast("修改头像成功");
                                loginAccount.setAvatar(avatar);
                                UserPreferences.getInstance().setLoginAccount(loginAccount);
                                //notify avatar image
                                ImageLoader.loadImage(UserInfoActivity.this, loginAccount.getAvatar(),
                                        avatarImage);
                            }

                            @Override
                            public void onError(Throwable e, String errorMsg) {
                                ToastUtil.showToast(errorMsg);
                            }
                        });
			}
		};

        loadAvatar();

		// AvatarPicker is itself a click listener, so tapping the top area starts the image
		// choice.
		findViewById(R.id.userinfo_top_layout).setOnClickListener(avatarPicker);

        //query bind alipay user
        UserApiManager.getInstance().queryBindList(queryBindListUrl, "1", new BaseCallback<List<ThirdPartyUserWrap>>() {
            @Override
            public void onError(Throwable e, String errorMsg) {
                Log.e("BindAlipay", "queryBindList fail:" + errorMsg);
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccess(List<ThirdPartyUserWrap> list) {
                Log.e("BindAlipay", "queryBindList success:" + list);
                // Only the first binding is shown: its user's nickname, or 已绑定 when there is no
                // user or no nickname.
                if (list.size() > 0) {
                    alipayBound = true;
                    ThirdPartyUser user = list.get(0).getUser();
                    String nickName = user != null ? user.getNickName() : null;
                    alipayStatusText.setText(TextUtils.isEmpty(nickName) ? "已绑定" : nickName);
                } else {
                    alipayBound = false;
                    alipayStatusText.setText("未绑定支付宝账号");
                }
            }
        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three separate checks, and more than one can apply to the same result. A nickname result
		// sets the label from the flag extra, request codes 11, 21 and 31 are passed to the avatar
		// picker, and result code 2013 closes this screen.
		if (resultCode == AppConfig.typeCardBind) {
            nickNameText.setText(data.getStringExtra("flag"));
		}
		if (requestCode == 11 || requestCode == 21 || requestCode == 31) {
			avatarPicker.handleActivityResult(requestCode, resultCode, data);
		}
		if (resultCode == 2013) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// Reloads the account on every return. When the nickname is empty, the login name is shown
		// in its place, so both labels show the login name.
		loginAccount = UserPreferences.getInstance().getLoginAccount();
		nickNameText.setText(TextUtils.isEmpty(loginAccount.getNickName()) ? loginAccount.getLoginName() :
                        loginAccount.getNickName());
		phoneText.setText(loginAccount.getLoginName());

		super.onResume();
	}
}

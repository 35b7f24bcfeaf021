package com.fenvolin.bus.memodule.account;

import android.app.Activity;

import cn.jpush.android.api.JPushInterface;

import com.zt.paymodule.util.AccountCache;
import com.zt.paymodule.util.BusCardManager;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.net.bean.LoginInfo;
import com.zt.publicmodule.core.util.PreferenceStore;
import com.zt.publicmodule.core.util.UserPreferences;

/**
 * 退出登录: clears what the login stored (the same stores that the forced logout of BaseCallback
 * clears, plus the user of SettingPreferences), the user's pay data (AccountCache, the
 * cards of BusCardManager) and stops push.
 */
public class LogoutHelper {

    public void logout(Activity activity) {
        UserPreferences preferences = UserPreferences.getInstance();
        // Token and user id are reset to empty strings, not null.
        preferences.setToken("");
        preferences.setRefreshToken("");
        preferences.clearUserBaseInfo();
        preferences.clearLoginAccount();
        preferences.setLogin(false);
        preferences.setUserId("");
        PreferenceStore.setUnreadNew(0L);
        // The stored user is replaced by an empty account. The favourites and reminders read the
        // phone number from this user.
        new SettingPreferences(DatabaseHelper.getInstance(activity)).setUser(new LoginInfo.LoginAccountEntity());
        AccountCache.getInstance(activity).clear();
        // Passing null drops the cached bus cards.
        BusCardManager.getInstance().setBusCards(null);
        // Push stays stopped until the next login resumes it in PhoneLoginActivity.onLoggedIn.
        JPushInterface.stopPush(activity.getApplicationContext());
    }
}

/*
 * Reads and writes app settings through PreferencesBase, stored in a table named
 * setting_preferencesdata. Each getter supplies its own default when a key is missing. The user is
 * kept as one JSON string built and parsed by JsonUtil.
 */
package com.zt.publicmodule.core.database;

import com.zt.publicmodule.core.util.JsonUtil;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.bean.LoginInfo;

public class SettingPreferences
  extends PreferencesBase
{
  /**
   * These are instance constants. The getters and setters below write their keys as literals, so
   * "background" and "user" match backgroundKey and userKey.
   */
  public final boolean defaultFlag = false;
  public final int defaultInt = 0;
  public final String noticeDateKey = "notice_date";
  public final String discoverDateKey = "discover_date";
  public final String actionDateKey = "action_date";
  public final String attrendDateKey = "attrend_date";
  public final String lifeDateKey = "life_date";
  public final String lifeDataKey = "life_data";
  public final String backgroundKey = "background";
  public final String openRemindKey = "open_remend";
  public final String userKey = "user";
  public final String versionKey = "version";
  
  public SettingPreferences(DatabaseHelper helper)
  {
    super(helper, "setting_preferencesdata");
  }
  
  public int getAutoSetting()
  {
    return getInt("auto_setting", 15);
  }
  
  public String getBackground()
  {
    return getString("background", null);
  }
  
  public String getCity()
  {
    return getString("set_city", "0575");
  }
  
  public User getUser()
  {
    // With no saved user, an empty string goes to jsonToUser. The result in that case depends on
    // JsonUtil.
    String userJson = getString("user", "");
    return JsonUtil.jsonToUser(userJson);
  }
  
  public void setAutoSetting(int time)
  {
    putInt("auto_setting", time);
  }
  
  public void setUser(LoginInfo.LoginAccountEntity loginInfo)
  {
    // Any previously saved user is replaced by this one.
    String userJson = JsonUtil.loginAccountToJson(loginInfo);
    putString("user", userJson);
  }
}

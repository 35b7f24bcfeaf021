// Stand-in for the Alipay inside SDK's account logout request (no fields are set by the app).
package com.alipay.android.phone.inside.api.model.account;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;

public class AccountLogoutModel extends BaseOpenAuthModel {
}

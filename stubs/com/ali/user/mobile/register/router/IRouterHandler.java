// Stand-in for the Alipay account SDK's registration page interface (com.ali.user.mobile.register.
// router.IRouterHandler): the page and its handling of a new registration state.
package com.ali.user.mobile.register.router;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.register.model.State;

public interface IRouterHandler {

    BaseActivity getActivity();

    boolean handleStateChange(State state);
}

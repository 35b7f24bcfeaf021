// Stand-in for the Alipay account SDK's registration action center (com.ali.user.mobile.register.
// store.ActionCenter): keeps the registration state; the requests it would send to the sign-in
// service are only logged, as that service is not rebuilt here.
package com.ali.user.mobile.register.store;

import android.os.Bundle;
import android.util.Log;

import com.ali.user.mobile.register.model.SimpleRequest;
import com.ali.user.mobile.register.model.State;
import com.ali.user.mobile.register.router.IRouterHandler;

public class ActionCenter {
    private final State state = new State();

    public State a() {
        return state;
    }

    public void a(String step, Bundle args) {
        Log.i("ActionCenter", "go to step " + step);
    }

    public void a(SimpleRequest request, IRouterHandler page) {
        Log.i("ActionCenter", "request " + request.b);
    }
}

// Stand-in for the Alipay account SDK's base screen (com.ali.user.mobile.base.BaseActivity): asks
// the subclass for its app id on create and offers the hook run after one of its dialogs.
package com.ali.user.mobile.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    protected String mAppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppId();
    }

    protected void setAppId() {
    }

    public void afterDialog() {
    }
}

/*
 * Result screen shown after a return-card request. start launches it from any FragmentActivity,
 * and onCreate only sets the layout and the return-card title.
 */
package com.zt.paymodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zt.paymodule.R;

/**
 * 支付宝乘车卡退卡结果：退卡申请已受理，退卡进度说明。
 */
public class AliInsideReturnCardResultActivity extends BasePayActivity {

    public static void start(FragmentActivity activity) {
        // No extras are passed, so the page takes no input and shows fixed content.
        activity.startActivity(new Intent(activity, AliInsideReturnCardResultActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_inside_return_card_result);
        updateTitle(true, getString(R.string.take_bus_self_card_return_card));
    }
}

/*
 * Shows the repaid amount from the "repayValue" extra with a "元" suffix; its "完成" title action
 * returns RESULT_OK and closes.
 */
package com.zt.paymodule.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zt.paymodule.R;
import com.zt.publicmodule.core.Constant.AppConfig;

public class RepayResultActivity extends BasePayActivity {

	@Override
	protected void onSaveAction() {
		setResult(RESULT_OK);
		finish();
		super.onSaveAction();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.applyTranslucentFlag(this);
		setContentView(R.layout.repay_result_activity);
		updateTitleWithColor(false, "", "完成", R.color.orange);
		TextView textValue = (TextView) findViewById(R.id.recharge_value);
		String repayValue = getIntent().getStringExtra("repayValue");
		// A missing extra is shown as "null元".
		textValue.setText(repayValue + "元");
	}
}

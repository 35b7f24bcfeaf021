/*
 * Activity shown as a dialog that returns the chosen sex to the activity that started it for a
 * result. Checking either radio button sets RESULT_OK with the extra "stringName", set to "男" or
 * "女", and finishes at once. Leaving in any other way gives the default RESULT_CANCELED with no
 * data.
 */
package com.zt.publicmodule.core.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.zt.publicmodule.R;

public class SelectSexDialog extends Activity{
    private RadioButton maleButton,femaleButton;
    /**
     * Must run after setContentView, since both buttons are looked up in dialog_select_sex_layout.
     */
    public void initView(){
        maleButton = (RadioButton) findViewById(R.id.sex_type1);
        maleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to checked returns a result; a change to unchecked is ignored.
                if(isChecked) {
                    Intent intent = new Intent();
                    // 把返回数据存入Intent
                    intent.putExtra("stringName", "男");
                    // 设置返回数据
                    SelectSexDialog.this.setResult(RESULT_OK, intent);
                    // 关闭Activity
                    SelectSexDialog.this.finish();
                }
            }
        });
        femaleButton = (RadioButton) findViewById(R.id.sex_type2);
        femaleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    Intent intent = new Intent();
                    // 把返回数据存入Intent
                    intent.putExtra("stringName", "女");
                    // 设置返回数据
                    SelectSexDialog.this.setResult(RESULT_OK, intent);
                    // 关闭Activity
                    SelectSexDialog.this.finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android refuses window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_sex_layout);
        initView();
    }
}

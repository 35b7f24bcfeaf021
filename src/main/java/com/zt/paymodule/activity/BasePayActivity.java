/*
 * Base activity for the pay screens: it wraps each screen's content in a vertical layout with an
 * optional title bar, an optional divider and an ad view at the bottom, then binds the title
 * controls so the title update methods can reach them. onCreate must run first because it sets the
 * inflater, database helper, settings and waiting dialog that the layout code and subclasses use.
 * Title bar clicks go to overridable hooks: back goes through onTitleAction(1) and then finish,
 * the save button through onSaveClick(2) to onSaveAction, and the right text to a
 * TitleRightListener. The lifecycle methods keep ActivityStack, the database helper and
 * MobclickAgent page tracking in step with the activity.
 */
package com.zt.paymodule.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zt.paymodule.R;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.activity.ActivityStack;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.util.AppCleaner;
import com.zt.publicmodule.core.util.LocationUtil;
import com.zt.publicmodule.core.widget.AdView;
import com.zt.publicmodule.core.widget.DialogWaiting;

public class BasePayActivity extends Activity {

    /**
     * Set in onCreate; the setContentLayout methods inflate with it, so they must not be called
     * before super.onCreate.
     */
    protected LayoutInflater inflater;

    /**
     * Built in onCreate; subclasses show and dismiss it around their network calls.
     */
    public DialogWaiting waitingDialog;

    /**
     * 标题条
     */
    protected RelativeLayout titleBar;
    protected ImageView titleBack;// 公用返回按钮
    protected TextView titleSave;// 公用标题保存按钮
    protected TextView titleText;// 公用标题
    protected TextView titleRightText;// 公用标题右边文字
    protected String titleString;// 公用标题字符串

    /**
     * Callback for clicks on the right-side title text; registered with setRightClickListener and
     * invoked from the click handler set in bindTitleViews.
     */
    public interface TitleRightListener {
        void onTitleRightClick();
    }

    /**
     * May stay null; the click handler checks it before calling.
     */
    TitleRightListener rightClickListener;

    /**
     * Hook run when the title save button is clicked; it is empty here so subclasses can override
     * it, as CheckListActivity does to open its date filter.
     */
    protected void onSaveAction() {

    }

    /**
     * Receives 1 from the back button just before finish, so by default leaving through the title
     * bar back button returns RESULT_OK to the caller.
     */
    protected void onTitleAction(int which) {
        if (which == 1)
            setResultOk();
    }

    /**
     * Inflates the layout resource and wraps it with a title bar and no divider.
     */
    public void setContentLayout(int id, boolean hasTitleDivider) {
        View v = inflater.inflate(id, null);
        setContentWithTitle(v, false, true);
    }

    /**
     * Same as setContentLayout but lets the caller drop the title bar; without it bindTitleViews
     * binds nothing and the title methods only store titleString.
     */
    public void setContentLayoutWithTitle(int id, boolean hasTitleDivider,
                                          boolean showTitleBar) {
        View v = inflater.inflate(id, null);
        setContentWithTitle(v, false, showTitleBar);
    }

    /**
     * 设置主布局，包括标题条
     *
     * @param v
     * @param hasTitleDivider
     */
    public void setContentWithTitle(View v, boolean hasTitleDivider,
                                    boolean showTitleBar) {
        // onWindowFocusChanged loads the ad only when adCode is "1", so every screen built through
        // this method gets its ad loaded.
        adCode = "1";
        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);
        if (showTitleBar) {
            titleBar = (RelativeLayout) inflater.inflate(
                    R.layout.titlebar_pay, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a translucent window the content starts under the status bar, so the title bar
            // is pushed down by the status bar height.
            if (AppConfig.isTranslucentEnabled()) {
                params.topMargin = LocationUtil.getStatusBarHeight(this);
            }
            linear.addView(titleBar, params);

        }
        if (hasTitleDivider) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(R.drawable.title_bar_divider);
            linear.addView(iv, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Weight 1 lets the content take all the height left between the title bar and the ad
        // view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        params.weight = 1;
        v.setLayoutParams(params);
        linear.addView(v);

        // 放广告条
        if (adView == null) {
            // The ad view is created and added only while adView is null, so only the first layout
            // built for this activity gets one.
            adView = new AdView(this);
            linear.addView(adView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // Calls the framework's setContentView directly, since this class's own overrides would
        // wrap the layout a second time.
        super.setContentView(linear);

        // 绑定标题控件
        bindTitleViews();
    }

    public void setRightClickListener(TitleRightListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    protected void updateTitle(boolean showBackButton, String title) {
        updateTitleWithSubtitle(showBackButton, title, null);

    }
    /**
     * Stores the title even when no title bar is bound; a non-null subtitle is shown in the save
     * slot, and the back button is only ever made visible here, never hidden.
     */
    public void updateTitleWithSubtitle(boolean showBackButton, String title,
                                        String subTitle) {
        titleString = title;
        if (titleText != null) {
            titleText.setText(title);
            if (subTitle != null) {
                titleSave.setVisibility(View.VISIBLE);
                titleSave.setText(subTitle);
            }
            if (showBackButton) {
                titleBack.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Same as updateTitleWithSubtitle, except that color is a color resource id looked up through
     * getResources() and applied to the subtitle text.
     */
    public void updateTitleWithColor(boolean showBackButton, String title,
                                        String subTitle,int color) {
        titleString = title;
        if (titleText != null) {
            titleText.setText(title);
            if (subTitle != null) {
                titleSave.setVisibility(View.VISIBLE);
                titleSave.setText(subTitle);
                titleSave.setTextColor(getResources().getColor(color));
            }
            if (showBackButton) {
                titleBack.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 点击了标题保存
     *
     * @param which
     */
    protected void onSaveClick(int which) {
        // Only code 2, sent by the save button handler, triggers onSaveAction; other values are
        // ignored.
        if (which == 2) {
            onSaveAction();
        }
    }

    // 保存按钮的背景
    public void setTitleSaveBackground(int id) {
        // Clears the text so only the drawable shows, such as the calendar icon on the order list.
        titleSave.setText("");
        titleSave.setVisibility(View.VISIBLE);
        titleSave.setBackgroundResource(id);
    }

    /**
     * 显示标题和返回按钮
     */
    protected void showTitle(String title) {
        updateTitleWithSubtitle(true, title, null);
    }

    // 右边显示
    private boolean showRightText = false;

    /**
     * The flag lets bindTitleViews show the right text again if the title bar is rebuilt later.
     */
    protected void showRightText(String title) {
        titleRightText.setVisibility(View.VISIBLE);
        showRightText = true;
        titleRightText.setText(title);
    }

    /**
     * 绑定公用标题条控件
     */
    protected void bindTitleViews() {
        // Only runs when a title bar was inflated; otherwise the title fields are left as they
        // were.
        if (titleBar != null) {
            titleBack = (ImageView) findViewById(R.id.titleBack);
            titleSave = (TextView) findViewById(R.id.titleSave);
            titleText = (TextView) findViewById(R.id.titleText);
            titleRightText = (TextView) findViewById(R.id.titleRightText);
            if (titleText != null)
                titleText.setBackgroundDrawable(null);
            if (titleBack != null) {
                // Back and save start hidden; the update methods and setTitleSaveBackground make
                // them visible.
                titleBack.setVisibility(View.INVISIBLE);
                titleBack.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reports action 1 before finishing so the default onTitleAction sets
                        // RESULT_OK while the result can still be delivered.
                        BasePayActivity.this.onTitleAction(1);
                        BasePayActivity.this.finish();
                    }
                });
            }
            if (titleSave != null) {
                titleSave.setVisibility(View.INVISIBLE);
                titleSave.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BasePayActivity.this.onSaveClick(2);
                    }
                });
            }
            // Unlike the other title views, titleRightText is not null-checked, so titlebar_pay
            // must contain a titleRightText view.
            titleRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightClickListener != null)
                        rightClickListener.onTitleRightClick();
                }
            });
            if (showRightText) {
                titleRightText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Created once by setContentWithTitle and loaded again each time the window gains focus.
     */
    protected AdView adView = null;

    /**
     * Stays null until setContentWithTitle sets it to "1".
     */
    protected String adCode = null;

    /**
     * Opened in onCreate or lazily; finish and onDestroy both close it and set it to null, so
     * whichever runs second skips the close.
     */
    protected DatabaseHelper databaseHelper = null;
    protected SettingPreferences settings = null;

    @Override
    public void setContentView(int id) {
        setContentLayout(id, false);
    }

    @Override
    public void setContentView(View view) {
        setContentWithTitle(view, false, true);
    }

    @Override
    public void finish() {
        // Pops this activity from ActivityStack before the framework finish; onDestroy later calls
        // removeActivity as well.
        ActivityStack.getInstance().popActivity(this);
        super.finish();
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }

    // 将结果返回给父Activity
    protected void setResultOk() {
        setResult(RESULT_OK);
    }

    /**
     * Calls DatabaseHelper.getInstance only when the field is null, for example after finish
     * closed it; synchronized so two threads cannot both assign it.
     */
    public synchronized DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper.getInstance(this);
        }
        return databaseHelper;
    }

    public TextView getTitleSave() {
        return titleSave;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent flag and the no-title feature are applied before super.onCreate and
        // before any content is set, as the platform requires for window features.
        AppConfig.applyTranslucentFlag(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Paired with popActivity in finish and removeActivity in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
        databaseHelper = getDatabaseHelper();
        // settings reads and writes through the helper opened on the line above.
        settings = new SettingPreferences(databaseHelper);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        waitingDialog = DialogWaiting.build(this);
    }

    @Override
    protected void onDestroy() {
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
        // AppCleaner.clean runs with the application each time any pay activity is destroyed.
        AppCleaner.clean(getApplication());
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name is the runtime subclass's simple name, so each screen is tracked on its
        // own; page end is reported before the session pause, the reverse of onResume's
        // start-then-resume order.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (adView != null) {
                // finish or onDestroy may have closed the helper, so it is reopened before being
                // handed to the ad view.
                if (databaseHelper == null) {
                    databaseHelper = DatabaseHelper.getInstance(this);
                }
                // adCode is "1" once setContentWithTitle has run, so every regain of focus reloads
                // the ad for this screen's class name.
                if (adCode.equals("1"))
                {
                    adView.initAd(databaseHelper, "1", this.getClass()
                            .getSimpleName());
                }
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }
}

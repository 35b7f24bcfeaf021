/*
 * Every layout set by id is wrapped by inflateContentWithTitle in a vertical LinearLayout, so the
 * title views exist only after setContentView. The title helpers fill those views, and the two
 * title buttons call dispatchLeftAction and onRightAction, which subclasses override. Lifecycle
 * hooks register the activity with ActivityStack and report page start and end to MobclickAgent.
 * They also load the ad strip on the first focus and close the database helper on destroy.
 */
package com.zt.publicmodule.core.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zt.publicmodule.R;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.activity.ActivityStack;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreferences;
import com.zt.publicmodule.core.util.LocationUtil;
import com.zt.publicmodule.core.widget.AdView;

/**
 * 页面基类: puts the content under the common title bar (back button, title, right button), holds
 * the database helper and the settings (refresh interval, city) from onCreate to onDestroy, and
 * shows the ad strip of adType when the subclass sets one.
 */
public class BaseActivity extends AppCompatActivity {

	protected LayoutInflater inflater;
	/**
	 * Opened in onCreate, then closed and cleared in onDestroy. getDatabaseHelper opens it again
	 * lazily if it is asked for afterwards.
	 */
	protected DatabaseHelper dbHelper = null;
	/** 设置: 刷新间隔 (auto_setting)、城市 */
	protected SettingPreferences settingPreferences = null;
	/** 广告类型，子类设置后在页面底部显示广告条 */
	protected String adType = null;

	protected View titleBar;
	protected ImageView backButton;
	protected TextView titleView;
	/** 标题栏右边的按钮 */
	protected TextView saveButton;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().pushActivity(this);
		inflater = LayoutInflater.from(this);
		// Must come before SettingPreferences, which is built on this helper.
		dbHelper = getDatabaseHelper();
		settingPreferences = new SettingPreferences(dbHelper);
	}

	/**
	 * synchronized so that the null check and the assignment happen as one step when this is
	 * called from several threads.
	 */
	public synchronized DatabaseHelper getDatabaseHelper() {
		if (dbHelper == null) {
			dbHelper = DatabaseHelper.getInstance(this);
		}
		return dbHelper;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Every layout set by id passes through the wrapper with a title bar and no divider.
		// setContentView(View) is not overridden, so that overload bypasses the wrapper.
		inflateContent(layoutResID, false);
	}

	/** 只放内容，不要标题栏 */
	public void setContentLayout(int layoutResID) {
		// The title fields stay as they were, which is null unless a title bar was inflated
		// earlier, so the title helpers do nothing.
		inflateContentWithTitle(layoutResID, false, false);
	}

	public void inflateContent(int layoutResID, boolean hasTitleDivider) {
		inflateContentWithTitle(layoutResID, hasTitleDivider, true);
	}

	public void inflateContent(int layoutResID, boolean hasTitleDivider, boolean showTitleBar) {
		inflateContentWithTitle(layoutResID, hasTitleDivider, showTitleBar);
	}

	/**
	 * 标题栏 + 分隔线 + 内容 + 广告条, top to bottom; the content takes the height left over.
	 */
	public void inflateContentWithTitle(int layoutResID, boolean hasTitleDivider, boolean showTitleBar) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		if (showTitleBar) {
			titleBar = inflater.inflate(R.layout.fragment_titlebar, root, false);
			// The cast holds because the title bar was inflated with root, a LinearLayout, as its
			// parent, which gives it LinearLayout params.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
			if (AppConfig.isTranslucentEnabled()) {
				// With translucent status bars the top margin keeps the title bar below the status
				// bar.
				params.topMargin = LocationUtil.getStatusBarHeight(this);
			}
			root.addView(titleBar, params);
			bindTitleViews();
		}
		if (hasTitleDivider) {
			ImageView divider = new ImageView(this);
			divider.setBackgroundResource(R.drawable.title_bar_divider);
			root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		View content = inflater.inflate(layoutResID, root, false);
		// Height 0 with weight 1 makes the content fill whatever the title bar, divider and ad
		// strip leave.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// The ad strip is always added, but it stays empty until onWindowFocusChanged fills it
		// when adType is set.
		adView = new AdView(this);
		root.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// super is called directly because this class's setContentView(int) would route straight
		// back here.
		super.setContentView(root);
	}

	private void bindTitleViews() {
		titleView = (TextView) titleBar.findViewById(R.id.titleText);
		backButton = (ImageView) titleBar.findViewById(R.id.titleBack);
		saveButton = (TextView) titleBar.findViewById(R.id.titleSave);
		// INVISIBLE rather than GONE keeps the buttons' space until a title helper shows them.
		backButton.setVisibility(View.INVISIBLE);
		saveButton.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the tapped view's id so subclasses can tell which view sent it. By
				// default this ends in finish().
				dispatchLeftAction(v.getId());
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightAction();
			}
		});
	}

	/** 标题 + 返回 */
	public void setTitleDefault(String title) {
		setTitleOnly(true, title);
	}

	/** Activity.setTitle 的标题也显示在标题栏, 带返回 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// String.valueOf turns a null title into the text "null".
		setTitleDefault(String.valueOf(title));
	}

	public void setTitleOnly(boolean showBack, String title) {
		// Before a title bar exists, or after setContentLayout, titles are ignored without error.
		if (titleView == null) {
			return;
		}
		titleView.setText(title);
		backButton.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
	}

	/** 标题 + 返回 + 右边的图标按钮 */
	public void setTitleWithIcon(String title, int iconRes) {
		showTitleIcon(true, title, iconRes);
	}

	public void showTitleIcon(boolean showBack, String title, int iconRes) {
		setTitleOnly(showBack, title);
		if (saveButton != null) {
			// the icon is a plain placeholder, so the button also says what it does
			int word = getResources().getIdentifier(getResources().getResourceEntryName(iconRes), "string", getPackageName());
			saveButton.setText(word == 0 ? "" : getString(word));
			saveButton.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
			saveButton.setVisibility(View.VISIBLE);
		}
	}

	/** 标题 + 返回 + 右边的文字按钮 */
	public void setTitleWithRightText(String title, String rightText) {
		setTitleOnly(true, title);
		if (saveButton != null) {
			saveButton.setText(rightText);
			saveButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 标题栏返回键: viewId is the id of the view that was tapped.
	 */
	protected void dispatchLeftAction(int viewId) {
		onLeftAction();
	}

	protected void onLeftAction() {
		finish();
	}

	/** 标题栏右边的按钮 */
	protected void onRightAction() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// A strip that already has children is not loaded again, so later focus changes do not
		// reload the ad.
		if (hasFocus && adType != null && adView != null && adView.getChildCount() == 0) {
			adView.initAd(getDatabaseHelper(), adType, getClass().getSimpleName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pages are reported under the simple class name, so onResume and onPause pass the same
		// string and the start and end pair up.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		// The helper is closed before the activity leaves ActivityStack and before
		// super.onDestroy. The null guard makes a second call harmless.
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}
}

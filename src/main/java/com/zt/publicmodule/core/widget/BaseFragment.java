/*
 * Base fragment that wraps each subclass layout in a vertical LinearLayout, which can be topped by
 * an inflated title bar and a divider image. It holds one DatabaseHelper from onCreate until
 * onDestroy closes it. onCreate must run before getViews, because getViews builds its container
 * with mContext, which onCreate sets from the host activity. The setTitle overloads change nothing
 * until a title bar has been built. onResume and onPause report page start and end to
 * MobclickAgent under the subclass's simple name.
 */
package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zt.publicmodule.R;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.util.LocationUtil;
import com.zt.publicmodule.core.database.DatabaseHelper;

public class BaseFragment extends Fragment {

	public static final int LEFT_BUTTON = 1;
	public static final int RIGHT_BUTTON = 2;

	public Context mContext ;
	protected DatabaseHelper databaseHelper = null;

	private TextView titleView;
	protected ImageView leftButton;
	protected Button rightButton;
	protected View titleBar;
	private ImageView mImageViewLine;

	public String titleName = "";

	/**
	 * Synchronized so that concurrent callers share one lazily created helper. After onDestroy
	 * nulls the field, the next call goes back to DatabaseHelper.getInstance.
	 */
	public synchronized DatabaseHelper getDatabaseHelper() {
		if (databaseHelper == null) {
			databaseHelper = DatabaseHelper.getInstance(getActivity());
		}
		return databaseHelper;
	}

	/**
	 * 分别实现不带目录标题的界面
	 */
	public View getViews(LayoutInflater inflater,int resource, ViewGroup root, boolean attachToRoot){
		return getViews(inflater, resource, root, attachToRoot,false);
	}
	/**
	 * 实现可选带标题栏的界面
	 */
	public View getViews(LayoutInflater inflater,int resource, ViewGroup root, boolean attachToRoot , boolean showTitle) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams  lp = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1 ;
		layout.setLayoutParams(lp);

		if (showTitle) {
			titleBar = inflater.inflate(R.layout.fragment_titlebar, null);
			LinearLayout.LayoutParams titleBarlp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT ,  LinearLayout.LayoutParams.WRAP_CONTENT ) ;
			// In translucent mode the title bar gets a top margin equal to the status bar height,
			// so it sits below the status bar.
			if (AppConfig.isTranslucentEnabled()){
				titleBarlp.topMargin = LocationUtil.getStatusBarHeight(getActivity()) ;
			}

			layout.addView(titleBar,titleBarlp);
			// 初始化标题栏属性
			initTitle(titleBar);
			mImageViewLine = new ImageView( mContext );
			mImageViewLine.setBackgroundResource( R.drawable.title_bar_divider );
			layout.addView( mImageViewLine , new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT ) );
		}
		layout.addView(inflater.inflate(resource, root, attachToRoot),lp);
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		return layout ;
	}

	protected void titleVisible(boolean visible){
		// Both views exist only after getViews ran with showTitle true. Otherwise the call is
		// ignored.
		if(titleBar == null || mImageViewLine==null ){
			return ;
		}
		titleBar.setVisibility(visible?View.VISIBLE:View.GONE);
		mImageViewLine.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	/**
	 * Only RIGHT_BUTTON is dispatched. The back button never comes here, because initTitle makes
	 * it finish the activity directly.
	 */
	protected void handleTitleBarEvent(int button) {
		if (button == RIGHT_BUTTON) {
			handleTitleBarRightButtonEvent();
		}
	}

	protected void handleTitleBarLeftButtonEvent() {

	}

	protected void handleTitleBarRightButtonEvent() {
	}

	/**
	 * Both buttons start INVISIBLE, which keeps their layout space, and stay hidden until a
	 * setTitle overload shows them. The left button finishes the host activity; the right button
	 * goes through handleTitleBarEvent.
	 */
	protected void initTitle(View view) {
		View mPanel = view.findViewById(R.id.lyTitleBar);
		if (mPanel != null) {
			titleView = (TextView) view.findViewById(R.id.titleText);
			leftButton = (ImageView) view.findViewById(R.id.titleBack);
			if (leftButton != null) {
				leftButton.setVisibility(View.INVISIBLE);
				leftButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
			}

			rightButton = (Button) view.findViewById(R.id.titleSave);
			if (rightButton != null) {
				rightButton.setVisibility(View.INVISIBLE);
				rightButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						handleTitleBarEvent(RIGHT_BUTTON);
					}
				});
			}
		}
	}

	protected void setTitle(String title){
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * rightId is a drawable resource used as the right button's background. Passing -1 leaves the
	 * button hidden, and nothing happens without a titleView.
	 */
	protected void setTitle(String title,int rightId) {
		if (titleView != null) {
			titleView.setText(title);
			if(rightId!=-1){
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setBackgroundResource(rightId);
			}
		}
	}

	protected void setTitle(boolean backButtonVisiable, String title) {
		if (leftButton != null) {
			leftButton.setVisibility(backButtonVisiable ? View.VISIBLE
					: View.GONE);
		}
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void onSelected() {
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		databaseHelper = getDatabaseHelper();
	}

	@Override
	public void onDestroy() {
		// 当不在需要访问数据库是，释放数据库连接

		super.onDestroy();
		// 结束数据库连接
		if (databaseHelper != null) {
			// The field is nulled after closing, so a later getDatabaseHelper call fetches a
			// helper again instead of returning the closed one.
			databaseHelper.close();
			databaseHelper = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
        // 友盟事件统计
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
        // 友盟事件统计
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

}

/*
 * Builds a shared screen frame from the common_title layout: a title bar with a left image button
 * inside a clickable area, a title text and a right text button, above a content container that
 * subclasses fill through setContentLayout. onCreate finds all these views, so a subclass must
 * call super.onCreate before any setter or setContentLayout, since those act on the fields it
 * fills. It also makes the status bar translucent on KitKat and later and sizes the action bar
 * view to the status bar height. It hides the soft keyboard on touches that reach the activity and
 * reports resume and pause to the analytics agent.
 */
package com.zalvono.gerendai.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvono.gerendai.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

@SuppressLint("NewApi")
public abstract class BaseActivity<T> extends FragmentActivity implements View.OnClickListener {

	/**
	 * Holds the runtime subclass's simple name, so each screen logs under its own tag.
	 */
	protected final String TAG = this.getClass().getSimpleName();

	protected Map<String, String> mRequestParams;

	protected Map<String, File> mRequestFiles;

	protected String mRequestUrl;

	private int mRequestType;
	protected boolean isShowDl = true;

	/**
	 * 是否后退
	 */
	public boolean isBackActivity = true;

	public boolean isActivityTrack = true;

	protected Class<T> mReponseClass;

	private View mActionBar;

	private LinearLayout mActionbarLr;
	/* 左键 */
	private ImageView mBtnLeft;
	/* 右键 */
	private TextView mBtnRight;
	/* 标题 */
	private TextView mTitleView;
	/* 内容 */
	private View mContentView;

	private LinearLayout mLeftView;
	
	private LinearLayout lyContent;

	protected SystemBarTintManager tintManager;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the window pans the focused field into view instead of
		// resizing the layout when the keyboard opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_title);
		mActionBar = findViewById(R.id.actionbar);
		mActionbarLr = (LinearLayout) findViewById(R.id.actionbar_ll);
		mTitleView = (TextView) findViewById(R.id.titleView);
		mBtnLeft = (ImageView) findViewById(R.id.btn_left);
		mBtnRight = (TextView) findViewById(R.id.btn_right);
		mLeftView = (LinearLayout) findViewById(R.id.left_view);
		lyContent = (LinearLayout) findViewById(R.id.ly_content);
		// Clicks on the area around the left button go to this activity's onClick, which a
		// concrete subclass has to supply.
		mLeftView.setOnClickListener(this);
		// Touching the content area moves focus onto the container itself, taking it away from any
		// text field; returning false lets the touch carry on to the usual handlers.
		lyContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lyContent.setFocusable(true);
				lyContent.setFocusableInTouchMode(true);
				lyContent.requestFocus();
				return false;
			}
		});
		// Called only after mActionBar is found, because setTranslucentStatus resizes it.
		setSystemBarColor(R.color.transparent_color);
		// onTouchEvent uses this manager, so it has to be fetched here in onCreate.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public LinearLayout getActionBarView(){
		return mActionbarLr;
	}

	InputMethodManager manager;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity only sees touches that no view consumed; on the first finger down, the
		// keyboard is hidden from whichever view holds focus.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	protected void setSystemBarColor(int topColorResId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}

		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintResource(topColorResId);
	}

	protected int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimen by name; if no id is found the height
		// stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;

			// The cast requires mActionBar to sit in a RelativeLayout in common_title; its height
			// becomes the status bar height, so it fills the strip the translucent status bar now
			// covers.
			RelativeLayout.LayoutParams actionBarParams = (RelativeLayout.LayoutParams) mActionBar
					.getLayoutParams();
			actionBarParams.height = getStatusBarHeight();
			mActionBar.setLayoutParams(actionBarParams);
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}


	public void setContentLayout(int resId) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so layout params are set by hand to fill the container; if
		// lyContent is missing the view is still kept for getContentView but never shown, and each
		// call adds another child.
		mContentView = inflater.inflate(resId, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mContentView.setLayoutParams(layoutParams);
		mContentView.setBackgroundDrawable(null);
		if (lyContent != null) {
			lyContent.addView(mContentView);
		}
	}

	/**
	 * Unlike the resource overload, this one does not set mContentView, so getContentView will not
	 * return this view.
	 */
	public void setContentLayout(View view) {
		if (lyContent != null) {
			lyContent.addView(view);
		}
	}

	public View getLeftView() {
		return mLeftView;
	}

	public View getContentView() {
		return mContentView;
	}

	public ImageView getBtnLeft() {
		return mBtnLeft;
	}

	public TextView getBtnRight() {
		return mBtnRight;
	}

	public void setTitle(String title) {
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		mTitleView.setText(getString(titleId));
	}

	/**
	 * Sets the background, not the image source, of the left button.
	 */
	public void setBtnLeftRes(int res) {
		if (mBtnLeft != null) {
			mBtnLeft.setBackgroundResource(res);
		}
	}

	@SuppressWarnings( "deprecation" )
	public void setBtnLeftRes(Drawable res) {
		if (mBtnLeft != null) {
			mBtnLeft.setBackgroundDrawable(res);
		}
	}
	
	public void setBtnRightRes(int res) {
		if (mBtnRight != null) {
			mBtnRight.setBackgroundResource(res);
		}
	}

	@SuppressWarnings( "deprecation" )
	public void setBtnRightRes(Drawable res) {
		if (mBtnRight != null) {
			mBtnRight.setBackgroundDrawable(res);
		}
	}
	

	public void hideTitleView() {
		if (mTitleView != null) {
			mTitleView.setVisibility(View.GONE);
		}
	}

	public void hideBtnLeft() {
		if (mBtnLeft != null) {
			mBtnLeft.setVisibility(View.GONE);
		}
	}
	public void hideBtnRight() {
		if (mBtnRight != null) {
			mBtnRight.setVisibility(View.GONE);
		}
	}

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		// A null bundle starts the activity with no extras.
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 友盟
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟
	}
}

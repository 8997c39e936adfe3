package com.zalvono.gerendai;

import android.os.Bundle;
import android.view.View;

import com.zalvono.gerendai.base.BaseActivity;

/**
 * The start screen: the shared title bar with the app's name.
 */
public class MainActivity extends BaseActivity<Object> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		hideBtnRight();
	}

	@Override
	public void onClick(View v) {
		// The left button closes this screen only when isBackActivity is set; every other click
		// does nothing.
		if (v == getLeftView() && isBackActivity) {
			finish();
		}
	}
}

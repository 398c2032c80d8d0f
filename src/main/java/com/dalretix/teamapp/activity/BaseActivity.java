/*
 * Base for pages: it fills a shared title bar and shows or hides one reused loading dialog. Its
 * typed find methods rely on the generic findViewById inferring the return type.
 */
package com.dalretix.teamapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretix.teamapp.R;

/**
 * 页面基类：标题栏、加载框、按类型查找控件
 */
public class BaseActivity extends Activity {
	private ProgressDialog loadingDialog;

	/**
	 * 标题栏：back 显示返回键（关闭页面），right 在右侧显示 rightText
	 */
	protected void setTitle(boolean back, String title, boolean right, String rightText) {
		findTextViewById(R.id.headTitleTv).setText(title);
		TextView backTv = findTextViewById(R.id.head_back);
		backTv.setVisibility(back ? TextView.VISIBLE : TextView.GONE);
		// Clicking back finishes this activity; the listener is set whether or not back is shown.
		backTv.setOnClickListener(v -> finish());
		// When right is false, the right view is left as the layout set it, not hidden.
		if (right) {
			TextView rightTv = findTextViewById(R.id.head_right);
			rightTv.setText(rightText);
			rightTv.setVisibility(TextView.VISIBLE);
		}
	}

	protected TextView findTextViewById(int id) {
		return findViewById(id);
	}

	protected Button findButtonById(int id) {
		return findViewById(id);
	}

	protected RelativeLayout findRelativeLayoutById(int id) {
		return findViewById(id);
	}

	protected LinearLayout findLinearLayoutById(int id) {
		return findViewById(id);
	}

	/**
	 * 显示加载框
	 */
	protected void showDiaLogLoading(boolean cancelable) {
		// The dialog is created once and reused, while cancelable is applied again on each call.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
		}
		loadingDialog.setCancelable(cancelable);
		loadingDialog.show();
	}

	/**
	 * 关闭加载框
	 */
	protected void HideDiaLogLoading() {
		// Does nothing if the dialog was never shown.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}

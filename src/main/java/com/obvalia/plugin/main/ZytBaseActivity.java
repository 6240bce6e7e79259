/*
 * Base activity that fixes the start-up order for its subclasses. onCreate removes the title bar,
 * sets the layout returned by onCreatLayoutResId, then calls initWidgets, initWidgetsEvent and
 * initWigetsData in that order. Resource ids are looked up by name through MResource. One lazily
 * created progress dialog is shared by showProgress and dismissProgress.
 */
package com.obvalia.plugin.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obvalia.plugin.common.CommonUtils;
import com.obvalia.plugin.utils.Consts;
import com.obvalia.plugin.utils.MResource;
import com.obvalia.plugin.widget.ProgressDialogEx;

public abstract class ZytBaseActivity extends Activity{
	/**
	 * Created on the first showProgress call and reset to null by dismissProgress.
	 */
	private ProgressDialogEx mProgressDlg;
	
	protected TextView textview_title;
	protected View back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires the window feature to be requested before setContentView, or the
		// request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(onCreatLayoutResId());
		
		initWidgets();
		initWidgetsEvent();
		initWigetsData();
	}
	
	/**
	 * 
	 * 布局XML 资源生成的 id
	 * 
	 * */
	protected abstract int onCreatLayoutResId();
	
	protected abstract void initWidgets();
	protected abstract void initWidgetsEvent();
	protected abstract void initWigetsData();
	
	
	/**
	 * Takes a resource type and a name, for example "layout" and "test_main_activity_layout", and
	 * returns the id from MResource.
	 */
	protected int getIdByName(String className, String name){
		return MResource.getIdByName(this, className, name);
	}
	
	protected int getIdByNameFromId(String name){
		return MResource.getIdByName(this, "id", name);
	}
	
	/** 显示进度提示框 */
	protected void showProgress(final Handler mHandler) {
		
		// The handler is used only when the dialog is created, so later calls keep the first
		// handler until dismissProgress clears the dialog.
		if (mProgressDlg == null) {
			mProgressDlg = CommonUtils.progressDlgCreate(this,
					Consts.processString, mHandler);
		}
		
		if (!mProgressDlg.isShowing()) {
			mProgressDlg.show();
		}
	}
	
	/** 移除进度提示框 */
	protected void dismissProgress() {
		// Exceptions thrown while dismissing are only printed.
		if(mProgressDlg != null && mProgressDlg.isShowing()){
			try {
				mProgressDlg.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared even when the dialog was not showing, so the next showProgress builds a new
		// dialog with its new handler.
		mProgressDlg = null;
	}
	
}

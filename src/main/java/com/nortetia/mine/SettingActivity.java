/*
 * Settings screen with links to about, feedback and password reset, plus a cache cleaner and
 * logout. onCreate wires the row clicks to onClick and starts getCacheSize. That method adds up
 * the sizes of the entries directly inside SystemConsts.Cach_Directory on a background thread and
 * shows the total in megabytes. Clearing deletes those entries on the main thread, sets the label
 * to 0M and plays the sound prepared in onCreate. Logout blanks the stored login values,
 * broadcasts Login_Out and replaces this screen with the login screen.
 */
package com.nortetia.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.R;
import com.nortetia.Util.PlaySoundUtil;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.SystemConsts;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置界面
 */
public class SettingActivity extends BaseAtivity implements View.OnClickListener {
	private ImageView leftView;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setBack();
		setTopTitle("设置");
		// The player is created here so clearCacheSize can play the clear_cache sound after
		// deleting.
		mVoice=new PlaySoundUtil(SettingActivity.this,R.raw.clear_cache);
		findViewById(R.id.ll_resetLoginPwd).setOnClickListener(this);
		findViewById(R.id.ll_yi_jian_fanKui).setOnClickListener(this);
		findViewById(R.id.tv_check_out).setOnClickListener(this);
		findViewById(R.id.ll_setting_about_us).setOnClickListener(this);
		findViewById(R.id.ll_setting_clear).setOnClickListener(this);
		tv_clear=(TextView) findViewById(R.id.tv_clear);
		loadData();
	}

	private void loadData() {
		getCacheSize();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_setting_about_us:
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_yi_jian_fanKui:
			/* 意见反馈 */
			startActivity(new Intent(getApplicationContext(),
					YiJianFanKuiActivity.class));
			break;
		case R.id.ll_setting_clear:
			// 清理缓存
			clearCacheSize();
			break;
		case R.id.ll_resetLoginPwd:
			/* 重置登陆密码 */
			startActivity(new Intent(getApplicationContext(),
					ResetPwdActivity.class));
			break;
		case R.id.tv_check_out://退出登录
			// The stored values are blanked before the Login_Out broadcast, so anything that reads
			// them on receiving it finds them empty; finish() keeps settings from staying behind
			// the login screen.
			SpUtil.getInstance(getApplicationContext()).putString(SystemConsts.SET_ALISA,"");
			SpUtil.getInstance(this).putString(SystemConsts.USER_PHONE, "");
			SpUtil.getInstance(this).putString(SystemConsts.USER_TOKEN, "");
			SpUtil.getInstance(this).putString(SystemConsts.AVATAR, "");
			SpUtil.getInstance(this).putBoolean(SystemConsts.IS_LOGINED,false);
			sendBroadcast(new Intent("Login_Out"));
			startActivity(new Intent(getApplicationContext(),LoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	private final int MSG_SIZE = 100;
	private final int MSG_CLEAR_SUCCESS = 101;

	private TextView tv_clear;
	private PlaySoundUtil mVoice;

	/**
	 * Byte total filled in by the background task and read in onPostExecute once that task has
	 * finished.
	 */
	private double totalSize = 0;

	// 计算缓存的大小
	private void getCacheSize() {
		dialog();
		new AsyncTask<Void, Integer, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String dirPath = SystemConsts.Cach_Directory;
				File file = new File(dirPath);
				// Only direct entries are counted, so files inside subdirectories are not added to
				// the total.
				if (file.isDirectory()) {// 判断是否为目录
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						if (files[i].exists()) {// 判断文件(夹)是否存在
							totalSize = totalSize + files[i].length();
						}
					}
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dismiss();
				// The bytes are divided by 1024 twice and shown with at most two decimals, so
				// 3,670,016 bytes shows as 3.5M.
				tv_clear.setText(new DecimalFormat("#.##").format(totalSize / 1024 / 1024)+"M");
			}
		}.execute();
	}

	// 删除文件夹内容
	private void clearCacheSize() {
		// This runs on the main thread from the click; File.delete() removes only files and empty
		// directories, so a non-empty subdirectory stays.
		File file = new File(SystemConsts.Cach_Directory);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].exists()) {// 判断文件(夹)是否存在
					boolean flage = files[i].delete();
					if (flage) {
						Log.i("TAG", "flage=文件删除成功！");
					}
				}
			}
			// Once the path is a directory, the label, sound and toast follow whether or not each
			// delete succeeded; when it is not a directory, nothing at all happens.
			tv_clear.setText("0M");
			mVoice.playSound();
			ToastUtil.showCustomViewToast(SettingActivity.this, "清理完成～");
		}
	}
}

/*
 * Sets up the app process in onCreate, in this order: TTLockAPI with the callback below,
 * resources, directories, JPush, the crash manager and xUtils. It keeps three activity lists that
 * callers fill and later finish as a group, and it tracks the resumed activity through lifecycle
 * callbacks. The lock flow depends on shared state. addkey must store a Key before a lock
 * connects, and the static bleSession decides which found devices get connected. Lock results
 * appear as toasts posted to a main-thread handler, after which the progress dialog of the current
 * activity, which must be a BaseAtivity, is dismissed.
 */
package com.nortetia.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mob.MobApplication;
import com.pgyersdk.crash.PgyCrashManager;
import com.ttlock.bl.sdk.api.TTLockAPI;
import com.ttlock.bl.sdk.callback.TTLockCallback;
import com.ttlock.bl.sdk.entity.Error;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.util.LogUtil;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.TTlock.enumtype.Operation;
import com.nortetia.TTlock.model.BleSession;
import com.nortetia.TTlock.model.Key;
import com.nortetia.Util.FileUtil;
import com.nortetia.Util.ResourcesUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

/**
 *
 * Application全局
 *
 */

public class AppApplication extends MobApplication {

	/**
	 * Set to the Application itself in onCreate and null until then; initTTLock and toast both use
	 * it.
	 */
	public static Context mContext;
	private static AppApplication instance;
	/**
	 * Passed as the debug switch to the TTLock SDK's LogUtil calls in this class.
	 */
	private static boolean DBG = true;

	/**
	 * Casts the application context, so it throws ClassCastException if the process's application
	 * object is not an AppApplication.
	 */
	public static AppApplication get(Context context) {
		return (AppApplication) context.getApplicationContext();
	}

	/**
	 * Must run after mContext is assigned, because TTLockAPI receives it; onCreate keeps that
	 * order.
	 */
	private void initTTLock() {
		LogUtil.d("create TTLockAPI", DBG);
		mTTLockAPI = new TTLockAPI(mContext, mTTLockCallback);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mContext = this;
		// Registered in onCreate so every resume, including the first activity's, updates
		// curActivity, which the lock callbacks cast and use.
		registerActivityLifecycleCallbacks(callbacks);
		initTTLock();
		// 初始化
		ResourcesUtil.init(this.getResources());

		// 准备目录
		FileUtil.prepareDir();
		// Turns off the app's own LogUtil, which is separate from the TTLock LogUtil used with
		// DBG; JPush debug logging below follows isDebugMode, which is declared true.
		com.nortetia.Util.LogUtil.setDebugMode(false);

		// 设置开启日志,发布时请关闭日志
		JPushInterface.setDebugMode(isDebugMode);
		// 初始化极光
		JPushInterface.init(this);
		PgyCrashManager.register(getApplicationContext());
		// 初始化
		x.Ext.init(this);
	}

	private static Handler mainHandler;

	/**
	 * Each call replaces mainHandler with a new Handler bound to the calling thread's Looper. It
	 * must therefore run on a thread that has one, or the constructor throws.
	 */
	public static Handler getHandler() {
		mainHandler = new Handler();
		return mainHandler;
	}

	/**
	 * Returns the instance stored in onCreate, or null if called before the application is
	 * created.
	 */
	public static AppApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity n) {
		mList.add(n);
	}

	public static List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Finishes each non-null activity added by addActivity. An exception stops the loop and is
	 * only printed, leaving later activities open, and the list is never cleared.
	 */
	public void exit() {
		try {
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<Activity> mList = new LinkedList<Activity>();
	private List<Activity> meditList = new LinkedList<Activity>();

	public void editActivity(Activity n) {
		meditList.add(n);
	}

	/**
	 * Finishes the activities added by editActivity, then always ends the process with
	 * System.exit(0) in finally, even if finishing threw.
	 */
	public void exitfinish() {
		try {
			for (Activity activity : meditList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}

	}

	private List<Activity> logonList = new LinkedList<Activity>();//登陆界面

	public void logonListActivity(Activity n) {
		logonList.add(n);
	}

	/**
	 * Works the same way as exit, but for the activities registered through logonListActivity.
	 */
	public void logonListed() {
		try {
			for (Activity activity : logonList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否加密
	 */
	public final static boolean ENCRYPTED = true;
	/**
	 * 是不是Debug
	 */
	public static boolean isDebugMode = true;

	/**
	 * TTLOCK
	 */

	public static TTLockAPI mTTLockAPI;

	/**
	 * One session shared by all callers. It starts as UNLOCK, for which onFoundDevice connects
	 * nothing, and switches to CLICK_UNLOCK once a device connects.
	 */
	public static BleSession bleSession = BleSession.getInstance(Operation.UNLOCK, null);

	/**
	 * Read by onDeviceConnected and onUnlock, which throw NullPointerException if addkey was never
	 * called.
	 */
	private Key mKey;

	public void addkey(Key mKey) {
		this.mKey = mKey;
	}

	// 获取蓝牙状态
	private TTLockCallback mTTLockCallback = new TTLockCallback() {
		// Connects only when the session operation is one of the eight cases listed and the device
		// MAC equals the session's lock MAC. Every other operation, including UNLOCK and
		// CLICK_UNLOCK, ignores found devices.
		@Override
		public void onFoundDevice(ExtendedBluetoothDevice device) {
			System.out.println("onFoundDevice");
			// 扫描到特定设备
			switch (bleSession.getOperation()) {
			case SET_ADMIN_KEYBOARD_PASSWORD:
			case SET_DELETE_PASSWORD:
			case SET_LOCK_TIME:
			case RESET_KEYBOARD_PASSWORD:
			case RESET_EKEY:
			case RESET_LOCK:
			case GET_LOCK_TIME:
			case GET_OPERATE_LOG:
				// Calling equals on the device address means a null session MAC never matches.
				if (device.getAddress().equals(bleSession.getLockmac())) {
					// 连接已发现设备
					mTTLockAPI.connect(device);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onDeviceConnected(ExtendedBluetoothDevice device) {
			// 蓝牙连接成功后用当前钥匙开锁
			bleSession.setOperation(Operation.CLICK_UNLOCK);
			bleSession.setLockmac(mKey.getLockMac());
			// Passes the stored key's lock version, validity dates, unlock key, flag position, AES
			// key string and time zone offset; the first two arguments are null and 0.
			mTTLockAPI.unlockByUser(null, 0, mKey.getLockVersion(), mKey.getStartDate(), mKey.getEndDate(),
					mKey.getUnlockKey(), mKey.getLockFlagPos(), mKey.getAesKeystr(), mKey.getTimezoneRawOffset());

			System.out.println("onDeviceConnected");
		}

		@Override
		public void onDeviceDisconnected(ExtendedBluetoothDevice device) {
			// 蓝牙断开回调
			System.out.println("onDeviceDisconnected");
			System.out.println(device.toString());
            // Casts the current activity, so it must be a non-null BaseAtivity. The retry toast
            // appears only while the dialog is still showing, that is, when no unlock or lock
            // result has closed it first.
            if(((BaseAtivity)curActivity).progressDialog.isShowing()) {
                toast("操作频繁，请稍微再试!");
                ((BaseAtivity)curActivity).cancelProgressDialog();
            }
		}

		@Override
		public void onGetLockVersion(ExtendedBluetoothDevice device, int protocolType, int protocolVersion,
				int scene, int groupId, int orgId, Error error) {
			System.out.println("onGetLockVersion");
		}

		@Override
		public void onAddAdministrator(ExtendedBluetoothDevice device, String clientId, String accessToken,
				String uid, String lockData, String lockMac, String adminPs, long unlockKey, String aesKeyStr,
				int lockFlagPos, String adminKb, String pwdInfo, String timestamp, Error error) {
			System.out.println("onAddAdministrator");
		}

		@Override
		public void onResetEKey(ExtendedBluetoothDevice device, int command, Error error) {
			System.out.println("onResetEKey");
		}

		@Override
		public void onSetLockName(ExtendedBluetoothDevice device, String lockName, Error error) {
			System.out.println("onSetLockName");
		}

		@Override
		public void onSetAdminKeyboardPassword(ExtendedBluetoothDevice device, String password,
				Error error) {
			System.out.println("onSetAdminKeyboardPassword");
		}

		@Override
		public void onSetDeletePassword(ExtendedBluetoothDevice device, String password, Error error) {
			System.out.println("onSetDeletePassword");
		}

		@Override
		public void onUnlock(ExtendedBluetoothDevice device, int uid, int electricQuantity, long uniqueid,
				Error error) {
			// 开锁回调
			System.out.println("onUnlock"+mTTLockAPI.isConnected(mKey.getLockMac()));
			// On success a broadcast with action "lock" is sent; either way, the current
			// activity's dialog is closed afterwards.
			if (error == Error.SUCCESS) {
				toast("开门成功");
				Intent mIntent = new Intent("lock");
				// 发送广播
				sendBroadcast(mIntent);
				
			} else {
				toast(error.getErrorMsg());
			}
			((BaseAtivity)curActivity).cancelProgressDialog();
		}

		@Override
		public void onLock(ExtendedBluetoothDevice device, int uid, Error error) {
			// 关锁回调
			System.out.println("onLock");
			// Handles the result the same way as onUnlock, but sends no broadcast.
			if (error == Error.SUCCESS) {
				toast("关锁成功");
			} else {
				toast(error.getErrorMsg());
			}
			((BaseAtivity)curActivity).cancelProgressDialog();
		}

		@Override
		public void onSetLockTime(ExtendedBluetoothDevice device, Error error) {
			System.out.println("onSetLockTime");
		}

		@Override
		public void onGetLockTime(ExtendedBluetoothDevice device, long lockTime, Error error) {
			System.out.println("onGetLockTime");
		}

		@Override
		public void onResetKeyboardPassword(ExtendedBluetoothDevice device, String lockData,
				long pwdInfo, Error error) {
			System.out.println("onResetKeyboardPassword");
		}

		@Override
		public void onSetMaxNumberOfKeyboardPassword(ExtendedBluetoothDevice device, int maxNumber,
				Error error) {
			System.out.println("onSetMaxNumberOfKeyboardPassword");
		}

		@Override
		public void onResetKeyboardPasswordProgress(ExtendedBluetoothDevice device, int progress,
				Error error) {
			System.out.println("onResetKeyboardPasswordProgress");
		}

		// This callback and most of those after it are empty. Only onResetLock and
		// onAddKeyboardPassword print a line, so results of those operations are dropped here.
		@Override
		public void onDeleteOneKeyboardPassword(ExtendedBluetoothDevice device, int uid, String password,
				Error error) {

		}

		@Override
		public void onDeleteAllKeyboardPassword(ExtendedBluetoothDevice device, Error error) {

		}

		@Override
		public void onGetOperateLog(ExtendedBluetoothDevice device, String jsonLog, Error error) {

		}

		@Override
		public void onSearchDeviceFeature(ExtendedBluetoothDevice device, int battery,
				int deviceFunction, Error error) {

		}

		@Override
		public void onResetLock(ExtendedBluetoothDevice device, Error error) {
			System.out.println("onResetLock");
		}

		@Override
		public void onAddKeyboardPassword(ExtendedBluetoothDevice device, int uid, String oldPwdInfo,
				long startTime, long endTime, Error error) {
			System.out.println("onAddKeyboardPassword");
		}

		@Override
		public void onAddICCard(ExtendedBluetoothDevice device, int cmdId, long iccardNumber,
				Error error) {

		}

		@Override
		public void onModifyICCardPeriod(ExtendedBluetoothDevice device, int cmdId, long iccardNumber,
				long startDate, long endDate, Error error) {

		}

		@Override
		public void onDeleteICCard(ExtendedBluetoothDevice device, int cmdId, long iccardNumber,
				Error error) {

		}

		@Override
		public void onClearICCard(ExtendedBluetoothDevice device, int cmdId, Error error) {

		}

		@Override
		public void onSetWristbandKeyToLock(ExtendedBluetoothDevice device, int cmdId, Error error) {

		}

		@Override
		public void onSetWristbandKeyToDev(Error error) {

		}

		@Override
		public void onSetWristbandKeyRssi(Error error) {

		}

		@Override
		public void onAddFingerPrint(ExtendedBluetoothDevice device, int cmdId, long fingerprintNumber,
				Error error) {

		}

		@Override
		public void onFingerPrintCollection(ExtendedBluetoothDevice device, int count, Error error) {

		}

		@Override
		public void onModifyFingerPrintPeriod(ExtendedBluetoothDevice device, int cmdId,
				long fingerprintNumber, long startDate, long endDate, Error error) {

		}

		@Override
		public void onDeleteFingerPrint(ExtendedBluetoothDevice device, int cmdId, long fingerprintNumber,
				Error error) {

		}

		@Override
		public void onClearFingerPrint(ExtendedBluetoothDevice device, int cmdId, Error error) {

		}

		@Override
		public void onSearchAutoLockTime(ExtendedBluetoothDevice device, int autoLockTime,
				int hasStaticPwd, int lockTime, int lockTotalTime, Error error) {

		}

		@Override
		public void onModifyAutoLockTime(ExtendedBluetoothDevice device, int cmdId, int autoLockTime,
				Error error) {

		}

		@Override
		public void onReadDeviceInfo(ExtendedBluetoothDevice device, String modelNum, String hardwareRevision,
				String firmwareRevision, String nrfVersion, String factoryDate) {

		}

		@Override
		public void onEnterDFUMode(ExtendedBluetoothDevice device, Error error) {

		}
	};
	/**
	 * Set on every resume and cleared on destroy; the lock callbacks read it without a null check.
	 */
	private Activity curActivity;
    Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            curActivity = activity;
            LogUtil.d("activity:" + activity.getClass(), DBG);

        }

        @Override
        public void onActivityPaused(Activity activity) {


        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtil.d("activity:" + activity.getClass(), DBG);
            // Cleared only when the destroyed activity is still the current one. If another
            // activity resumed first, that one stays current.
            if (curActivity == activity) curActivity = null;
        }
    };
    /**
     * Created along with the Application on the main thread, so runnables posted to it run there.
     */
    private Handler handler = new Handler();

    /**
     * Posting through the handler lets lock callbacks show toasts from whatever thread they arrive
     * on.
     */
    private void toast(final String msg) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}

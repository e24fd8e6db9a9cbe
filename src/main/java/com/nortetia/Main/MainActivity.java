/*
 * Main tab host. Three fragments share the tabcontent container under tags "0", "1" and "2".
 * setTabSelection hides all existing fragments, then adds the chosen one on first use or shows it
 * again later. onResume can switch tabs from a stored POSITION value, registers a push alias if
 * none is saved yet, and may show a deposit reminder. Back exits only when pressed twice within
 * TWO_SECOND. onCreate also shows a first-run help dialog once and saves a drawable on a
 * background thread.
 */
package com.nortetia.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.nortetia.Frament.FangYuanFragment;
import com.nortetia.Frament.KanFangDateFragment;
import com.nortetia.Frament.MineFragment;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.DBHelper;
import com.nortetia.Util.SpUtil;
import com.nortetia.activity.PayYaJin;
import com.nortetia.base.AppApplication;
import com.nortetia.base.SystemConsts;
import com.nortetia.widget.timeselect.TextUtil;

import java.util.Date;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseAtivity implements View.OnClickListener {
    /**
     * Window in milliseconds for the second back press that exits.
     */
    public static final long TWO_SECOND = 2000l;
    private KanFangDateFragment kanFangDateFragment;
    private FangYuanFragment fangYuanFragment;
    private MineFragment mineFragment;
    private RadioButton rb_fangyuan, rb_cha_kan_ri_cheng, rb_mine;
    /**
     * Static, so every instance shares it. onClick sets it to "1" just before switching to the
     * Mine tab.
     */
    public static String paixu = "";
    /**
     * Reassigned on each setTabSelection call, because a FragmentTransaction can be committed only
     * once.
     */
    FragmentTransaction transaction;
    /**
     * Starts at 0, the listing tab. onResume replaces it with a stored POSITION.
     */
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.getInstance().editActivity(this);
        setContentView(R.layout.activity_main);
        // 重建时取回已恢复的 Fragment，不再另加一份
        fangYuanFragment = (FangYuanFragment) getSupportFragmentManager().findFragmentByTag("0");
        // These tags must match the ones used in setTabSelection's add calls, or restored
        // fragments are not found and duplicates get added.
        kanFangDateFragment = (KanFangDateFragment) getSupportFragmentManager().findFragmentByTag("1");
        mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("2");
        intview();
        Log.i("TAG", "onCreate///////////");

    }

    /*初始化控件*/
    private void intview() {
        rb_fangyuan = (RadioButton) findViewById(R.id.main_tab_message);// 房源
        rb_cha_kan_ri_cheng = (RadioButton) findViewById(R.id.main_tab_fuwu);// 查看日程
        rb_mine = (RadioButton) findViewById(R.id.main_tab_we);// 我
        rb_fangyuan.setOnClickListener(this);
        rb_cha_kan_ri_cheng.setOnClickListener(this);
        rb_mine.setOnClickListener(this);
        // Fragments restored after recreation are hidden first inside setTabSelection, so only the
        // tab at pos ends up visible.
        setTabSelection(pos);
        CommonUtils.goLogin(context);

        // The flag defaults to true, so the help shows on the first launch and the flag is then
        // cleared.
        if (SpUtil.getInstance(getApplicationContext()).getBoolean(SpUtil.FIRST_TI_SHI, true)) {
            showFirstInstallHelp();
            SpUtil.getInstance(getApplicationContext()).putBoolean(SpUtil.FIRST_TI_SHI, false);
        }
        // The file save runs off the main thread. Its result is ignored.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                CommonUtils.saveDrawableToFile(getApplicationContext());
                return null;
            }
        }.execute();
    }

    /**
     * 隐藏所有已创建的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Fragments are created only when their tab is first chosen, so any of them may still be
        // null.
        if (fangYuanFragment != null) {
            transaction.hide(fangYuanFragment);
        }
        if (kanFangDateFragment != null) {
            transaction.hide(kanFangDateFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    /**
     * 设置选择那个按钮 显示对应的fragment
     */
    public void setTabSelection(int index) {
        FragmentManager fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        hideFragments(transaction);
        // An index outside 0 to 2 hides every fragment, commits nothing and checks no button.
        switch (index) {
            case 0://房源
                if (fangYuanFragment == null) {
                    fangYuanFragment = new FangYuanFragment();
                    // The tag lets onCreate find this fragment again after recreation.
                    transaction.add(R.id.tabcontent, fangYuanFragment, "0").commit();
                } else {
                    transaction.show(fangYuanFragment).commit();
                }
                rb_fangyuan.setChecked(true);
                break;
            case 1://查看日程
                if (kanFangDateFragment == null) {
                    kanFangDateFragment = new KanFangDateFragment();
                    transaction.add(R.id.tabcontent, kanFangDateFragment, "1").commit();
                } else {
                    transaction.show(kanFangDateFragment).commit();
                }
                rb_cha_kan_ri_cheng.setChecked(true);
                break;
            case 2://我的
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.tabcontent, mineFragment, "2").commit();
                } else {
                    transaction.show(mineFragment).commit();
                }
                rb_mine.setChecked(true);
                break;
        }

    }

    private void setAlias() {
        final String alias = SpUtil.getInstance(this).getString(SystemConsts.USER_PHONE, "");
        // The alias is the saved user phone. If it is empty, nothing is registered. A result of 0
        // saves the alias under SET_ALISA, which stops onResume from retrying.
        if (!TextUtils.isEmpty(alias)) {
            JPushInterface.setAlias(getApplicationContext(), alias, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    if (i == 0) {
                        Log.i("TAG", "别名设置成功！=");
                        SpUtil.getInstance(getApplicationContext()).putString(SystemConsts.SET_ALISA, alias);
                    } else {
                        Log.i("TAG", "别名设置失败！");
                    }
                }
            });
        }

    }

    /**
     * 单击事件分发
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_message: //房源
                // A tap on the tab that is already visible does nothing.
                if ((fangYuanFragment != null && fangYuanFragment.isVisible())) {
                    break;
                } else {
                    setTabSelection(0);
                }
                break;
            case R.id.main_tab_fuwu: //查看日程
                if ((kanFangDateFragment != null && kanFangDateFragment.isVisible())) {
                    break;
                } else {
                    setTabSelection(1);
                }
                break;
            case R.id.main_tab_we: //我的
                if ((mineFragment != null && mineFragment.isVisible())) {
                    break;
                } else {
                    paixu = "1";
                    setTabSelection(2);
                }
                break;
        }
    }

    /**
     * Starts at 0, so the first back press is always outside the window and only shows the toast.
     */
    long preTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnVal = false;
        // Example: a press at t shows the toast and sets preTime to t. A press at t+1500 is within
        // 2000, so the app exits. A press at t+2500 would show the toast again. The method returns
        // true only when it shows the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curTime = new Date().getTime();
            if ((curTime - preTime) > TWO_SECOND) {
                Toast.makeText(MainActivity.this, "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                preTime = curTime;
                returnVal = true;
            } else {
                AppApplication.getInstance().exitfinish();
            }
        }
        return returnVal;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 自动更新检查
     */
    private void checkAppVersion() {
        PgyUpdateManager.register(this, getString(R.string.app_name), new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(final String result) {
                upAppVersion(result);
            }

            @Override
            public void onNoUpdateAvailable() {
            }
        });
    }

    /*提示是否更新对话框*/
    public void upAppVersion(final String result) {
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        View viewcall = LayoutInflater.from(this).inflate(R.layout.call_dialog, null, true);
        TextView title = (TextView) viewcall.findViewById(R.id.tv_title);
        Button btCall = (Button) viewcall.findViewById(R.id.bt_call);
        Button btCancell = (Button) viewcall.findViewById(R.id.bt_cancell);
        btCall.setText("确认");
        btCancell.setText("取消");
        title.setText("发现新的版本，是否立即更新 ？");
        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // The update result is parsed only when the user confirms. It downloads only
                    // when code is "0", using data.downloadURL. Malformed JSON is printed and
                    // nothing downloads.
                    JSONObject jsonData = new JSONObject(result);
                    if ("0".equals(jsonData.getString("code"))) {
                        String url = jsonData.getJSONObject("data").getString("downloadURL");
                        UpdateManagerListener.startDownloadTask(MainActivity.this, url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        btCancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(viewcall);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // POSITION holds a tab index as text. It is parsed, applied, then reset to "" so the
        // switch happens once. A non-numeric value throws NumberFormatException.
        String position = SpUtil.getInstance(getApplicationContext()).getString("POSITION", "");
        if (!TextUtil.isEmpty(position)) {
            pos = Integer.parseInt(position);
            setTabSelection(pos);
            SpUtil.getInstance(context).putString("POSITION", "");
        }
        // The alias is attempted on each resume until one has been saved.
        String alias = SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.SET_ALISA, "");
        if (TextUtil.isEmpty(alias)) {
            setAlias();
        }
        String userToken = SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, "");
        String deposit = SpUtil.getInstance(getApplicationContext()).getString("deposit", "");
        String showOrHidden = SpUtil.getInstance(getApplicationContext()).getString("showOrHidden", "");
        // The reminder needs a token, a deposit value of 0 or less, and a non-empty showOrHidden.
        // For example "0.00" shows it and "100" does not. A non-numeric deposit throws
        // NumberFormatException.
        if (!TextUtil.isEmpty(userToken) && !TextUtil.isEmpty(deposit) && Double.parseDouble(deposit) <= 0 && !TextUtil.isEmpty(showOrHidden)) {
            showPoupu();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the city and mycity data through DBHelper when this activity is destroyed.
        DBHelper.getInstance(getApplicationContext()).deleteDb("city");
        DBHelper.getInstance(getApplicationContext()).deleteDb("mycity");
    }

    /**
     * 提醒交纳押金弹窗
     */
    private void showPoupu() {
        // Clears the flag before showing, so one setting of showOrHidden gives one reminder.
        SpUtil.getInstance(this).putString("showOrHidden", "");
        final View view = LayoutInflater.from(this).inflate(R.layout.activity_ya_jin_dialog, null, true);
        Button bt_cancell = (Button) view.findViewById(R.id.bt_cancell);
        Button bt_sure = (Button) view.findViewById(R.id.bt_sure);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        bt_cancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                intent = new Intent(getApplicationContext(), PayYaJin.class);
                // Opens PayYaJin with the extra index set to 0.
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });
    }

    /*每次第一次安装显示的教程*/
    public void showFirstInstallHelp() {
        // The display width is read so the help dialog can span the full screen width.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        final Dialog dialog = new Dialog(context, R.style.custom_dialog);

        View view = View.inflate(context, R.layout.dialog_ti_shi, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        RelativeLayout ll_p = (RelativeLayout) view.findViewById(R.id.ll_p);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Taps on the close icon or on the ll_p layout both dismiss the help dialog. Outside taps
        // also close it, as set below.
        ll_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = display.getWidth(); // 宽度

        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        dialog.show();
    }
}

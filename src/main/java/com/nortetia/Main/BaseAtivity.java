/*
 * Base activity that the app's screens extend. Its onCreate locks portrait orientation, asks for
 * the two storage permissions on API 23 and up, adds the activity to the shared
 * AppApplication.activities list (onDestroy removes it) and runs view injection. It also gives
 * subclasses toast helpers, a progress dialog created on first use, the HKDialogLoading shown by
 * dialog() and hidden by dismiss(), typed view lookup, and a title bar. The title-bar setters look
 * up fixed ids (backX, tv_nameX, tv_rightX, iv_rightX), so a subclass must call setContentView
 * with a layout holding those ids before calling them.
 */
package com.nortetia.Main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetia.R;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.AppApplication;
import com.nortetia.widget.HKDialogLoading;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class BaseAtivity extends FragmentActivity {
    /**
     * Set in onCreate to the runtime class's fully qualified name, so a subclass sees its own
     * name, not BaseAtivity.
     */
    public String clazzName = "";
    /**
     * Shared scratch Intent that subclasses reassign before setResult or startActivity.
     */
    public Intent intent = null;
    private  FrameLayout back;
    private TextView title,tv_right;
    private ImageView iv_right;
    /**
     * Holds this activity once onCreate has run. It is null before that, so helpers that use it
     * must not run earlier.
     */
    public Context context;
    private boolean refreshData = false;
    public ProgressDialog progressDialog;

    private HKDialogLoading dialogLoading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        clazzName = getClass().getName();
        // Created in onCreate, so dialog() and dismiss() throw NullPointerException if called
        // before onCreate.
        dialogLoading = new HKDialogLoading(this, R.style.HKDialog);
        super.onCreate(savedInstanceState);
context=this;
        // Runtime permissions and Activity.checkSelfPermission exist only from API 23. On older
        // devices the manifest grants apply and this block is skipped.
        if(Build.VERSION.SDK_INT >= 23){
            int hasWrite = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasRead = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            if(hasWrite != PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }else{
                Log.i("TAG","==1=");
            }
            if(hasRead != PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                Log.i("TAG","==2=");
            }else{
                Log.i("TAG","==3=");
            }
            // Only permissions not yet granted are requested. If both are already granted, nothing
            // is asked. Request code 1 is the case that onRequestPermissionsResult handles.
            if(!permissions.isEmpty()){
                requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
            }
        }
        // Applies portrait again if the requested orientation no longer reads portrait after
        // super.onCreate.
        if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AppApplication.activities.add(this);
        // Runs at the end of the base onCreate, before any code a subclass places after
        // super.onCreate, such as its setContentView.
        x.view().inject(this);
    }
    protected void toastLongShowMessage(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }
    protected void toastShortShowMessage(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
    /**
     * 验证手机格式
     */
    public static boolean isMobileNum(String mobiles) {
        // The whole string must match: "1", then one of 3, 4, 5, 7 or 8, then nine digits, which
        // makes 11 digits. For example "13812345678" passes, while "+8613812345678" and
        // "12812345678" fail. A null argument throws NullPointerException.
        String telRegex = "1[34578][0-9]{9}";
        return mobiles.matches(telRegex);
    }

    public void onRefreshData() {
    }

    @Override
    protected void onResume() {
        // The refresh hook runs before super.onResume.
        if (refreshData) {
            onRefreshData();
        }
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppApplication.activities.remove(this);

    }

    public final void toast(final String msg) {
        // A toast needs a Looper thread. On the main thread it is shown at once; from a worker
        // thread it is posted with runOnUiThread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseAtivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    protected void showProgressDialog() {
        showProgressDialog("请稍后");
    }

    protected void showProgressDialog(String msg) {
        // One dialog is made and reused. Each call only replaces its message and shows it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void cancelProgressDialog() {
        // Does nothing if showProgressDialog was never called.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    protected final <V extends View> V getView(int id) {
        // Unchecked cast. If the view's type does not match V, the ClassCastException appears
        // where the caller assigns the result. A missing id gives null.
        return (V) findViewById(id);
    }

    protected final <V extends View> V getView(View v, int id) {
        return (V) v.findViewById(id);
    }

    public void  dismiss(){
        // The isShowing check makes a call harmless when the loading dialog is not visible.
        if (dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }
    public void dialog(){

        dialogLoading.show();
    }

    public void setBack(){
        // Needs a view with id backX in the current layout. Otherwise findViewById returns null
        // and the next line throws.
        back=(FrameLayout) findViewById(R.id.backX);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void setBacks(final Class<?> clazz){
        back=(FrameLayout) findViewById(R.id.backX);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts clazz and then finishes, so back replaces this screen with clazz instead
                // of returning to the previous one.
                startActivity(new Intent(context,clazz));
                finish();
            }
        });
    }
    public  void setTopTitle(String str){
        title=(TextView) findViewById(R.id.tv_nameX);
        title.setVisibility(View.VISIBLE);
        // A null title still makes the view visible but keeps its layout text.
        if(str!=null){
            title.setText(str);
        }
    }

    public  void setRightTv(String right, View.OnClickListener listener){
        tv_right=(TextView) findViewById(R.id.tv_rightX);
        tv_right.setText(right);
        tv_right.setVisibility(View.VISIBLE);
        // A null listener keeps whatever listener the view already had.
        if(listener!=null){
            tv_right.setOnClickListener(listener);
        }
    }
    public  void setRightIv(int Resource, View.OnClickListener listener){
        iv_right=(ImageView) findViewById(R.id.iv_rightX);
        iv_right.setImageResource(Resource);
        iv_right.setVisibility(View.VISIBLE);
        if(listener!=null){
            iv_right.setOnClickListener(listener);
        }
    }

    /**
     * 获取上下文
     */
    public Context getContext() {
        return this;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1:{
                // permissions and grantResults are parallel arrays. Each denied entry shows its
                // own toast, so two denials give two toasts.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> " + "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out.println("Permissions --> " + "Permission Denied: " + permissions[i]);
                        ToastUtil.show(context,"请打开所需要的权限！");
                    }
                }
            }break;
            default:{
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}

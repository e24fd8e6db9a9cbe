/*
 * Edits a nickname. The save button trims the text; an empty result gets a toast and the screen
 * stays open. Otherwise the trimmed name is returned under "nickName" with result code
 * ESULT_CODE_NICK and the screen finishes.
 */
package com.nortetia.Main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nortetia.R;
import com.nortetia.Util.ToastUtil;

/**
 * 修改昵称：UserInfoActivity 以请求码 400 打开，保存时以结果码 500 和 "nickName" 返回新昵称，
 * 由 UserInfoActivity 显示并提交 user/update。
 */
public class ResetNick extends BaseAtivity {

    /**
     * Public so the opener can compare resultCode against it; if this value changes, the opener's
     * check must change with it.
     */
    public final static int ESULT_CODE_NICK = 500;

    private EditText et_nick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_nick);
        setBack();
        setTopTitle("修改昵称");
        et_nick = (EditText) findViewById(R.id.et_nick);
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped, so a name made only of spaces counts as
                // empty.
                String nickName = et_nick.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtil.show(getApplicationContext(), "昵称不能为空！");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("nickName", nickName);
                setResult(ESULT_CODE_NICK, data);
                finish();
            }
        });
    }
}

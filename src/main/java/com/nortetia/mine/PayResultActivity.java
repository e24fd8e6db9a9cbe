/*
 * Shows the result after a payment. The intent extra "what" picks the message: 0 for booking, 1
 * for signing, and any other value leaves the layout's text. Each button stores "0" or "1" under
 * POSITION in SpUtil before opening MainActivity.
 */
package com.nortetia.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.MainActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;

/**
 * @Description: 支付状态
 */
public class PayResultActivity extends BaseAtivity implements View.OnClickListener {
    private Button bt_jxkf;
    private Button bt_kfrc;
    private int what = 0;
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        setTopTitle("支付状态");
        bt_jxkf = (Button) findViewById(R.id.bt_jiXuKanFang);
        bt_kfrc = (Button) findViewById(R.id.bt_kanFangRiCheng);
        tv_content = (TextView) findViewById(R.id.tv_ss);
        bt_jxkf.setOnClickListener(this);
        bt_kfrc.setOnClickListener(this);
        // Defaults to 0 when the extra is absent, so the booking message is shown;
        // PaySerViceMoneyActivity passes 1.
        what = getIntent().getIntExtra("what", 0);
        switch (what) {
            case 0:
                tv_content.setText("恭喜您，预约成功！");
                break;
            case 1:
                tv_content.setText("恭喜您，签约成功！");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.bt_jiXuKanFang:
                // This button stores "0" and the other stores "1"; neither branch finishes this
                // activity.
                SpUtil.getInstance(context).putString("POSITION", "0");
                intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_kanFangRiCheng:
                SpUtil.getInstance(context).putString("POSITION", "1");
                Intent intents = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intents);
                break;
        }
    }
}

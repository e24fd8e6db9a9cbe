/*
 * Screen with a single text field. The confirm button trims the input and refuses an empty value
 * with a prompt; otherwise it returns the value to the opening screen under result code 101 and
 * closes.
 */
package com.nortetia.Main.HousingModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.ToastUtil;

/**
 * Address picker of the map screen: the typed address goes back as result 101 with extra "name".
 */
public class HourAdderAactivity extends BaseAtivity {
    private EditText et_adder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hour_adder);
        setBack();
        setTopTitle("选择位置");
        et_adder = (EditText) findViewById(R.id.et_adder);
        ((Button) findViewById(R.id.bt_sure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces counts as empty and is refused.
                String name = et_adder.getText().toString().trim();
                if (name.equals("")) {
                    ToastUtil.show(HourAdderAactivity.this, "请输入位置");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("name", name);
                // The opener must check for 101 in onActivityResult; leaving by back skips this
                // and keeps the default canceled result.
                setResult(101, intent);
                finish();
            }
        });
    }
}

/*
 * An entry screen with two rows. Tapping xiezilou_rl opens SearchtypeActivity with "type" "0",
 * tapping ershouf_rl opens it with "type" "1", and back closes this screen.
 */
package com.nortetia.Main.MessageModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;

/** 搜索框*/
public class TypeActivity extends BaseAtivity implements View.OnClickListener{
	private FrameLayout back;
	private TextView tv_name;
	private RelativeLayout xiezilou_rl;
	private RelativeLayout ershouf_rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type);
		intview();
	}
	
	
	private void intview() {
		tv_name=(TextView) findViewById(R.id.tv_name);
		// The title is fixed text and is not taken from any extra.
		tv_name.setText("搜索");
		back=(FrameLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		xiezilou_rl=(RelativeLayout) findViewById(R.id.xiezilou_rl);
		ershouf_rl=(RelativeLayout) findViewById(R.id.ershouf_rl);
		xiezilou_rl.setOnClickListener(this);
		ershouf_rl.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		       // A new Intent is made on every click. Only the two row cases use it; back just
		       // finishes.
		       Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.xiezilou_rl:
			intent.setClass(TypeActivity.this, SearchtypeActivity.class);
			// The strings "0" and "1" are the only values SearchtypeActivity turns into an arrlist
			// index and passes on as its type.
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		case R.id.ershouf_rl:
			intent.setClass(TypeActivity.this, SearchtypeActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}

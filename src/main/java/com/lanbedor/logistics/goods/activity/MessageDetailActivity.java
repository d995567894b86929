/*
 * Shows either the breach-agreement text or a single message. Any non-null "title" extra, even an
 * empty one, selects the agreement layout. Otherwise the "message" extra must hold a Message whose
 * content fills txMessage; txMessage and messag are set only on that path.
 */
package com.lanbedor.logistics.goods.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.Message;

/**
 * 消息详情
 *
 */
public class MessageDetailActivity extends BaseActivity {
	private TextView txMessage;
	private Message messag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tilteString = getIntent().getStringExtra("title");
		if (tilteString != null) {
			setContentView(R.layout.protocol);
			setCenterText(this, "违约协议");
		} else {
			setContentView(R.layout.message_detail);
			setCenterText(this, "消息详情");
			txMessage = (TextView) findViewById(R.id.txMessage);
			messag = (Message) getIntent().getSerializableExtra("message");
			txMessage.setText(messag.getContent());
		}
	}

}

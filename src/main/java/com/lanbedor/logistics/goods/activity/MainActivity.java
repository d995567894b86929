/*
 * 主界面：底部四个标签(货运单、车源、消息、我)，对应的fragment第一次选中时加入id_content，
 * 以后用hide/show切换。消息标签上显示本地保存的未读消息数。带flag=通知启动(或再次启动)时打开消息标签。
 * fragment发起的startActivityForResult由FragmentActivity把结果交回给该fragment。
 */
package com.lanbedor.logistics.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.fragment.CommonUseCarFragment;
import com.lanbedor.logistics.goods.fragment.GoodsListFragment;
import com.lanbedor.logistics.goods.fragment.MsgCenterFragment;
import com.lanbedor.logistics.goods.fragment.MyFragment;
import com.lanbedor.logistics.goods.util.SPUtil;

/**
 * Tab index 0 to 3 matches the four tab ids in onClick and the slots of every array below.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Created on a tab's first selection and kept afterwards so switching only hides and shows
	 * them.
	 */
	private Fragment[] fragments = new Fragment[4];
	private ImageView[] tabImages = new ImageView[4];
	private TextView[] tabTexts = new TextView[4];
	private int[] normalImages = { R.drawable.tab_weixin_normal, R.drawable.tab_find_frd_normal,
			R.drawable.tab_address_normal, R.drawable.tab_settings_normal };
	private int[] pressedImages = { R.drawable.tab_weixin_pressed, R.drawable.tab_find_frd_pressed,
			R.drawable.tab_address_pressed, R.drawable.tab_settings_pressed };
	private TextView txMessageCount;
	/**
	 * Starts at -1 so the first setSelect call runs even for index 0.
	 */
	private int currentIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.id_tab_weixin).setOnClickListener(this);
		findViewById(R.id.id_tab_frd).setOnClickListener(this);
		findViewById(R.id.id_tab_address).setOnClickListener(this);
		findViewById(R.id.id_tab_settings).setOnClickListener(this);
		tabImages[0] = (ImageView) findViewById(R.id.id_tab_weixin_img);
		tabImages[1] = (ImageView) findViewById(R.id.id_tab_frd_img);
		tabImages[2] = (ImageView) findViewById(R.id.id_tab_address_img);
		tabImages[3] = (ImageView) findViewById(R.id.id_tab_settings_img);
		tabTexts[0] = (TextView) findViewById(R.id.tx1);
		tabTexts[1] = (TextView) findViewById(R.id.tx2);
		tabTexts[2] = (TextView) findViewById(R.id.tx3);
		tabTexts[3] = (TextView) findViewById(R.id.tx4);
		txMessageCount = (TextView) findViewById(R.id.txMessageCount);
		//已登录(登录、注册或自动登录后才到这里)：退出登录时记下的exit作废，通知又直接打开主界面
		SPUtil.setValue(this, "exit", "");

		//通知进入时打开消息标签，否则打开货运单
		if ("通知".equals(getIntent().getStringExtra("flag"))) {
			// The notification flag opens the message tab (index 2).
			setSelect(2);
		} else {
			setSelect(0);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps the newest intent so later getIntent calls see its flag; without the flag the
		// current tab stays.
		setIntent(intent);
		if ("通知".equals(intent.getStringExtra("flag"))) {
			setSelect(2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so the badge follows counts changed on other screens.
		showUnReadMessageNum();
	}

	/**
	 * 未读消息数，0时不显示
	 */
	public void showUnReadMessageNum() {
		int num = SPUtil.getUnReadMessageNum(this);
		if (num > 0) {
			txMessageCount.setText("" + num);
			txMessageCount.setVisibility(View.VISIBLE);
		} else {
			txMessageCount.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_tab_weixin:
			setSelect(0);
			break;
		case R.id.id_tab_frd:
			setSelect(1);
			break;
		case R.id.id_tab_address:
			setSelect(2);
			break;
		case R.id.id_tab_settings:
			setSelect(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换标签，第一次选中时创建并加入fragment
	 */
	public void setSelect(int index) {
		// Reselecting the current tab does nothing, not even restyling.
		if (index == currentIndex) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// One transaction hides every other created fragment and restyles all four tabs.
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
			tabImages[i].setImageResource(i == index ? pressedImages[i] : normalImages[i]);
			tabTexts[i].setTextColor(getResources().getColor(i == index ? R.color.blue : R.color.gray_no_important_text));
		}
		// Added only the first time; afterwards it is shown again, keeping its views and state.
		if (fragments[index] == null) {
			switch (index) {
			case 0:
				fragments[0] = new GoodsListFragment();
				break;
			case 1:
				fragments[1] = new CommonUseCarFragment();
				break;
			case 2:
				fragments[2] = new MsgCenterFragment();
				break;
			case 3:
				fragments[3] = new MyFragment();
				break;
			}
			transaction.add(R.id.id_content, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		//onNewIntent可能在onSaveInstanceState之后到来
		transaction.commitAllowingStateLoss();
		// Recorded after commit so the next call can skip a repeat of this tab.
		currentIndex = index;
	}
}

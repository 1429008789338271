/*
 * Main screen: a ViewPager holds two menu fragments, and two arrow images switch between them,
 * with each arrow's visibility following the current page. On creation it registers with
 * MyApplication and checks for updates when the network is on. Back must be pressed twice within
 * 2000 ms to exit. The second press broadcasts a stop-service command, clears the notification and
 * calls AppExit. While resumed, a receiver for the order action only logs the data it gets.
 */
package com.braberio.ehomemanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.braberio.ehomemanage.R;
import com.braberio.ehomemanage.update.UpdateManager;
import com.braberio.ehomemanage.utils.L;
import com.braberio.ehomemanage.utils.Notice;
import com.braberio.ehomemanage.utils.ToastUtils;
import com.braberio.ehomemanage.utils.YzwUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {

	/**
	 * Codes for the "cmd" extra of the broadcast. This class sends only CMD_STOP_SERVICE.
	 */
	public static final int CMD_START_NOTICE = 2;
	public static final int CMD_STOP_NOTICE = 1;
	public static final int CMD_STOP_SERVICE = 0;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments;
	private ViewPager mViewPager;
	private ImageView main_menu_left;
	private ImageView main_menu_right;
	/**
	 * Static, so the flag is shared by all instances. It is set on the first Back press and reset
	 * by a timer 2000 ms later.
	 */
	private static Boolean isExit = false;
	DataReceiver dateReceiver;
	Intent servIntent;
	Notice notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MyApplication mt = MyApplication.getInstance();
		// Adds this activity to the application instance, on which AppExit is later called when
		// the user exits.
		mt.addActivity(MainActivity.this);
		initViews();
		initEvent();
		// The update check runs only when the network is on; otherwise a toast shows the network
		// error text instead.
		if (!YzwUtils.isOpenNetwork(MainActivity.this)) {
			ToastUtils.show(MainActivity.this,
					getResources().getString(R.string.neterr));
		} else {
			new UpdateManager(MainActivity.this).checkUpdateInfo(0);
		}

		notice = new Notice(MainActivity.this);
	}

	private void initViews() {
		main_menu_left = (ImageView) findViewById(R.id.main_menu_left);
		main_menu_right = (ImageView) findViewById(R.id.main_menu_right);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mFragments = new ArrayList<Fragment>();
		Menu1Fragment mTab01 = new Menu1Fragment();
		mFragments.add(mTab01);
		Menu2Fragment mTab02 = new Menu2Fragment();
		mFragments.add(mTab02);
		// Pages come straight from mFragments, so page 0 is Menu1Fragment and page 1 is
		// Menu2Fragment.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				int currentItem = mViewPager.getCurrentItem();
				setSelect(currentItem);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		mViewPager.setCurrentItem(0);
		// Both arrows start hidden and stay hidden until setSelect runs from onPageSelected.
		main_menu_left.setVisibility(View.GONE);
		main_menu_right.setVisibility(View.GONE);

	}

	private void initEvent() {
		MyClickListener listener = new MyClickListener();
		main_menu_left.setOnClickListener(listener);
		main_menu_right.setOnClickListener(listener);
	}

	private class MyClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.main_menu_left:
				mViewPager.setCurrentItem(0, true);
				break;
			case R.id.main_menu_right:
				mViewPager.setCurrentItem(1, true);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * On page 0 only the right arrow shows, and it leads to page 1. On page 1 only the left arrow
	 * shows, and it leads back to page 0.
	 */
	private void setSelect(int i) {
		mViewPager.setCurrentItem(i);
		if (i == 0) {
			main_menu_left.setVisibility(View.GONE);
			main_menu_right.setVisibility(View.VISIBLE);
		} else {
			main_menu_left.setVisibility(View.VISIBLE);
			main_menu_right.setVisibility(View.GONE);
		}
	}

	/**
	 * Only Back is acted on, and false is returned for every key without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * Example: Back at 0 ms sets isExit and shows the toast, and a second Back at 1500 ms exits.
	 * If the second press comes at 2500 ms, the timer has already cleared isExit, so the toast
	 * shows again.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			ToastUtils.show(MainActivity.this, "再按一次退出程序!");
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 2000);

		} else {
			Intent intent = new Intent();
			intent.setAction("com.braberio.ehomeagent.receive.messagereceiver");// 接受广播的操作（receiver进行定义）
			intent.putExtra("cmd", CMD_STOP_SERVICE);
			sendBroadcast(intent); // 发送广播，被对应的BroadcastReceiver中的onReceive接收到
			// Order on exit: the stop broadcast goes first, then the notification is cleared, then
			// this activity finishes, then AppExit runs.
			notice.clearNotification();
			finish();
			MyApplication.getInstance().AppExit();
		}
	}

	@Override
	protected void onDestroy() {
		L.i("MainActivity onDestroy");
		super.onDestroy();
	}

	/**
	 * Only logs the "data" extra. It changes no state.
	 */
	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			L.i("onStartCommand接受要更新的广播数据=" + intent.getStringExtra("data"));
		}
	}

	@Override
	protected void onResume() {
		L.i("MainActivity onResume");
		// Registered in onResume and unregistered in onPause, so a fresh receiver exists only
		// while the activity is in the foreground, and each unregister matches the last register.
		dateReceiver = new DataReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.braberio.ehomeagent.receive.orderreceiver");
		this.registerReceiver(dateReceiver, intentfilter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		L.i("MainActivity onPause");
		this.unregisterReceiver(dateReceiver);
		super.onPause();
	}
}

package com.braberio.ehomemanage.activity;

import android.app.Activity;

/**
 * 各界面的基类
 */
public class BaseActivity extends Activity {

}

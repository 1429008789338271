/*
 * Shows a web page whose address comes from the "viewurl" extra, with JavaScript on, and closes
 * when the back image is tapped.
 */
package com.braberio.ehomemanage.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.braberio.ehomemanage.R;

/**
 * 产品详情界面：显示产品的网页
 */
public class ProductViewActivity extends BaseActivity {
	private ImageView productview_img_back; //返回按钮
	private WebView productview_webview; //产品网页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productview_layout);
		productview_img_back = (ImageView) findViewById(R.id.productview_img_back);
		productview_webview = (WebView) findViewById(R.id.productview_webview);
		productview_img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		productview_webview.getSettings().setJavaScriptEnabled(true);
		// 网页内的链接仍在本界面打开
		productview_webview.setWebViewClient(new WebViewClient());
		// The URL is taken as is from the "viewurl" extra, with no check that it is present.
		productview_webview.loadUrl(getIntent().getStringExtra("viewurl"));
	}
}

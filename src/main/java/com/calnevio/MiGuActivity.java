/*
 * Shows the web page for a tapped banner: it loads the address from the "url" extra into a WebView
 * and closes on the back control.
 */
package com.calnevio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示点击的 banner 的网页,地址由 "url" 传入
 */
public class MiGuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miguactivity);
		WebView miguweb = (WebView) findViewById(R.id.miguweb);
		// 链接在本页面内打开
		miguweb.setWebViewClient(new WebViewClient());
		miguweb.loadUrl(getIntent().getStringExtra("url"));
		// The back control finishes the activity; it does not step back through the WebView
		// history.
		findViewById(R.id.migu_fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Shows one web page inside the layout that DefaultActivity inflates from getContentRes, using
 * DefaultActivity's loading indicator as a progress display. The WebView uses single-column
 * layout, no scroll bars and DOM storage. It loads the URL after MyClient.mapUrl has rewritten it.
 * Drag gestures are swallowed so the page stays fixed.
 */
package com.ixdatro.simkoong3.main;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;

/**
 * Loads the "url" extra, on the server of the simkoong.server setting when it is set. The "title" extra becomes the title unless the type is "store".
 */
public class WebViewActivity extends DefaultActivity {
	private final static String TAG = "WebViewActivity";

	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mType = getIntent().getStringExtra("type");

		// 스토어 윈도우
		if (!"store".equals(mType)) {
			String title = getIntent().getStringExtra("title");
			setTitle(title);
		}

		String url = getIntent().getStringExtra("url");
		FlurryAgent.logEvent("WebViewActivity : " + url);

		WebView webview = (WebView) findViewById(R.id.webview);

		WebSettings set = webview.getSettings();
		set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setScrollContainer(false);

		webview.setWebChromeClient(new webViewChrome()); // progressBar를 띄우기 위함

		// Enables the page's local and session storage through the DOM storage API.
		webview.getSettings().setDomStorageEnabled(true);
		webview.loadUrl(MyClient.mapUrl(url));

		// 스크롤 안되게 하기
		webview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE keeps the WebView from ever scrolling, while down and up
				// events still pass, so taps on links keep working.
				if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {
					return true;
				} else {
					return false;
				}
			}
		});

	}

	// 로딩바
	class webViewChrome extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Any value below 100 shows the indicator and 100 hides it; the isShowLoading checks
			// avoid showing or hiding it twice as progress repeats.
			if (newProgress >= 100) {
				if (isShowLoading()) {
					hideLoading();
				}
			} else {
				if (!isShowLoading()) {
					showLoading();
				}
			}
		}
	}

	@Override
	public int getContentRes() {
		return R.layout.activity_webview;
	}

	@Override
	public String getActionTitle() {
		// Returns null here because onCreate sets the title itself with setTitle from the "title"
		// extra.
		return null;
	}

	@Override
	public View.OnClickListener getNavClickListener() {
		return null;
	}

	@Override
	public void setActionItems(CustomActionBar toolbar) {

	}
}

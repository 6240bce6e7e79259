/*
 * Shows the service agreement page in a WebView and closes the screen when the back area is
 * tapped.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;

import com.fenleren.utilities.listener.OnSingleClickListener;

public class ShualemeAgreementActivity extends BaseActivity {

	private LinearLayout layout_back;
	private WebView web_agreement;

	private String URL = "http://www.band-portal.example/staticActivity/portal/health.agreement.html";

	@Override
	protected int getResID() {
		return R.layout.activity_agreement;
	}

	@Override
	protected void intLayout() {
		layout_back = (LinearLayout) this.findViewById(R.id.layout_back);
		web_agreement = (WebView) this.findViewById(R.id.web_agreement);
		// The page loads once when the layout is set up, with the WebView's default settings,
		// since none are changed here.
		web_agreement.loadUrl(URL);
	}

	@Override
	protected void setListener() {
		layout_back.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void onSingleClick(View v) {
				ShualemeAgreementActivity.this.finish();
			}
		});

	}

}

/*
 * Shows the privacy policy in a WebView on its own screen. The back icon and the system back key
 * both leave through onBackPressed, so the screen finishes and returns to whichever screen started
 * it.
 */
package com.hk.lanlatec.ludo.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.hk.lanlatec.ludo.R;
import com.hk.lanlatec.ludo.Utils.Constant;
import com.hk.lanlatec.ludo.Utils.ConstantMethod;

/**
 * Shows the privacy policy page; back returns to the screen that opened it.
 */
public class PrivacyPolicyActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back;
    WebView wv_privacy_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // Colours the system navigation bar with the app's dark primary colour, on Lollipop and
        // later only.
        ConstantMethod.BottomNavigationColor(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        // The policy opens inside this screen rather than in a browser.
        wv_privacy_policy = (WebView) findViewById(R.id.wv_privacy_policy);
        wv_privacy_policy.setWebViewClient(new WebViewClient());
        wv_privacy_policy.loadUrl(Constant.privacy_policy_url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Takes the same path as the system back key.
            onBackPressed();
        }
    }
}

/*
 * Shows the app's version name and opens bundled HTML agreement pages in a web view. onCreate
 * inflates the layout, then init wires both agreement text views to this activity's onClick and
 * fills the version label from the package info. onClick maps the tapped view id to an asset URL,
 * and goToWebView hands that URL to the web view activity.
 */
package com.briverix.readingtea.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.webView.OtherWebViewActivity;

public class InformationActivity extends Activity implements View.OnClickListener {
    private TextView info_user_txt;
    private TextView info_secret_txt;
    private TextView app_version_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        init();
    }

    private void init() {
        info_user_txt = findViewById(R.id.info_user_txt);
        info_user_txt.setOnClickListener(this);
        info_secret_txt = findViewById(R.id.info_secret_txt);
        info_secret_txt.setOnClickListener(this);
        app_version_name = findViewById(R.id.app_version_name);
        PackageManager packageManager = getApplicationContext().getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flags 0 requests only basic package info, which is enough for versionName; if the
            // lookup fails, the label keeps whatever text the layout gives it.
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            app_version_name.setText("V" +packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info_user_txt:
                goToWebView("file:///android_asset/users_deal.html");
                break;
            case R.id.info_secret_txt:
                goToWebView("file:///android_asset/secret_deal.html");
                break;
        }
    }

    /**
     * Passes the address as the "url" string extra, so renaming the key here changes what the
     * started activity receives.
     */
    private void goToWebView(String url) {
        Intent intent = new Intent(this, OtherWebViewActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }
}

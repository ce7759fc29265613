/*
 * Shows a single string taken from the launching intent in the app version text view; nothing here
 * is fetched or computed.
 */
package com.landedor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.landedor.R;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and TextView shows null text as
        // empty.
        String targetId =
                intent.getStringExtra(getResources().getString(R.string.intent_extra_target_id));

        TextView appVersion = (TextView) findViewById(R.id.tv_app_version);
        appVersion.setText(targetId);
    }
}

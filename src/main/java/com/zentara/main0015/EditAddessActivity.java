/*
 * Shows an address-editing screen whose back arrow and save button both close it with the "left"
 * animation; nothing entered here is stored by this code.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class EditAddessActivity extends Activity {
    private Activity _activity;
    WebView browser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        setBodyUI();
    }

    private void setBodyUI() {
        _activity = this;
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Save behaves exactly like back and only closes the screen.
        findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }
}

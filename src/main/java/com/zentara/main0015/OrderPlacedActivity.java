/*
 * Confirms a placed order by showing the "Date" and "ID" extras, then offers three exits. The home
 * button and back both call finishAffinity and start MainActivity. The past-orders button opens
 * OrderActivity with From set to "Order" so that its own back leads home again.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentara.main0015.Dashboard.MainActivity;

public class OrderPlacedActivity extends Activity {

    private Activity _activity;
    TextView tvDeliveryDate,tvOrderID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_placed);
        setBodyUI();
    }
    private void setBodyUI() {
        _activity = this;
        tvDeliveryDate = (TextView) findViewById(R.id.tvDeliveryDate);
        tvOrderID = (TextView) findViewById(R.id.tvOrderID);
        // Both texts are set once from the launching intent and are not refreshed afterwards.
        tvDeliveryDate.setText(getIntent().getExtras().getString("Date"));
        tvOrderID.setText("Order ID: "+getIntent().getExtras().getString("ID"));
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.tvGotoHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity ends this activity and those beneath it with the same affinity,
                // so back cannot return to the confirmation.
                finishAffinity();
                Utility.doStartActivityWithFinish(_activity, MainActivity.class, "left");
            }
        });

        findViewById(R.id.tvPastOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAffinity();
                Bundle bundle = new Bundle();
                // OrderActivity.onBackPressed compares this value, ignoring case, to decide
                // whether to open MainActivity.
                bundle.putString("From","Order");
                Utility.doStartActivityWithFinishBundle(_activity, OrderActivity.class, bundle,"left");
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
        Utility.doStartActivityWithFinish(_activity, MainActivity.class, "left");
        Utility.doAnim(_activity, "left");
    }
}

/*
 * Shows the organisation's contact details and lets the user call or email that contact. On create
 * it binds the buttons, then calls "GetOrgSettings" with the APIKey string resource. The response
 * fields are saved to preferences, and the person, address, phone and email are read back from
 * preferences into one text view. The call and email buttons read the stored phone and email, so
 * they depend on a fetch having succeeded in this or an earlier run.
 */
package com.zentara.main0015;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zentara.main0015.ApiCaller.ApiCaller;
import com.zentara.main0015.model.KeyValueObject;
import com.zentara.main0015.model.RequestArgument;
import com.zentara.main0015.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class ContactActivity extends Activity {
    private Activity _activity;
    TextView tvContent;
    /**
     * Request code passed with the CALL_PHONE permission request.
     */
    public int MY_PERMISSIONS_REQUEST_CALL = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setBodyUI();
        // setBodyUI must run first so tvContent is bound before the callback writes to it.
        callServiceForGetOrgSetting();
    }

    private void setBodyUI() {
        _activity = this;
        tvContent=(TextView) findViewById(R.id.tvContent);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.btnCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored phone, for example before any successful fetch, shows a toast
                // instead of dialing.
                if(!Utility.getPreferences(_activity,"ContactPhone").equalsIgnoreCase("")) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + Utility.getPreferences(_activity, "ContactPhone")));
                    // ACTION_CALL needs the CALL_PHONE runtime permission. Without it this tap
                    // only asks for the permission and no call is placed, so the user taps again
                    // after granting.
                    if (ActivityCompat.checkSelfPermission(ContactActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ContactActivity.this, new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL);
                    } else {
                        //You already have permission
                        startActivity(callIntent);
                    }

                }
                else{
                    Toast.makeText(ContactActivity.this,"Contact number not available.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.btnEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens a chooser for any app that handles ACTION_SEND, with the stored email as
                // recipient and the app name as subject; an empty stored email still opens it.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                String[] recipients = { Utility.getPreferences(_activity,"ContactEmail") };
                emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                emailIntent.setType("text/html");
                startActivity(Intent.createChooser(emailIntent, "Send mail"));

            }
        });
    }
    /**
     * Unlike the cart calls, no interceptor adds a bearer token here; the only argument is the
     * APIKey resource string.
     */
    private void callServiceForGetOrgSetting() {
        Utility.runProgressDialog(this);

        RequestArgument requestList = new RequestArgument();
        requestList.setProc("GetOrgSettings");
        ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();

        KeyValueObject kvObject1 = new KeyValueObject();
        kvObject1.setKey("APIKey");
        kvObject1.setValue(getResources().getString(R.string.APIKey));
        args.add(kvObject1);

        requestList.setArgs(args);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();

        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.requestCall(requestList, new Callback<UserDetails>() {
            @Override
            public void success(UserDetails result, Response arg1) {
                Utility.stopProgressDialog();
                try {
                    // Each field of the first object in the first inner array is saved under a key
                    // of the same name. A missing key throws at that getString, so the keys before
                    // it are saved and the later ones are not.
                    JSONArray jsonArray = new JSONArray(result.getData());
                    if (jsonArray.length() > 0) {
                        JSONObject _object = jsonArray.getJSONArray(0).getJSONObject(0);
                        addDataInPreference("Name", _object.getString("Name"));
                        addDataInPreference("ContactPerson", _object.getString("ContactPerson"));
                        addDataInPreference("ContactAddress", _object.getString("ContactAddress"));
                        addDataInPreference("ContactPhone", _object.getString("ContactPhone"));
                        addDataInPreference("ContactEmail", _object.getString("ContactEmail"));
                        addDataInPreference("Attrib01", _object.getString("Attrib01"));
                        addDataInPreference("Attrib02", _object.getString("Attrib02"));
                        addDataInPreference("Attrib03", _object.getString("Attrib03"));
                        addDataInPreference("Attrib04", _object.getString("Attrib04"));
                        addDataInPreference("Attrib05", _object.getString("Attrib05"));
                        addDataInPreference("Attrib06", _object.getString("Attrib06"));
                        addDataInPreference("Attrib07", _object.getString("Attrib07"));
                        addDataInPreference("Attrib08", _object.getString("Attrib08"));
                        addDataInPreference("Attrib09", _object.getString("Attrib09"));
                        addDataInPreference("Attrib10", _object.getString("Attrib10"));
                        addDataInPreference("Attrib11", _object.getString("Attrib11"));
                        addDataInPreference("Attrib12", _object.getString("Attrib12"));
                        addDataInPreference("Attrib13", _object.getString("Attrib13"));
                        addDataInPreference("Attrib14", _object.getString("Attrib14"));
                        addDataInPreference("Attrib15", _object.getString("Attrib15"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finally {
                    // The finally block runs after a full save, an empty array or a JSON error
                    // alike, so the text shows the stored values, fresh or left from an earlier
                    // run. Each of the four values is followed by a newline.
                    String ContactPerson=Utility.getPreferences(_activity,"ContactPerson");
                    String ContactAddress=Utility.getPreferences(_activity,"ContactAddress");
                    String ContactPhone=Utility.getPreferences(_activity,"ContactPhone");
                    String ContactEmail=Utility.getPreferences(_activity,"ContactEmail");
                    tvContent.setText(""+ContactPerson+"\n"+ContactAddress+"\n"+ContactPhone+"\n"+ContactEmail+"\n");
                }
            }


            @Override
            public void failure(RetrofitError arg0) {
                // On a network failure tvContent keeps its layout text and nothing is saved.
                Utility.showMessage("Oops, Something went wrong. Please try again.", ContactActivity.this);
                Utility.stopProgressDialog();
            }

        });

    }
    private void addDataInPreference(String key, String value) {
        Utility.SetPreferences(this, key, value);
    }

    /**
     * The back arrow also routes here, so both paths finish the screen with the "left" animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity,"left");
    }
}

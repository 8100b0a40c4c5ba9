/*
 * Shows FAQ text fetched from the server. On creation the screen reuses the policy layout, sets
 * its title to "FAQs" and immediately sends an "Org_FAQ" procedure request. The request carries
 * the app's APIKey string resource as its only argument, plus a bearer token from preferences in
 * the header. The response data is a JSON string holding nested arrays, and the "FAQ" field of the
 * first object in the first inner array fills the content view. A progress dialog covers the call,
 * and a failure shows a generic message.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.os.Bundle;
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
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class FAQsActivity extends Activity {

    private Activity _activity;
    /**
     * Filled only by the success callback, so it must be bound before the request starts.
     */
    TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        setBodyUI();
    }

    private void setBodyUI() {
        _activity = this;

        tvContent = (TextView) findViewById(R.id.tvContent);
        TextView tvTitle = (TextView) findViewById(R.id.tvFAQs);
        tvTitle.setText("FAQs");

        // Called after tvContent is bound, because the asynchronous reply writes into it.
        callServiceForFAQ();

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void callServiceForFAQ() {
        Utility.runProgressDialog(_activity);
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                // The token is read from preferences each time a request is built, not once when
                // the activity is created.
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity, "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };
        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Org_FAQ");

        ArrayList<KeyValueObject> args = new ArrayList<>();
        KeyValueObject kvObject2 = new KeyValueObject();
        kvObject2.setKey("APIKey");
        kvObject2.setValue(getResources().getString(R.string.APIKey));
        args.add(kvObject2);

        requestList.setArgs(args);
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String s) {
                        Log.i("Res Location List----", s);
                    }
                })
                .setRequestInterceptor(requestInterceptor)
                // BASIC keeps the Authorization header and API key out of the log
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        // Retrofit runs both callbacks on the main thread, so the view update and toasts need no
        // extra handoff.
        apiCaller.requestCall(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                try {
                    if (result.getCode().equalsIgnoreCase("200")) {
                        // getData() must hold the JSON text of an array of arrays. For example,
                        // [[{"FAQ":"text"}]] puts "text" into the content view.
                        JSONArray jsonArray = new JSONArray(result.getData());
                        // An empty outer array leaves the content blank. An empty inner array or a
                        // missing "FAQ" key throws a JSONException, which the catch below handles.
                        if (jsonArray.length() > 0) {
                            JSONObject _jsonDetailsSimilar = jsonArray.getJSONArray(0).getJSONObject(0);
                            tvContent.setText("" + _jsonDetailsSimilar.getString("FAQ"));
                        }
                    } else {
                        // Any code other than "200" shows the server's message. The concatenation
                        // turns a null message into "null".
                        Toast.makeText(_activity, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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

/*
 * Fetches the policy text from the Org_Policy procedure and shows it in one TextView. setBodyUI
 * finds the view and calls callServiceForPolicy, which posts the procedure with an APIKey argument
 * taken from string resources and a bearer token from stored preferences. A reply whose code is
 * "200" has the Policy field of its first row shown. Any other code shows the server message as a
 * toast, and a transport failure shows a fixed message. Back simply finishes with an exit
 * animation.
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

public class PolicyActivity extends Activity {

    private Activity _activity;
    TextView tvContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        setBodyUI();
    }
    private void setBodyUI() {
        _activity = this;
        // Assigned before the request starts, since the success callback writes into it.
        tvContent = (TextView) findViewById(R.id.tvContent);
        callServiceForPolicy();
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void callServiceForPolicy() {
        Utility.runProgressDialog(_activity);
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // intercept runs for each request, so the token is the one stored at send time.
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity, "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };
        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Org_Policy");
        // The procedure takes its arguments as key and value pairs, and only APIKey is sent here.
        ArrayList<KeyValueObject> args = new ArrayList<>();
        KeyValueObject kvObject2 = new KeyValueObject();
        kvObject2.setKey("APIKey");
        kvObject2.setValue(getResources().getString(R.string.APIKey));
        args.add(kvObject2);
        requestList.setArgs(args);
        OkHttpClient okHttpClient = new OkHttpClient();
        // Five minute limits let a slow server hold the progress up for a long while before
        // failure runs.
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        // BASIC keeps the bearer token and API key out of the log
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API).setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                }).setRequestInterceptor(requestInterceptor).setLogLevel(RestAdapter.LogLevel.BASIC).build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.requestCall(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
                // Both callbacks stop the progress started at the top of this method.
                Utility.stopProgressDialog();
            }

            @Override
            public void success(
                    UserDetails result,
                    Response response) {
                Utility.stopProgressDialog();
                try {
                    // The code is compared as text ignoring case, so only the string 200 counts as
                    // success, and a body with any other code skips parsing.
                    if (result.getCode().equalsIgnoreCase("200")) {
                        JSONArray jsonArray = new JSONArray(result.getData());
                        if (jsonArray.length() > 0) {
                            // Reads row 0 of result set 0, as in [[{"Policy":"..."}]]; further
                            // rows or sets are ignored, and a missing Policy key throws and leaves
                            // the text unchanged.
                            JSONObject _jsonDetailsSimilar = jsonArray.getJSONArray(0).getJSONObject(0);
                            tvContent.setText(""+_jsonDetailsSimilar.getString("Policy"));
                        }
                    } else {
                        Toast.makeText(_activity, ""+result.getMessage(), Toast.LENGTH_SHORT).show();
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

/*
 * Lets the user edit their name and phone number, which arrive as intent extras. The email is
 * shown but cannot be edited. Save trims and checks both fields, then sends a "User_Details_Edit"
 * procedure request with Name and Phone arguments through a Retrofit adapter, using a bearer token
 * read from preferences. A progress dialog stays up from the call until either callback runs. A
 * code of "200" shows a confirmation toast and closes the screen with a left transition; any other
 * code toasts the server's message.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zentara.main0015.ApiCaller.ApiCaller;
import com.zentara.main0015.model.KeyValueObject;
import com.zentara.main0015.model.RequestArgument;
import com.zentara.main0015.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class EditInfoActivity extends Activity {
    /**
     * Holds this activity so the anonymous listeners and callbacks can pass it to Utility and
     * Toast.
     */
    private Activity _activity;
    private EditText edName, edPhone;
    private TextView tvEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        setBodyUI();
    }

    private void setBodyUI() {
        _activity = this;

        edName = (EditText) findViewById(R.id.edName);
        edPhone = (EditText) findViewById(R.id.edPhone);
        tvEmail = (TextView) findViewById(R.id.tvEmail);

        // The launching intent must carry extras, because getExtras() returns null when it has
        // none.
        edName.setText(getIntent().getExtras().getString("Name"));
        edPhone.setText(getIntent().getExtras().getString("Phone"));
        tvEmail.setText(getIntent().getExtras().getString("Email"));

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });
    }

    /**
     * Name is checked before phone, so only the first empty field gets an error and no request is
     * sent. For example, with both fields empty only edName shows its error, and a name of "   "
     * trims to "" and also fails.
     */
    private void checkValidation() {
        if (getFilteredString(edName).equalsIgnoreCase("")) {
            edName.setError("Please enter Name");
        } else if (getFilteredString(edPhone).equalsIgnoreCase("")) {
            edPhone.setError("Please enter Phone Number");
        } else {
            callAPIForEditUserProfile();
        }
    }

    private void callAPIForEditUserProfile() {
        Utility.runProgressDialog(_activity);
        // The interceptor runs as each request is built, so the header uses whatever token is
        // stored in preferences at send time.
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity, "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };
        // The body names the server procedure and carries its arguments as ordered key/value
        // pairs: Name first, then Phone.
        RequestArgument requestList = new RequestArgument();
        requestList.setProc("User_Details_Edit");

        ArrayList<KeyValueObject> args = new ArrayList<>();
        KeyValueObject kvObject1 = new KeyValueObject();
        kvObject1.setKey("Name");
        kvObject1.setValue(getFilteredString(edName));
        args.add(kvObject1);

        KeyValueObject kvObject2 = new KeyValueObject();
        kvObject2.setKey("Phone");
        kvObject2.setValue(getFilteredString(edPhone));
        args.add(kvObject2);

        requestList.setArgs(args);
        // A new client is built on every save, with five-minute read and connect timeouts.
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
                // BASIC keeps the Authorization header out of the log
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        // Retrofit delivers these callbacks on the Android main thread, so they can touch views
        // and show toasts directly.
        apiCaller.requestCall(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                // Any exception in this block, such as a null code, ends the callback quietly
                // after the dialog has already been stopped.
                try {
                    if (result.getCode().equalsIgnoreCase("200")) {
                        Toast.makeText(_activity, R.string.profile_successfully_updated, Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        // The empty-string concatenation turns a null message into the text "null"
                        // instead of passing null to Toast.
                        Toast.makeText(_activity, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The same trimmed text is used for validation and for the request, so the values sent are
     * exactly the values checked.
     */
    private String getFilteredString(EditText ed) {
        return ed.getText().toString().trim();
    }

    /**
     * Closes the screen and plays Utility's "left" transition. The Save success path also uses
     * this method to leave.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }
}

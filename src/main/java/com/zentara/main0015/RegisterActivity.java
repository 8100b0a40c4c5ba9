/*
 * Collects sign-up details, checks them in a fixed order and posts them to the account endpoint.
 * The sign-up button runs checkValidation, which stops at the first failing field with a toast.
 * Only when all checks pass and a network is connected does callServiceForRegister send the form.
 * On an "OK" result, the returned token is stored under "AccessToken", the key other screens read
 * to decide whether the user is logged in, and MainActivity replaces this screen.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zentara.main0015.ApiCaller.ApiCaller;
import com.zentara.main0015.Dashboard.MainActivity;
import com.zentara.main0015.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Sign-up form. "APIRegisterCustomer" returns an access token, which signs the user in.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * Set in setBodyUI; the validation toasts and the request callbacks use it as their context.
     */
    private Activity _activity;
    private EditText edName, edEmail, edPhone, edPassword, edConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setBodyUI();
    }

    private void setBodyUI() {
        _activity = this;
        edName = (EditText) findViewById(R.id.edName);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edPhone = (EditText) findViewById(R.id.edPhone);
        edPassword = (EditText) findViewById(R.id.edPassword);
        edConfirmPassword = (EditText) findViewById(R.id.edConfirmPassword);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.tvSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });
    }

    /**
     * Fields are checked top to bottom, and only the first failure is reported. Each value is
     * trimmed, so input made only of spaces counts as empty.
     */
    private void checkValidation() {
        if (edName.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(_activity, "Please enter Name.", Toast.LENGTH_SHORT).show();
        } else if (edEmail.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(_activity, "Please enter Email id.", Toast.LENGTH_SHORT).show();
        } else if (!Utility.isValidEmail(edEmail.getText().toString().trim())) {
            Toast.makeText(_activity, "Please enter the valid Email id.", Toast.LENGTH_SHORT).show();
        } else if (edPhone.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(_activity, "Please enter Phone number.", Toast.LENGTH_SHORT).show();
        } else if (edPassword.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(_activity, "Please enter Password.", Toast.LENGTH_SHORT).show();
        } else if (!edPassword.getText().toString().trim().equals(edConfirmPassword.getText().toString().trim())) {
            Toast.makeText(_activity, "Password and Confirm Password do not match.", Toast.LENGTH_SHORT).show();
        } else {
            if (Utility.getUtilityInstance().getConnectivityStatus(_activity))
                callServiceForRegister();
            else
                Toast.makeText(_activity, "Please check internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    private void callServiceForRegister() {
        Utility.runProgressDialog(_activity);
        // The trimmed email is sent as UserName. The password pair is sent even though it was
        // already checked to match.
        HashMap<String, String> request = new HashMap<String, String>();
        request.put("UserName", edEmail.getText().toString().trim());
        request.put("Name", edName.getText().toString().trim());
        request.put("Phone", edPhone.getText().toString().trim());
        request.put("Password", edPassword.getText().toString().trim());
        request.put("ConfirmPassword", edConfirmPassword.getText().toString().trim());
        // The API key comes from the string resources rather than from user input.
        request.put("APIKey", getResources().getString(R.string.APIKey));
        request.put("DeviceToken", "123456789");
        request.put("Role", "User");
        request.put("DeviceType", "Android");

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

        // request and response bodies carry credentials and tokens, so they are not logged
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_account)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                }).setLogLevel(RestAdapter.LogLevel.BASIC).build();

        // No request interceptor is set, so unlike the API calls this one carries no Authorization
        // header.
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

        apiCaller.requestLogin("APIRegisterCustomer", request, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                // Success is judged by the result text, compared case-insensitively, not by a code
                // as on the API screens.
                if (result.getResult().equalsIgnoreCase("OK")) {
                    // The token is stored before MainActivity starts, so that screen already sees
                    // the user as logged in.
                    Utility.SetPreferences(_activity, "AccessToken", result.getAccessToken());
                    Utility.doStartActivityWithFinish(_activity, MainActivity.class, "right");
                } else {
                    Toast.makeText(_activity, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After finishing, doAnim with "left" plays the slide-back transition.
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }
}

/*
 * Runs the sign-in screen: email and password login, a forgot-password dialog, a link to
 * registration and Google sign-in. Click listeners wired in setBodyUI validate input and check
 * connectivity before any network call. Each call builds its own Retrofit adapter over an OkHttp
 * client and posts a string map through ApiCaller.requestLogin, whose first argument names the
 * server action. Google sign-in starts an external activity with RC_SIGN_IN, and onActivityResult
 * hands its result to handleSignInResult, which registers the account on the server. Successful
 * logins store the returned AccessToken via Utility.SetPreferences, and every call shows a
 * progress dialog that both of its callbacks stop.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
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
 * Registered as its own connection callback and failure listener for the GoogleApiClient built in
 * buildGoogleApiClient; the three callbacks at the end of the class do nothing.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set to this activity in setBodyUI and used as the Context inside anonymous listeners and
     * Retrofit callbacks, where this would refer to the anonymous object.
     */
    private Activity _activityLogin;

    private EditText edName, edPassword;

    private ImageView imgShowpassword;
    private boolean isFlagPasswordVisible = false;
    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInOptions gso;
    /**
     * Request code linking startActivityForResult in googleProcess to the check in
     * onActivityResult; results with any other code are ignored there.
     */
    private int RC_SIGN_IN = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView or the framework throws, so the
        // title bar is removed and fullscreen is set first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // Runs after setContentView because it looks up views that exist only once activity_login
        // is inflated.
        setBodyUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the Google sign-in intent are handled; the returned intent data is
        // turned into a GoogleSignInResult and passed on.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * Turns a finished Google sign-in into a server call: on success it reads the account email
     * and display name and, when online, passes them to callServiceForLoginSocialMedia; a failed
     * sign-in shows a long toast instead.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        System.out.println("in handleSignInResult 111 --------------");
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            System.out.println("in handleSignInResult 222--------------");

            try {

                String email = acct.getEmail();
                String name = acct.getDisplayName();
                acct.getId();
                String picture = String.valueOf(acct.getPhotoUrl());
                System.out.println("pictureUrl----- " + picture);

                // Only the email and display name go to the server, and the connectivity check
                // keeps the request from starting while offline.
                if (Utility.getUtilityInstance().getConnectivityStatus(LoginActivity.this))
                    callServiceForLoginSocialMedia(email, name);
                else Toast.makeText(LoginActivity.this, "Please check internet connection.", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            Toast.makeText(LoginActivity.this, "Login Failed, Please try again", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds the Google client first, caches the two inputs and the eye icon, then attaches one
     * click listener per control.
     */
    private void setBodyUI() {
        _activityLogin = LoginActivity.this;

        buildGoogleApiClient();
        edName = (EditText) findViewById(R.id.edName);
        edPassword = (EditText) findViewById(R.id.edPassword);
        imgShowpassword = (ImageView) findViewById(R.id.imgShowpassword);
        findViewById(R.id.imgShowpassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFlagPasswordVisible records the current mode, so each tap flips it and keeps
                // the eye icon and the masking in step.
                if (isFlagPasswordVisible) {
                    isFlagPasswordVisible = false;
                    imgShowpassword.setBackgroundResource(R.drawable.eye_disabled);
                    edPassword.setTransformationMethod(new PasswordTransformationMethod());// to mask password
                } else {
                    isFlagPasswordVisible = true;
                    imgShowpassword.setBackgroundResource(R.drawable.eye_enabled);
                    edPassword.setTransformationMethod(null);// to make password visible
                }
            }
        });

        findViewById(R.id.tvForgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupFwdPassword();
            }
        });

        // Sign-in goes through checkValidation, which decides whether callServiceForLogin runs at
        // all.
        findViewById(R.id.btnsignin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                checkValidation();
            }
        });
        findViewById(R.id.llSignUP).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Registration opens through doStartActivityWithoutFinish, while the Google path
                // later uses doStartActivityWithFinish.
                Utility.doStartActivityWithoutFinish(_activityLogin, RegisterActivity.class, "right");
            }
        });


        findViewById(R.id.ll_google).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Google sign-in is offered only when online, since the registration call that
                // follows a successful sign-in needs the network.
                if (Utility.getUtilityInstance().getConnectivityStatus(LoginActivity.this))
                    googleProcess();
                else
                    Toast.makeText(LoginActivity.this, "Please check internet connection !", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Requests the email scope in the sign-in options; enableAutoManage ties the client to this
     * activity's lifecycle and reports unresolved connection failures to this listener, and
     * connect() is then called directly as well.
     */
    synchronized void buildGoogleApiClient() {

         gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();


        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(LoginActivity.this, LoginActivity.this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();

    }

    private void googleProcess() {
        // The intent comes from the client built in buildGoogleApiClient, so setBodyUI must have
        // run first; the result comes back through onActivityResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    /**
     * Shows a centered, dimmed forgot-password dialog; Done checks the entered email and sends it
     * via callServiceForForgot, while Cancel, the back key or a touch outside just close it.
     */
    public void popupFwdPassword() {

        final Dialog dialogMapMain = new Dialog(LoginActivity.this);
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_fgt_password);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(0.5f);
        dialogMapMain.show();

        final EditText edVlue = (EditText) dialogMapMain.findViewById(R.id.edVlue);

        dialogMapMain.findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order on the trimmed text, first blank and then email format; the
                // dialog is dismissed only after both pass, so a typo leaves it open for
                // correction.
                if (edVlue.getText().toString().trim().equalsIgnoreCase(""))
                    Toast.makeText(LoginActivity.this, "Please enter Email id.", Toast.LENGTH_SHORT).show();
                else if (!Utility.isValidEmail(edVlue.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "Please enter the valid Email id.", Toast.LENGTH_SHORT).show();
                } else {
                    dialogMapMain.dismiss();
                    if (Utility.getUtilityInstance().getConnectivityStatus(_activityLogin))
                        callServiceForForgot(edVlue.getText().toString().trim());
                    else
                        Toast.makeText(LoginActivity.this, "Please check internet connection.", Toast.LENGTH_SHORT).show();

                }
            }
        });
        dialogMapMain.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogMapMain.dismiss();
            }
        });
    }

    /**
     * Posts the email and APIKey to the APIForgotPassword action on BASE_URL_home and toasts the
     * server message whether the result is OK or not.
     */
    private void callServiceForForgot(String strForgot) {
        Utility.runProgressDialog(_activityLogin);
        HashMap<String, String> request = new HashMap<String, String>();
        request.put("Email", strForgot);
        request.put("APIKey", getResources().getString(R.string.APIKey));

        OkHttpClient okHttpClient = new OkHttpClient();
        // Five-minute read and connect timeouts mean a stalled server keeps the progress dialog up
        // for that long before failure runs.
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_home)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                }).setLogLevel(RestAdapter.LogLevel.FULL).build();


        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

        apiCaller.requestLogin("APIForgotPassword", request, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                // The error message is shown before the progress dialog is stopped; with
                // Retrofit's asynchronous Callback both callbacks run on the main thread, so
                // touching the UI here is allowed.
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activityLogin);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                // The dialog is stopped before the try block so it closes even if reading the
                // result throws.
                Utility.stopProgressDialog();

                try {


                    // Both branches toast result.getMessage(); the empty-string prefix makes a
                    // null message print as the text null rather than throw.
                    if (result.getResult().equalsIgnoreCase("OK")) {

                        Toast.makeText(_activityLogin, "" + result.getMessage(), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(_activityLogin, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }

            }
        });


    }


    /**
     * Validation stops at the first failing check, so each tap shows at most one toast; for
     * example, an email of three spaces trims to empty and gets Please enter Email id. The
     * password is only checked for being blank.
     */
    private void checkValidation() {

        if (edName.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(LoginActivity.this, "Please enter Email id.", Toast.LENGTH_SHORT).show();
        } else if (!Utility.isValidEmail(edName.getText().toString().trim())) {
            Toast.makeText(LoginActivity.this, "Please enter the valid Email id.", Toast.LENGTH_SHORT).show();
        } else if (edPassword.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(LoginActivity.this, "Please enter Password.", Toast.LENGTH_SHORT).show();
        } else {
            if (Utility.getUtilityInstance().getConnectivityStatus(LoginActivity.this))
                callServiceForLogin();
            else
                Toast.makeText(LoginActivity.this, "Please check internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the trimmed email as UserName, the trimmed password and the device fields to APILogin
     * on BASE_URL_account; an OK result stores the token through addInPreference, and any other
     * result toasts the server message.
     */
    private void callServiceForLogin() {

        Utility.runProgressDialog(_activityLogin);
        HashMap<String, String> request = new HashMap<String, String>();
        request.put("UserName", edName.getText().toString().trim());
        request.put("Password", edPassword.getText().toString().trim());
        request.put("APIKey", getResources().getString(R.string.APIKey));
        request.put("DeviceToken", "123456789");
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


        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

        apiCaller.requestLogin("APILogin", request, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                // Any transport or conversion error lands here, so the user sees one generic
                // message whatever the cause.
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activityLogin);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();

                try {


                    // getResult is compared case-insensitively, so ok and OK both count; a null
                    // result value throws inside the try and is caught there.
                    if (result.getResult().equalsIgnoreCase("OK")) {

                        addInPreference(result);
                    } else {
                        Toast.makeText(_activityLogin, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }

            }
        });


    }

    /**
     * Saves the access token under the key AccessToken, then closes this screen without starting
     * another activity, unlike the Google path, which opens MainActivity.
     */
    private void addInPreference(UserDetails result) {

        Utility.SetPreferences(_activityLogin, "AccessToken", result.getAccessToken());

        finish();
    }

    /**
     * Registers or logs in a Google account through APIRegisterCustomer, sending the email as
     * UserName, the display name as Name, fixed password fields, the role User and the device
     * fields.
     */
    private void callServiceForLoginSocialMedia(String FEmail, String name) {

        Utility.runProgressDialog(_activityLogin);
        HashMap<String, String> request = new HashMap<String, String>();
        request.put("UserName", FEmail);
        request.put("Name", name);
        request.put("Password", "123456");
        request.put("ConfirmPassword", "123456");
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


        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

        // The same requestLogin method serves all three calls in this class; only the action name,
        // endpoint and map differ.
        apiCaller.requestLogin("APIRegisterCustomer", request, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activityLogin);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();

                try {


                    if (result.getResult().equalsIgnoreCase("OK")) {
                        // On OK the token is stored under the same AccessToken key as password
                        // login, then MainActivity is opened and this screen finished.
                        Utility.SetPreferences(_activityLogin, "AccessToken", result.getAccessToken());
                        Utility.doStartActivityWithFinish(_activityLogin, MainActivity.class, "right");
                    } else {
                        Toast.makeText(_activityLogin, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }

            }
        });


    }

    /**
     * These callbacks exist to satisfy the interfaces; with empty bodies, connection changes have
     * no effect on the screen.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}

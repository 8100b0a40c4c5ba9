/*
 * Shows an address form prefilled from the launching intent's extras, checks the required fields
 * and sends them to the server as a UserAddress_Edit procedure call. setBodyUI binds the views and
 * click handlers once from onCreate. Save runs checkValidation, which calls CallApiForAddOrEdit
 * only when every required field is non-empty. The request carries the ID extra plus the trimmed
 * field values as key/value arguments. Its asynchronous callback stops the progress dialog, shows
 * a toast and returns through onBackPressed on a 200 code; the same request is sent for adding and
 * editing, and only the HeaderName extra changes the toast text.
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

public class AddNewAddressActivity extends Activity {
    /**
     * Set to this in setBodyUI and used as the context for the progress dialog, preferences,
     * toasts and transitions, including inside the network callbacks.
     */
    private Activity _activity;
    private TextView tvHeaderToolbar;
    /**
     * Form fields; checkValidation requires all of them except edAddressLine2.
     */
    private EditText edAddressLine1, edAddressLine2, edCity, edCountry, edPincode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        setBodyUI();
    }

    private void setBodyUI() {
        _activity = this;
        tvHeaderToolbar = (TextView) findViewById(R.id.tvHeaderToolbar);
        edAddressLine1 = (EditText) findViewById(R.id.edAddressLine1);
        edAddressLine2 = (EditText) findViewById(R.id.edAddressLine2);
        edCity = (EditText) findViewById(R.id.edCity);
        edCountry = (EditText) findViewById(R.id.edCountry);
        edPincode = (EditText) findViewById(R.id.edPincode);

        // Every prefill reads getIntent().getExtras(), so the screen needs a non-null extras
        // bundle; the "" prefix turns a missing key into the text "null" in the field.
        tvHeaderToolbar.setText("" + getIntent().getExtras().getString("HeaderName"));
        edAddressLine1.setText("" + getIntent().getExtras().getString("Address1"));
        edAddressLine2.setText("" + getIntent().getExtras().getString("Address2"));
        edCity.setText("" + getIntent().getExtras().getString("City"));
        edCountry.setText("" + getIntent().getExtras().getString("Country"));
        edPincode.setText("" + getIntent().getExtras().getString("Pincode"));

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });
    }

    private void checkValidation() {
        if (getFilteredString(edAddressLine1).equalsIgnoreCase("")) {
            edAddressLine1.setError("Please enter Address Line 1");
        } else if (getFilteredString(edCity).equalsIgnoreCase("")) {
            edCity.setError("Please enter City Name");
        } else if (getFilteredString(edCountry).equalsIgnoreCase("")) {
            edCountry.setError("Please enter Country Name");
        } else if (getFilteredString(edPincode).equalsIgnoreCase("")) {
            edPincode.setError("Please enter Pincode Number");
        } else {
            CallApiForAddOrEdit();
        }
    }

    /**
     * Builds a stored-procedure style request and sends it asynchronously; the progress dialog
     * started first is stopped in both the failure and the success callback.
     */
    private void CallApiForAddOrEdit() {
        Utility.runProgressDialog(_activity);

        // The interceptor runs as each request is built, so the bearer token is read from
        // preferences at that point.
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity, "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };
        RequestArgument requestList = new RequestArgument();
        requestList.setProc("UserAddress_Edit");
        ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();

        KeyValueObject kvObject = new KeyValueObject();
        kvObject.setKey("ID");
        // The ID extra is sent as passed, without trimming or a "" prefix.
        kvObject.setValue(getIntent().getExtras().getString("ID"));
        args.add(kvObject);

        KeyValueObject kvObject1 = new KeyValueObject();
        kvObject1.setKey("AddressLine1");
        kvObject1.setValue(getFilteredString(edAddressLine1));
        args.add(kvObject1);

        KeyValueObject kvObject2 = new KeyValueObject();
        kvObject2.setKey("AddressLine2");
        kvObject2.setValue(getFilteredString(edAddressLine2));
        args.add(kvObject2);

        KeyValueObject kvObject3 = new KeyValueObject();
        kvObject3.setKey("City");
        kvObject3.setValue(getFilteredString(edCity));
        args.add(kvObject3);

        KeyValueObject kvObject4 = new KeyValueObject();
        kvObject4.setKey("Country");
        kvObject4.setValue(getFilteredString(edCountry));
        args.add(kvObject4);

        KeyValueObject kvObject5 = new KeyValueObject();
        kvObject5.setKey("Pincode");
        kvObject5.setValue(getFilteredString(edPincode));
        args.add(kvObject5);

        requestList.setArgs(args);

        OkHttpClient okHttpClient = new OkHttpClient();
        // Both timeouts are five minutes, so a stalled connection can keep the progress dialog up
        // that long before failure is called.
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                })
                .setRequestInterceptor(requestInterceptor)
                // BASIC keeps the bearer token and request body out of the log
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();

        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        // Retrofit 1 delivers these callbacks on the Android main thread, which lets them show
        // toasts and close the screen directly.
        apiCaller.requestCall(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError arg0) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                try {
                    // Only a code string equal to "200" (ignoring case) counts as success; any
                    // other code shows the server's message and keeps the form open so the user
                    // can correct it.
                    if (result.getCode().equalsIgnoreCase("200")) {
                        // The header the launcher passed picks the wording: "Add New Address"
                        // gives the added message, and any other header gives the updated one.
                        if (getIntent().getExtras().getString("HeaderName").equalsIgnoreCase("Add New Address")) {
                            Toast.makeText(_activity, "Address sucessfully added.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(_activity, "Address sucessfully updated.", Toast.LENGTH_SHORT).show();
                        }

                        // Leaving through onBackPressed closes the form with the same left
                        // transition as the back button.
                        onBackPressed();
                    } else {
                        Toast.makeText(_activity, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Returns trimmed text, so leading and trailing spaces are neither validated nor sent.
     */
    private String getFilteredString(EditText ed) {
        return ed.getText().toString().trim();
    }

    /**
     * Shared by the back icon, the system back key and a successful save; it finishes the activity
     * and then runs the left animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }
}

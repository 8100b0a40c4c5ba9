/*
 * Shows one product and lets the user add it to the cart or wishlist. onCreate inflates the
 * layout, then setBodyUI reads the item ID from the intent, wires the buttons and, when online,
 * starts the Item_Details request. Its success callback fills the title, prices and photo, then
 * rebuilds the static arrAttData along with one chip row per attribute. The cart button later
 * reads the values FilterSizeAdapter has written into arrAttData, so attributes can only be sent
 * once the details have loaded. Both requests go through buildApiCaller, which adds the stored
 * access token, and each is covered by the shared progress dialog.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentara.main0015.ApiCaller.ApiCaller;
import com.zentara.main0015.adapter.FilterSizeAdapter;
import com.zentara.main0015.model.AttributeData;
import com.zentara.main0015.model.KeyValueObject;
import com.zentara.main0015.model.RequestArgument;
import com.zentara.main0015.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * One product, opened with its item ID under "ID". Loads it with "Item_Details", lets the user pick
 * one value per attribute and sends "Cart_Add" or "Wishlist_Add".
 */
public class ProductDetailsActivity extends AppCompatActivity {

    /**
     * The attributes of the product on screen. FilterSizeAdapter writes the picked value into the
     * entry at its tag.
     */
    public static ArrayList<AttributeData> arrAttData = new ArrayList<AttributeData>();
    /**
     * Set in setBodyUI and used as the context by every listener and callback, so it is null until
     * setBodyUI has run.
     */
    private Activity _activity;
    private ImageView img_photo;
    private TextView tvLibraryTitle, tvMRP, tvRate;
    private LinearLayout llAttributes;
    /**
     * The product id read from the "ID" extra; it is sent with Item_Details, Cart_Add and
     * Wishlist_Add.
     */
    String ItemID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // setBodyUI must run after setContentView, because its findViewById calls need the
        // inflated layout.
        setBodyUI();
    }

    private void setBodyUI() {
        _activity = this;
        // The intent must carry extras, because getExtras() is dereferenced without a check.
        ItemID = getIntent().getExtras().getString("ID");
        img_photo = (ImageView) findViewById(R.id.img_photo);
        tvLibraryTitle = (TextView) findViewById(R.id.tvLibraryTitle);
        tvMRP = (TextView) findViewById(R.id.tvMRP);
        tvRate = (TextView) findViewById(R.id.tvRate);
        llAttributes = (LinearLayout) findViewById(R.id.llAttributes);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.tvAddToCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored token of "0" or "" counts as logged out; an unset key reads as "" from
                // Utility.getPreferences, so a user who never logged in also lands here.
                if (Utility.getPreferences(_activity, "AccessToken").equalsIgnoreCase("0") || Utility.getPreferences(_activity, "AccessToken").equalsIgnoreCase("")) {
                    Toast.makeText(_activity, "Please login for access Cart.", Toast.LENGTH_SHORT).show();
                } else if (Utility.getUtilityInstance().getConnectivityStatus(_activity)) {
                    // Only the picked values are sent, e.g. "Size: M, Colour: Red".
                    String Attribs = "";
                    // Attributes whose value is still "" have not been picked and are skipped, and
                    // the separator is only added once Attribs is non-empty. With nothing picked,
                    // Attribs is sent as "".
                    for (int i = 0; i < arrAttData.size(); i++) {
                        if (!arrAttData.get(i).getAttribNameValue().equalsIgnoreCase("")) {
                            Attribs += (Attribs.equalsIgnoreCase("") ? "" : ", ") + arrAttData.get(i).getAttribName() + ": " + arrAttData.get(i).getAttribNameValue();
                        }
                    }
                    ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();
                    args.add(keyValue("ItemID", ItemID));
                    // Each click adds a quantity of one.
                    args.add(keyValue("Qty", "1"));
                    args.add(keyValue("Attribs", Attribs));
                    CallApiForAdd("Cart_Add", args);
                } else {
                    Toast.makeText(_activity, "Please check internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.tvAddToWishlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same token rule as for the cart applies. A wishlist entry carries only the
                // item ID, so picked attributes are not sent.
                if (Utility.getPreferences(_activity, "AccessToken").equalsIgnoreCase("0") || Utility.getPreferences(_activity, "AccessToken").equalsIgnoreCase("")) {
                    Toast.makeText(_activity, "Please login for access Wishlist.", Toast.LENGTH_SHORT).show();
                } else if (Utility.getUtilityInstance().getConnectivityStatus(_activity)) {
                    ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();
                    args.add(keyValue("ItemID", ItemID));
                    CallApiForAdd("Wishlist_Add", args);
                } else {
                    Toast.makeText(_activity, "Please check internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Details load only when a network is connected; otherwise the views keep their layout
        // defaults.
        if (Utility.getUtilityInstance().getConnectivityStatus(_activity))
            callServiceForGetDetails();
        else
            Toast.makeText(_activity, "Please check internet connection!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps one key and value into the argument pair format that RequestArgument.setArgs takes.
     */
    private KeyValueObject keyValue(String key, String value) {
        KeyValueObject kvObject = new KeyValueObject();
        kvObject.setKey(key);
        kvObject.setValue(value);
        return kvObject;
    }

    /**
     * A new RestAdapter is built for each call, with 5-minute read and connect timeouts and BASIC
     * logging to logcat, all against the BASE_URL_API endpoint.
     */
    private ApiCaller buildApiCaller() {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The token is read when each request is sent rather than when the adapter is
                // built, so a token stored in the meantime is still used.
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity, "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };

        OkHttpClient okHttpClient = new OkHttpClient();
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
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();

        return restAdapter.create(ApiCaller.class);
    }

    /**
     * Data holds the product in the first set and its attributes in the second; each attribute
     * becomes a label and a row of FilterSizeAdapter chips whose tag is its index in arrAttData.
     */
    private void callServiceForGetDetails() {
        Utility.runProgressDialog(_activity);

        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Item_Details");
        ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();
        args.add(keyValue("ID", ItemID));
        requestList.setArgs(args);

        // Retrofit 1 delivers these callbacks on the Android main thread, so they can update views
        // directly.
        buildApiCaller().requestCall(requestList, new retrofit.Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError arg0) {
                // On a transport or parse failure, an alert is shown and the progress dialog is
                // dismissed; the views keep their defaults.
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                try {
                    // The code is compared as text. Any other code only shows the server's message
                    // in a toast.
                    if (result.getCode().equalsIgnoreCase("200")) {
                        JSONArray jsonArray = new JSONArray(result.getData());
                        // The product row is the first object of the first result set.
                        JSONObject _object = jsonArray.getJSONArray(0).getJSONObject(0);

                        tvLibraryTitle.setText(_object.getString("Name"));
                        tvRate.setText(_object.getString("Rate"));
                        tvMRP.setText(_object.getString("MRP"));
                        // The strike-through flag is OR-ed onto the existing paint flags, so other
                        // flags stay set.
                        tvMRP.setPaintFlags(tvMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        // Prices are shown only to a logged-in user, as on the product lists.
                        if (Utility.getPreferences(_activity, "AccessToken").equalsIgnoreCase("0") || Utility.getPreferences(_activity, "AccessToken").equalsIgnoreCase("")) {
                            tvRate.setVisibility(View.GONE);
                            tvMRP.setVisibility(View.GONE);
                        } else if (_object.getString("Rate").equalsIgnoreCase(_object.getString("MRP"))) {
                            tvMRP.setVisibility(View.GONE);
                        }
                        Picasso.with(_activity)
                                .load(_object.getString("PhotoIMG"))
                                .placeholder(R.drawable.ph)
                                .into(img_photo);

                        // arrAttData is static, so it still holds the previous product's
                        // attributes until this clear. Clearing the list and the rows together
                        // keeps each row's index equal to its list index.
                        arrAttData.clear();
                        llAttributes.removeAllViews();
                        // If there is no second result set, the product has no attribute rows.
                        JSONArray jsonInnerArray = jsonArray.length() > 1 ? jsonArray.getJSONArray(1) : new JSONArray();
                        for (int i = 0; i < jsonInnerArray.length(); i++) {
                            JSONObject _attrib = jsonInnerArray.getJSONObject(i);
                            AttributeData _data = new AttributeData();
                            _data.setAttribName(_attrib.getString("AttribName"));
                            // An empty value marks the attribute as not yet picked; the cart loop
                            // skips such entries.
                            _data.setAttribNameValue("");
                            arrAttData.add(_data);

                            View view = LayoutInflater.from(_activity).inflate(R.layout.row_attribute, llAttributes, false);
                            ((TextView) view.findViewById(R.id.tvAttribName)).setText(_data.getAttribName());
                            RecyclerView rvValues = (RecyclerView) view.findViewById(R.id.rvValues);
                            rvValues.setLayoutManager(new LinearLayoutManager(_activity, LinearLayoutManager.HORIZONTAL, false));
                            // The index i is passed as the adapter's tag. It matches this
                            // attribute's position in arrAttData, because the entry was added just
                            // before.
                            rvValues.setAdapter(new FilterSizeAdapter(_activity, _attrib.getString("AttribValues"), i));
                            llAttributes.addView(view);
                        }
                    } else {
                        Toast.makeText(_activity, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A JSONException is only logged, so any views filled before the bad field
                    // stay as they are.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends "Cart_Add" or "Wishlist_Add" and shows the server's message either way.
     */
    private void CallApiForAdd(String proc, ArrayList<KeyValueObject> args) {
        // The shared progress dialog is replaced by a new one for this call.
        Utility.runProgressDialog(_activity);

        RequestArgument requestList = new RequestArgument();
        requestList.setProc(proc);
        requestList.setArgs(args);

        buildApiCaller().requestCall(requestList, new retrofit.Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError arg0) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                // The server's message is shown whatever the code. Prefixing "" turns a null
                // message into the text "null".
                Toast.makeText(_activity, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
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

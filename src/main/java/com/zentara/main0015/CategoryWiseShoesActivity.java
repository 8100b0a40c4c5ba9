/*
 * Lists products for one subcategory in a two-column grid, fetched from the server as an
 * Item_Search procedure call while the screen is being created. initialiseView wires the back,
 * sort and filter controls, sets the header from the Header extra, prepares the RecyclerView and
 * then starts the request. The callback parses the response into ProductBannerData items and
 * attaches a new CategoryWiseProductAdapter. Sort opens a dialog anchored to the bottom, and
 * Filter starts FilterActivity without closing this screen. The screen expects an extras bundle
 * holding Header, ID and SearchKey.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentara.main0015.ApiCaller.ApiCaller;
import com.zentara.main0015.adapter.CategoryWiseProductAdapter;
import com.zentara.main0015.model.KeyValueObject;
import com.zentara.main0015.model.ProductBannerData;
import com.zentara.main0015.model.RequestArgument;
import com.zentara.main0015.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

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

public class CategoryWiseShoesActivity extends AppCompatActivity {

    /**
     * Set when the activity is constructed, so it is ready as the context in listeners, the dialog
     * and the network callbacks.
     */
    private Activity _activity = this;
    /**
     * Rebuilt from scratch on each successful non-empty response and handed to the adapter.
     */
    private ArrayList<ProductBannerData> _arrSearchlist;
    LinearLayout llMain;
    TextView tvBlank;
    RecyclerView lllist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_wise_list);
        initialiseView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initialiseView() {

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tvSort).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupSort();
            }
        });
        findViewById(R.id.tvFilter).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // FilterActivity opens on top and this screen stays in the back stack; coming back
                // reaches onResume, which does not reload the list.
                Utility.doStartActivityWithoutFinish(_activity, FilterActivity.class, "right");
            }
        });

        tvBlank = (TextView) findViewById(R.id.tvBlank);
        llMain = (LinearLayout) findViewById(R.id.llMain);

        TextView tvFAQs = (TextView) findViewById(R.id.tvFAQs);
        tvFAQs.setText("" + getIntent().getExtras().getString("Header"));

        lllist = (RecyclerView) findViewById(R.id.list);
        // A span count of 2 lays the products out two per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        lllist.setLayoutManager(mLayoutManager);
        lllist.setItemAnimator(new DefaultItemAnimator());
        // The request is sent from onCreate, so the list loads once for each instance of the
        // activity.
        callServiceForGetSearchData();
    }

    /**
     * Builds a new dialog on each tap, with a transparent background, no title, full width, bottom
     * gravity, a 50% dim and a custom window animation. Because it is not cancelable, back and
     * outside taps leave it open, and only imgClose dismisses it.
     */
    public void popupSort() {
        final Dialog dialogMapMain = new Dialog(_activity);
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_sort);
        dialogMapMain.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogMapMain.getWindow().getAttributes().windowAnimations = R.style.animationdialog;
        dialogMapMain.getWindow().setGravity(Gravity.BOTTOM);
        dialogMapMain.setCancelable(false);
        dialogMapMain.getWindow().setDimAmount(0.5f);
        dialogMapMain.show();

        dialogMapMain.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMapMain.dismiss();
            }
        });
    }

    /**
     * Sends the APIKey from string resources, the subcategory ID and the search phrase.
     * SearchPhrase has a "" prefix, so a missing SearchKey is sent as the text "null", while a
     * missing ID is sent as a null value.
     */
    private void callServiceForGetSearchData() {
        Utility.runProgressDialog(_activity);

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The token is taken from preferences each time the request is built, and the
                // content type is set to JSON.
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity, "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };
        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Item_Search");
        ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();

        KeyValueObject kvObject = new KeyValueObject();
        kvObject.setKey("APIKey");
        kvObject.setValue(getResources().getString(R.string.APIKey));
        args.add(kvObject);

        KeyValueObject kvObject1 = new KeyValueObject();
        kvObject1.setKey("SubCategoryId");
        kvObject1.setValue(getIntent().getExtras().getString("ID"));
        args.add(kvObject1);

        KeyValueObject kvObject2 = new KeyValueObject();
        kvObject2.setKey("SearchPhrase");
        kvObject2.setValue("" + getIntent().getExtras().getString("SearchKey"));
        args.add(kvObject2);

        requestList.setArgs(args);

        OkHttpClient okHttpClient = new OkHttpClient();
        // Five-minute read and connect timeouts, the same as the address screen.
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
                // BASIC keeps the bearer token and API key out of the log
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();

        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        // On Android, Retrofit 1 runs this callback on the main thread, which lets it set the
        // adapter directly.
        apiCaller.requestCall(requestList, new retrofit.Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError arg0) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                try {
                    // Data must be a JSON array whose first element is itself the product array;
                    // for example, [[{...},{...}]] yields two items, and any later elements are
                    // ignored.
                    JSONArray jsonArray = new JSONArray(result.getData());
                    // An empty outer array leaves the list without an adapter, so the grid stays
                    // blank.
                    if (jsonArray.length() > 0) {
                        JSONArray jsonInnerArray = jsonArray.getJSONArray(0);
                        ProductBannerData _data;
                        _arrSearchlist = new ArrayList<ProductBannerData>();
                        for (int i = 0; i < jsonInnerArray.length(); i++) {
                            JSONObject _object = jsonInnerArray.getJSONObject(i);
                            _data = new ProductBannerData();
                            // getString throws JSONException when a key is missing, which jumps to
                            // the catch below, so one incomplete product leaves the whole grid
                            // without an adapter.
                            _data.setID(_object.getString("ID"));
                            _data.setCode(_object.getString("Code"));
                            _data.setName(_object.getString("Name"));
                            _data.setPhotoIMG(_object.getString("PhotoIMG"));
                            _data.setMRP(_object.getString("MRP"));
                            _data.setRate(_object.getString("Rate"));
                            _arrSearchlist.add(_data);

                        }
                        // A new adapter replaces any earlier one set on the list.
                        CategoryWiseProductAdapter _mAdapterBottom1 = new CategoryWiseProductAdapter(_activity, _arrSearchlist);
                        lllist.setAdapter(_mAdapterBottom1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used by the back icon and the system back key; it finishes the screen and plays the left
     * transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }
}

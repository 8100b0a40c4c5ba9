/*
 * Lists the orders returned by the CartOrder_List procedure. onCreate inflates the layout, and
 * setBodyUI sets up a vertical RecyclerView before callServiceForGetOrders posts the request
 * through Retrofit with the stored AccessToken as a bearer header. On success the nested JSON rows
 * become ProductBannerData items handed to an OrderAdapter, and on failure a fixed message is
 * shown. Back navigation depends on the "From" extra, which OrderPlacedActivity sets to "Order" so
 * that leaving goes to MainActivity.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.zentara.main0015.ApiCaller.ApiCaller;
import com.zentara.main0015.Dashboard.MainActivity;
import com.zentara.main0015.adapter.OrderAdapter;
import com.zentara.main0015.model.ProductBannerData;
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

public class OrderActivity extends Activity {

    private Activity _activity;
    RecyclerView lllist;
    /**
     * Rebuilt on every successful response and stays null until the first one arrives.
     */
    ArrayList<ProductBannerData> _arrOrders;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setBodyUI();
    }
    private void setBodyUI() {
        _activity = this;
        lllist = (RecyclerView) findViewById(R.id.list);
        // The layout manager and animator are set here because the adapter only arrives later in
        // the async callback, and RecyclerView cannot lay out rows without a layout manager.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false);
        lllist.setLayoutManager(mLayoutManager);
        lllist.setItemAnimator(new DefaultItemAnimator());
        callServiceForGetOrders();
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void callServiceForGetOrders() {
        // Both success and failure stop this progress, so every path through the callback ends it.
        Utility.runProgressDialog(_activity);
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // intercept runs as each request is built, so the token is whatever is stored at
                // send time.
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity, "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };
        RequestArgument requestList = new RequestArgument();
        // No args are set, unlike PolicyActivity, so the request carries only the procedure name.
        requestList.setProc("CartOrder_List");
        OkHttpClient okHttpClient = new OkHttpClient();
        // With five minute read and connect limits, a stalled server keeps the progress up for a
        // long time before failure runs.
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        // BASIC keeps the bearer token out of the log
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
                Utility.stopProgressDialog();
            }

            @Override
            public void success(
                    UserDetails result,
                    Response response) {
                Utility.stopProgressDialog();
                try {
                    // Data arrives as a JSON string holding result sets, and only the first set is
                    // read; for example [[{...},{...}]] yields two orders.
                    JSONArray jsonArray = new JSONArray(result.getData());
                    // An empty outer array leaves the adapter unset, so the list shows nothing and
                    // no message is given.
                    if (jsonArray.length() > 0) {
                        JSONArray jsonInnerArray = jsonArray.getJSONArray(0);
                        _arrOrders = new ArrayList<>();
                        for(int i=0;i < jsonInnerArray.length();i++) {
                            JSONObject _object = jsonInnerArray.getJSONObject(i);
                            ProductBannerData _data = new ProductBannerData();
                            // getString throws JSONException when a key is missing, which skips
                            // setting the adapter for the whole response, not just for that row.
                            _data.setID(_object.getString("ID"));
                            _data.setCartOrderID(_object.getString("CartOrderID"));
                            _data.setDetails(_object.getString("Details"));
                            _data.setOrderStatus(_object.getString("OrderStatus"));
                            _data.setOrderStatusColor(_object.getString("OrderStatusColor"));
                            _arrOrders.add(_data);
                        }
                        OrderAdapter _mAdapterBottom1 = new OrderAdapter(_activity,_arrOrders);
                        lllist.setAdapter(_mAdapterBottom1);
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
        // "Order" comes from OrderPlacedActivity's past-orders button; any other value only plays
        // the exit animation after finish.
        if(getIntent().getExtras().getString("From").equalsIgnoreCase("Order"))
            Utility.doStartActivityWithFinish(_activity, MainActivity.class, "left");
        else
            Utility.doAnim(_activity, "left");
    }
}

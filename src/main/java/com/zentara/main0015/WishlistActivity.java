/*
 * Lists the logged-in user's wishlist and lets each entry be removed or opened. setBodyUI sets up
 * a vertical RecyclerView and, when online, loads the entries with Wishlist_List. Each successful
 * load replaces _arrWishlist and sets a new WishlistAdapter, which reads that field directly.
 * Remove sends Wishlist_Remove and, on code "200", runs the whole load again, while tapping a
 * photo opens ProductDetailsActivity for that item. Both calls go through buildApiCaller, which
 * adds the stored access token.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentara.main0015.ApiCaller.ApiCaller;
import com.zentara.main0015.model.KeyValueObject;
import com.zentara.main0015.model.RequestArgument;
import com.zentara.main0015.model.UserDetails;
import com.zentara.main0015.model.WishlistData;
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
 * The user's wishlist from "Wishlist_List". Remove sends "Wishlist_Remove" and reloads; the photo
 * opens the product.
 */
public class WishlistActivity extends AppCompatActivity {

    private Activity _activity;
    /**
     * Null until the first successful load, then replaced rather than changed on each reload. The
     * adapter reads it on every bind and count.
     */
    private ArrayList<WishlistData> _arrWishlist;
    TextView tvBlank;
    /**
     * The list view; it gets a new adapter after each successful load.
     */
    RecyclerView lllist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        setBodyUI();
    }

    private void setBodyUI() {
        _activity = this;
        tvBlank = (TextView) findViewById(R.id.tvBlank);
        lllist = (RecyclerView) findViewById(R.id.list);
        lllist.setLayoutManager(new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false));
        lllist.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The list loads only when a network is connected; otherwise tvBlank keeps its layout
        // visibility.
        if (Utility.getUtilityInstance().getConnectivityStatus(_activity))
            callServiceForGetWishlist();
        else
            Toast.makeText(_activity, "Please check internet connection!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Built the same way as on the product screen: a new adapter per call, 5-minute timeouts, and
     * a token read when each request is sent.
     */
    private ApiCaller buildApiCaller() {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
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

    private void callServiceForGetWishlist() {
        Utility.runProgressDialog(_activity);

        RequestArgument requestList = new RequestArgument();
        // No arguments are sent; the Authorization header is the only thing here that tells the
        // user apart.
        requestList.setProc("Wishlist_List");

        buildApiCaller().requestCall(requestList, new retrofit.Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError arg0) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                try {
                    if (result.getCode().equalsIgnoreCase("200")) {
                        // The rows are the first result set; an empty list shows tvBlank.
                        JSONArray jsonArray = new JSONArray(result.getData());
                        // A response with no result set is handled like an empty list.
                        JSONArray jsonInnerArray = jsonArray.length() > 0 ? jsonArray.getJSONArray(0) : new JSONArray();
                        // A fresh list is built on each load, so a reload never adds to the old
                        // rows.
                        _arrWishlist = new ArrayList<WishlistData>();
                        for (int i = 0; i < jsonInnerArray.length(); i++) {
                            JSONObject _object = jsonInnerArray.getJSONObject(i);
                            WishlistData _data = new WishlistData();
                            _data.setID(_object.getString("ID"));
                            _data.setItemID(_object.getString("ItemID"));
                            _data.setName(_object.getString("Name"));
                            _data.setPhotoIMG(_object.getString("PhotoIMG"));
                            _data.setMRP(_object.getString("MRP"));
                            _data.setRate(_object.getString("Rate"));
                            _arrWishlist.add(_data);
                        }
                        // tvBlank shows only when there are no rows; for example, after the last
                        // entry is removed, the reload shows it.
                        tvBlank.setVisibility(_arrWishlist.size() == 0 ? View.VISIBLE : View.GONE);
                        // A new adapter is set on each load rather than notifying the old one.
                        lllist.setAdapter(new WishlistAdapter());
                    } else {
                        Toast.makeText(_activity, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends "Wishlist_Remove" with the wishlist row id and reloads the list on code "200".
     */
    private void CallApiForRemoveWishlist(String id) {
        Utility.runProgressDialog(_activity);

        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Wishlist_Remove");
        ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();
        KeyValueObject kvObject1 = new KeyValueObject();
        kvObject1.setKey("ID");
        // The value is the wishlist row ID, not the product's ItemID.
        kvObject1.setValue(id);
        args.add(kvObject1);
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
                // On success, the dialog for this call is closed, and callServiceForGetWishlist
                // opens its own while it reloads.
                if (result.getCode().equalsIgnoreCase("200")) {
                    callServiceForGetWishlist();
                } else {
                    Toast.makeText(_activity, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Binds wishlist rows to row_wishist with the remove link shown.
     */
    class WishlistAdapter extends RecyclerView.Adapter<WishlistAdapter.MyViewHolder> {

        @Override
        public WishlistAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wishist, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final WishlistAdapter.MyViewHolder holder, final int position) {
            holder.tvLibraryTitle.setText(_arrWishlist.get(position).getName());
            holder.tvRate.setText(_arrWishlist.get(position).getRate());
            holder.tvOldPrice.setText(_arrWishlist.get(position).getMRP());
            // The strike-through flag is OR-ed onto the existing flags of the old-price view.
            holder.tvOldPrice.setPaintFlags(holder.tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            Picasso.with(_activity)
                    .load(_arrWishlist.get(position).getPhotoIMG())
                    .placeholder(R.drawable.ph)
                    .into(holder.img_photo);

            // The remove link is made visible and labelled on every bind.
            holder.tvRemove.setVisibility(View.VISIBLE);
            holder.tvRemove.setText("Remove");
            holder.tvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the row at the bind-time position from _arrWishlist as it stands
                    // when clicked.
                    CallApiForRemoveWishlist(_arrWishlist.get(position).getID());
                }
            });

            holder.img_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The product's ItemID goes under "ID", the key ProductDetailsActivity reads.
                    bundle.putString("ID", _arrWishlist.get(position).getItemID());
                    // This screen is not finished, so back from the product returns here.
                    Utility.doStartActivityWithoutFinishBundle(_activity, ProductDetailsActivity.class, bundle, "right");
                }
            });
        }

        @Override
        public int getItemCount() {
            // Only called after a load has set _arrWishlist, because the adapter is created just
            // after it.
            return _arrWishlist.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * The views of one row_wishist row, looked up once per holder.
             */
            TextView tvRemove, tvLibraryTitle, tvRate, tvOldPrice;
            ImageView img_photo;

            public MyViewHolder(View view) {
                super(view);
                tvLibraryTitle = (TextView) view.findViewById(R.id.tvLibraryTitle);
                tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
                tvRate = (TextView) view.findViewById(R.id.tvRate);
                tvRemove = (TextView) view.findViewById(R.id.tvRemove);
                img_photo = (ImageView) view.findViewById(R.id.img_photo);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After finishing, doAnim with "left" plays the slide-back transition.
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }
}

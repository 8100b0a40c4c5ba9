/*
 * Shows the home dashboard: a paged banner with a line indicator, a horizontal row of picks and a
 * two-column grid under a header, all filled from one server call. onCreateView inflates the
 * layout only once per instance, binds the views and starts the request; later calls return the
 * same cached view after detaching it from its old parent. The request sends the procedure name
 * GetHomeItemLists with an API key argument and a bearer token header. The success callback parses
 * the returned data as a JSON array of three inner arrays: index 0 feeds the banner pager, index 1
 * the horizontal row and index 2 the grid.
 */
package com.zentara.main0015.Dashboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.zentara.main0015.ApiCaller.ApiCaller;
import com.zentara.main0015.R;
import com.zentara.main0015.Utility;
import com.zentara.main0015.adapter.CustomBannerAdapter;
import com.zentara.main0015.adapter.SimilarAdapter;
import com.zentara.main0015.adapter.TopPicksAdapter;
import com.zentara.main0015.model.KeyValueObject;
import com.zentara.main0015.model.ProductBannerData;
import com.zentara.main0015.model.RequestArgument;
import com.zentara.main0015.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;
import com.viewpagerindicator.LinePageIndicator;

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

public class HomeFragment extends Fragment {

    /**
     * Inflated layout, kept across view recreation so the bound views and loaded adapters survive
     * when the fragment is shown again.
     */
    View rootView;
    RecyclerView rvSimilar;
    private Activity _activity=getActivity();
    ViewPager pagerBanner;
    LinePageIndicator titles;
    /**
     * Banner, slider and thumb items, each rebuilt as a new list inside the success callback for
     * every response.
     */
    ArrayList<ProductBannerData> _arrBanner;
    ArrayList<ProductBannerData> _arrSlider;
    ArrayList<ProductBannerData> _arrThumb;
    RecyclerView llTopPicks;
    private TextView tvSecondHeader;
    private TextView tvThirdHeader;

    public HomeFragment() {
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and requests data, so the network call runs once per
        // fragment instance rather than every time the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            try {
                mInitialiseView();
                callServiceForGetHomeData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A view can have only one parent, so the cached view must leave its old container
            // before the new container adds it, or adding it throws.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * The pager, indicator and grid get their adapters only after the response arrives; only the
     * top-picks list is configured here.
     */
    private void mInitialiseView() {

        rvSimilar=(RecyclerView)rootView.findViewById(R.id.rvSimilar);
        pagerBanner = (ViewPager) rootView.findViewById(R.id.pagerBanner);
        titles = (LinePageIndicator)rootView.findViewById(R.id.titles);
        tvSecondHeader = (TextView)rootView.findViewById(R.id.tvSecondHeader);
        tvThirdHeader = (TextView)rootView.findViewById(R.id.tvThirdHeader);

        llTopPicks=(RecyclerView)rootView.findViewById(R.id.llTopPicks);
        // Horizontal and not reversed, so the row scrolls left to right.
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);
        llTopPicks.setLayoutManager(mLayoutManager1);
        llTopPicks.setItemAnimator(new DefaultItemAnimator());


    }
    /**
     * Shows a progress dialog, builds the request and posts it asynchronously; both callbacks stop
     * the dialog.
     */
    private void callServiceForGetHomeData() {
        Utility.runProgressDialog(getActivity());
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The token is read from preferences inside the interceptor, so each request
                // carries whatever value is stored at send time.
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(getActivity(), "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };
        // The request body is a procedure name plus key/value arguments; here it has one APIKey
        // pair taken from string resources.
        RequestArgument requestList=new RequestArgument();
        requestList.setProc("GetHomeItemLists");
        ArrayList<KeyValueObject> args = new ArrayList<>();
        KeyValueObject kvObject1 = new KeyValueObject();
        kvObject1.setKey("APIKey");
        kvObject1.setValue(getActivity().getResources().getString(R.string.APIKey));
        args.add(kvObject1);
        requestList.setArgs(args);
        OkHttpClient okHttpClient = new OkHttpClient();
        // Read and connect timeouts are both five minutes, so a stalled server keeps the progress
        // dialog up for that long before failure runs.
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API)
                .setLog(new RestAdapter.Log() {
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                })
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.requestCall(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                // The message is shown before the dialog is stopped; no view gets an adapter on
                // failure.
                Utility.showMessage("Oops, Something went wrong. Please try again.", getActivity());
                Utility.stopProgressDialog();
            }
            @Override
            public void success(UserDetails sArr, Response response) {
                // The dialog is stopped before parsing, so a JSONException below still leaves it
                // closed.
                Utility.stopProgressDialog();
                try {
                    // The data string is expected to hold a shape like [[banner objects],[slider
                    // objects],[thumb objects]].
                    JSONArray jsonArray=new JSONArray(sArr.getData());
                    // An empty outer array binds nothing. A non-empty one with fewer than three
                    // inner arrays makes getJSONArray throw JSONException before any view is
                    // bound.
                    if(jsonArray.length()>0){
                        JSONArray jsonInnerArrayThumb = jsonArray.getJSONArray(2);
                        JSONArray jsonInnerArraySlider = jsonArray.getJSONArray(1);
                        JSONArray jsonInnerArrayBanner = jsonArray.getJSONArray(0);
                        _arrBanner=new ArrayList<>();
                        // Each object must carry all eight keys, since getString throws on a
                        // missing key. That stops parsing at that point, and views bound earlier
                        // keep their adapters.
                        for (int i = 0; i <jsonInnerArrayBanner.length(); i++) {
                            JSONObject _object = jsonInnerArrayBanner.getJSONObject(i);
                            ProductBannerData _data=new ProductBannerData();
                            _data.setItemListType(_object.getString("ItemListType"));
                            _data.setTitle(_object.getString("Title"));
                            _data.setID(_object.getString("ID"));
                            _data.setCode(_object.getString("Code"));
                            _data.setName(_object.getString("Name"));
                            _data.setPhotoIMG(_object.getString("PhotoIMG"));
                            _data.setMRP(_object.getString("MRP"));
                            _data.setRate(_object.getString("Rate"));
                            _arrBanner.add(_data);
                        }
                        pagerBanner.setAdapter(new CustomBannerAdapter(getActivity(),_arrBanner));
                        // The indicator reads the pager's adapter when attached, so this must
                        // follow setAdapter.
                        titles.setViewPager(pagerBanner);
                        _arrSlider=new ArrayList<>();
                        for (int i = 0; i <jsonInnerArraySlider.length(); i++) {
                            JSONObject _object = jsonInnerArraySlider.getJSONObject(i);
                            ProductBannerData _data=new ProductBannerData();
                            _data.setItemListType(_object.getString("ItemListType"));
                            _data.setTitle(_object.getString("Title"));
                            _data.setID(_object.getString("ID"));
                            _data.setCode(_object.getString("Code"));
                            _data.setName(_object.getString("Name"));
                            _data.setPhotoIMG(_object.getString("PhotoIMG"));
                            _data.setMRP(_object.getString("MRP"));
                            _data.setRate(_object.getString("Rate"));
                            _arrSlider.add(_data);
                        }
                        // The section header takes the Title of the first item, so a one-item list
                        // [{"Title":"Top Picks",...}] shows "Top Picks"; an empty list leaves the
                        // layout's text.
                        if (!_arrSlider.isEmpty()) {
                            tvSecondHeader.setText(_arrSlider.get(0).getTitle());
                        }
                        TopPicksAdapter _mAdapterBottom1=new TopPicksAdapter(getActivity(),_arrSlider);
                        llTopPicks.setAdapter(_mAdapterBottom1);
                        _arrThumb=new ArrayList<>();
                        for (int i = 0; i <jsonInnerArrayThumb.length(); i++) {
                            JSONObject _object = jsonInnerArrayThumb.getJSONObject(i);
                            ProductBannerData _data=new ProductBannerData();
                            _data.setItemListType(_object.getString("ItemListType"));
                            _data.setTitle(_object.getString("Title"));
                            _data.setID(_object.getString("ID"));
                            _data.setCode(_object.getString("Code"));
                            _data.setName(_object.getString("Name"));
                            _data.setPhotoIMG(_object.getString("PhotoIMG"));
                            _data.setMRP(_object.getString("MRP"));
                            _data.setRate(_object.getString("Rate"));
                            _arrThumb.add(_data);
                        }
                        if (!_arrThumb.isEmpty()) {
                            tvThirdHeader.setText(_arrThumb.get(0).getTitle());
                        }

                        // The grid is looked up here rather than in mInitialiseView and shows two
                        // items per row.
                        RecyclerView recycler = (RecyclerView) rootView.findViewById(R.id.recycler);
                        // Turns off the overscroll glow at the grid's edges.
                        recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                        recycler.setLayoutManager(layoutManager);
                        recycler.setAdapter(new SimilarAdapter(getActivity(),_arrThumb));
                        RecyclerViewHeader recyclerHeader = (RecyclerViewHeader)rootView.findViewById(R.id.header);
                        // The header attaches after the layout manager and adapter are set, since
                        // RecyclerViewHeader needs the layout manager in place to attach.
                        recyclerHeader.attachTo(recycler);
                    }
                } catch (JSONException e) {
                    // JSON errors are only printed; whatever was bound before the error stays on
                    // screen.
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only logs; returning to the fragment does not reload data.
        System.out.println("OnResume called");

    }




}

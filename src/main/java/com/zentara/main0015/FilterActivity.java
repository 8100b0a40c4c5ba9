/*
 * Sets up a filter screen with two horizontal lists, one for sizes and one for brands. Each list
 * gets its own linear layout manager, the default item animator and an adapter built here. The
 * close icon leaves through onBackPressed, which finishes the activity with a left transition. No
 * choice is returned to the caller.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zentara.main0015.adapter.FilterBrandAdapter;
import com.zentara.main0015.adapter.FilterSizeAdapter;

public class FilterActivity extends Activity {

    private Activity _activity;
    RecyclerView llListBrand, llListSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        setBodyUI();
    }

    private void setBodyUI() {
        _activity = this;

        llListSize = (RecyclerView) findViewById(R.id.llListSize);
        // A LayoutManager can belong to only one RecyclerView, which is why the brand list below
        // builds a separate one.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.HORIZONTAL, false);
        llListSize.setLayoutManager(mLayoutManager);
        llListSize.setItemAnimator(new DefaultItemAnimator());
        FilterSizeAdapter _mAdapterBottom1 = new FilterSizeAdapter(_activity, "hahahahah", 12);
        llListSize.setAdapter(_mAdapterBottom1);

        llListBrand = (RecyclerView) findViewById(R.id.llListBrand);
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(_activity, LinearLayoutManager.HORIZONTAL, false);
        llListBrand.setLayoutManager(mLayoutManager1);
        llListBrand.setItemAnimator(new DefaultItemAnimator());
        FilterBrandAdapter _mAdapterBottom = new FilterBrandAdapter(_activity);
        llListBrand.setAdapter(_mAdapterBottom);

        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes the screen and plays Utility's "left" transition, the same exit used by the
        // other screens.
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }
}

/*
 * Binds the four names in strArr to row_brand rows in a RecyclerView, one row per array entry in
 * array order. The holder looks up tvBrand once, when a row is created, and each bind only sets
 * its text. The rows have no click handling or selection state.
 */
package com.zentara.main0015.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentara.main0015.R;

/**
 * Brand row of FilterActivity. FilterActivity passes no data, so the names are a fixed list.
 */
public class FilterBrandAdapter extends RecyclerView.Adapter<FilterBrandAdapter.MyViewHolder> {

    /**
     * Changing this array also changes the row count, since getItemCount reads its length.
     */
    String[] strArr = {"Urban", "Classic", "Sport", "Comfort"};
    Activity _activity;

    public FilterBrandAdapter(Activity activity) {
        this._activity = activity;
    }

    @Override
    public FilterBrandAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_brand, parent, false);

        return new FilterBrandAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FilterBrandAdapter.MyViewHolder holder, final int position) {
        // The position is always a valid index here, because getItemCount is the array length.
        holder.tvBrand.setText(strArr[position]);
    }

    @Override
    public int getItemCount() {
        return strArr.length;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvBrand;

        public MyViewHolder(View view) {
            super(view);
            tvBrand = (TextView) view.findViewById(R.id.tvBrand);
        }
    }
}

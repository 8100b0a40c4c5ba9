/*
 * Binds ProductBannerData items to row_top_picks rows: the name, a Picasso photo with the ph
 * placeholder, a rate and a struck-through MRP. Tapping the photo, not the whole row, sends the
 * product's ID under "ID" through Utility.doStartActivityWithoutFinishBundle for
 * ProductDetailsActivity. Price visibility is decided on every bind from the stored AccessToken
 * preference, so a row rebound after the token changes follows the new value.
 */
package com.zentara.main0015.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentara.main0015.ProductDetailsActivity;
import com.zentara.main0015.R;
import com.zentara.main0015.Utility;
import com.zentara.main0015.model.ProductBannerData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Horizontal top-picks row on the home screen. Prices are shown only when an access token is
 * stored.
 */
public class TopPicksAdapter extends RecyclerView.Adapter<TopPicksAdapter.MyViewHolder> {

    ArrayList<ProductBannerData> _arrTopPicks;
    Activity _activity;

    public TopPicksAdapter(Activity activity, ArrayList<ProductBannerData> _arr) {
        this._activity = activity;
        this._arrTopPicks = _arr;
    }

    @Override
    public TopPicksAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_top_picks, parent, false);

        return new TopPicksAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TopPicksAdapter.MyViewHolder holder, final int position) {
        // Each bind reads the item by position from the held list, so the list must still hold
        // that index.
        holder.tvLibraryTitle.setText(_arrTopPicks.get(position).getName());
        Picasso.with(_activity)
                .load(_arrTopPicks.get(position).getPhotoIMG())
                .placeholder(R.drawable.ph)
                .into(holder.img_photo);

        holder.img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ID", _arrTopPicks.get(position).getID());
                Utility.doStartActivityWithoutFinishBundle(_activity, ProductDetailsActivity.class, bundle, "right");
            }
        });

        String Rate = _arrTopPicks.get(position).getRate();
        String MRP = _arrTopPicks.get(position).getMRP();
        holder.tvRate.setText(Rate);
        holder.tvMRP.setText(MRP);
        // The strike flag is OR-ed onto the existing paint flags, so the other flags are kept; it
        // is set even when the price is then hidden.
        holder.tvMRP.setPaintFlags(holder.tvMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Price
        if (Utility.getPreferences(_activity, "AccessToken").equalsIgnoreCase("0") || Utility.getPreferences(_activity, "AccessToken").equalsIgnoreCase("")) {
            // Reached when the stored token is "0" or empty, compared in any letter case; both
            // prices are hidden.
            holder.tvRate.setVisibility(View.GONE);
            holder.tvMRP.setVisibility(View.GONE);
        } else {
            holder.tvRate.setVisibility(View.VISIBLE);
            // The comparison is on the text, so Rate "499" with MRP "499" hides the struck-through
            // MRP, while "499" against "499.00" or "799" shows both prices.
            holder.tvMRP.setVisibility(Rate.equalsIgnoreCase(MRP) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return _arrTopPicks.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvLibraryTitle, tvRate, tvMRP;
        ImageView img_photo;

        public MyViewHolder(View view) {
            super(view);
            tvLibraryTitle = (TextView) view.findViewById(R.id.tvLibraryTitle);
            tvRate = (TextView) view.findViewById(R.id.tvRate);
            // The MRP text goes into the layout's tvPreviousAmount view.
            tvMRP = (TextView) view.findViewById(R.id.tvPreviousAmount);
            img_photo = (ImageView) view.findViewById(R.id.img_photo);
        }
    }
}

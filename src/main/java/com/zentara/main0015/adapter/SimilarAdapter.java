/*
 * Shows similar products in grid rows with name, photo, rate and struck-through MRP; tapping the
 * photo opens ProductDetailsActivity for that product's ID. Prices are shown only when the stored
 * AccessToken preference is neither "0" nor empty, and then their visibility depends on how rate
 * and MRP compare.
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

public class SimilarAdapter extends RecyclerView.Adapter<SimilarAdapter.MyViewHolder> {

    ArrayList<ProductBannerData> _arrSimilarProduct;
    Activity _activity;

    public SimilarAdapter(Activity activity, ArrayList<ProductBannerData> _arr) {
        this._activity = activity;
        this._arrSimilarProduct = _arr;
    }

    @Override
    public SimilarAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_grid, parent, false);

        return new SimilarAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SimilarAdapter.MyViewHolder holder, final int position) {
        holder.tvLibraryTitle.setText(_arrSimilarProduct.get(position).getName());

        // An empty photo URL falls back to the placeholder drawable as the image.
        if (_arrSimilarProduct.get(position).getPhotoIMG().equalsIgnoreCase("")) {
            Picasso.with(_activity)
                    .load(R.drawable.ph)
                    .placeholder(R.drawable.ph)
                    .into(holder.img_photo);
        } else {
            Picasso.with(_activity)
                    .load(_arrSimilarProduct.get(position).getPhotoIMG())
                    .placeholder(R.drawable.ph)
                    .into(holder.img_photo);
        }

        holder.img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ID", _arrSimilarProduct.get(position).getID());
                Utility.doStartActivityWithoutFinishBundle(_activity, ProductDetailsActivity.class, bundle, "right");
            }
        });

        holder.tvRate.setText(_arrSimilarProduct.get(position).getRate());
        holder.tvMRP.setText(_arrSimilarProduct.get(position).getMRP());
        holder.tvMRP.setPaintFlags(holder.tvMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Price
        if (Utility.getPreferences(_activity, "AccessToken").equalsIgnoreCase("0") || Utility.getPreferences(_activity, "AccessToken").equalsIgnoreCase("")) {
            holder.tvRate.setVisibility(View.GONE);
            holder.tvMRP.setVisibility(View.GONE);
        } else {
            String Rate = _arrSimilarProduct.get(position).getRate();
            String MRP = _arrSimilarProduct.get(position).getMRP();
            // The three checks run in order and later ones win: equal prices, such as 499 and 499,
            // show only the rate.
            if (Rate.equalsIgnoreCase(MRP)) {
                holder.tvRate.setVisibility(View.VISIBLE);
                holder.tvMRP.setVisibility(View.GONE);
            }
            // Two empty prices also match the first check, and this one then overrides it with
            // INVISIBLE, keeping the space of both views.
            if (Rate.equalsIgnoreCase("") && MRP.equalsIgnoreCase("")){
                holder.tvRate.setVisibility(View.INVISIBLE);
                holder.tvMRP.setVisibility(View.INVISIBLE);
            }

            // Different prices, such as 499 and 799, show both, with the MRP struck through.
            if (!Rate.equalsIgnoreCase(MRP)) {
                holder.tvRate.setVisibility(View.VISIBLE);
                holder.tvMRP.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return _arrSimilarProduct.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvLibraryTitle, tvRate, tvMRP;
        ImageView img_photo;

        public MyViewHolder(View view) {
            super(view);
            tvLibraryTitle = (TextView) view.findViewById(R.id.tvLibraryTitle);
            tvRate = (TextView) view.findViewById(R.id.tvRate);
            // The MRP is shown in the view with id tvPreviousAmount.
            tvMRP = (TextView) view.findViewById(R.id.tvPreviousAmount);
            img_photo = (ImageView) view.findViewById(R.id.img_photo);
        }
    }
}

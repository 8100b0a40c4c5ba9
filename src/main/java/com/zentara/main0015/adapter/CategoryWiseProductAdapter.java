/*
 * Shows products in the row_wishist layout, one row per entry of the list passed in, which the
 * adapter keeps by reference, so callers that change it must notify the adapter. Each row shows
 * the name, the rate and the MRP struck through, loads the photo with Picasso and opens
 * ProductDetailsActivity with the product's ID when the photo is tapped.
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

public class CategoryWiseProductAdapter extends RecyclerView.Adapter<CategoryWiseProductAdapter.MyViewHolder> {

    ArrayList<ProductBannerData> _arrSearchlist;
    Activity _activity;

    public CategoryWiseProductAdapter(Activity activity, ArrayList<ProductBannerData> _arr) {
        this._activity = activity;
        this._arrSearchlist = _arr;
    }

    @Override
    public CategoryWiseProductAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_wishist, parent, false);

        return new CategoryWiseProductAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CategoryWiseProductAdapter.MyViewHolder holder, final int position) {
        holder.tvLibraryTitle.setText(_arrSearchlist.get(position).getName());
        holder.tvRate.setText(_arrSearchlist.get(position).getRate());

        holder.tvOldPrice.setText(_arrSearchlist.get(position).getMRP());
        // The strike flag is OR-ed onto the existing paint flags so the other flags stay set.
        holder.tvOldPrice.setPaintFlags(holder.tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        final String ImageProduct = _arrSearchlist.get(position).getPhotoIMG();
        // An empty photo URL loads the placeholder itself as the image; a null one would throw
        // here, since equalsIgnoreCase is called on it.
        if (ImageProduct.equalsIgnoreCase("")) {
            Picasso.with(_activity)
                    .load(R.drawable.ph)
                    .placeholder(R.drawable.ph)
                    .into(holder.img_photo);
        } else {
            Picasso.with(_activity)
                    .load(ImageProduct)
                    .placeholder(R.drawable.ph)
                    .into(holder.img_photo);
        }
        // The layout's remove control is hidden for every row of this list.
        holder.tvRemove.setVisibility(View.GONE);

        holder.img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Uses the position captured at bind time; a row is rebound when it scrolls back
                // in, which replaces this listener.
                bundle.putString("ID", _arrSearchlist.get(position).getID());
                Utility.doStartActivityWithoutFinishBundle(_activity, ProductDetailsActivity.class, bundle, "right");
            }
        });
    }

    @Override
    public int getItemCount() {
        return _arrSearchlist.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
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

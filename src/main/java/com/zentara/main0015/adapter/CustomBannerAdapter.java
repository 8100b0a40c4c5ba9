/*
 * Feeds a ViewPager with one centre-cropped ImageView per ProductBannerData, built in code rather
 * than inflated from a layout. The list passed to the constructor is held, not copied, so its size
 * at each getCount call sets the page count. Each page loads its photo through Picasso, showing
 * the ph drawable until the image arrives. A tap passes the product's ID under the key "ID" to
 * Utility.doStartActivityWithoutFinishBundle for ProductDetailsActivity.
 */
package com.zentara.main0015.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentara.main0015.ProductDetailsActivity;
import com.zentara.main0015.R;
import com.zentara.main0015.Utility;
import com.zentara.main0015.model.ProductBannerData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Home banner pages: one photo per product, a tap opens that product.
 */
public class CustomBannerAdapter extends PagerAdapter {

    ArrayList<ProductBannerData> _arrBanner;
    Activity _activity;

    public CustomBannerAdapter(Activity activity, ArrayList<ProductBannerData> _arr) {
        this._activity = activity;
        this._arrBanner = _arr;
    }

    @Override
    public int getCount() {
        return _arrBanner.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object that instantiateItem returns is the ImageView itself, so an identity
        // comparison is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView img_photo = new ImageView(_activity);
        img_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(_activity)
                .load(_arrBanner.get(position).getPhotoIMG())
                .placeholder(R.drawable.ph)
                .into(img_photo);

        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The item is read from the held list at tap time, by the position captured when
                // the page was built.
                bundle.putString("ID", _arrBanner.get(position).getID());
                Utility.doStartActivityWithoutFinishBundle(_activity, ProductDetailsActivity.class, bundle, "right");
            }
        });

        container.addView(img_photo);
        return img_photo;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

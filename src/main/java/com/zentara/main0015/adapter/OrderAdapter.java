/*
 * Shows one row per order in the list passed in, with its cart order ID, status text and details,
 * and colours the status text with the order's own status colour.
 */
package com.zentara.main0015.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentara.main0015.R;
import com.zentara.main0015.model.ProductBannerData;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {

    ArrayList<ProductBannerData> _arrOrders;
    Activity _activity;

    public OrderAdapter(Activity activity, ArrayList<ProductBannerData> _arr) {
        this._activity = activity;
        this._arrOrders = _arr;
    }

    @Override
    public OrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_order_list, parent, false);

        return new OrderAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OrderAdapter.MyViewHolder holder, final int position) {
        holder.tvOrderNumber.setText(_arrOrders.get(position).getCartOrderID());
        holder.tvStatus.setText(_arrOrders.get(position).getOrderStatus());
        holder.tcDetails.setText(_arrOrders.get(position).getDetails());
        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a known colour name and throws
        // IllegalArgumentException for anything else, including an empty string.
        holder.tvStatus.setTextColor(Color.parseColor(_arrOrders.get(position).getOrderStatusColor()));
    }

    @Override
    public int getItemCount() {
        return _arrOrders.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrderNumber, tvStatus, tcDetails;

        public MyViewHolder(View view) {
            super(view);
            tvOrderNumber = (TextView) view.findViewById(R.id.tvOrderNumber);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            tcDetails = (TextView) view.findViewById(R.id.tcDetails);
        }
    }
}

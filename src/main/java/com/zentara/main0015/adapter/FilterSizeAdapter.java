/*
 * Shows the sizes in a pipe-separated string as chips of which at most one is selected, and writes
 * the chosen size into ProductDetailsActivity.arrAttData at index tag, or an empty string when the
 * choice is cleared.
 */
package com.zentara.main0015.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentara.main0015.ProductDetailsActivity;
import com.zentara.main0015.R;

import java.util.ArrayList;

public class FilterSizeAdapter extends RecyclerView.Adapter<FilterSizeAdapter.MyViewHolder> {

    String[] strArr;
    String value;
    Activity _activity;
    /**
     * Selected flag per chip, kept the same length as strArr.
     */
    ArrayList<Boolean> arrFlag = new ArrayList<>();
    int tag;


    public FilterSizeAdapter(Activity activity, String val, int tag) {
        this._activity = activity;
        this.value = val;
        // split takes a regular expression, where a bare | means alternation, so it is escaped;
        // "7|8|9" gives three chips, and an empty string gives one empty chip.
        strArr = val.split("\\|");
        for(int i=0;i<strArr.length;i++){
            arrFlag.add(false);
        }
        this.tag = tag;
    }

    @Override
    public FilterSizeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_size, parent, false);

        return new FilterSizeAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FilterSizeAdapter.MyViewHolder holder, final int position) {
        if (arrFlag.get(position)== false)
            holder.tvSize.setBackgroundResource(R.drawable.round_with_border);
        else holder.tvSize.setBackgroundResource(R.drawable.round_with_fill);

        holder.tvSize.setText(" "+strArr[position]+" ");
        holder.tvSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Selecting clears every flag first to keep a single choice; tapping the selected
                // chip clears it instead.
                if (arrFlag.get(position) == false) {
                    for(int i=0;i<arrFlag.size();i++)
                        arrFlag.set(i,false);

                    ProductDetailsActivity.arrAttData.get(tag).setAttribNameValue(strArr[position]);
                    arrFlag.set(position, true);
                } else {
                    ProductDetailsActivity.arrAttData.get(tag).setAttribNameValue("");
                    arrFlag.set(position, false);
                }
                // Rebinds every row so each chip's border or fill background matches its flag.
                notifyDataSetChanged();
                for (int i=0;i<arrFlag.size();i++){
                    System.out.println("Data:"+arrFlag.get(i));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return strArr.length;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvSize;
        RelativeLayout rlMain;

        public MyViewHolder(View view) {
            super(view);
            tvSize = (TextView) view.findViewById(R.id.tvSize);
            rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);
        }
    }
}

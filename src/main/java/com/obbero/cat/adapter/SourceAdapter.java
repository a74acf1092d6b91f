/*
 * Lays out source categories two per row, each cell showing a name and an icon, and opens the
 * goods list for a category when its cell is tapped. Each list position p covers entries 2p and
 * 2p+1, which getCount, getItem and getView all rely on. Every call inflates a new row, so a cell
 * holds only the entry bound in that call.
 */
package com.obbero.cat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.cat.R;
import com.obbero.cat.activity.TwoGoodsActivity;
import com.obbero.cat.protocol.SOURCE;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SourceAdapter extends BaseAdapter {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    private Activity context;
    private ArrayList<SOURCE> goods;

    public SourceAdapter(Context context, ArrayList<SOURCE> goods) {
        // The context must be an Activity: this cast throws ClassCastException otherwise, and the
        // listeners start activities from it.
        this.context = (Activity) context;
        this.goods = goods;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Rows are rounded up: 7 entries give 7 / 2 + 1 = 4 rows, 6 entries give 3, and an empty
        // list gives 0.
        return (goods.size() % 2 > 0) ? goods.size() / 2 + 1 : goods.size() / 2;
    }

    @Override
    public Object getItem(int position) {
        // Gives the first entry of the row, so row 3 of seven entries returns goods.get(6).
        return goods.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private LinearLayout scgood_cell_one;
        private ImageView scchangitem_photo_one;
        private TextView scchang_desc_one;

        private LinearLayout scgood_cell_two;
        private ImageView scchangitem_photo_two;
        private TextView scchang_desc_two;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // each row shows up to two items
        int distance = goods.size() - position * 2;
        // On a final odd row distance is 1 and count becomes 1, so subList never runs past the
        // end; seven entries, row 3, gives subList(6, 7).
        int count = (distance < 2) ? distance : 2;

        List<SOURCE> itemList = goods.subList(position * 2, position * 2 + count);

        View view = inflater.inflate(R.layout.sourcelist_cell, null);

        holder.scgood_cell_one = (LinearLayout) view.findViewById(R.id.scgood_cell_one);
        holder.scchang_desc_one = (TextView) view.findViewById(R.id.scchang_desc_ones);
        holder.scchangitem_photo_one = (ImageView) view.findViewById(R.id.scchangitem_photo_one);

        if (itemList.size() > 0) {
            final SOURCE souone = itemList.get(0);
            // Two tags share the cell: the plain tag holds the id as an Integer and the textname
            // key holds the name, and the listener reads both back.
            holder.scgood_cell_one.setTag(Integer.valueOf(souone.id));
            holder.scgood_cell_one.setTag(R.id.textname, souone.name);
            holder.scgood_cell_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer id = (Integer) v.getTag();
                    Intent intent = new Intent();
                    String titlename = (String) v.getTag(R.id.textname);
                    intent.setClass(context, TwoGoodsActivity.class);
                    // TwoGoodsActivity gets the id as a String extra, the name as titlename and an
                    // activityflag of "0".
                    intent.putExtra("categoryid", String.valueOf(id));
                    intent.putExtra("titlename", titlename);
                    intent.putExtra("activityflag", "0");
                    context.startActivity(intent);

                }
            });
            holder.scchang_desc_one.setText(souone.name);
            // ico is passed to the image loader unchanged as the full image address.
            imageLoader.displayImage(souone.ico, holder.scchangitem_photo_one);

            if (itemList.size() > 1) {
                final SOURCE soutwo = itemList.get(1);
                // The second cell is looked up and made visible only when a second entry exists; a
                // one-entry row leaves it as the layout sets it.
                holder.scgood_cell_two = (LinearLayout) view.findViewById(R.id.scgood_cell_two);
                holder.scgood_cell_two.setVisibility(View.VISIBLE);
                holder.scchang_desc_two = (TextView) view.findViewById(R.id.scchang_desc_twos);
                holder.scchangitem_photo_two = (ImageView) view.findViewById(R.id.scchangitem_photo_two);
                holder.scgood_cell_two.setTag(Integer.valueOf(soutwo.id));
                holder.scgood_cell_two.setTag(R.id.textname, soutwo.name);
                holder.scgood_cell_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer id = (Integer) v.getTag();
                        String titlename = (String) v.getTag(R.id.textname);
                        Intent intent = new Intent();
                        intent.setClass(context, TwoGoodsActivity.class);
                        intent.putExtra("categoryid", String.valueOf(id));
                        intent.putExtra("titlename", titlename);
                        intent.putExtra("activityflag", "0");
                        context.startActivity(intent);

                    }
                });
                holder.scchang_desc_two.setText(soutwo.name);
                imageLoader.displayImage(soutwo.ico, holder.scchangitem_photo_two);
            }
        }
        return view;
    }

}

/*
 * Shows one row per order, each holding a sub-row for every good in that order, plus a button that
 * opens the order's shipping status screen. getView inflates a fresh row, then for each good
 * inflates an item view and fills in name, quantity and subtotal. It picks a thumbnail or a small
 * image by the saved image setting and appends the item view to the row body. The image setting is
 * read once in the constructor, while the network type is read again for each good.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.cat.R;
import com.obbero.cat.activity.E6_ShippingStatusActivity;
import com.obbero.cat.protocol.ORDERDETAIL;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter {

    private ArrayList<ORDERDETAIL> list;
    private LayoutInflater inflater; // 动态布局映射
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;

    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    private String imageType;

    public OrderDetailAdapter(Context context, ArrayList<ORDERDETAIL> orderdetail_list) {
        super();
        this.context = context;
        this.list = orderdetail_list;
        inflater = LayoutInflater.from(context);
        shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = shared.edit();
        // When no image setting is stored it defaults to "mind", which falls through to the
        // network-based choice in getView.
        imageType = shared.getString("imageType", "mind");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private TextView orderdetail_name;
        private TextView orderdetail_num;
        private TextView orderdetail_price;
        private ImageView orderdetail_img;
        private ImageView seeshopping;

        private LinearLayout body;

    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // The holder is only scratch space for this call: it is never stored on the view, and its
        // item fields are overwritten for each good.
        ViewHolder holder = new ViewHolder();

        View goodsView = null;
        // A new row is inflated on every call, so sub-rows added to body never pile up from an
        // earlier binding.
        View view = inflater.inflate(R.layout.orderdetail_cell, null);
        holder.body = (LinearLayout) view.findViewById(R.id.orderdetail_body);

        if (list.size() > 0) {
            holder.seeshopping = (ImageView) view.findViewById(R.id.seeshopping);

            if (list.get(i).goods.size() > 0) {
                // An order with three goods adds three item views to body, in the order of its
                // goods list.
                for (int j = 0; j < list.get(i).goods.size(); j++) {
                    goodsView = inflater.inflate(R.layout.orderdetail_cell_item, null);
                    holder.orderdetail_name = (TextView) goodsView.findViewById(R.id.orderdetail_name);
                    holder.orderdetail_price = (TextView) goodsView.findViewById(R.id.orderdetail_price);
                    holder.orderdetail_num = (TextView) goodsView.findViewById(R.id.orderdetail_num);
                    holder.orderdetail_img = (ImageView) goodsView.findViewById(R.id.orderdetail_img);

                    holder.orderdetail_name.setText(list.get(i).goods.get(j).name);
                    holder.orderdetail_num.setText(list.get(i).goods.get(j).goods_number);
                    holder.orderdetail_price.setText(list.get(i).goods.get(j).subtotal);

                    // "high" always loads the thumb image and "low" always the small one; any
                    // other setting loads thumb on wifi and small otherwise, with wifi assumed
                    // when netType was never saved.
                    if (imageType.equals("high")) {
                        imageLoader.displayImage(list.get(i).goods.get(j).img.thumb, holder.orderdetail_img);
                    } else if (imageType.equals("low")) {
                        imageLoader.displayImage(list.get(i).goods.get(j).img.small, holder.orderdetail_img);
                    } else {
                        if (shared.getString("netType", "wifi").equals("wifi")) {
                            imageLoader.displayImage(list.get(i).goods.get(j).img.thumb, holder.orderdetail_img);
                        } else {
                            imageLoader.displayImage(list.get(i).goods.get(j).img.small, holder.orderdetail_img);
                        }
                    }

                    holder.body.addView(goodsView);
                }
            }

            // Both values ride on the button: order_id under the orderid key and order_sn as the
            // plain tag, so the listener reads them back from the clicked view.
            holder.seeshopping.setTag(R.id.orderid, list.get(i).order_id);
            holder.seeshopping.setTag(list.get(i).order_sn);
            holder.seeshopping.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String order_id = (String) v.getTag(R.id.orderid);
                    String order_sn = (String) v.getTag();
                    // The shipping screen receives both as String extras; the casts above expect
                    // them to have been stored as Strings.
                    Intent intent = new Intent(context, E6_ShippingStatusActivity.class);
                    intent.putExtra("order_sn", order_sn);
                    intent.putExtra("order_id", order_id);
                    context.startActivity(intent);
                }
            });
        }

        return view;
    }

}

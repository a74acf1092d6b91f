/*
 * Shows the user's saved addresses, one recycled row per entry, filling consignee, region, street
 * and mobile. The detail view is shown only for the default address. A tap opens the address
 * editor for that entry. A long press asks for confirmation and, when more than one address
 * exists, hands the delete request to parentHandler; the last remaining address is not deleted,
 * and a toast tells the user to add another address first.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.BeeFramework.view.MyDialog_call;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.R;
import com.obbero.cat.activity.F2_EditAddressActivity;
import com.obbero.cat.model.AddressModel;
import com.obbero.cat.protocol.ADDRESS;

import java.util.List;

public class F0_AddressListAdapter extends BaseAdapter {

	private List<ADDRESS> list; // 数据源
	private LayoutInflater inflater; // 动态布局映射
	private Context context;
	private int flag;
	private AddressModel addressModel;
	/**
	 * Must be set by the owning screen before any delete is confirmed; its handleMessage is called
	 * directly, so it runs at once on the UI thread inside the click.
	 */
	public Handler parentHandler;
	
	public F0_AddressListAdapter(Context context, List<ADDRESS> list, int flag) {
		super();
		addressModel = new AddressModel(context);
		this.context = context;
		this.list = list;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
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

		private RelativeLayout layout;
		private TextView name;
		private TextView city;
		private TextView county;
		private TextView detail;
		private TextView address_people_dianhua_mobile;

	}

	/**
	 * All rows share one view type; getView binds every field of a recycled view.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a newly inflated row needs its child views looked up; a recycled row brings its
		// ViewHolder along as its tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.f0_address_cell, null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.address_manage_item_layout);
			holder.name = (TextView) convertView.findViewById(R.id.address_name);
			holder.city = (TextView) convertView.findViewById(R.id.address_city);
			holder.county = (TextView) convertView
					.findViewById(R.id.address_address);
			holder.detail = (TextView) convertView.findViewById(R.id.address_detail);
			holder.address_people_dianhua_mobile = (TextView) convertView
					.findViewById(R.id.address_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ADDRESS address = list.get(position);

		// The detail view is shown for the default address only.
		if (address.default_address==1) {
			holder.detail.setVisibility(View.VISIBLE);
		} else {
			holder.detail.setVisibility(View.GONE);
		}
		holder.name.setText(address.consignee);
		// Region text joins province, city and district with single spaces, so the names A, B and
		// C give "A B C".
		holder.city.setText(address.province_name + " "
				+ address.city_name + " " + address.district_name);
		holder.county.setText(address.address);
		holder.address_people_dianhua_mobile.setText(address.mobile);
		
		
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, F2_EditAddressActivity.class);
				// Appending an empty string turns the id into a String extra under "address_id".
				intent.putExtra("address_id", address.id + "");
				context.startActivity(intent);
			}
		});
		holder.layout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Each long press builds its own confirmation dialog; its buttons are wired just
				// after show(), and both of them dismiss it.
				final MyDialog_call deleteDialog = new MyDialog_call(
						context, "是否删除?", "是否删除该地址");
				deleteDialog.show();
				deleteDialog.positive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deletion is refused while this is the only address in list; list is the
						// adapter's data source, so the count is whatever the owner last gave it.
						if (list.size() > 1) {
							Message msg = new Message();
							// The owner's handler must treat what code 0x005f as a delete request
							// whose arg1 is the address id converted by Integer.valueOf.
							msg.what = 0x005f;
							msg.arg1 = Integer
									.valueOf(address.id);
							parentHandler.handleMessage(msg);
							deleteDialog.dismiss();
						} else {
							deleteDialog.dismiss();
							ToastView toast = new ToastView(context, "请在添加一个新地址后删除");
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				});
				deleteDialog.negative.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
					}
				});
				// The long press is consumed, so no click (opening the editor) follows when the
				// finger lifts.
				return true;
			}
		});

		return convertView;
	}

}

/*
 * Binds a list of SIMPLEGOODS to rows showing image, name, price, the quantity already in the
 * cart, and plus and minus buttons. getView matches each good against shoppingCartModel.goods_list
 * by goods_id and stores that line's quantity and rec_id as keyed tags on both buttons. A button
 * click points detailModel at the good and starts its detail fetches. It then either creates a
 * cart line through cartCreate or asks shoppingCartModel to change the quantity by one. cartCreate
 * takes its specification ids from the shared GoodDetailDraft singleton and fills in defaults
 * there when it is empty.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.cat.R;
import com.obbero.cat.model.GoodDetailDraft;
import com.obbero.cat.model.GoodDetailModel;
import com.obbero.cat.model.ShoppingCartModel;
import com.obbero.cat.protocol.SIMPLEGOODS;
import com.obbero.cat.protocol.SPECIFICATION;
import com.obbero.cat.protocol.SPECIFICATION_VALUE;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TodayDishesAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<SIMPLEGOODS> simplegoodsList;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private GoodDetailModel detailModel;
	private ShoppingCartModel shoppingCartModel;	
	private boolean isok;
	
	public TodayDishesAdapter(Context context, ArrayList<SIMPLEGOODS> simplegoodsList, GoodDetailModel detailModel, ShoppingCartModel shoppingCartModel) {	
		this.context = context;
		this.detailModel = detailModel;
		this.simplegoodsList = simplegoodsList;
		this.inflater = LayoutInflater.from(context);
		this.shoppingCartModel = shoppingCartModel;
	}

	@Override
	public int getCount() {
		
		return simplegoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return simplegoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its holder; the good and its cart state are bound on every call.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent; setPadding takes pixels, so the 30 px top gap does not
			// scale with screen density.
			convertView = inflater.inflate(R.layout.todaylist_cell, null);
			convertView.setPadding(0, 30, 0, 0);
			holder.image = (ImageView) convertView.findViewById(R.id.todaycellimg);
			holder.editNum = (TextView) convertView.findViewById(R.id.todaycellnum);
			holder.name = (TextView) convertView.findViewById(R.id.todaycellname);
			holder.todaycellprice = (TextView) convertView.findViewById(R.id.todaycellprice);
			holder.min = (Button)convertView.findViewById(R.id.todayminbtn);
			holder.sum = (Button)convertView.findViewById(R.id.todaysumbtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clears the cart tags left from whatever good this recycled row showed before; without
		// this a good not in the cart would keep the previous good's quantity and rec_id, and a
		// click would update the wrong cart line.
		holder.sum.setTag(R.id.todaynum, null);
		holder.sum.setTag(R.id.todayrecid, null);
		holder.min.setTag(R.id.todaynum, null);
		holder.min.setTag(R.id.todayrecid, null);
		// Stays hidden unless a cart match is found below; INVISIBLE still keeps its space in the
		// row.
		holder.editNum.setVisibility(View.INVISIBLE);
		if(shoppingCartModel.goods_list.size()!=0){
			// The scan never stops early, so if several cart lines share the goods_id the last
			// one's values win. Example: a line with goods_id 7, goods_number 3 and rec_id 12 tags
			// both buttons with 3 and 12 and shows "3".
			for(int i=0;i<shoppingCartModel.goods_list.size();i++){
				if(shoppingCartModel.goods_list.get(i).goods_id == simplegoodsList.get(position).goods_id){
					holder.sum.setTag(R.id.todaynum,shoppingCartModel.goods_list.get(i).goods_number);
					holder.sum.setTag(R.id.todayrecid,shoppingCartModel.goods_list.get(i).rec_id);
					
					holder.editNum.setVisibility(View.VISIBLE);
					// Appending "" turns the number into a String; passing the int itself would
					// call the setText overload that takes a resource id.
					holder.editNum.setText(shoppingCartModel.goods_list.get(i).goods_number + "");
					
					holder.min.setTag(R.id.todaynum,shoppingCartModel.goods_list.get(i).goods_number);
					holder.min.setTag(R.id.todayrecid,shoppingCartModel.goods_list.get(i).rec_id);
				}
			}
		}
		// The untagged slot holds the goods_id; the keyed tags, cleared above, stay unset when the
		// good is not in the cart, which is what the click handlers test for.
		holder.sum.setTag(simplegoodsList.get(position).goods_id);
		holder.sum.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				Integer save_id= (Integer) v.getTag();
				Integer tag_recid= (Integer) v.getTag(R.id.todayrecid);
				Integer tag_number = (Integer) v.getTag(R.id.todaynum);
				// The detail fetches are started just before cartCreate, which reads
				// detailModel.goodDetail.specification.
				detailModel.goodId = save_id;
				detailModel.fetchGoodDetail(detailModel.goodId);
				detailModel.goodsDesc(detailModel.goodId);
				detailModel.getCommentList(detailModel.goodId);
				// No quantity tag means the good is not in the cart, so one unit is added as a new
				// line; otherwise the line's quantity goes up by one, for example from 3 to 4.
				if(tag_number == null){
					cartCreate(1);
				}else{
					shoppingCartModel.updateGoods(tag_recid, tag_number+1);
				}			
			}
		});
		holder.min.setTag(simplegoodsList.get(position).goods_id);
		holder.min.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				Integer save_id= (Integer) v.getTag();
				Integer tag_recid= (Integer) v.getTag(R.id.todayrecid);
				Integer tag_number = (Integer) v.getTag(R.id.todaynum);
				detailModel.goodId = save_id;
				detailModel.fetchGoodDetail(detailModel.goodId);
				detailModel.goodsDesc(detailModel.goodId);
				detailModel.getCommentList(detailModel.goodId);
				// Minus on a good not in the cart also adds one unit. A quantity of 3 becomes 2,
				// but at 1 nothing is sent, so this button never takes a line to zero.
				if(tag_number == null){						
					cartCreate(1);						
				}else if(tag_number > 1){
					shoppingCartModel.updateGoods(tag_recid, tag_number-1);
				}					
			}
		});
		imageLoader.displayImage(simplegoodsList.get(position).img.url,holder.image);	
		holder.name.setText(simplegoodsList.get(position).name);
		holder.todaycellprice.setText(simplegoodsList.get(position).shop_price);
		return convertView;
	}

	/**
	 * Kept in the row's tag so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		private ImageView image;
		private TextView name,editNum,todaycellprice;
		private Button min,sum;
	}
	
	/**
	 * Adds detailModel.goodId to the cart with the chosen specification ids. If nothing is selected
	 * yet, the first value of every single-select specification is chosen first.
	 */
	void cartCreate(int num){
		ArrayList<Integer> specIdList = new ArrayList<Integer>();
		
		// The draft is a singleton, so the defaults picked here stay selected, and later calls for
		// any good skip this step while the draft is non-empty.
		if(GoodDetailDraft.getInstance().selectedSpecification.size() == 0){
			for(int i = 0; i < detailModel.goodDetail.specification.size(); i++){
				SPECIFICATION specification = detailModel.goodDetail.specification.get(i);
				// Specifications with a null attr_type or any type other than SINGLE_SELECT get no
				// default value.
				if(specification.attr_type != null &&  specification.attr_type.compareTo(SPECIFICATION.SINGLE_SELECT) == 0){
					SPECIFICATION_VALUE specification_value_one = specification.value.get(0);
					GoodDetailDraft.getInstance().addSelectedSpecification(specification_value_one);
				}
			}
		}
		
		for(int i = 0; i < GoodDetailDraft.getInstance().selectedSpecification.size(); i++){
			SPECIFICATION_VALUE specification_value;
			specification_value = GoodDetailDraft.getInstance().selectedSpecification.get(i);
			specIdList.add(specification_value.id);
		}
		// goodId is the id the click handler stored just before calling this method.
		detailModel.cartCreate(detailModel.goodId,specIdList,num);
	}

}

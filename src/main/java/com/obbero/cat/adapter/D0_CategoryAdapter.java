/*
 * Binds CATEGORY objects to rows built from the d0_category_cell layout using the BeeBaseAdapter
 * cell-holder scheme. createCellView inflates a row, and createCellHolder looks up that row's
 * child views into a CategoryHolder. bindData then fills those views for one position from
 * dataList. The flag given at construction decides which of the two name views gets the category
 * name.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.BeeFramework.adapter.BeeBaseAdapter;
import com.obbero.cat.MfjshopApp;
import com.obbero.cat.R;
import com.obbero.cat.protocol.CATEGORY;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class D0_CategoryAdapter extends BeeBaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private  boolean flag;
	/**
	 * 构造器
	 * 
	 * @param c
	 *            上下文
	 * @param category
	 *            传入的数据源，类型为ArrayList<CATEGORY>
	 * @param flag
	 *            为true时名称显示在categoryName2中
	 */
	public D0_CategoryAdapter(Context c, ArrayList category,boolean flag) {
		super(c, category);
		this.flag=flag;
	}
	
	 public class CategoryHolder extends BeeCellHolder{
		 TextView categoryName;
		 TextView categoryName2;
		 TextView categoryDesc;
		 ImageView rightArrow;
		 ImageView icon;
		
	 }
	
	
	protected BeeCellHolder createCellHolder(View cellView) {
		CategoryHolder holder = new CategoryHolder();
		holder.categoryName = (TextView) cellView
				.findViewById(R.id.category_name);
		holder.categoryName2 = (TextView) cellView
				.findViewById(R.id.category_name2);
		holder.categoryDesc = (TextView) cellView
				.findViewById(R.id.category_desc);
		holder.rightArrow = (ImageView) cellView
				.findViewById(R.id.right_arrow);
		// The icon field is bound to the view with id Lift_arrow, and bindData loads the category
		// image into it.
		holder.icon = (ImageView) cellView
				.findViewById(R.id.Lift_arrow);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			BeeCellHolder h) {
		// The cast assumes that every element of dataList is a CATEGORY; the raw ArrayList passed
		// to the constructor is not type-checked.
		CATEGORY categoryItem = (CATEGORY) dataList.get(position);
		CategoryHolder holder = (CategoryHolder) h;
		// When flag is false, categoryName2 is not touched, so its visibility stays whatever the
		// layout gives it.
		if(flag){
			holder.categoryName2.setVisibility(View.VISIBLE);
			holder.categoryName2.setText(categoryItem.name);
		}else{
			holder.categoryName.setText(categoryItem.name);
		}
		
		holder.categoryDesc.setText(categoryItem.desc);
		// The category icon, with the app-wide display options.
		imageLoader.displayImage(categoryItem.ico, holder.icon,
				MfjshopApp.options);
		return cellView;
	}

	

	@Override
	public View createCellView() {
		 View cellView = mInflater.inflate(R.layout.d0_category_cell,null);
		 return cellView;
	}

	
	

}

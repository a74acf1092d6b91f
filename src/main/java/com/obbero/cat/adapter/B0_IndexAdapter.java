/*
 * Builds a home screen list of exactly seven rows, and each position always shows the same section
 * component. getItemViewType returns the position itself, so ListView keeps a separate recycle
 * pool for each row. getView inflates and binds a section only when the passed view is null or of
 * another class, and returns a matching recycled view unchanged. All section data comes from the
 * HomeModel given to the constructor, and its playersList is also passed to the base adapter.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbero.BeeFramework.adapter.BeeBaseAdapter;
import com.obbero.cat.R;
import com.obbero.cat.component.HomeADFrameLayout;
import com.obbero.cat.component.HomeADFrameLayout2;
import com.obbero.cat.component.HomeSeasonFourGoods;
import com.obbero.cat.component.HomeSeasonSixGoods;
import com.obbero.cat.component.HomeSellingGoods;
import com.obbero.cat.component.HomeSixOneKillGoods;
import com.obbero.cat.component.HotMarkeSellingCell;
import com.obbero.cat.component.NewGoodsCell;
import com.obbero.cat.model.HomeModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class B0_IndexAdapter extends BeeBaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * These TYPE_ values also act as row positions, because getView compares them directly with
	 * its position argument.
	 */
	protected static final int TYPE_ONEKILL = 0;

	protected static final int TYPE_HOTSELL_ADS = 1;

	protected static final int TYPE_HOTMARKETSELL = 2;

	/** 新品上市 */
	protected static final int TYPE_NEWGOODS = 3;

	protected static final int TYPE_HOTSELL_ADS_TWO = 4;

	protected static final int TYPE_HOTSELL_SEASON_GOODS = 5;
	/** 热卖君主排行 */
	protected static final int TYPE_HOTSELL_SELLING_GOODS = 6;
	/** 帮助 */
	protected static final int TYPE_HELP = 7;

	private HomeModel dataModel;

	private int count, inddex;

	public B0_IndexAdapter(Context context, HomeModel mDataModel) {
		super(context, mDataModel.playersList);

		dataModel = mDataModel;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			BeeCellHolder h) {
		return null;
	}

	@Override
	protected BeeCellHolder createCellHolder(View cellView) {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every value from getItemViewType to lie below this count, and the
		// largest position used here is 6.
		return 1000;
	}

	@Override
	public int getCount() {
		// The row count is fixed and does not depend on how many items the model's lists hold.
		return 7;
	}

	@Override
	public int getItemViewType(int position) {
		// With one type per position, a convertView that comes back for a position was built for
		// that same position, so the class checks below normally match.
		return position;
	}

	@Override
	public View createCellView() {
		return null;
	}

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {
		if (position == TYPE_ONEKILL) {

			// A recycled view of the right class is returned without rebinding, so model changes
			// appear only in views inflated afterwards.
			if (cellView != null
					&& cellView.getClass() == HomeSixOneKillGoods.class) {

			} else {

				// The layout is inflated with a null parent, and its root element must be a
				// HomeSixOneKillGoods for the cast to succeed.
				cellView = LayoutInflater.from(mContext)
						.inflate(R.layout.b0_index_sixonekill_cell, null);
				((HomeSixOneKillGoods) cellView).bindData(
						dataModel.one_killlist, dataModel.one_kill_time);
			}
		} else if (TYPE_HOTSELL_ADS == position) {

			if (cellView != null && cellView.getClass() == HomeADFrameLayout.class) {

			} else {

				cellView = LayoutInflater.from(mContext)
						.inflate(R.layout.b0_index_banner_new, null);
				
				((HomeADFrameLayout) cellView).bindData(dataModel.adsList, 0);
			}

		}

		else if (TYPE_HOTMARKETSELL == position) {

			if (cellView != null && cellView.getClass() == HotMarkeSellingCell.class) {

			} else {

				cellView = LayoutInflater.from(mContext)
						.inflate(R.layout.b0_index_hotacyivity_goods, null);
				((HotMarkeSellingCell) cellView).bindData(dataModel.activitylist);
			}

		} else if (TYPE_NEWGOODS == position) {

			if (cellView != null
					&& cellView.getClass() == NewGoodsCell.class) {

			} else {

				cellView = LayoutInflater.from(mContext)
						.inflate(R.layout.b0_index_category_goods_cell, null);
				((NewGoodsCell) cellView).bindData(dataModel.new_goods);
			}

		} else if (TYPE_HOTSELL_ADS_TWO == position) {

			if (cellView != null && cellView.getClass() == HomeADFrameLayout2.class) {

			} else {

				cellView = LayoutInflater.from(mContext)
						.inflate(R.layout.b0_index_banner_new2, null);
				((HomeADFrameLayout2) cellView).bindData(dataModel.adsList, 1);
			}
		} else if (TYPE_HOTSELL_SEASON_GOODS == position) {

			// The layout depends on the size of season_goods: exactly 4 items use the four-cell
			// layout, and any other count (for example 0, 5 or 6) uses the six-cell layout.
			if (dataModel.season_goods.size() == 4) {

				if (cellView != null
						&& cellView.getClass() == HomeSeasonFourGoods.class) {

				} else {

					cellView = LayoutInflater
							.from(mContext).inflate(
									R.layout.b0_index_season_four_cell, null);
					((HomeSeasonFourGoods) cellView)
							.bindData(dataModel.season_goods);
				}

			} else {

				if (cellView != null
						&& cellView.getClass() == HomeSeasonSixGoods.class) {

				} else {

					cellView = LayoutInflater.from(
							mContext).inflate(
							R.layout.b0_index_season_six_cell, null);
					((HomeSeasonSixGoods) cellView)
							.bindData(dataModel.season_goods);
				}
			}
		} else if (TYPE_HOTSELL_SELLING_GOODS == position) {
			if (cellView != null
					&& cellView.getClass() == HomeSellingGoods.class) {

			} else {

				cellView = LayoutInflater.from(mContext)
						.inflate(R.layout.b0_index_selling_cell, null);
				((HomeSellingGoods) cellView)
						.bindData(dataModel.selling_goods);
			}

		}

		

		// A position with no branch gets back the view that was passed in, which may be null.
		return cellView;
	}

}

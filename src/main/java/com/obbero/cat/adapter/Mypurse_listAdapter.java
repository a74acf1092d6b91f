package com.obbero.cat.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.cat.R;
import com.obbero.cat.model.MypurseModel;
import com.obbero.cat.protocol.Mypurse;

import java.util.List;

/**
 * Lists the user's cards. The unbind button passes that card's details to parentHandler.
 */
public class Mypurse_listAdapter extends BaseAdapter {
	public int a = 0;
	private List<Mypurse> list; // 数据源
	private LayoutInflater inflater; // 动态布局映射
	private Context context;
	private int flag;
	private MypurseModel mypurseModel;
	public Handler parentHandler;
	public Mypurse_listAdapter(Context context,List<Mypurse> list,int flag){
		super();
		mypurseModel = new MypurseModel(context);
		this.context = context;
		this.list = list;
		this.flag=flag;
		inflater= LayoutInflater.from(context);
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

		private TextView yu_e_money;
		private TextView jie_bang;
		private TextView mycard_kahao;
		private TextView mycard_type_new;
		private TextView mycard_yue_new;
	}
	/**
	 * Rows without a card number keep the layout's own text, so they have a view type of their own
	 * and a recycled view is never handed between the two kinds.
	 */
	@Override
	public int getItemViewType(int position) {
		return list.get(position).c_cardno.equals("null") ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.my_purse_item, null);
			holder.yu_e_money=(TextView) convertView.findViewById(R.id.yu_e_money);
			holder.jie_bang=(TextView) convertView.findViewById(R.id.jie_bang);
			holder.mycard_kahao=(TextView) convertView.findViewById(R.id.mycard_kahao);
			holder.mycard_type_new=(TextView) convertView.findViewById(R.id.mycard_type_new);
			holder.mycard_yue_new=(TextView) convertView.findViewById(R.id.mycard_yue_new);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Mypurse mypurse = list.get(position);
		
		// The literal text "null" marks a missing card number. Such rows keep the layout's own
		// text in all three fields.
		if(!mypurse.c_cardno.equals("null")){
			holder.mycard_kahao.setText(mypurse.c_cardno);
		}
		if(!mypurse.c_cardno.equals("null")){
			// Type "1" shows the c_num count, and any other type shows c_money.
			if(mypurse.c_type.equals("1")){
				holder.mycard_yue_new.setText(mypurse.c_num);
			}else{
				holder.mycard_yue_new.setText(mypurse.c_money);	
			}		
		}
		
		if(!mypurse.c_cardno.equals("null")){
			if(mypurse.c_type.equals("1")){
				holder.mycard_type_new.setText("次数卡");
			}else{
				holder.mycard_type_new.setText("充值卡");	
			}		
		}
		holder.jie_bang.setOnClickListener(new View.OnClickListener() {
			private int money;
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// c_type and c_num are whole numbers; a balance such as "12.50" is passed as its
				// whole yuan, 12.
				int kaType = Integer.parseInt(mypurse.c_type);
				if(mypurse.c_type.equals("1")){
					money=Integer.parseInt(mypurse.c_num);
				}else{
					money=(int) Double.parseDouble(mypurse.c_money);
				}
				// parentHandler must handle this what code: obj is the card number, arg1 the type,
				// arg2 the count or whole yuan. It is called directly, so it runs at once on the
				// click thread.
				msg.what = 0x0063;
				msg.obj=mypurse.c_cardno;
			msg.arg1 = kaType;
			msg.arg2 = money;
			parentHandler.handleMessage(msg);
			}
		});

		return convertView;
	}
}

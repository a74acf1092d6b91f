/*
 * Lets the user rate one product, write a comment on it and post both to the server. onCreate
 * reads the product id, name and image URL from the launching intent, shows the name and image,
 * and wires the submit button. The submit click builds a CommentModel, registers this activity as
 * its listener and sends the text, product id and star rating. The server's answer comes back
 * through OnMessageResponse, which shows a toast and closes the screen only when the status
 * reports success.
 */
package com.obbero.cat.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.R;
import com.obbero.cat.model.CommentModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.protocol.STATUS;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class B5_commit_pinglun extends BaseActivity implements
		BusinessResponse, XListView.IXListViewListener {
		/**
		 * Product id from the "goods_id1" extra; it is sent unchanged as the target of the
		 * comment.
		 */
		private String goodsId;
		private String goods_name;
		private String goods_imgurl;
		
		private ImageView back,b5commit_item_image;
		private TextView top_view_text,b5commit_item_text;
		private EditText content_pinglun;
		private RatingBar ratingBar;
		private CommentModel commentModel;
		private Button submit;
	    /**
	     * Shared loader instance, used here only to show the product picture from goods_imgurl.
	     */
	    protected ImageLoader imageLoader = ImageLoader.getInstance();
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b5_commit_pinglun);
		Resources resource = getBaseContext().getResources();
		String comments = resource.getString(R.string.comments);
		
		Intent intent = getIntent();
		// These keys must match the ones the launching screen puts in; a missing extra leaves the
		// field null.
		goodsId = intent.getStringExtra("goods_id1");
		goods_name = intent.getStringExtra("goodname");
		goods_imgurl = intent.getStringExtra("imgurl");
	    top_view_text = (TextView) findViewById(R.id.top_view_text);
	    top_view_text.setText(comments);
	    content_pinglun =(EditText) findViewById(R.id.content_pinglun);
		back = (ImageView)findViewById(R.id.top_view_back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		ratingBar = (RatingBar)findViewById(R.id.ratingBar);
		
		b5commit_item_image = (ImageView) findViewById(R.id.b5commit_item_image);
        imageLoader.displayImage(goods_imgurl, b5commit_item_image);
        // Tapping the product picture behaves like the back arrow: it closes the screen with the
        // same slide animation.
        b5commit_item_image.setOnClickListener(new OnClickListener() {  
     		public void onClick(View v) {  
     		    B5_commit_pinglun.this.finish();  
     		    B5_commit_pinglun.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);  
     		}  
     	}); 
        
        b5commit_item_text = (TextView) findViewById(R.id.b5commit_item_text);  
        b5commit_item_text.setText(goods_name);  
       
		submit = (Button)findViewById(R.id.address_manage_add);
		submit.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
			  // The rating is a float such as 3.5, which String.valueOf sends as "3.5"; the
			  // comment text is sent as typed, even when empty.
			  float rating = ratingBar.getRating();
			  String pinglun  =content_pinglun.getText().toString();
			  // A new model is made on every tap and this activity is added as its listener, so
			  // each submission gets its own reply callback; the "0" argument is passed as is.
			  commentModel = new CommentModel(B5_commit_pinglun.this);
			  commentModel.addResponseListener(B5_commit_pinglun.this);
			  commentModel.add_pinglun(pinglun, goodsId, "0", String.valueOf(rating));
			  
			}
		});
		
		
	}

	/**
	 * onRefresh and onLoadMore are required by the XListView listener interface but do nothing,
	 * since this screen pages no list.
	 */
	public void onRefresh(int id) {
		
	}

	public void onLoadMore(int id) {
		
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));

		// Only replies whose URL ends with the comment-add path are handled; any other reply is
		// ignored.
		if (url.endsWith(ProtocolConst.COMMENTS_ADD)) {
			// Only succeed == 1 closes the screen after the toast; any other value shows the
			// second toast and keeps the screen open so the user can submit again.
			if (responseStatus.succeed == 1){
				ToastView toast = new ToastView(this,"评论成功");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				finish();

			}else{
				ToastView toast = new ToastView(this,"评论异常");

				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
				
		}
	}

}

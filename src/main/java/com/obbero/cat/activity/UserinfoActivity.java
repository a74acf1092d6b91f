/*
 * Shows the signed-in user's profile and lets the user change the nickname and head photo.
 * onCreate reads uid from the "userInfo" preferences, shows a PNG saved under that uid or a
 * default image, and asks UserInfoModel for the profile, which fills the text views. A new photo
 * comes from the camera (request 1) or the gallery followed by a crop (request 2), and a nickname
 * comes from NicknameActivity (request 3). Each change reveals address_add_new, which sends the
 * name to the server and writes the new bitmap to disk. The update response closes the screen and
 * broadcasts to the rest of the app.
 */
package com.obbero.cat.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.BeeFramework.view.WebImageView;
import com.obbero.cat.R;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.model.UserInfoModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @类描述：用户信息
 */
public class UserinfoActivity extends BaseActivity implements BusinessResponse {

	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private  String uid;
	private RelativeLayout headimg_layout;
	private ImageView top_view_back;
	/**
	 * Empty until the USERINFO response arrives; it is sent on save and handed to
	 * NicknameActivity.
	 */
	private String name="";
	private TextView userinfo_nickname,userinfo_Balance,userinfo_Integral,address_add_new;
	private LinearLayout nickname_layout;
	private TextView top_view_text ;
	private WebImageView photo;
	private View parent,popView;
	private PopupWindow popupWindow;
	private Button userinfo_ok;
	private UserInfoModel userInfoModel;
	/**
	 * The head-photo listener depends on popupWindow, which initPopupWindow creates at the end of
	 * this method; the popup can only be shown after onCreate returns.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_activity);
		userinfo_nickname = (TextView) findViewById(R.id.userinfo_nickname);
		userinfo_Balance = (TextView) findViewById(R.id.userinfo_Balance);
		userinfo_Integral = (TextView) findViewById(R.id.userinfo_Integral);
		address_add_new = (TextView) findViewById(R.id.address_add_new);
		Resources resource=getBaseContext().getResources();
		top_view_text = (TextView) findViewById(R.id.top_view_text);
		photo = (WebImageView) findViewById(R.id.userinfo_photo);
		top_view_text.setText(resource.getString(R.string.userinfo));
		parent = findViewById(R.id.userinfo_poplayout) ;
		if (userInfoModel == null) {
			userInfoModel = new UserInfoModel(this);
		}
		this.userInfoModel.addResponseListener(this);
		shared = getSharedPreferences("userInfo",MODE_PRIVATE);
		uid=shared.getString("uid","");
		// Any exception while checking or decoding the cached photo is only printed, and the view
		// keeps its layout image.
		try {
			
			// saveimg writes into the same FILEPATH directory under uid plus ".png", so a saved
			// photo is shown here next time.
			File files = new File(ProtocolConst.FILEPATH+uid+".png");
			if(files.exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(ProtocolConst.FILEPATH+uid+".png");
				photo.setImageBitmap(bitmap);
			}else{
				photo.setImageResource(R.drawable.head_img);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		top_view_back = (ImageView) findViewById(R.id.top_view_back);
		top_view_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserinfoActivity.this.finish();
			}
		});
		address_add_new.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userInfoModel.updateUserInfo(name);
				// This reads the bitmap field set by getImageToView, not the local decoded above,
				// so the file is only rewritten when a new photo was picked.
				if(bitmap!=null){
					saveimg(bitmap);
				}
			}
		});
		headimg_layout = (RelativeLayout) findViewById(R.id.headimg_layout);
		headimg_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0); 
				
			}
		});
		nickname_layout = (LinearLayout) findViewById(R.id.nickname_layout);
		nickname_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(UserinfoActivity.this,NicknameActivity.class);
				intent.putExtra("name", name);
				startActivityForResult(intent, 3);
			}
		});
		userInfoModel.getUserInfo();
		initPopupWindow();
	}

	private void initPopupWindow() {
		popView = getLayoutInflater().inflate(R.layout.userinfo_pop, null);
		// With focus and outside touches off, only the popup's own buttons dismiss it.
		popupWindow = new PopupWindow(popView,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(false); 
		popupWindow.setOutsideTouchable(false); 
		TextView userinfo_pic = (TextView) popView.findViewById(R.id.userinfo_pic);
		TextView userinfo_loc = (TextView) popView.findViewById(R.id.userinfo_loc);
		Button userinfo_cancel = (Button) popView.findViewById(R.id.userinfo_cancel);
		userinfo_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No output URI is given, so the camera returns its image inline in the "data"
				// extra, which getImageToView reads.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 1);
				popupWindow.dismiss();
			}
		});
		userinfo_loc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The gallery result is not shown directly; onActivityResult sends its URI to
				// startPhotoZoom first.
				Intent intentFromGallery = new Intent();   
                intentFromGallery.setType("image/*"); // 设置文件类型   
                intentFromGallery    .setAction(Intent.ACTION_GET_CONTENT);   
                startActivityForResult(intentFromGallery,    
                        CODE_GALLERY_REQUEST);
				popupWindow.dismiss();
			}
		});
		userinfo_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Request code for the gallery pick, distinct from the codes 1, 2 and 3 that onActivityResult
	 * also checks.
	 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;  
	

	/**
	 * Asks a crop activity for a square 320 by 320 image returned inline, so request 2 is handled
	 * like the camera result.
	 */
	public void startPhotoZoom(Uri uri) {  
		  Intent intent = new Intent("com.android.camera.action.CROP"); 
		  intent.setDataAndType(uri, "image/*"); 
		  intent.putExtra("crop", "true"); 
		  intent.putExtra("aspectX", 1); 
		  intent.putExtra("aspectY", 1); 
		  intent.putExtra("outputX", 320); 
		  intent.putExtra("outputY", 320); 
		  intent.putExtra("return-data", true); 
		  startActivityForResult(intent, 2); 
		 }  
	 /**
	  * Only RESULT_OK results are handled; a cancelled pick or edit changes nothing and keeps the
	  * save button hidden.
	  */
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		  super.onActivityResult(requestCode, resultCode, data);  
		  if (resultCode == RESULT_OK) {  
		   if (requestCode == 1) {  
			   getImageToView(data); 
			   address_add_new.setVisibility(View.VISIBLE);
		  }else if(requestCode==CODE_GALLERY_REQUEST) {
			  startPhotoZoom(data.getData());
		  }else if(requestCode==2){
			  getImageToView(data); 
			  address_add_new.setVisibility(View.VISIBLE);
		  }else if(requestCode==3&&!data.getStringExtra("name").equals(name)){
			  name = data.getStringExtra("name");
			  userinfo_nickname.setText(name);
			  address_add_new.setVisibility(View.VISIBLE);
		  }
		  }
	 }  
		private Bitmap bitmap;
		private File file;
		/**
		 * Stores the picture in the bitmap field for a later save and shows it at once; nothing is
		 * written to disk here.
		 */
		private void getImageToView(Intent data) {   
			Bundle extras = data.getExtras();   
			bitmap = (Bitmap) extras.get("data"); 
			 photo.setImageBitmap(bitmap);
		}
		/**
		 * Creates the photo directory on first use and caches it in the file field. The PNG is
		 * written at quality 100, a failure to open the file is only printed, and the stream is
		 * flushed and closed in finally.
		 */
		private void saveimg(Bitmap bitmap) {
			if (file == null) {
				file = new File(ProtocolConst.FILEPATH);
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			FileOutputStream fos = null;
			String fileName = file + "/" + uid + ".png";
			try {
				fos = new FileOutputStream(fileName);
				if (fos != null) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	/**
	 * The update branch is checked before the fetch branch. After an update the screen finishes
	 * with a slide-up animation and broadcasts login true with page 3.
	 */
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith(ProtocolConst.USERINFOUPDATE)) {
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			Intent broadIntent = new Intent();
			broadIntent.putExtra("login", true);
			broadIntent.setAction("com.llkzcat.SeleteReceiver");
			broadIntent.putExtra("page", 3);
			sendBroadcast(broadIntent);
		} else if (url.endsWith(ProtocolConst.USERINFO)) {
			name = this.userInfoModel.user.name;
			userinfo_nickname.setText(name);
			// The balance is shown with a yuan sign in front, for example "¥ 12.50".
			userinfo_Balance.setText("¥ "+this.userInfoModel.user.user_money);
			userinfo_Integral.setText(this.userInfoModel.user.pay_points);
		} 
	}
}

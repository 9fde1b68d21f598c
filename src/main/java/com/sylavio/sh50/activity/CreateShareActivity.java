/*
 * Shows the post-creation invite screen for either a club or an activity, chosen by the
 * EXTRA_TYPE_ISORG extra, and shares an invite page through ShareResponseActivity. onCreate fills
 * the texts from the Org or Act extra and registers a receiver for the share-result broadcast.
 * onDestroy unregisters that receiver. When the broadcast reports success, the receiver opens
 * WebViewActivity at the matching detail page for the id and finishes this screen.
 */
package com.sylavio.sh50.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavio.sh50.Contexts;
import com.sylavio.sh50.R;
import com.sylavio.sh50.WebViewPageName;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Act;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.fragment.WebViewFragment;
import com.sylavio.sh50.thirdparty.model.WebPageMsg;
import com.sylavio.sh50.utils.Utils;

import java.io.File;

public class CreateShareActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Intent keys used by callers such as CreateOrgActivity: EXTRA_IMAGE_PATH carries a File,
	 * ORG_ID an Org and ACT_ID an Act.
	 */
	public static final String EXTRA_TYPE_ISORG = "type";
	public static final String EXTRA_IMAGE_PATH = "imagePath";
	public static final String ORG_ID = "orgId";
	public static final String ACT_ID = "actId";
	
	private TextView headTitle;
	
	private TextView createSuccess;
	private TextView createCheck;
	private TextView createFun;
	
	private TextView createInvite_tv;
	private ImageView createInvite_img;
	private Button createInvite_btn;
	
	private boolean isOrg = true;
	private Org mOrg;
	private Act mAct;
	/**
	 * Id of the created club or activity, used both for the detail page parameter and the invite
	 * URL.
	 */
	private Long id;
	private String name;
	private String desc;
	private String userName;
	private String imageUrl;
	private String imagePath;
	WebViewFragment mWebViewFragment;
	
	/**
	 * Request code passed with the share intent in appShareWeChat.
	 */
	private static final int RESULT_CODE_SUCCESS = 201;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_share);
		initView();
		//注册广播
		IntentFilter filter=new IntentFilter();
		filter.addAction("share.wechat.send.msg");
		// Registered here and unregistered in onDestroy, so the receiver listens only while this
		// screen exists.
		registerReceiver(wechatBroadcastReceiver, filter);
		
	}
	
	private void initView() {
		headTitle = (TextView) findViewById(R.id.tv_title_content);
		headTitle.setText("邀请好友");
		
		createSuccess = (TextView) findViewById(R.id.tv_create_share_success);
		createCheck = (TextView) findViewById(R.id.tv_create_share_check);
		createFun = (TextView) findViewById(R.id.tv_create_share_fun);
		
		createInvite_tv = (TextView) findViewById(R.id.tv_create_share_invite);
		createInvite_tv.setOnClickListener(this);
		createInvite_img = (ImageView) findViewById(R.id.img_create_share_invite);
		createInvite_img.setOnClickListener(this);
		createInvite_btn = (Button) findViewById(R.id.btn_create_share_invite);
		createInvite_btn.setOnClickListener(this);
		
		getData();
	}
	
	
	private void getData() {
		Intent intent = getIntent();
		// Defaults to the club branch when the extra is absent; the matching Org or Act extra must
		// then be present, because its getters are called directly.
		isOrg = intent.getBooleanExtra(EXTRA_TYPE_ISORG, true);
		if(isOrg){
			mOrg = (Org) intent.getSerializableExtra(ORG_ID);
			name = mOrg.getName();
			imageUrl = mOrg.getImg();
			id = mOrg.getId();
			userName = mOrg.getLeader_name();
			desc = mOrg.getDescription();
		}else{
			mAct = (Act)intent.getSerializableExtra(ACT_ID);
			id = mAct.getId();
			name = mAct.getName();
			imageUrl = mAct.getImg();
			userName = mAct.getContact();
			desc = mAct.getDescription();
		}
		// The image extra is optional; without it imagePath stays null.
		File imageFile = (File) getIntent().getSerializableExtra(EXTRA_IMAGE_PATH);
		imagePath = imageFile != null ? imageFile.getAbsolutePath() : null;

		setView();
	}

	private void setView() {
		// Picks the three result texts for the club or activity variant.
		if(isOrg){
			
			createSuccess.setText(getResources().getString(R.string.desc_create_share_org_successed));
			createCheck.setText(getResources().getString(R.string.desc_create_share_org_check));
			createFun.setText(getResources().getString(R.string.desc_create_share_org_invite));
		}else{
			
			createSuccess.setText(getResources().getString(R.string.desc_create_share_act_successed));
			createCheck.setText(getResources().getString(R.string.desc_create_share_act_check));
			createFun.setText(getResources().getString(R.string.desc_create_share_act_invite));
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_create_share_invite:
			case R.id.img_create_share_invite:
			case R.id.btn_create_share_invite:
				appShareWeChat();
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		//取消注册广播
		unregisterReceiver(wechatBroadcastReceiver);
		super.onDestroy();
	}
	
	//返回监听，微信分享成功
	private BroadcastReceiver wechatBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a true wechatResult extra leads on; a false or missing result leaves the screen
            // open.
            if ("share.wechat.send.msg".equals(action)) {
            	boolean wechatResult = intent.getBooleanExtra("wechatResult", false);
            	if(wechatResult){
            	//分享成功
            		if(isOrg){
            			Intent intent2 = new Intent(CreateShareActivity.this,WebViewActivity.class);
            			intent2.putExtra("pageName", WebViewPageName.CLUB_DETAIL.value());
            			// param1 is the id as a string, e.g. 42 becomes "42".
            			intent2.putExtra("param1",""+String.valueOf(id));
            			startActivity(intent2);
            		}else{
            			Intent intent2 = new Intent(CreateShareActivity.this,WebViewActivity.class);
            			intent2.putExtra("pageName", WebViewPageName.ACTIVITY_DETAIL.value());
            			intent2.putExtra("param1",""+String.valueOf(id));
            			startActivity(intent2);
            		}
            		CreateShareActivity.this.finish();
            	}
            }
        }
	};
	
	//微信分享
	private void appShareWeChat(){
		// The shareType 4 and webPageMsg extras are read by ShareResponseActivity; the title and
		// URL use name, userName and id from getData.
		Intent intent = new Intent(this, ShareResponseActivity.class);
        intent.putExtra("shareType", 4);
        intent.putExtra("webPageMsg", getFriendCircleShareMsg(getTitle(name,userName),desc,getUrl(id,userName)));
        startActivityForResult(intent, RESULT_CODE_SUCCESS);
	}
	
	private WebPageMsg getFriendCircleShareMsg(String title,String desc,String url) {
        WebPageMsg m = new WebPageMsg();
        m.setTitle(title);
        m.setDesc(desc);
        m.setUrl(url);
		// Decodes the cover file and scales it with Utils.zoomImage at 32.0 by 32.0 to serve as
		// the share bitmap.
		Bitmap bmp = BitmapFactory.decodeFile(imagePath);
		//压缩图片
		bmp = Utils.zoomImage(bmp, 32.0, 32.0);
        m.setBitmap(bmp);
        return m;
    }
	
	/**
	 * Wraps the name in the fixed invite title, e.g. name X gives 邀请您加入【X】.
	 */
	private String getTitle(String name,String joinNum){
		String title = "邀请您加入【"+name+"】";
		return title;
	}
	private String getDesc(String joinNum){
		String desc = "社团,活动,朋友,应有尽有";
		return desc;
	}
	/**
	 * Fills the club or activity invite template from Contexts with the id and then the user name,
	 * in that argument order.
	 */
	private String getUrl(Long id , String userName){
		String url = "";
		if(isOrg){
			url = String.format(Contexts.URL_INVITE_CLUB_DETAIL, id,userName);
		}else{
			url = String.format(Contexts.URL_INVITE_ACTIVITY_DETAIL, id,userName);
		}
		return url;
	}
	
	
}

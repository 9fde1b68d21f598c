/*
 * Builds the "me" tab, which shows the current user's header (avatar, nickname, level badge),
 * counts of photos, follows and fans, and seven counter bubbles, and sends taps on each entry to a
 * web page or a native screen. onCreateView inflates the layout once and keeps it in rootView.
 * initView then binds widgets and click listeners, and initData fills the header from the user
 * held by UserManager. onResume runs initData again and then either fetches counters through
 * refreshBubble or, when logged out, hides and zeroes them. When certain pages return,
 * onActivityResult tells the server to clear the tip count for that section.
 */
package com.sylavio.sh50.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.App;
import com.sylavio.sh50.Contexts;
import com.sylavio.sh50.R;
import com.sylavio.sh50.WebViewPageName;
import com.sylavio.sh50.activity.CreateActActivity;
import com.sylavio.sh50.activity.CreateOrgActivity;
import com.sylavio.sh50.activity.LoginActivity;
import com.sylavio.sh50.activity.MainActivity;
import com.sylavio.sh50.activity.PhotoPersonalActivity;
import com.sylavio.sh50.activity.PicsManageActivity;
import com.sylavio.sh50.activity.SettingsActivity;
import com.sylavio.sh50.activity.WebViewActivity;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.base.BaseFragment;
import com.sylavio.sh50.bean.Bubble;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.thirdparty.Statis;
import com.sylavio.sh50.thirdparty.StatisKey;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Fragment for the profile tab; it is its own click listener for every bound entry except the
 * nickname, which gets its own listener in initData.
 */
public class TabMeFragment extends BaseFragment implements View.OnClickListener{
	
	public final static String TAG = "TabMeFragment";
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; each entry
	 * that needs a server tip cleared on return has its own value, and REQUEST_SIGNED and
	 * REQUEST_LAUNCH (16 and 17) are declared further down.
	 */
	public static final int REQUEST_MESSAGE = 1;
	
	public static final int REQUEST_TAKEPARTIN = 256;
	
	public static final int REQUEST_MANAGE = 257;
	
	public static final int REQUEST_SETTINGS = 272;

	private TextView mUserLevel , mSettings , mMyWealth , mMyOrders ,mGotoLogin;

	private LinearLayout mHeadProtrait_ll, mGallery_ll, mAttention_ll ,mFuns_ll;

	private ImageView mHeadProtrait , mUserLevelImg;

	private TextView mUserName, mGalleryNum, mAttentionNum, mFunsNum;

	private RelativeLayout mMesRelativeLayout , mPhotoManage_rel;

	/**
	 * Running total of the seven bubble counts from one refresh; refreshBubble resets it, and it
	 * decides whether MainActivity's tab badge is shown.
	 */
	private int sumMessageCount = 0;

	private FrameLayout mISigned_ll, mILaunched_ll , mSignList_ll;
	private FrameLayout mITakePartIn_ll, mIManage_ll, mOrgMember_ll, mCreateOrg_ll ,mCreateActivity_ll;

	/**
	 * Bound to the looper of the thread that constructs the fragment, normally the main thread;
	 * network callbacks post their view updates here.
	 */
	private Handler mH = new Handler();

	private int GalleryNum = 0, AttentionNum = 0, FunsNum = 0;
	/**
	 * Snapshot of UserManager's user, re-read on every initData call, so a login or logout is
	 * picked up on the next resume.
	 */
	private User mUser ;
	/**
	 * Flipped each time the settings entry is tapped: false becomes true and true becomes false.
	 */
	boolean applyPersonal;
	
	/**
	 * Creates the fragment with its tab label stored in the arguments bundle under "label";
	 * package-private, so only classes in this package call it.
	 */
	static TabMeFragment newInstance(CharSequence label) {
		TabMeFragment f = new TabMeFragment();
		Bundle b = new Bundle();
		b.putCharSequence("label", label);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated tree is cached, so views are looked up and listeners attached only once;
		// later calls return the same tree with the same bound fields.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_tab_me, container, false);
			initView();
			initData();
		}
		 //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		removeRootView(rootView);
		return rootView;
	}
	
	/**
	 * Rebuilt on each initData call; decodes as RGB_565, caches in memory and on disk, draws with
	 * corner radius 140, and falls back to the default head portrait when the URI is empty or
	 * loading fails.
	 */
	private DisplayImageOptions options;
	/**
	 * Fills the header from the cached user. It runs from onCreateView, onResume and after each
	 * successful bubble refresh, and it needs initView to have bound the fields first. Any
	 * exception is printed and swallowed, so a bad user field leaves the header partly filled
	 * instead of crashing the tab.
	 */
	private void initData() {
		try {
			options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型  
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 图像将被二次采样的整数倍  
			.showImageForEmptyUri(R.mipmap.ic_default_head_portrait)// default image  
			.showImageOnFail(R.mipmap.ic_default_head_portrait)
			.cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
			.cacheInMemory(true) // 缓存至内存
			.displayer(new RoundedBitmapDisplayer(140))
			.build();
			mUser = UserManager.getInstance().getUser();
			if(mUser != null ){
				mUserName.setVisibility(View.VISIBLE);
				mUserLevel.setVisibility(View.VISIBLE);
				// Left null, so an empty avatar path hands ImageLoader a null URI and the
				// showImageForEmptyUri placeholder is drawn.
				String userImg = null;
				// The level image is loaded whenever its path is non-empty; the checks below
				// decide whether it is visible.
				ImageLoader.getInstance().displayImage(
						TextUtils.isEmpty(mUser.getVip_img())? null : Contexts.fullPath(mUser.getVip_img()), mUserLevelImg);
				// The badge shows only when the path is non-empty and the level is neither of the
				// two named levels; for example, a user at level "注册会员" with a badge path still
				// gets it hidden.
				if(TextUtils.isEmpty(mUser.getVip_img())){
					mUserLevelImg.setVisibility(View.GONE);
				}
				else if (!"注册会员".equals(mUser.getVip_level()) && !"创始会员".equals(mUser.getVip_level())) {
					mUserLevelImg.setVisibility(View.VISIBLE);
				} else {
					mUserLevelImg.setVisibility(View.GONE);
				}
				mGotoLogin.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						TextUtils.isEmpty(mUser.getImg())?userImg : Contexts.fullPath(mUser.getImg()), mHeadProtrait, options);
				// Falls back to the prompt text when the nickname is null or has length 0.
				mUserName.setText(mUser.getNickname()==null?"为自己设置一个好听的昵称吧":(mUser.getNickname().length()>0?mUser.getNickname():"为自己设置一个好听的昵称吧"));
				// Re-attached on every initData call; tapping the name logs an event and opens
				// settings.
				mUserName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Statis.onEvent(getActivity(), StatisKey.user_nickname.getValue());
						((BaseActivity)getActivity()).startActivity(SettingsActivity.class);
					}
				});
			} else {
				mUserLevelImg.setVisibility(View.GONE);
				mUserName.setVisibility(View.GONE);
				mUserLevel.setVisibility(View.GONE);
				mGotoLogin.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}



	/**
	 * Runs each time the tab comes back into view. initData runs first, so the header matches the
	 * current user before the counters are fetched or cleared.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initData();
		Log.w("com.sylavio.sh50-debug", "!!!!!!!!!!!");
		if (isLogin()) {
			refreshBubble();
		} else {
			// Logged out: all seven bubbles are hidden and the counts and avatar are reset. These
			// are the same bubble IDs that refreshBubble fills.
			TextView bubbleAlert = (TextView) rootView.findViewById(R.id.bubble_message_alert);
			bubbleAlert.setVisibility(View.GONE);
			
			TextView bubbleTuanyuanshenhe = (TextView) rootView.findViewById(R.id.bubble_message_tuanyuanshenhe);
			bubbleTuanyuanshenhe.setVisibility(View.GONE);
			TextView bubbleCanyu = (TextView) rootView.findViewById(R.id.bubble_message_canyu);
			bubbleCanyu.setVisibility(View.GONE);
			TextView bubbleGuanli = (TextView) rootView.findViewById(R.id.bubble_message_guanli);
			bubbleGuanli.setVisibility(View.GONE);
			TextView bubbleBaoming = (TextView) rootView.findViewById(R.id.bubble_message_baoming);
			bubbleBaoming.setVisibility(View.GONE);
			TextView bubbleBaomingshenghe = (TextView) rootView.findViewById(R.id.bubble_message_baomingshenghe);
			bubbleBaomingshenghe.setVisibility(View.GONE);
			TextView bubbleFaqi = (TextView) rootView.findViewById(R.id.bubble_message_faqi);
			bubbleFaqi.setVisibility(View.GONE);
			
			mUserName.setVisibility(View.GONE);
			mUserLevel.setVisibility(View.GONE);
			mGalleryNum.setText("0");
			mAttentionNum.setText("0");
			mFunsNum.setText("0");
			mHeadProtrait.setImageResource(R.mipmap.ic_default_head_portrait);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Does nothing until rootView has been inflated; onCreateView calls it right after inflating
	 * and before initData.
	 */
	public void initView() {
		if (rootView != null) {
			findViewById();

		}
	}

	/**
	 * Looks up each widget in rootView and registers this fragment for clicks. The level image is
	 * searched inside the rlayout_username container, so the layout must nest it there.
	 */
	private void findViewById() {
		mUserName = (TextView) rootView.findViewById(R.id.user_name);
		mUserLevelImg = (ImageView)rootView
				.findViewById(R.id.rlayout_username)
				.findViewById(R.id.level_img);
		mUserLevel = (TextView) rootView.findViewById(R.id.user_level_name);
		mGotoLogin = (TextView) rootView.findViewById(R.id.goto_login);
		mGotoLogin.setOnClickListener(this);
		mHeadProtrait = (ImageView) rootView.findViewById(R.id.my_head_portrait);

		mHeadProtrait.setOnClickListener(this);
		mHeadProtrait_ll = (LinearLayout) rootView.findViewById(R.id.head_portrait_ll);
		mHeadProtrait_ll.setOnClickListener(this);

		mMesRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.i_message_rl);
		mMesRelativeLayout.setOnClickListener(this);

		mGallery_ll = (LinearLayout) rootView.findViewById(R.id.gallery_ll);
		mGallery_ll.setOnClickListener(this);
		mAttention_ll = (LinearLayout) rootView.findViewById(R.id.attention_ll);
		mAttention_ll.setOnClickListener(this);
		mFuns_ll = (LinearLayout) rootView.findViewById(R.id.funs_ll);
		mFuns_ll.setOnClickListener(this);

		mGalleryNum = (TextView) rootView.findViewById(R.id.gallery_num);
		mAttentionNum = (TextView) rootView.findViewById(R.id.attention_num);
		mFunsNum = (TextView) rootView.findViewById(R.id.funs_num);

		mISigned_ll = (FrameLayout) rootView.findViewById(R.id.i_signed_ll);
		mISigned_ll.setOnClickListener(this);
		mILaunched_ll = (FrameLayout) rootView.findViewById(R.id.i_launch_ll);
		mILaunched_ll.setOnClickListener(this);
		
		mSignList_ll = (FrameLayout) rootView.findViewById(R.id.sign_list_ll);
		mSignList_ll.setOnClickListener(this);
		
		mCreateActivity_ll = (FrameLayout) rootView.findViewById(R.id.create_activity_ll);
		mCreateActivity_ll.setOnClickListener(this);

		mITakePartIn_ll = (FrameLayout) rootView.findViewById(R.id.i_takepart_in_ll);
		mITakePartIn_ll.setOnClickListener(this);
		mIManage_ll = (FrameLayout) rootView.findViewById(R.id.i_manage_ll);
		mIManage_ll.setOnClickListener(this);
		
		mOrgMember_ll = (FrameLayout) rootView.findViewById(R.id.org_list_ll);
		mOrgMember_ll.setOnClickListener(this);

		mCreateOrg_ll = (FrameLayout) rootView.findViewById(R.id.create_org_ll);
		mCreateOrg_ll.setOnClickListener(this);

		mPhotoManage_rel = (RelativeLayout) rootView.findViewById(R.id.photo_manage);
		mPhotoManage_rel.setOnClickListener(this);

		mMyWealth = (TextView) rootView.findViewById(R.id.my_wealth);
		mMyWealth.setOnClickListener(this);
		mMyOrders = (TextView) rootView.findViewById(R.id.my_order);
		mMyOrders.setOnClickListener(this);
		mSettings = (TextView) rootView.findViewById(R.id.my_settings);
		mSettings.setOnClickListener(this);		

	}

	/*
	 * 此fragment点击事件处理逻辑
	 */
	@Override
	public void onClick(View v) {
		// Constant true, used only by the settings toggle below.
		boolean on = true;
		Intent intent = new Intent();
		//先判断是否已登录
		if(!UserManager.isLogin() && v.getId() != R.id.goto_login){
			intent.setClass(getActivity(), LoginActivity.class);
			intent.putExtra("ISRELOGIN", true);
			startActivity(intent);
			getActivity().finish();
			return;
		}
		// Every case logs a Statis event first, then opens WebViewActivity with a pageName extra
		// or a native activity. Entries whose pages carry tip counters use startActivityForResult
		// so onActivityResult can clear them.
		switch (v.getId()) {
		// The avatar image and its container share one action: the user's home page.
		case R.id.my_head_portrait:
		case R.id.head_portrait_ll:
			Statis.onEvent(getActivity(), StatisKey.user_avatar.getValue());
			intent.setClass(getActivity(), WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.MY_HOME.value());
			startActivity(intent);
			break;
		// Reachable only through the gate above when logged out, and also handled when logged in.
		case R.id.goto_login:
			Statis.onEvent(getActivity(), StatisKey.login_login.getValue());
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.i_message_rl:
			Statis.onEvent(getActivity(), StatisKey.user_message.getValue());
			intent.setClass(getActivity(), WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.MY_NOTICE.value());
			startActivityForResult(intent,REQUEST_MESSAGE);
			break;
		case R.id.gallery_ll:
			Statis.onEvent(getActivity(), StatisKey.user_photo.getValue());
			intent.setClass(getActivity(),PhotoPersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.attention_ll:
			Statis.onEvent(getActivity(), StatisKey.user_follow.getValue());
			intent.setClass(getActivity(), WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.MY_FAVORITE.value());
			startActivity(intent);
			break;
		case R.id.funs_ll:
			Statis.onEvent(getActivity(), StatisKey.user_fans.getValue());
			intent.setClass(getActivity(), WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.MY_FANS.value());
			startActivity(intent);
			break;
		case R.id.i_signed_ll:
			Statis.onEvent(getActivity(), StatisKey.user_activity_apply.getValue());
			intent.setClass(getActivity(), WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.MY_ACT_LIST_JOIN.value());
			startActivityForResult(intent, REQUEST_SIGNED);
			break;
		case R.id.i_launch_ll:
			Statis.onEvent(getActivity(), StatisKey.user_activity_mycreate.getValue());
			intent.setClass(getActivity(), WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.MY_ACT_LIST_CREATE.value());
			startActivityForResult(intent, REQUEST_LAUNCH);
			break;
			
		case R.id.sign_list_ll:
			Statis.onEvent(getActivity(), StatisKey.user_activity_audit.getValue());
			intent.setClass(getActivity(), WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.MY_ACT_LIST_MEMBER.value());
			startActivity(intent);
			break;
		case R.id.create_activity_ll:
			Statis.onEvent(getActivity(), StatisKey.user_activity_create.getValue());
			intent.setClass(getActivity(), CreateActActivity.class);
			startActivity(intent);
			break;
		case R.id.i_takepart_in_ll:
			Statis.onEvent(getActivity(), StatisKey.user_club_join.getValue());
			intent.setClass(getActivity(), WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.MY_CLUB_LIST_JOIN.value());
			startActivityForResult(intent, REQUEST_TAKEPARTIN);
			break;
		case R.id.i_manage_ll:
			Statis.onEvent(getActivity(), StatisKey.user_club_mycreate.getValue());
			intent.setClass(getActivity(), WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.MY_CLUB_LIST_CREATE.value());
			startActivityForResult(intent, REQUEST_MANAGE);
			break;
		case R.id.org_list_ll:
			Statis.onEvent(getActivity(), StatisKey.user_club_audit.getValue());
			intent.setClass(getActivity(), WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.MY_CLUB_LIST_MEMBER.value());
			startActivity(intent);
			break;
		case R.id.create_org_ll:
			Statis.onEvent(getActivity(), StatisKey.user_club_create.getValue());
			intent.setClass(getActivity(), CreateOrgActivity.class);
			startActivity(intent);
			break;
		case R.id.photo_manage:
			Statis.onEvent(getActivity(), StatisKey.user_album.getValue());
			// The intent's target class is resolved against the application context; the launch
			// still goes through the fragment.
			intent.setClass(App.getContext(), PicsManageActivity.class);
			startActivity(intent);
			break;
		case R.id.my_wealth:
			Statis.onEvent(getActivity(), StatisKey.user_my_wealth.getValue());
			intent.setClass(getActivity(), WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.MY_FORTUNE.value());
			startActivity(intent);
			break;
		case R.id.my_order:
			Statis.onEvent(getActivity(), StatisKey.user_my_order.getValue());
			intent.setClass(getActivity(), WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.MY_ORDER.value());
			startActivity(intent);
			break;
		case R.id.my_settings:
			Statis.onEvent(getActivity(), StatisKey.user_setting.getValue());
			intent.setClass(getActivity(), SettingsActivity.class);
			startActivityForResult(intent, REQUEST_SETTINGS);
			// On the first tap applyPersonal goes false to true, on the second back to false, and
			// so on.
			applyPersonal = applyPersonal ? false : on;
			break;
			// Views without a case here are ignored.
			default:
		}
	}

	/**
	 * resultCode and the returned intent are not read; merely coming back from one of the listed
	 * pages starts the matching server call. Each branch treats status code 0 as success and sends
	 * any other code to its own onFailure with a null throwable, so both kinds of failure are
	 * logged the same way.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The notice page is the only branch that refreshes the tab after clearing: a successful
		// clear calls onResume again, which refetches the bubbles so the cleared mail count
		// disappears.
		if (requestCode == REQUEST_MESSAGE) {
			NetApi.cancelMailTip(new Callback<Status>() {

				@Override
				public void onSuccess( Status status) {
					if (status.getCode() == 0) {
						Log.e("com.sylavio.sh50-error_server", TAG+"______");
							TabMeFragment.this.onResume();
					}else{
						onFailure(null, status.getCode(), status.getMessage());
					}
				}

				@Override
				public void onFailure( Throwable t, int errorNo,
						 String strMsg) {
					Log.e("com.sylavio.sh50-error_server", TAG+"______"+errorNo+"______"+strMsg);
				}
			});
		}else if( requestCode == REQUEST_SIGNED) {
			// Back from the applied-activities list: clears that list's tip on the server and only
			// logs the outcome.
			NetApi.cancelMyApply(new Callback<Status>() {
				
				@Override
				public void onSuccess(Status status) {
					if (status.getCode() == 0) {
						Log.e("com.sylavio.sh50-error_server", TAG+"______");
					}else{
						onFailure(null, status.getCode(), status.getMessage());
					}
				}
				
				@Override
				public void onFailure( Throwable t, int errorNo,
						 String strMsg) {
					Log.e("com.sylavio.sh50-error_server", TAG+"______"+errorNo+"______"+strMsg);
				}
			});
		}
		else if (requestCode == REQUEST_LAUNCH) {
			// Back from the created-activities list: clears its tip and only logs the outcome.
			NetApi.cancelMyStartAct(new Callback<Status>() {
				
				@Override
				public void onSuccess(Status status) {
					if (status.getCode() == 0) {
						Log.e("com.sylavio.sh50-error_server", TAG+"______");
					}else{
						onFailure(null, status.getCode(), status.getMessage());
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					Log.e("com.sylavio.sh50-error_server", TAG+"______"+errorNo+"______"+strMsg);
				}
			});
		}
		else if (requestCode == REQUEST_TAKEPARTIN) {
			// Back from the joined-clubs list: clears its tip and only logs the outcome.
			NetApi.cancelMyJoinOrg(new Callback<Status>() {

				@Override
				public void onSuccess(Status status) {
					if (status.getCode() == 0) {
						Log.e("com.sylavio.sh50-error_server", TAG+"______");
					}else{
						onFailure(null, status.getCode(), status.getMessage());
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					Log.e("com.sylavio.sh50-error_server", TAG+"______"+errorNo+"______"+strMsg);
				}
			});
		}
		else if (requestCode == REQUEST_MANAGE) {
			// Back from the created-clubs list: clears its tip and only logs the outcome.
			NetApi.cancelMyCreateOrg(new Callback<Status>() {

				@Override
				public void onSuccess(Status status) {
					if (status.getCode() == 0) {
						Log.e("com.sylavio.sh50-error_server", TAG+"______");
					}else{
						onFailure(null, status.getCode(), status.getMessage());
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					Log.e("com.sylavio.sh50-error_server", TAG+"______"+errorNo+"______"+strMsg);
				}
			});
		}
		else if (requestCode == REQUEST_SETTINGS) {
			// Only the login check runs here; the header itself is refreshed by onResume when the
			// fragment resumes.
			UserManager.isLogin();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Request codes used by onClick and onActivityResult above; as static finals, their position
	 * in the class does not matter.
	 */
	public static final int REQUEST_SIGNED = 16;
	public static final int REQUEST_LAUNCH = 17;

	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			int what = msg.what;// 当前状态
		}
	};

	
		/**
		 * Fetches counters with getMyNotices and applies them on mH. Each of the seven bubbles
		 * gets its count as text, is shown only when the count is nonzero, and adds it to
		 * sumMessageCount. For example, mail 2, joined-club tips 1 and all others 0 shows "2" and
		 * "1", hides five bubbles and sums to 3, so the tab badge is shown. The photo, follow and
		 * fan counts are then set and initData runs again.
		 */
		private void refreshBubble() {
			sumMessageCount = 0;				
				NetApi.getMyNotices( new Callback<Bubble>() {

					@Override
					public void onSuccess( final Bubble t) {
						mH.post(new Runnable() {
							public void run() {
									// A null result leaves every bubble and count as it was.
									if(t!=null){
										
										TextView bubbleAlert = (TextView) rootView.findViewById(R.id.bubble_message_alert);
										bubbleAlert.setText(""+t.getUnReadMailNum());
										bubbleAlert.setVisibility(t.getUnReadMailNum()!=0?View.VISIBLE:View.GONE);
										sumMessageCount+=t.getUnReadMailNum();
										
										TextView bubbleTuanyuanshenhe = (TextView) rootView.findViewById(R.id.bubble_message_tuanyuanshenhe);
										bubbleTuanyuanshenhe.setText(""+t.getUnAuditMemberNum());
										bubbleTuanyuanshenhe.setVisibility(t.getUnAuditMemberNum()!=0?View.VISIBLE:View.GONE);
										sumMessageCount+=t.getUnAuditMemberNum();
										
										TextView bubbleCanyu = (TextView) rootView.findViewById(R.id.bubble_message_canyu);
										bubbleCanyu.setText(""+t.getMyJoinClubTipNum());
										bubbleCanyu.setVisibility(t.getMyJoinClubTipNum()!=0?View.VISIBLE:View.GONE);
										sumMessageCount+=t.getMyJoinClubTipNum();
										
										TextView bubbleGuanli = (TextView) rootView.findViewById(R.id.bubble_message_guanli);
										bubbleGuanli.setText(""+t.getMyCreateClubTipNum());
										bubbleGuanli.setVisibility(t.getMyCreateClubTipNum()!=0?View.VISIBLE:View.GONE);
										sumMessageCount+=t.getMyCreateClubTipNum();
										
										TextView bubbleBaoming = (TextView) rootView.findViewById(R.id.bubble_message_baoming);
										bubbleBaoming.setText(""+t.getMyApplyTipNum());
										bubbleBaoming.setVisibility(t.getMyApplyTipNum()!=0?View.VISIBLE:View.GONE);
										sumMessageCount+=t.getMyApplyTipNum();
										
										TextView bubbleBaomingshenghe = (TextView) rootView.findViewById(R.id.bubble_message_baomingshenghe);
										bubbleBaomingshenghe.setText(""+t.getUnAuditApplyNum());
										bubbleBaomingshenghe.setVisibility(t.getUnAuditApplyNum()!=0?View.VISIBLE:View.GONE);
										sumMessageCount+=t.getUnAuditApplyNum();
										
										TextView bubbleFaqi = (TextView) rootView.findViewById(R.id.bubble_message_faqi);
										bubbleFaqi.setText(""+t.getMyStartedActivityTipNum());
										bubbleFaqi.setVisibility(t.getMyStartedActivityTipNum()!=0?View.VISIBLE:View.GONE);
										sumMessageCount+=t.getMyStartedActivityTipNum();
										Log.d("TAG", "sumMessageCount === " + sumMessageCount);
									
											// The host is cast to MainActivity to reach its tab
											// badge; getActivity returns null once the fragment is
											// detached, and that case is skipped.
											MainActivity mainActivity = (MainActivity) getActivity();
											if (mainActivity != null) {
												if (sumMessageCount == 0) {
													mainActivity.getMessageTabMe().setVisibility(View.GONE);
												} else {
													mainActivity.getMessageTabMe().setVisibility(View.VISIBLE);
												}
											}
											mGalleryNum.setText(""+t.getImgsNum());
											mAttentionNum.setText(""+t.getAttentionNum());
											mFunsNum.setText(""+t.getFansNum());
											
											// Reloads the header as well, so the user's profile is
											// re-read after each successful refresh.
											initData();
										}
									}
									});
									
								
								
								}
								
								@Override
								public void onFailure(Throwable t, final int errorNo, final String strMsg) {
									// On failure the three counts are zeroed on mH's thread; the
									// bubbles and the tab badge keep their previous state.
									Log.w(TAG, errorNo + "  " + strMsg);
									mH.post(new Runnable() {
										public void run() {
												mGalleryNum.setText("0");
												mAttentionNum.setText("0");
												mFunsNum.setText("0");
											}
										});
									
								}
							});
		}

}

package com.sylavio.sh50.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylavio.sh50.App;
import com.sylavio.sh50.Contexts;
import com.sylavio.sh50.R;
import com.sylavio.sh50.WebViewMethodName;
import com.sylavio.sh50.WebViewPageName;
import com.sylavio.sh50.WebViewTypeName;
import com.sylavio.sh50.adapter.SelectOrgDialogListAdapter;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Act;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.common.ConfirmDialog;
import com.sylavio.sh50.common.DialogClickListener;
import com.sylavio.sh50.common.DialogDismissListener;
import com.sylavio.sh50.common.PromptDialog;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.fragment.WebViewFragment;
import com.sylavio.sh50.listener.JsInterface;
import com.sylavio.sh50.listener.OnMenuClickListener;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.thirdparty.Statis;
import com.sylavio.sh50.thirdparty.StatisKey;
import com.sylavio.sh50.thirdparty.model.WebPageMsg;
import com.sylavio.sh50.utils.Utils;
import com.sylavio.sh50.widget.TextWatcherAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Web内部-页面
 */
public class WebViewActivity extends BaseActivity implements JsInterface, View.OnClickListener {

    /**
     * Log tag used by setPageData and onClickMenu; the other log calls in this class pass their
     * own tags.
     */
    private final String TAG = "WebViewDebug";
    /**
     * Key in mMapUrls under which the BACK_URL command stores the URL the page showed when the
     * command arrived.
     */
    public static final String OLD_URL = "oldUrl";
    /**
     * Key in mMapUrls under which the BACK_URL command stores the target URL; the map is handed to
     * WebViewFragment.goBack on the next back press.
     */
    public static final String NEW_URL = "newUrl";
    /**
     * Intent extra read in onCreate with a default of true; when false, the back key goes to the
     * superclass and the title back arrows are never given a click listener.
     */
    public static final String CAN_BACK = "canBack";
    /**
     * When onActivityResult sees both requestCode and resultCode equal to this value, it closes
     * the share popup.
     */
    public static final int RESULT_CODE = 201;
    /**
     * Chooses the page in setPageData, decides which keys onParams reads, and decides which notice
     * screen onClickTitleRight opens.
     */
    private String pageName;
    private View mTitleView;
    private LinearLayout mLayoutParentTitle;
    /**
     * URL the next loadUrl call shows; the hot-list tabs replace it and the token rewrites in
     * onResume and onActivityResult edit it in place before a reload.
     */
    private String mUrl;
    /**
     * "-1" means no redirect is pending; the BACK_URL command stores a target here, and both back
     * paths put "-1" back after using the redirect.
     */
    private String backUrl = "-1";
    /**
     * Holds the OLD_URL and NEW_URL pair for a pending back redirect; entries are overwritten on
     * each BACK_URL command and never removed.
     */
    private Map<String, String> mMapUrls = new HashMap<String, String>();
    /**
     * Replaced by a new instance on every loadUrl call, so back handling, reload and forwarded
     * results always reach the fragment most recently committed.
     */
    private WebViewFragment mWebViewFragment;
    /**
     * Set by the USER_LOGIN command after sending the user to the login screen; the next onResume
     * with a non-empty token rewrites mUrl and clears it.
     */
    private boolean reLogin;
    /**
     * Starts false but onCreate overwrites it from the CAN_BACK extra before any other code reads
     * it.
     */
    private boolean canBack = false;
    private LayoutInflater mLayoutInflater;
    /**
     * Last share popup opened by share(); closed by the broadcast receiver when a share result
     * reports success, or by onActivityResult.
     */
    private SharePopupView mPopupView;
    /**
     * True only until the first setPageData call finishes; onResume uses it to decide whether to
     * reload.
     */
    private boolean isFirstHot = true;
    /**
     * Image options for share thumbnails loaded in setShareParam: RGB_565 stores two bytes per
     * pixel instead of four, an empty or failed URI falls back to the circle placeholder, and
     * results are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageForEmptyUri(R.mipmap.bg_circle)
            .showImageOnFail(R.mipmap.bg_circle)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * Reads the page name and back flag, builds the title and page, and registers the share-result
     * receiver that onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Without a "pageName" extra the value is null, and every page comparison below fails.
        pageName = getIntent().getStringExtra("pageName");
        if (TextUtils.isEmpty(pageName)) {
            // finish() only marks the activity to close; execution continues, and setPageData then
            // matches no page for an empty name and calls finish() again before loading anything.
            finish();
        }
        // Missing extra means back is allowed; only callers that pass false turn off back
        // handling.
        canBack = getIntent().getBooleanExtra(CAN_BACK, true);
        setPageData(pageName);
        // The receiver is registered whatever pageName turned out to be, which keeps this in step
        // with the unconditional unregister in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("share.wechat.send.msg");
        registerReceiver(wechatBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Must balance the registerReceiver call in onCreate; leaving it out would leak the
        // receiver together with this activity.
        unregisterReceiver(wechatBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * 根据不同pageName配置不同Title和WebView
     *
     * @param pageName
     */
    private void setPageData(String pageName) {
        // Maps pageName to a URL and a title bar: each branch sets mUrl and mTitleView, some wire
        // the back arrow or extra title controls, and the shared tail attaches the title and loads
        // the page.
        mLayoutInflater = LayoutInflater.from(this);
        mLayoutParentTitle = (LinearLayout) findViewById(R.id.layout_parent_title);

        // SEARCH_RESULT sets neither a URL nor a title, so mTitleView stays null and the tail of
        // this method closes the activity.
        if (WebViewPageName.SEARCH_RESULT.value().equals(pageName)) {
            // Nothing
        } else if (WebViewPageName.WEALTH_MANAGER.value().equals(pageName)) {//理财
            // Pages built with format get the current token inserted into the query; the back
            // arrow gets a listener only when canBack is true.
            mUrl = format("http://app.lifeclub.example/wap/money/list?token=%s", NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
            if (canBack) {
                ImageView mGoBack = (ImageView) mTitleView.findViewById(R.id.iv_title_back);
                mGoBack.setOnClickListener(this);
            }
        } else if (WebViewPageName.LIFE_HOUSE.value().equals(pageName)) {//生活馆
            // Fixed URL with no token, so this page is loaded the same way for every user.
            mUrl = "http://app.lifeclub.example/wap/article/article?name=生活馆2";
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
            if (canBack) {
                ImageView mGoBack = (ImageView) mTitleView.findViewById(R.id.iv_title_back);
                mGoBack.setOnClickListener(this);
            }
        } else if (WebViewPageName.TOUR.value().equals(pageName)) {//旅行
            mUrl = "http://app.lifeclub.example/wap/tour/list";
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
            if (canBack) {
                ImageView mGoBack = (ImageView) mTitleView.findViewById(R.id.iv_title_back);
                mGoBack.setOnClickListener(this);
            }
        } else if (WebViewPageName.HEALTH.value().equals(pageName)) {//健康
            mUrl = "http://app.lifeclub.example/wap/health/index";
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
            if (canBack) {
                ImageView mGoBack = (ImageView) mTitleView.findViewById(R.id.iv_title_back);
                mGoBack.setOnClickListener(this);
            }
        } else if (WebViewPageName.LIFE_GOODS.value().equals(pageName)) {//商品
            mUrl = format("http://app.lifeclub.example/wap/goods/list?token=%s", NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
            if (canBack) {
                ImageView mGoBack = (ImageView) mTitleView.findViewById(R.id.iv_title_back);
                mGoBack.setOnClickListener(this);
            }
        } else if (WebViewPageName.PERSONAL_HOME.value().equals(pageName)) {//个人主页
            // For PERSONAL_HOME, param1 is the viewed user id; an empty id or the logged-in user's
            // own id shows the own home page, anything else adds userid to the query. Example:
            // param1 "58" while the login id is "12" gives "person_home?userid=58&token=…" with
            // title_bar_common2, whose menu icon personalHomePage configures later.
            String userId = getIntent().getStringExtra("param1");
            if (TextUtils.isEmpty(userId) || userId.equals(getLoginUserId())) {
                mUrl = format("http://app.lifeclub.example/wap/user/person_home?token=%s", NetApi.getToken());
                mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
            } else {
                mUrl = format("http://app.lifeclub.example/wap/user/person_home?userid=%s&token=%s", userId,
                        NetApi.getToken());
                // title_bar_common2 carries the iv_title_menu icon that onParams later configures
                // for other users' pages.
                mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common2, null);
            }
        } else if (WebViewPageName.MY_HOME.value().equals(pageName)) {//我的主页
            mUrl = format("http://app.lifeclub.example/wap/user/person_home?token=%s", NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.MY_NOTICE.value().equals(pageName)) {//消息通知
            mUrl = format("http://app.lifeclub.example/wap/notice/message?token=%s", NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.MY_FAVORITE.value().equals(pageName)) {//我的关注
            // Same own-or-other decision as the home page, but both cases use the same title
            // layout, so no menu is offered here.
            String userId = getIntent().getStringExtra("param1");
            Log.d("zzz", "userId = " + userId);
            if (TextUtils.isEmpty(userId) || userId.equals(getLoginUserId())) {
                mUrl = format("http://app.lifeclub.example/wap/user/myclosely?token=%s", NetApi.getToken());
            } else {
                mUrl = format("http://app.lifeclub.example/wap/user/myclosely?userid=%s&token=%s", userId,
                        NetApi.getToken());
            }
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.MY_FANS.value().equals(pageName)) {//我的粉丝
            // Same id rule as MY_FAVORITE, switching only the query between the logged-in user's
            // fans and those of param1.
            String userId = getIntent().getStringExtra("param1");
            Log.d("zzz", "userId = " + userId);
            if (TextUtils.isEmpty(userId) || userId.equals(getLoginUserId())) {
                mUrl = format("http://app.lifeclub.example/wap/user/my_fans?token=%s", NetApi.getToken());
            } else {
                mUrl = format("http://app.lifeclub.example/wap/user/my_fans?userid=%s&token=%s", userId,
                        NetApi.getToken());
            }
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.MY_FORTUNE.value().equals(pageName)) {//我的财富
            mUrl = format("http://app.lifeclub.example/wap/user/m_mycaifu?token=%s", NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
            if (canBack) {
                ImageView mGoBack = (ImageView) mTitleView.findViewById(R.id.iv_title_back);
                mGoBack.setOnClickListener(this);
            }
        } else if (WebViewPageName.MY_ORDER.value().equals(pageName)) {//我的订单
            mUrl = format("http://app.lifeclub.example/wap/order/myorder?token=%s", NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
            if (canBack) {
                ImageView mGoBack = (ImageView) mTitleView.findViewById(R.id.iv_title_back);
                mGoBack.setOnClickListener(this);
            }
        } else if (WebViewPageName.MY_ADDRESS.value().equals(pageName)) {//我的收货地址
            mUrl = format("http://app.lifeclub.example/wap/user/address?token=%s", NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
            if (canBack) {
                ImageView mGoBack = (ImageView) mTitleView.findViewById(R.id.iv_title_back);
                mGoBack.setOnClickListener(this);
            }
        } else if (WebViewPageName.MY_CLUB_LIST_JOIN.value().equals(pageName)) {//我参与的伙团
            // The three club lists share one endpoint and differ only in the mode value taken from
            // WebViewTypeName.
            mUrl = format("http://app.lifeclub.example/wap/user/myclub?mode=%s&token=%s", WebViewTypeName.JOIN.value(),
                    NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.MY_CLUB_LIST_CREATE.value().equals(pageName)) {//我创建的伙团
            mUrl = format("http://app.lifeclub.example/wap/user/myclub?mode=%s&token=%s",
                    WebViewTypeName.CREATE.value(), NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.MY_CLUB_LIST_MEMBER.value().equals(pageName)) {//我管理的伙团
            mUrl = format("http://app.lifeclub.example/wap/user/myclub?mode=%s&token=%s",
                    WebViewTypeName.MEMBER.value(), NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.HOT_CLUB_LIST.value().equals(pageName) || WebViewPageName.HOT_CLUB.value().equals(pageName)) {//热门伙团
            mUrl = format("http://app.lifeclub.example/wap/home/club?token=%s", NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_club_list, null);
            hotClubListPage();
        } else if (WebViewPageName.CLUB_DETAIL.value().equals(pageName)) {//伙团详情
            // param1 is inserted without a check; a missing extra is formatted by String.format as
            // the text "null".
            String clubId = getIntent().getStringExtra("param1");
            mUrl = format("http://app.lifeclub.example/wap/club/club_detail?clubid=%s&token=%s", clubId,
                    NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common2, null);
        } else if (WebViewPageName.ACTIVITY_LIST.value().equals(pageName)) {//活动列表(互动)－－
            String clubId = getIntent().getStringExtra("param1");
            mUrl = format("http://app.lifeclub.example/wap/club/club_active_show?clubid=%s&token=%s", clubId,
                    NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common2, null);
            // The activity list uses the title bar with a menu icon but hides it, so no menu can
            // be opened here.
            mTitleView.findViewById(R.id.iv_title_menu).setVisibility(View.GONE);
        } else if (WebViewPageName.CLUB_NOTICE.value().equals(pageName)) {//伙团公告--
            String clubId = getIntent().getStringExtra("param1");
            mUrl = format("http://app.lifeclub.example/wap/notice/club_notice?clubid=%s&token=%s", clubId,
                    NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.CLUB_NOTICE_MY.value().equals(pageName)) {//消息通知－我的－伙团公告通知
            mUrl = format("http://app.lifeclub.example/wap/notice/club_notice_my?token=%s", NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
            // The "新建" text is given a click listener that leads to onClickTitleRight, but it
            // starts GONE, so it takes no taps while hidden.
            TextView tv = (TextView) mTitleView.findViewById(R.id.tv_title_right);
            tv.setText("新建");
            tv.setOnClickListener(this);
            tv.setVisibility(View.GONE);
        } else if (WebViewPageName.FIND_CLUB_FRIEND.value().equals(pageName)) {//查找伙团好友
            String clubId = getIntent().getStringExtra("param1");
            mUrl = format("http://app.lifeclub.example/wap/club/club_friend?clubid=%s&token=%s", clubId,
                    NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.FIND_CLUB_MEMBER.value().equals(pageName)) {//查找伙团成员
            String clubId = getIntent().getStringExtra("param1");
            mUrl = format("http://app.lifeclub.example/wap/club/club_member?clubid=%s&token=%s", clubId,
                    NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.SEEEN_ROLL_MEMBER.value().equals(pageName)) {//审批加入活动人员
            // The activity id from param1 goes into the enroll member query together with the
            // token.
            String actId = getIntent().getStringExtra("param1");
            mUrl = format("http://app.lifeclub.example/wap/activity/enroll_member?activityid=%s&token=%s", actId,
                    NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.MY_ACT_LIST_JOIN.value().equals(pageName)) {//活动-我参与活动列表
            mUrl = format("http://app.lifeclub.example/wap/user/myactivity?mode=%s&token=%s",
                    WebViewTypeName.JOIN.value(), NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.MY_ACT_LIST_CREATE.value().equals(pageName)) {//活动-我创建的活动列表
            mUrl = format("http://app.lifeclub.example/wap/user/myactivity?mode=%s&token=%s",
                    WebViewTypeName.CREATE.value(), NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.MY_ACT_LIST_MEMBER.value().equals(pageName)) {//活动-我管理的活动列表
            mUrl = format("http://app.lifeclub.example/wap/user/myactivity?mode=%s&token=%s",
                    WebViewTypeName.MEMBER.value(), NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.HOT_ACTIVITY_LIST.value().equals(pageName) || WebViewPageName.HOT_ACTIVIYT.value().equals(pageName)) {//热门活动
            mUrl = format("http://app.lifeclub.example/wap/home/activity?token=%s", NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_activity_list, null);
            hotActivityListPage();
        } else if (WebViewPageName.ACTIVITY_DETAIL.value().equals(pageName)) {//活动详情--
            // ACTIVITY_DETAIL uses title_bar_common2; its menu stays unconfigured until the page
            // calls onParams, which runs activityDetailPage.
            String actId = getIntent().getStringExtra("param1");
            mUrl = format("http://app.lifeclub.example/wap/activity/activity_detail?activityid=%s&token=%s", actId,
                    NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common2, null);
        } else if (WebViewPageName.ACTIVITY_NOTICE.value().equals(pageName)) {//活动详情－活动公告
            String activityId = getIntent().getStringExtra("param1");
            mUrl = format("http://app.lifeclub.example/wap/notice/activity_notice?activityid=%s&token=%s",
                    activityId, NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.ACTIVITY_NOTICE_MY.value().equals(pageName)) {//消息通知－我的－活动公告
            mUrl = format("http://app.lifeclub.example/wap/notice/activity_notice_my?token=%s", NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
            TextView tv = (TextView) mTitleView.findViewById(R.id.tv_title_right);
            tv.setText("新建");
            tv.setOnClickListener(this);
            tv.setVisibility(View.GONE);
        } else if (WebViewPageName.FEEDBACK.value().equals(pageName)) {//意见反馈
            mUrl = format("http://app.lifeclub.example/wap/setting/feedback?token=%s", NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        } else if (WebViewPageName.REGISTER_AGREEMENT.value().equals(pageName)) { //注册协议
            // The template has no placeholder, so String.format ignores the token argument and the
            // URL comes out unchanged.
            mUrl = format("http://app.lifeclub.example/wap/article/article?name=建投享老用户注册协议",
                    NetApi.getToken());
            mTitleView = mLayoutInflater.inflate(R.layout.title_bar_common, null);
        }
        // A null title means either SEARCH_RESULT or a name no branch matched; returning here
        // skips loadUrl so no fragment is built for an unset mUrl.
        if (mTitleView == null) {
            finish();
            return;
        }
        Log.w(TAG, pageName);
        // Clearing the container first keeps exactly one title bar in it.
        mLayoutParentTitle.removeAllViews();
        mLayoutParentTitle.addView(mTitleView);
        // For the hot list pages this second load replaces the fragment already committed by the
        // tab check.
        loadUrl();
        // Cleared after the first load, so it is already false when the first onResume runs.
        isFirstHot = false;
    }


    /**
     * 个人主页
     *
     * @param titleView
     */
    private void personalHomePage(View titleView, String pageName) {
        // Chooses the home page menu from the follow and blacklist flags: isFans 1 with
        // isBlackList 1 gives menu_personal_home1, isFans 1 otherwise gives home2, isBlackList 1
        // without follow gives home4, and everything else, including the -1 start values, gives
        // home0.
        if (isFans == 1) {//是否关注<0-否-显示关注.1-是>
            if (isBlackList == 1) {//是否加入黑名单<0否.1是>
                titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_data, getResources()
                        .getStringArray(R.array.menu_personal_home1));
            } else {
                titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_data, getResources()
                        .getStringArray(R.array.menu_personal_home2));
            }
        } else {
            if (isBlackList == 1) {//是否加入黑名单<0否.1是>
                titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_data, getResources()
                        .getStringArray(R.array.menu_personal_home4));
            } else {
                titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_data, getResources()
                        .getStringArray(R.array.menu_personal_home0));
            }
        }
        // The menu_type tag is what onClickMenu reads to pick the personal home handler, and the
        // menu_data tag supplies the rows it shows.
        titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_type, pageName);
        titleView.findViewById(R.id.iv_title_menu).setOnClickListener(this);
    }

    /**
     * 热门伙团列表
     */
    private void hotClubListPage() {
        // Wires the two tabs of the hot club title bar and the create button.
        RadioGroup radioGroup = (RadioGroup) mTitleView.findViewById(R.id.rg_club_list);
        // The listener is set before check() so the initial check fires it and loads the hot list.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_hot_club_list) {
                    Statis.onEvent(WebViewActivity.this, StatisKey.club_tab_hot.getValue());
                    // Each tab replaces mUrl before loadUrl, so a later reload from onResume or a
                    // dialog keeps showing the tab last chosen.
                    mUrl = format("http://app.lifeclub.example/wap/home/club?token=%s", NetApi.getToken());
                } else if (checkedId == R.id.rb_hot_club_rank_list) {
                    Statis.onEvent(WebViewActivity.this, StatisKey.club_tab_rank.getValue());
                    mUrl = format("http://app.lifeclub.example/wap/home/club_ranklist?token=%s", NetApi.getToken());
                    System.out.println("Rank");
                }
                loadUrl();
            }
        });
        // Records the hot tab event for the default tab; the check below also runs the listener,
        // which records the same event again.
        Statis.onEvent(WebViewActivity.this, StatisKey.club_tab_hot.getValue());
        // check() fires onCheckedChanged when the selection changes, and no tab is selected yet,
        // so this loads the hot list.
        radioGroup.check(R.id.rb_hot_club_list);
        // The create button leads to onClick, which sends a logged-out user to the login screen
        // first.
        mTitleView.findViewById(R.id.tv_title_club_create).setOnClickListener(this);
    }

    /**
     * 伙团详情
     *
     * @param titleView
     */
    private void clubDetailPage(View titleView, String pageName) {
        // Chooses the club detail menu. Owners (isSelf 1) get the owner array with or without
        // sharing by isShare; others go by menuMode, where 0 and 3 give the visitor array and 1
        // and 2 the member array with or without sharing. Example: isSelf 0, menuMode 2, isShare 1
        // gives menu_club_detail_member.
        boolean isHandler = false;
        if (isSelf == 1) {//all club's owners,actually are masters
            if (isShare == 0) { // 解散、举报
                titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_data,
                        getResources().getStringArray(R.array.menu_club_detail_owner_no));
            } else {
                titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_data,
                        getResources().getStringArray(R.array.menu_club_detail_owner));
            }
            isHandler = true;
        } else {
            // menuMode keeps -1 until onParams receives "mode"; -1 and any value outside 0 to 3
            // fall to default and set no menu.
            switch (menuMode) {
                case 0: // 举报
                    isHandler = true;
                    titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_data,
                            getResources().getStringArray(R.array.menu_club_detail_visitor));
                    break;
                case 1:
                case 2: // 退出
                    isHandler = true;
                    if (isShare == 0) { // 不可分享
                        titleView.findViewById(R.id.iv_title_menu)
                                .setTag(R.id.menu_data,
                                        getResources().getStringArray(R.array.menu_club_detail_member_noshare));
                    } else { // 可分享
                        titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_data,
                                getResources().getStringArray(R.array.menu_club_detail_member));
                    }
                    break;
                case 3: // 举报
                    isHandler = true;
                    titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_data,
                            getResources().getStringArray(R.array.menu_club_detail_visitor));
                    break;
                default:
                    break;
            }
        }
        // The tag and listener are set only when an array was chosen; otherwise the icon keeps
        // whatever an earlier call left on it.
        if (isHandler) {
            titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_type, pageName);
            titleView.findViewById(R.id.iv_title_menu).setOnClickListener(this);
        }
    }

    /**
     * 热门活动列表
     */
    private void hotActivityListPage() {
        // Same tab wiring as hotClubListPage for activities; here the default tab event is
        // recorded only by the listener that check() fires.
        RadioGroup radioGroup = (RadioGroup) mTitleView.findViewById(R.id.rg_activity_list);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_hot_activity_list) {
                    Statis.onEvent(WebViewActivity.this, StatisKey.activity_tab_hot.getValue());
                    mUrl = format("http://app.lifeclub.example/wap/home/activity?token=%s", NetApi.getToken());
                } else if (checkedId == R.id.rb_hot_activity_rank_list) {
                    Statis.onEvent(WebViewActivity.this, StatisKey.activity_tab_rank.getValue());
                    // Switching to the rank tab points mUrl at the activity rank list and reloads.
                    mUrl = format("http://app.lifeclub.example/wap/home/activity_ranklist?token=%s",
                            NetApi.getToken());
                }
                loadUrl();
            }
        });
        radioGroup.check(R.id.rb_hot_activity_list);
        mTitleView.findViewById(R.id.tv_title_activity_create).setOnClickListener(this);
    }

    /**
     * Chooses the activity detail menu. isCancel 1 gives the owner array with or without sharing
     * by isShare; otherwise isCancelApply 0 gives menu_activity_detail_befor, 1 gives
     * menu_activity_detail_member, and any other value, including the -1 start value, sets no
     * menu.
     */
    private void activityDetailPage(View titleView, String pageName) {
        boolean isHandler = false;
        if (isCancel == 1) {//（活动主）主人1是。
            if (isShare == 0) { // 取消、举报
                titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_data, getResources()
                        .getStringArray(R.array.menu_activity_detail_owner_no));
            } else {
                titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_data, getResources()
                        .getStringArray(R.array.menu_activity_detail_owner));
            }
            isHandler = true;
        } else {
            switch (isCancelApply) {
                case 0: //    取消报名(非0即将参与的活动)
                    titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_data,
                            getResources().getStringArray(R.array.menu_activity_detail_befor));
                    isHandler = true;
                    break;
                case 1: // 取消退出(已经参与的活动)
                    isHandler = true;
                    titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_data,
                            getResources().getStringArray(R.array.menu_activity_detail_member));
                    break;
                default:
                    break;
            }
        }
        // As in clubDetailPage, the icon is bound only when one of the arrays was chosen.
        if (isHandler) {
            titleView.findViewById(R.id.iv_title_menu).setTag(R.id.menu_type, pageName);
            titleView.findViewById(R.id.iv_title_menu).setOnClickListener(this);
        }
    }

    /**
     * 加载URL
     */
    private void loadUrl() {
        // Builds a new fragment for the current mUrl and replaces the container's fragment with
        // it; page history inside the old fragment is lost with it.
        Log.d("zzz","load page = " + pageName);
        mWebViewFragment = WebViewFragment.newInstance(mUrl, null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_container, mWebViewFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, where commit() would throw IllegalStateException; the cost is that such a
        // transaction can be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a re-login the old token in mUrl is replaced; example: "...?userid=58&token=abc"
        // with new token "xyz" becomes "...?userid=58&token=xyz". Both checks on the token are
        // needed because it may be null or empty.
        if (reLogin && NetApi.getToken() != null && !TextUtils.isEmpty(NetApi.getToken())) {
            mUrl = mUrl.replaceFirst("token=[^&]*", "token=" + NetApi.getToken());
            reLogin = false;
        }
        // The template formatted with an empty argument ends in "token=", so this matches any
        // MY_FORTUNE URL; that page is not reloaded on resume while every other page is, including
        // on the first resume since setPageData already cleared isFirstHot.
        if (!isFirstHot && !mUrl.contains(format("http://app.lifeclub.example/wap/user/m_mycaifu?token=%s", ""))) {
            loadUrl();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // With canBack the back key is always consumed here and never closes the activity through
        // the superclass.
        if (canBack && keyCode == KeyEvent.KEYCODE_BACK) {
            // No pending redirect: the fragment steps back in its own history.
            if (backUrl.equals("-1")) {
                mWebViewFragment.goBack();
            } else {
                // A pending redirect is handed to the fragment with the loaded URL and the stored
                // OLD_URL/NEW_URL pair, then cleared so only one back press uses it.
                mWebViewFragment.goBack(mUrl, mMapUrls);
                backUrl = "-1";
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    @JavascriptInterface
    public void onActivity(String methodName, String params) {
        Log.d("onActivity", "js method name = " + methodName + " / params = " + params);
        // Most commands that open this activity again pass the page parameters positionally, so
        // the first value becomes param1; example "userid=58" gives param1 "58", which
        // PERSONAL_HOME reads as the user id.
        if (WebViewMethodName.HOMEPAGE.value().equals(methodName)) {//个人主页
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.PERSONAL_HOME.value());
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.MY_ALBUM.value().equals(methodName)) {//个人相册
            Intent intent = new Intent(this, PhotoPersonalActivity.class);
            // Only the value under the "id" key is passed on, parsed to a Long, as extra_user_id.
            putParamId(intent, params, "extra_user_id", "id");
            startActivity(intent);
        } else if (WebViewMethodName.USER_SETTING.value().equals(methodName)) {//用户设置
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else if(WebViewMethodName.FLASH_RELATION.value().equals(methodName)){//刷新关注关系
            // Reloads the current mUrl in a new fragment so the page shows fresh follow state.
            loadUrl();
        } else if (WebViewMethodName.MY_CLOSELY.value().equals(methodName)) {//我的亲密
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.MY_FAVORITE.value());
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.MY_FANS.value().equals(methodName)) {//我的粉丝
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.MY_FANS.value());
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.DYNAMIC.value().equals(methodName)) {// /发表动态
            Intent intent = new Intent(this, DynamicPublishActivity.class);
            startActivity(intent);
        } else if (WebViewMethodName.CLUB_DETAIL.value().equals(methodName)) {// /打开伙团详情
            // The club detail visit event is recorded before the new screen opens.
            Statis.onEvent(this, StatisKey.clubdetail_page.getValue());
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.CLUB_DETAIL.value());
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.EDIT_CLUB_ALBUM.value().equals(methodName)) {//编辑伙团相册
            Intent intent = new Intent(this, AlbumOrgListActivity.class);
            // The album screen takes its title from the text currently in this activity's title
            // bar.
            intent.putExtra("albumlist_original_title", getTitleTextView().getText().toString().trim());
            putParamId(intent, params, "albumlist_original_id", "id");
            startActivity(intent);
        } else if (WebViewMethodName.DETAIL_CLUB_ALBUM.value().equals(methodName)) {// 查看/详情伙团相册
            Intent intent = new Intent(this, PhotoListLikeOrgActivity.class);
            // The club id, album id and name come from three named keys of the same parameter
            // string.
            putParamId(intent, params, "photolist_original_id", "clubid");
            putParamId(intent, params, "photolist_album_id", "albumid");
            putParamName(intent, params, "photolist_original_title", "name");
            startActivity(intent);
        } else if (WebViewMethodName.ALL_CLUB_ALBUM.value().equals(methodName)) {// 伙团-查看全部相册
            Intent intent = new Intent(this, AlbumOrgListActivity.class);
            // Uses this activity's own param1 as the id and the isSelf and mode2 values last
            // reported through onParams, so it reflects the page as it stood at the last report.
            intent.putExtra("albumlist_original_id", getId());
            intent.putExtra("albumlist_original_title", getTitleTextView().getText().toString().trim());
            intent.putExtra("extra_isself", isSelf);
            intent.putExtra("extra_mode", mode2);
            startActivity(intent);
        } else if (WebViewMethodName.ACTIVITY_DETAIL.value().equals(methodName)) {// 活动-活动详情
            Statis.onEvent(this, StatisKey.activitydetail_page.getValue());
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.ACTIVITY_DETAIL.value());
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.ACTIVITY_LIST.value().equals(methodName)) {//活動／活动列表(互动)
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.ACTIVITY_LIST.value());
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.HOT_ACTIVIYT.value().equals(methodName)) {//择活动／热门活动
            Statis.onEvent(this, StatisKey.activity_hot_page.getValue());
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.HOT_ACTIVITY_LIST.value());
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.DETAIL_ACTIVITY_ALBUM.value().equals(methodName)) {//活动-相册详情
            Intent intent = new Intent(this, PhotoListLikeActActivity.class);
            putParamId(intent, params, "photolist_original_id", "activityid");
            putParamId(intent, params, "photolist_album_id", "albumid");
            putParamName(intent, params, "photolist_original_title", "name");
            startActivity(intent);
        } else if (WebViewMethodName.EDIT_ACTIVITY_ALBUM.value().equals(methodName)) {//活动-查看活动相册
            Intent intent = new Intent(this, AlbumActListActivity.class);
            intent.putExtra("albumlist_original_title", getTitleTextView().getText().toString().trim());
            putParamId(intent, params, "albumlist_original_id", "id");
            startActivity(intent);
        } else if (WebViewMethodName.ALL_ACTIVITY_ALBUM.value().equals(methodName)) {// 活动-查看全部相册
            Intent intent = new Intent(this, AlbumActListActivity.class);
            intent.putExtra("albumlist_original_id", getId());
            intent.putExtra("albumlist_original_title", getTitleTextView().getText().toString().trim());
            intent.putExtra("extra_isself", isSelf);
            intent.putExtra("extra_mode", mode2);
            startActivity(intent);
        } else if (WebViewMethodName.CREATE_ACTIVITY_NOTICE.value().equals(methodName)) {//新建活动公告
            Intent intent = new Intent(this, PostNoticeActivity.class);
            intent.putExtra("isActivity", true);
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.JOIN_ACTIVITY.value().equals(methodName)) {//参与活动时调用
            // type "2" starts the personal apply flow for a result; onActivityResult then takes
            // the new token for GET_TOKEN and reloads. Any other type opens the club apply screen
            // without waiting for a result.
            Map<String, String> ps = splitParams(params);
            String id = ps.get("id");
            if ("2".equals(ps.get("type"))) {
                Intent intent = new Intent(this, ActApplyPersonalActivity.class);
                intent.putExtra("actId", id);
                startActivityForResult(intent, ActApplyPersonalActivity.GET_TOKEN);
            } else {
                Intent intent = new Intent(this, ActApplyClubActivity.class);
                intent.putExtra("actId", id);
                startActivity(intent);
            }
        } else if (WebViewMethodName.CLUB_OPERATE.value().equals(methodName)) {//创建或编辑伙团
            // No parameters means create; otherwise the first value is passed as the "orgId"
            // string to the edit screen. Example: "id=7" gives orgId "7".
            if (TextUtils.isEmpty(params)) {
                Intent intent = new Intent(this, CreateOrgActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, EditOrgActivity.class);
                putParams(intent, params, "orgId");
                startActivity(intent);
            }
        } else if (WebViewMethodName.CREATE_CLUB_NOTICE.value().equals(methodName)) {//新建伙团公告
            Intent intent = new Intent(this, PostNoticeActivity.class);
            intent.putExtra("isActivity", false);
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.CLUB_NOTICE.value().equals(methodName)) {// 伙团公告
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.CLUB_NOTICE.value());
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.MY_CLUB_NOTICE.value().equals(methodName)) {// 消息通知－我的－伙团公告通知
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.CLUB_NOTICE_MY.value());
            startActivity(intent);
        } else if (WebViewMethodName.TOPIC.value().equals(methodName)) {// 话题/添加话题
            Intent intent = new Intent(this, LaunchTopicActivity.class);
            putParamId(intent, params, "orgId", "id");
            startActivity(intent);
        } else if (WebViewMethodName.TOPIC_DETAIL.value().equals(methodName)) {//话题/打开话题详情
            Intent intent = new Intent(this, TopicDetailActivity.class);
            putParamId(intent, params, "topicId", "id");
            startActivity(intent);
        } else if (WebViewMethodName.USER_LOGIN.value().equals(methodName)) {//需要重新登录(token)
            // The stored user is cleared first; when isLogin then reports no user, the login
            // screen opens and reLogin makes the next onResume copy the new token into mUrl.
            UserManager.getInstance().clearUser();
            if (!isLogin()) {
                App.getInstance().gotoLoginActivity();
                reLogin = true;
            }
        } else if (WebViewMethodName.HOT_CLUB.value().equals(methodName)) {//（首页）打开热门伙团
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.HOT_CLUB_LIST.value());
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.FIND_CLUB_FRIEND.value().equals(methodName)) {// 查找伙团好友
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.FIND_CLUB_FRIEND.value());
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.FIND_CLUB_MEMBER.value().equals(methodName)) {// 查找伙团成员
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.FIND_CLUB_MEMBER.value());
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.SEEEN_ROLL_MEMBER.value().equals(methodName)) {// 审批加入活动人员
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.SEEEN_ROLL_MEMBER.value());
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.CLUB_FOR_SHARE.value().equals(methodName)) { // Share_伙团
            // Example: "id=42" splits into ["id", "42"] and shares club 42 with isShareOut false,
            // so getShareUrl picks the invite link.
            String[] kv = params.split("=");
            if (kv[0].equals("id")) {
                appShareWeChat(Long.valueOf(Long.parseLong(kv[1])), true, false);
            }
        } else if (WebViewMethodName.ACTIVITY_FOR_SHARE.value().equals(methodName)) { // Share_活动
            String[] kv = params.split("=");
            if (kv[0].equals("id")) {
                // Same as the club share above, but the id is treated as an activity.
                appShareWeChat(Long.valueOf(Long.parseLong(kv[1])), false, false);
            }
        } else if (WebViewMethodName.ACTIVITY_OPERATE.value().equals(methodName)) {//创建或编辑活动
            // Same create-or-edit rule as CLUB_OPERATE, with the first value passed as "actId".
            if (TextUtils.isEmpty(params)) {
                Intent intent = new Intent(this, CreateActActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, EditActActivity.class);
                putParams(intent, params, "actId");
                startActivity(intent);
            }
        } else if (WebViewMethodName.ACTIVITY_NOTICE.value().equals(methodName)) {//活动-活动公告
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.ACTIVITY_NOTICE.value());
            putParams(intent, params);
            startActivity(intent);
        } else if (WebViewMethodName.MY_ACTIVITY_NOTICE.value().equals(methodName)) {//消息通知－我的－活动公告
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.ACTIVITY_NOTICE_MY.value());
            startActivity(intent);
        } else if (WebViewMethodName.TELPHONE.value().equals(methodName)) {//拨打电话
            Map<String, String> tel = splitParams(params);
            // ACTION_DIAL only fills in the dialer, so the user still places the call and no call
            // permission is involved. Example: "tel=12345" dials "tel:12345".
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.get("tel")));
            startActivity(intent);
        } else if (WebViewMethodName.LOGIN_TIMEOUT.value().equals(methodName)) {// 登录过期提示界面
            // The login prompt is skipped once the app records that the user dismissed login.
            if (!App.getInstance().isUserCancelLogin()) {
                App.getInstance().showLoginPrompt(this);
            }
        } else if (WebViewMethodName.TOBACK.value().equals(methodName)) {// 关闭当前页面
            finish();
        } else if (WebViewMethodName.BACK_URL.value().equals(methodName)) {// 返回指定URL
            // The target is stored now; the URL pair is filled in on the WebView's thread because
            // this method runs on the bridge thread, and a later back press consumes both.
            backUrl = splitParams(params).get("url");
            mWebViewFragment.getWebView().post(new Runnable() {

                @Override
                public void run() {
                    // Captures the URL showing at the time the command arrived, as the OLD_URL
                    // that goBack receives with the target.
                    mMapUrls.put(OLD_URL, mWebViewFragment.getCurrentUrl());
                    mMapUrls.put(NEW_URL, backUrl);
                }
            });
        } else if (WebViewMethodName.NETWORK_ERROR.value().equals(methodName)) {// 网络错误
            Intent intent = new Intent(this, NetExceptionActivity.class);
            startActivity(intent);
        } else if (WebViewMethodName.SEND_IMGS.value().equals(methodName)) {//多张图片
            // Example: "imgurls=a.jpg,b.jpg&index=1" builds two full paths through
            // Contexts.fullPath and opens the viewer at index 1.
            Map<String,String> map = splitParams(params);
            ArrayList<String> list = new ArrayList<String>();
            StringTokenizer st = new StringTokenizer(map.get("imgurls"),",");

            while(st.hasMoreTokens()){
                list.add(Contexts.fullPath(st.nextToken()));
            }
            imageBrower(this,Integer.parseInt(map.get("index")), list);
        }
    }

    @Override
    @JavascriptInterface
    public void onOptionMenu(String methodName, String params) {
    }

    @Override
    @JavascriptInterface
    public void onToast(String message) {
    }

    @Override
    @JavascriptInterface
    public void onActionMenu() {
    }

    /**
     * Receives the page's state flags, stores the ones present, and rebuilds the title menu for
     * the three detail page kinds; any other pageName ignores the call.
     */
    @Override
    @JavascriptInterface
    public void onParams(String title, String params) {
        Log.w("WebViewDebug  onParams", title + "  " + params);
        // Keys are case-sensitive and differ in style ("isSelf", "isshare", "iscancel"); a key
        // that is absent or empty keeps the field's previous value, so flags persist across calls.
        Map<String, String> kv = splitParams(params);
        // Example for ACTIVITY_DETAIL: "iscancel=0&iscancelapply=1&isshare=1&type=2" sets isCancel
        // 0, isCancelApply 1, isShare 1 and type 2, and activityDetailPage then tags
        // menu_activity_detail_member.
        if (WebViewPageName.ACTIVITY_DETAIL.value().equals(pageName)) {
            String modeValue = kv.get("mode");
            if (!TextUtils.isEmpty(modeValue)) {
                menuMode = Integer.parseInt(modeValue);
            }
            String mode2Value = kv.get("mode2");
            if (!TextUtils.isEmpty(mode2Value)) {
                mode2 = Integer.parseInt(mode2Value);
            }
            String isSelfValue = kv.get("isSelf");
            if (!TextUtils.isEmpty(isSelfValue)) {
                isSelf = Integer.parseInt(isSelfValue);
            }
            String typeValue = kv.get("type");
            if (!TextUtils.isEmpty(typeValue)) {
                type = Integer.parseInt(typeValue);
            }
            String isCancelApplyValue = kv.get("iscancelapply");
            if (!TextUtils.isEmpty(isCancelApplyValue)) {
                isCancelApply = Integer.parseInt(isCancelApplyValue);
            }
            String isCancelValue = kv.get("iscancel");
            if (!TextUtils.isEmpty(isCancelValue)) {
                isCancel = Integer.parseInt(isCancelValue);
            }
            String isShareValue = kv.get("isshare");
            if (!TextUtils.isEmpty(isShareValue)) {
                isShare = Integer.parseInt(isShareValue);
            }
            activityDetailPage(mTitleView, pageName);
        } else if (WebViewPageName.CLUB_DETAIL.value().equals(pageName)) {
            String modeValue = kv.get("mode");
            if (!TextUtils.isEmpty(modeValue)) {
                menuMode = Integer.parseInt(modeValue);
            }
            String mode2Value = kv.get("mode2");
            if (!TextUtils.isEmpty(mode2Value)) {
                mode2 = Integer.parseInt(mode2Value);
            }
            String isSelfValue = kv.get("isSelf");
            if (!TextUtils.isEmpty(isSelfValue)) {
                isSelf = Integer.parseInt(isSelfValue);
            }
            String isShareValue = kv.get("isshare");
            if (!TextUtils.isEmpty(isShareValue)) {
                isShare = Integer.parseInt(isShareValue);
            }
            clubDetailPage(mTitleView, pageName);
        } else if (WebViewPageName.PERSONAL_HOME.value().equals(pageName)) {
            String isFansValue = kv.get("isFans");
            if (!TextUtils.isEmpty(isFansValue)) {
                isFans = Integer.parseInt(isFansValue);
            }
            String isBlackListValue = kv.get("isBlackList");
            if (!TextUtils.isEmpty(isBlackListValue)) {
                isBlackList = Integer.parseInt(isBlackListValue);
            }
            personalHomePage(mTitleView, pageName);
        }
    }

    @Override
    public TextView getTitleTextView() {
        // Null when setPageData never set a title bar; the album commands in onActivity call
        // getText() on this result.
        return mTitleView == null ? null : (TextView) mTitleView.findViewById(R.id.tv_title_content);
    }

    @Override
    public void onClick(View v) {
        // Dispatches all title bar clicks; the menu icon and right text reach their handlers only
        // when this activity set the listener.
        switch (v.getId()) {
            case R.id.iv_title_back:
                System.out.println("aaaaaaaaaaaaaaaaa" + backUrl);
                // Same redirect rule as the back key, except that backUrl is reset here on both
                // paths.
                if (backUrl.equals("-1")) {
                    mWebViewFragment.goBack();
                } else {
                    mWebViewFragment.goBack(mUrl, mMapUrls);
                }
                backUrl = "-1";
                break;
            case R.id.tv_title_activity_create:
                // Creating an activity or a club needs a login; the return skips the analytics
                // event too.
                if (!isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                Statis.onEvent(this, StatisKey.activity_create.getValue());
                startActivity(CreateActActivity.class);
                break;
            case R.id.tv_title_club_create:
                if (!isLogin()) {
                    startActivity(LoginActivity.class);
                    return;
                }
                Statis.onEvent(this, StatisKey.club_create.getValue());
                startActivity(CreateOrgActivity.class);
                break;
            // Reached only from the right text that setPageData wires for the two "my notice"
            // pages.
            case R.id.tv_title_right:
                onClickTitleRight();
                break;
            case R.id.iv_title_menu:
                onClickMenu(v);
                break;
            default:
                break;
        }
    }

    public void onClickTitleRight() {
        // Opens the notice composer for the page kind: activity notices for ACTIVITY_NOTICE_MY,
        // club notices for CLUB_NOTICE_MY; no id extra is passed here.
        if (WebViewPageName.ACTIVITY_NOTICE_MY.value().equals(pageName)) {
            // 新建活动公告
            Intent intent = new Intent(this, PostNoticeActivity.class);
            intent.putExtra("isActivity", true);
            startActivity(intent);
        }
        if (WebViewPageName.CLUB_NOTICE_MY.value().equals(pageName)) {
            // 新建伙团公告
            Intent intent = new Intent(this, PostNoticeActivity.class);
            intent.putExtra("isActivity", false);
            startActivity(intent);
        }
    }

    /* 各个界面的webview的上面menu */
    public void onClickMenu(View view) {
        // The menu_type tag set by personalHomePage, clubDetailPage or activityDetailPage picks
        // the handler; an untagged icon leaves menuType null and no popup opens.
        String menuType = (String) view.getTag(R.id.menu_type);
        Log.w(TAG, "menuType : " + menuType);
        // 个人主页
        if (WebViewPageName.PERSONAL_HOME.value().equals(menuType)) {
            Statis.onEvent(WebViewActivity.this, StatisKey.home_more.getValue());
            // The rows come from the menu_data array tagged earlier, so each pos case below stands
            // for the row at that position in whichever array was chosen.
            String[] menuDatas = (String[]) view.getTag(R.id.menu_data);
            MenuPopupWindow popupWinow = new MenuPopupWindow(this, menuDatas, new MenuPopupWindow.OnMenuClickListener() {

                @Override
                public void onMenuClick(int pos) {
                    switch (pos) {
                        case 0: // 设置备注/加入黑名单
                            // Row 0 blacklists when isFans is 0, and opens the remark editor for
                            // the viewed user (param1) otherwise.
                            if (isFans == 0) { // 如果没有关注就执行加入黑名单
                                String cuserId = getIntent().getStringExtra("param1");
                                joinBlackList(cuserId);
                            } else {
                                Statis.onEvent(WebViewActivity.this, StatisKey.home_set_tag.getValue());
                                Intent intent = new Intent(WebViewActivity.this, FriendRemarksActivity.class);
                                String cuserId = getIntent().getStringExtra("param1");
                                intent.putExtra("cuserId", cuserId);
                                startActivity(intent);
                            }
                            break;
                        case 1: // 取消关注
                            // Unfollow runs only while isFans is 1; the flag is the value from the
                            // last onParams call.
                            if (isFans == 1) { // 已经关注
                                Statis.onEvent(WebViewActivity.this, StatisKey.home_unfollow.getValue());
                                String cuserId = getIntent().getStringExtra("param1");
                                cancelAttention(cuserId);
                            }
                            break;
                        case 2: // 加入黑名单
                            if (isFans == 1) { // 已经关注
                                Statis.onEvent(WebViewActivity.this, StatisKey.home_add_black.getValue());
                                String cuserId = getIntent().getStringExtra("param1");
                                joinBlackList(cuserId);
                            }
                            break;

                        default:
                            break;
                    }
                }
            });
            popupWinow.showAsDropDown(view);
        } else if (WebViewPageName.ACTIVITY_DETAIL.value().equals(menuType)) {
            Statis.onEvent(WebViewActivity.this, StatisKey.activitydetail_more.getValue());
            String[] menuDatas = (String[]) view.getTag(R.id.menu_data);
            MenuPopupWindow popupWinow = new MenuPopupWindow(this, menuDatas, new MenuPopupWindow.OnMenuClickListener() {

                @Override
                public void onMenuClick(int pos) {
                    // Rows 0 and 1 change meaning with isShare and isSelf, and row 2 cancels an
                    // application in a way chosen by type.
                    switch (pos) {
                        case 0: //    取消活动／ 分享10／其他－
                            // With isShare 0 row 0 opens the cancel dialog from menuDialog(true);
                            // otherwise it opens the share popup for an activity.
                            if (isShare == 0) {
                                Statis.onEvent(WebViewActivity.this, StatisKey.activitydetail_cancel.getValue());
                                menuDialog(true).show(); // 取消活动
                                break;
                            } else {
                                Statis.onEvent(WebViewActivity.this, StatisKey.activitydetail_share.getValue());
                                share(false); // 分享
                                break;
                            }
                        case 1:
                            // With isSelf 1 row 1 also opens the cancel dialog; for everyone else
                            // it opens the feedback page through report().
                            if (isSelf == 1) { // 取消活动
                                Statis.onEvent(WebViewActivity.this, StatisKey.activitydetail_cancel.getValue());
                                menuDialog(true).show();
                            } else { // 活动－更多－举报／取消报名／退出活动
                                Statis.onEvent(WebViewActivity.this, StatisKey.activitydetail_report.getValue());
                                report();
                            }
                            break;
                        case 2:
                            Statis.onEvent(WebViewActivity.this, StatisKey.activitydetail_cancel_apply.getValue());
                            // Personal activities (type 2) confirm and call cancelApply directly;
                            // club activities (type 1) pick which applying club to withdraw in
                            // selectOrgDialog; other type values do nothing.
                            if (type == 2) {
                                new PromptDialog(WebViewActivity.this, R.string.desc_ok, R.string.desc_think,
                                        R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {

                                    @Override
                                    public void onClickRight() {
                                    }

                                    @Override
                                    public void onClickLeft() { // 取消报名(个人)
                                        // type is read again when the user confirms, so the
                                        // request goes out only if the activity is still personal
                                        // at that moment.
                                        if (type == 2) { // 个人活动
                                            NetApi.cancelApply(getId(), new com.sylavio.sh50.net.Callback<Status>() {

                                                @Override
                                                public void onSuccess(Status t) {
                                                    new ConfirmDialog(WebViewActivity.this, 2000,
                                                            new DialogDismissListener() {

                                                        @Override
                                                        public void onDismiss() {
                                                            // Dismissing the success dialog reloads the page so
                                                            // it shows the cancelled application.
                                                            loadUrl();
                                                        }
                                                    }).show(R.string.error_act_exit_successed_personal,
                                                            R.string.error_dialog_auto_dismiss, true, true);
                                                }

                                                @Override
                                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                                    new PromptDialog(WebViewActivity.this, R.string.desc_cancel,
                                                            R.string.create_again, R.color.color_text_2,
                                                            R.color.color_text_7, new DialogClickListener() {
                                                        public void onClickRight() {
                                                        }

                                                        public void onClickLeft() {
                                                        }
                                                    }).show("操作失败！", strMsg, true);
                                                }
                                            });
                                        }
                                    }
                                }).show("是否取消报名?", null, true);
                            } else if (type == 1) { // 退出活动(组织)
                                // Any exception from building the dialog is printed and swallowed,
                                // so a failure only leaves the dialog unshown.
                                runOnUiThread(new Runnable() {//自定义选择对话框

                                    @Override
                                    public void run() {
                                        try {
                                            selectOrgDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            popupWinow.showAsDropDown(view);
        } else if (WebViewPageName.CLUB_DETAIL.value().equals(menuType)) {
            Statis.onEvent(WebViewActivity.this, StatisKey.clubdetail_more.getValue());
            String[] menuDatas = (String[]) view.getTag(R.id.menu_data);
            MenuPopupWindow popupWinow = new MenuPopupWindow(this, menuDatas, new MenuPopupWindow.OnMenuClickListener() {

                @Override
                public void onMenuClick(int pos) {
                    // Row meanings for club detail depend on isShare, isSelf and menuMode from the
                    // last onParams call.
                    switch (pos) {
                        case 0: // 解散／举报／分享 8／其他－
                            // With isShare 0 row 0 dissolves for the owner and reports for others;
                            // with any other isShare value it opens the club share popup.
                            if (isShare == 0) {
                                if (isSelf == 1) { // 解散
                                    Statis.onEvent(WebViewActivity.this, StatisKey.clubdetail_dismiss.getValue());
                                    menuDialog(false).show();
                                } else { // 举报
                                    Statis.onEvent(WebViewActivity.this, StatisKey.clubdetail_report.getValue());
                                    report();
                                }
                            } else {
                                if (isShare == 0) { //举报
                                    Statis.onEvent(WebViewActivity.this, StatisKey.clubdetail_report.getValue());
                                    report();
                                } else {
                                    Statis.onEvent(WebViewActivity.this, StatisKey.clubdetail_share.getValue());
                                    share(true); // 分享
                                }
                            }
                            break;
                        case 1: // 解散／退出／举报
                            // Row 1 dissolves for the owner; for others it leaves the club when
                            // isShare is 0 and reports otherwise.
                            if (isSelf == 1) { // 解散
                                Statis.onEvent(WebViewActivity.this, StatisKey.clubdetail_dismiss.getValue());
                                menuDialog(false).show();
                            } else {
                                if (isShare == 0) { // 退出
                                    exitClub();
                                } else { // 举报
                                    Statis.onEvent(WebViewActivity.this, StatisKey.clubdetail_report.getValue());
                                    report();
                                }
                            }
                            break;
                        case 2:
                            if (isSelf == 1) { // 解散
                                Statis.onEvent(WebViewActivity.this, StatisKey.clubdetail_dismiss.getValue());
                                menuDialog(false).show();
                            } else { // 伙团－更多－退出伙团
                                // Row 2 leaves the club only for members (menuMode 1 or 2);
                                // visitors get no action.
                                switch (menuMode) { // 退出伙团
                                    case 1:
                                    case 2:
                                        exitClub();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            popupWinow.showAsDropDown(view);
        }
    }

    /**
     * Asks for confirmation and then leaves the club given by param1; the request is sent only
     * when isSelf is 0, and success reloads the page after the confirm dialog closes.
     */
    private void exitClub() {
        new PromptDialog(this, R.string.desc_ok, R.string.desc_think, R.color.color_text_7, R.color.color_text_7,
                new DialogClickListener() {

                    @Override
                    public void onClickRight() {
                    }

                    @Override
                    public void onClickLeft() {
                        if (isSelf == 0) { // 退出伙团
                            NetApi.leaveClub(getId(), new com.sylavio.sh50.net.Callback<Status>() {

                                @Override
                                public void onSuccess(Status t) {
                                    new ConfirmDialog(WebViewActivity.this, 2000, new DialogDismissListener() {

                                        @Override
                                        public void onDismiss() {
                                            loadUrl();
                                        }
                                    }).show(R.string.error_org_exit_successed, R.string.error_dialog_auto_dismiss, true,
                                            true);
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    new PromptDialog(WebViewActivity.this, R.string.desc_cancel, R.string.create_again,
                                            R.color.color_text_2, R.color.color_text_7, new DialogClickListener() {
                                        public void onClickRight() {
                                        }

                                        public void onClickLeft() {
                                        }
                                    }).show("操作失败！", strMsg, true);
                                }
                            });
                        }
                    }
                }).show("是否确认退出?", null, true);
    }

    /**
     * Builds a dialog listing the user's clubs that applied to the activity (param1) and withdraws
     * the selected application. The list starts empty and fills when the request returns; the
     * first club is preselected, and a tap on a row replaces exitOrgId.
     */
    private void selectOrgDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_act_orglist, null);
        final Dialog dialog = new Dialog(this, R.style.StyleDialog);
        dialog.setContentView(view);
        TextView tvCralLeft = (TextView) view.findViewById(R.id.tv_cral_left);
        TextView tvCralRight = (TextView) view.findViewById(R.id.tv_cral_right);
        ListView orgListView = (ListView) view.findViewById(R.id.listview_cancel_act_list);
        // The adapter starts with no data; appendData adds the fetched list on the UI thread.
        final SelectOrgDialogListAdapter adapter = new SelectOrgDialogListAdapter(null, this);
        orgListView.setAdapter(adapter);
        orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row view carries its holder as tag, which holds the row's radio button and
                // its Org.
                SelectOrgDialogListAdapter.ViewHolder holder = (SelectOrgDialogListAdapter.ViewHolder) view.getTag();
                holder.radioButton.setChecked(true);
                exitOrgId = holder.data.getApply_id();
                System.out.println(position);
                System.out.println(holder.radioButton.isChecked());
                System.out.println(exitOrgId + ":exitOrgId");
                // setSelectedIndex is given the tapped position so the adapter can mark that row
                // as chosen.
                adapter.setSelectedIndex(position);
            }
        });
        NetApi.getApplyOrgListForSelf(getId(), new com.sylavio.sh50.net.Callback<List<Org>>() {

            @Override
            public void onSuccess(final List<Org> orgs) {
                // An empty or null list leaves the dialog empty and exitOrgId at its previous
                // value, -1 on the first use.
                if (orgs == null || orgs.size() == 0) {
                    return;
                }
                // Preselects the first club so confirming without a tap still withdraws a valid
                // application.
                exitOrgId = orgs.get(0).getApply_id();
                // appendData is posted to the UI thread so the list view is changed only from that
                // thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adapter.appendData(orgs);
                    }
                });
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            }
        });
        tvCralRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The confirm button asks once more, then withdraws the application in exitOrgId for club
        // activities (type 1).
        tvCralLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new PromptDialog(WebViewActivity.this, R.string.desc_ok, R.string.desc_think, R.color.color_text_7,
                        R.color.color_text_7, new DialogClickListener() {

                    @Override
                    public void onClickRight() {
                    }

                    @Override
                    public void onClickLeft() { // 退出活动(组织)
                        if (type == 1) { // 组织活动
                            NetApi.cancelOrgApply(exitOrgId, new com.sylavio.sh50.net.Callback<Status>() {

                                @Override
                                public void onSuccess(Status t) {
                                    new ConfirmDialog(WebViewActivity.this, 2000,
                                            new DialogDismissListener() {

                                        @Override
                                        public void onDismiss() {
                                            loadUrl();
                                        }
                                    }).show(R.string.error_act_exit_successed, R.string.error_dialog_auto_dismiss, true,
                                            true);
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    new PromptDialog(WebViewActivity.this, R.string.desc_cancel, R.string.create_again,
                                            R.color.color_text_2, R.color.color_text_7, new DialogClickListener() {
                                        public void onClickRight() {
                                        }

                                        public void onClickLeft() {
                                        }
                                    }).show("操作失败！", strMsg, true);
                                }
                            });
                        }
                    }
                }).show("是否确认退出?", null, true);
                // The selection dialog closes as soon as the confirm prompt is shown, before the
                // user answers it.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reporting is done through the feedback page, which needs a login; without one the user is
     * sent to login instead.
     */
    private void report() {
        if (isLogin()) {
            Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
            intent.putExtra("pageName", WebViewPageName.FEEDBACK.value());
            startActivity(intent);
        } else {
            App.getInstance().gotoLoginActivity();
        }
    }

    /**
     * 分享Popup
     */
    private void share(final boolean isOrg) {
        // Opens the share popup for this page's id (param1) with isShareOut true, so the public
        // share link is used; rows 0, 1 and 2 pick appShareWeChat, appShareFriendCircle and
        // appShareSina.
        mPopupView = new SharePopupView(this, null, new OnMenuClickListener() {

            @Override
            public void onMenuClick(int pos, Bundle params) {
                if (pos == 0) { // 微信
                    appShareWeChat(getId(), isOrg, true);
                } else if (pos == 1) { // 朋友圈
                    appShareFriendCircle(getId(), isOrg, true);
                } else if (pos == 2) { // 微博
                    appShareSina(getId(), isOrg, true);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        mPopupView.slideShowMenu(getWindow());
    }

    /**
     * Opens the share screen with shareType 4 and the fixed message from
     * getFriendCircleShareMsg(), without fetching any club or activity.
     */
    private void appShareWeChat() {
        Intent intent = new Intent(this, ShareResponseActivity.class);
        intent.putExtra("shareType", 4);
        intent.putExtra("webPageMsg", getFriendCircleShareMsg());
        startActivity(intent);
    }

    /**
     * wechat share 微信分享
     *
     * @param id       组织ID/活动ID
     * @param isOrg    判断是否是组织（true:组织；false:活动）
     * @param isShareOut 判断是外部分享还是内部分享（true:外部分享；false:内部分享）
     */
    private void appShareWeChat(Long id, boolean isOrg, boolean isShareOut) {
        // Records the event, then setShareParam fetches the details and starts the share screen
        // with shareType 4.
        Statis.onEvent(WebViewActivity.this, StatisKey.share_wexin_session.getValue());
        setShareParam(id, isOrg,isShareOut, 4);
    }

    /**
     * Same as the parameterless appShareWeChat but with shareType 5.
     */
    private void appShareFriendCircle() {
        Intent intent = new Intent(this, ShareResponseActivity.class);
        intent.putExtra("shareType", 5);
        intent.putExtra("webPageMsg", getFriendCircleShareMsg());
        startActivity(intent);
    }

    /**
     * 微信朋友圈分享
     *
     * @param id       组织ID/活动ID
     * @param isOrg    判断是否是组织（true:组织；false:活动）
     * @param isShareOut 判断是外部分享还是内部分享（true:外部分享；false:内部分享）
     */
    private void appShareFriendCircle(Long id, boolean isOrg, boolean isShareOut) {
        // Shares with shareType 5 after recording the timeline event.
        Statis.onEvent(WebViewActivity.this, StatisKey.share_wexin_timeline.getValue());
        setShareParam(id, isOrg,isShareOut, 5);
    }

    /**
     * weibo share 微博分享
     *
     * @param id       组织ID/活动ID
     * @param isOrg    判断是否是组织（true:组织；false:活动）
     * @param isShareOut 判断是外部分享还是内部分享（true:外部分享；false:内部分享）
     */
    private void appShareSina(Long id, boolean isOrg, boolean isShareOut) {
        // Shares with shareType 3 after recording the weibo event.
        Statis.onEvent(WebViewActivity.this, StatisKey.share_weibo.getValue());
        setShareParam(id, isOrg,isShareOut, 3);
    }

    /**
     * 获取朋友圈分享信息
     *
     * @return
     */
    private WebPageMsg getFriendCircleShareMsg() {
        // Builds a message with a fixed title, description and link, and the launcher icon as
        // image; the cast requires that icon to decode as a BitmapDrawable.
        WebPageMsg mWebPage = new WebPageMsg();
        mWebPage.setTitle("生活50+分享");
        mWebPage.setDesc("生活50+分享");
        mWebPage.setUrl("www.baidu.com");
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_launcher);
        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
        mWebPage.setBitmap(bmp);
        return mWebPage;
    }

    /**
     * 获取朋友圈分享信息
     *
     * @param name     组织名称/名称
     * @param desc     组织简介/简介
     * @param bmp      组织图片/图片
     * @param isOrg    是否组织（true:组织；false:活动）
     * @param isShareOut 是否外部分享
     * @param id       ID
     * @return WebPageMsg 分享信息
     */
    private WebPageMsg getFriendCircleShareMsg(String name, String desc, Bitmap bmp, boolean isOrg, boolean isShareOut, Long id){
        // Uses the invite title whatever isShareOut is, unlike setShareParam, which drops the
        // invite wording for public shares, and scales the image to 32 by 32.
        WebPageMsg mWebPage = new WebPageMsg();
        mWebPage.setTitle("邀请您加入【" + name + "】");
        mWebPage.setDesc(desc);
        mWebPage.setUrl(getShareUrl(isOrg, isShareOut, id));
        mWebPage.setBitmap(Utils.zoomImage(bmp,32d,32d));
        return mWebPage;
    }

    /**
     * Picks one of four templates from Contexts: club or activity by isOrg, public share or invite
     * by isShareOut. The share templates get the id and one more argument; the invite templates
     * get the id only.
     */
    private String getShareUrl(boolean isOrg, boolean isShareOut, Long id) {
        return isOrg ? (isShareOut ? String.format(Contexts.URL_SHARE_CLUB_DETAIL, id, "") :
                String.format(Contexts.URL_INVITE_CLUB_DETAIL, id)) :
                (isShareOut ? String.format(Contexts.URL_SHARE_ACTIVITY_DETAIL, id, "") :
                        String.format(Contexts.URL_INVITE_ACTIVITY_DETAIL, id));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes the share popup when the share screen returns RESULT_CODE for that request.
        if (requestCode == RESULT_CODE && resultCode == RESULT_CODE) {
            if (mPopupView != null) {
                mPopupView.dismiss();
            }
        }

        // The personal apply screen started by JOIN_ACTIVITY returns GET_TOKEN as both codes; the
        // stored token then replaces the one in mUrl, as in onResume, and the page reloads.
        if(requestCode == ActApplyPersonalActivity.GET_TOKEN && resultCode == ActApplyPersonalActivity.GET_TOKEN) {
            String token = UserManager.getInstance().getAuthCode();
            if(token != null && !TextUtils.isEmpty(token)){
                mUrl = mUrl.replaceFirst("token=[^&]*", "token=" + token);
                //刷新界面
                loadUrl();
            }
        }
        // Results for request code 1005 are passed on to the current fragment.
        if (requestCode == 1005)
            mWebViewFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取分享内容
     *
     * @param id       组织ID/活动ID
     * @param isOrg    是否是组织
     * @param isShareOut 是否是外部分享
     * @param shareType 分享类型
     */
    private void setShareParam(final Long id, final boolean isOrg, final boolean isShareOut, final int shareType){
        // Fetches the club or activity, loads its image, and only when the image arrives starts
        // the share screen with a WebPageMsg; the loading dialog opens when the image load starts
        // and closes on completion, failure or cancel.
        if (isOrg) {
            NetApi.getOrgDetail(id, new com.sylavio.sh50.net.Callback<Org>() {

                @Override
                public void onSuccess(final Org t) {
                    // Contexts.fullPath turns the stored image path into the address ImageLoader
                    // loads, using the options field for caching and the placeholder.
                    ImageLoader.getInstance().loadImage(Contexts.fullPath(t.getImg()),
                            options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            showLoadingDialog(R.string.desc_loading_topic_publish, true);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            WebPageMsg mWebPage = new WebPageMsg();
                            // Public shares use the bare name in brackets; invites add the invite
                            // wording before it.
                            if (isShareOut) {
                                mWebPage.setTitle("【" + t.getName() + "】");
                            } else {
                                mWebPage.setTitle("邀请您加入【" + t.getName() + "】");
                            }
                            mWebPage.setDesc(t.getDescription());
                            mWebPage.setUrl(getShareUrl(isOrg, isShareOut, id));
                            // Club thumbnails are scaled to 32 by 32, while activity thumbnails
                            // below use 50 by 50.
                            mWebPage.setBitmap(Utils.zoomImage(loadedImage, 32d, 32d));
                            Intent intent = new Intent(WebViewActivity.this,
                                    ShareResponseActivity.class);

                            intent.putExtra("shareType", shareType);
                            intent.putExtra("webPageMsg", mWebPage);
                            startActivity(intent);
                            hideLoadingDialog();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            hideLoadingDialog();
                        }
                    });
                }

                // A failed club lookup does nothing, and the loading dialog is not opened because
                // the image load never started.
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                }
            });
        } else {
            NetApi.getActDetail(id, new com.sylavio.sh50.net.Callback<Act>() {

                @Override
                public void onSuccess(final Act t) {
                    ImageLoader.getInstance().loadImage(Contexts.fullPath(t.getImg()),
                            options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            showLoadingDialog(R.string.desc_loading_topic_publish, true);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            WebPageMsg mWebPage = new WebPageMsg();
                            if (isShareOut) {
                                mWebPage.setTitle("【" + t.getName() + "】");
                            } else {
                                mWebPage.setTitle("邀请您加入【" + t.getName() + "】");
                            }
                            mWebPage.setDesc(t.getDescription());
                            mWebPage.setUrl(getShareUrl(isOrg, isShareOut, id));
                            mWebPage.setBitmap(Utils.zoomImage(loadedImage, 50d, 50d));
                            Intent intent = new Intent(WebViewActivity.this,
                                    ShareResponseActivity.class);
                            intent.putExtra("shareType", shareType);
                            intent.putExtra("webPageMsg", mWebPage);
                            startActivity(intent);
                            hideLoadingDialog();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            hideLoadingDialog();
                        }
                    });
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // A failed activity lookup closes the loading dialog on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                        }
                    });

                }
            });
        }
    }

    /**
     * 取消关注
     * @param cuserId 需要取消关注用户ID
     */
    private void cancelAttention(final String cuserId) {
        // An empty id shows nothing. After confirmation a loading dialog covers the request;
        // success shows a confirm dialog and reloads the page, and failure offers a retry that
        // starts this method again with the same id.
        if (!TextUtils.isEmpty(cuserId)) {
            new PromptDialog(WebViewActivity.this, R.string.desc_yes, R.string.desc_think,
                    R.color.color_text_2, R.color.color_text_7, new DialogClickListener() {
                public void onClickRight() {
                }

                public void onClickLeft() {
                    showLoadingDialog(R.string.loading, true);
                    // Long.valueOf expects a numeric id; the value is param1 of the home page
                    // intent.
                    NetApi.cancelAttention(Long.valueOf(cuserId), new com.sylavio.sh50.net.Callback<Status>() {
                        @Override
                        public void onSuccess(final Status status) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                    new ConfirmDialog(WebViewActivity.this,
                                            2000, null).show("操作成功", "2s后自动返回", true, true);
                                    // reload() is called on the current fragment instead of
                                    // building a new one with loadUrl.
                                    if (mWebViewFragment != null) {
                                        mWebViewFragment.reload();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                    new PromptDialog(WebViewActivity.this, R.string.desc_give_up,
                                            R.string.desc_try_again, R.color.color_text_2,
                                            R.color.color_text_7, new DialogClickListener() {
                                        public void onClickRight() {
                                            // The retry button runs the whole flow again,
                                            // including the first confirmation prompt.
                                            cancelAttention(cuserId);
                                        }

                                        public void onClickLeft() {
                                        }
                                    }).show("操作失败！", null, true);
                                }
                            });
                        }
                    });
                }
            }).show("是否取消关注他?", null, true);
        }
    }

    /**
     * 加入黑名单
     * @param cuserId 需要加入黑名单用户ID
     */
    private void joinBlackList(final String cuserId) {
        // Same flow as cancelAttention for the blacklist call; the prompt text shows "移出黑名单" when
        // isBlackList is 1 and asks about adding otherwise, and the same joinOrCancelBlackList
        // request is sent in both cases.
        if (!TextUtils.isEmpty(cuserId)) {
            new PromptDialog(WebViewActivity.this, R.string.desc_yes, R.string.desc_think,
                    R.color.color_text_2, R.color.color_text_7, new DialogClickListener() {
                public void onClickRight() {
                }

                public void onClickLeft() {
                    showLoadingDialog(R.string.loading, true);
                    NetApi.joinOrCancelBlackList(Long.valueOf(cuserId), new com.sylavio.sh50.net.Callback<Status>() {
                        @Override
                        public void onSuccess(final Status status) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                    new ConfirmDialog(WebViewActivity.this,
                                            2000, null).show("操作成功", "2s后自动返回", true, true);
                                    if (mWebViewFragment != null) {
                                        mWebViewFragment.reload();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                    new PromptDialog(WebViewActivity.this, R.string.desc_give_up,
                                            R.string.desc_try_again, R.color.color_text_2,
                                            R.color.color_text_7, new DialogClickListener() {
                                        public void onClickRight() {
                                            // Retry repeats the confirmation and the request for
                                            // the same user.
                                            joinBlackList(cuserId);
                                        }

                                        public void onClickLeft() {
                                        }
                                    }).show("操作失败！", null, true);
                                }
                            });
                        }
                    });
                }
            }).show(isBlackList == 1 ? "移出黑名单" : "是否加入黑名单?", null, true);
        }
    }

    /**
     * Values start at -1, meaning onParams has not reported them yet; owner checks compare with 1
     * or 0, so -1 passes neither.
     */
    private int isSelf = -1; // 0:显示伙团/活动；1-显示主人的伙团/活动
    /**
     * Read from "mode2" in onParams and passed to the album list screens as extra_mode.
     */
    private int mode2 = -1; // 团体/活动准入设置 0-需要申请，1-允许所有人
    /**
     * Read from "type" in onParams; cancelling an application branches on it in onClickMenu and
     * menuDialog.
     */
    private int type = -1; // 1代表是团体;2为个人
    /**
     * Read from "iscancelapply"; only activityDetailPage uses it.
     */
    private int isCancelApply = -1;//0非即将参与的活动－显示取消报名;1.已经参与的活动－显示退出活动
    /**
     * Read from "iscancel"; activityDetailPage treats 1 as the owner case.
     */
    private int isCancel = -1;//（活动主）主人1是
    /**
     * Preselected by selectOrgDialog from the first applying club and replaced on row taps;
     * cancelOrgApply sends it.
     */
    private Long exitOrgId = -1l; // 退出组织的ID
    /**
     * Read from "isshare"; 0 makes the detail pages use the menus without sharing and changes what
     * menu rows do.
     */
    private int isShare = -1; // 是否显示分享
    /**
     * Read from "isFans"; the home page menu and row actions branch on 1 versus anything else.
     */
    private int isFans = -1;  // 个人主页－－当前用户是否关注自己，如果点开的是自己，则该字段无意义，
    /**
     * Read from "isBlackList"; chooses between the home menu arrays and sets the blacklist prompt
     * text.
     */
    private int isBlackList = -1;  // 个人主页－－－当前用户是否拉黑自己
    /**
     * 0:加入伙团/加入活动;1-显示主人的伙团/活动 2-退出伙团
     * 3:加入管理员
     */
    private int menuMode = -1;

    /**
     * Builds the dialog for cancelling an activity or dissolving a club with a reason text of 1 to
     * 200 characters. Title and button text depend on isSelf and menuMode, and the confirm button
     * sends the request matching isAct, isSelf, type and menuMode.
     */
    public Dialog menuDialog(boolean isAct) {
        View view = LayoutInflater.from(App.getContext()).inflate(R.layout.dialog_cancel_org, null);
        final Dialog dialog = new Dialog(this, R.style.StyleDialog);
        dialog.setContentView(view);
        TextView tvCralTitle = (TextView) view.findViewById(R.id.tv_cral_content);
        final TextView tvCralLeft = (TextView) view.findViewById(R.id.tv_cral_left);
        TextView tvCralRight = (TextView) view.findViewById(R.id.tv_cral_right);
        final EditText etCralAlbum = (EditText) view.findViewById(R.id.et_cral_album);
        // The confirm button is enabled only for 1 to 200 characters; example: an empty field or
        // 201 characters disables it and greys its text.
        etCralAlbum.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && s.length() <= 200) {
                    tvCralLeft.setEnabled(true);
                    tvCralLeft.setTextColor(getResources().getColor(R.color.color_text_7));
                } else {
                    tvCralLeft.setEnabled(false);
                    tvCralLeft.setTextColor(getResources().getColor(R.color.color_text_2));
                }
            }
        });

        // Owners see the cancel or dissolve text; members (menuMode 1 or 2) see the exit text;
        // anyone else keeps the layout's default texts.
        if (isAct) { // 活动
            if (isSelf == 1) { // 取消活动
                tvCralTitle.setText(getResources().getString(R.string.desc_act_cancel_title));
                tvCralLeft.setText("决定取消");
            } else if (menuMode == 2 || menuMode == 1) {
                tvCralTitle.setText(getResources().getString(R.string.desc_act_exit_title));
                tvCralLeft.setText("决定退出");
            }
        } else { // 伙团/团队
            if (isSelf == 1) { // 解散伙团
                tvCralTitle.setText(getResources().getString(R.string.desc_org_cancel_title));
                tvCralLeft.setText("决定解散");
            } else if (menuMode == 2 || menuMode == 1) {
                tvCralTitle.setText(getResources().getString(R.string.desc_org_exit_title));
                tvCralLeft.setText("决定退出");
            }
        }
        tvCralRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCralLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trimmed reason is sent only with the owner's cancel or dissolve request; the
                // member branches ignore it.
                String reason = etCralAlbum.getText().toString().trim();
                if (isAct) { // 活动
                    if (isSelf == 1) { // 主人
                        // After an owner cancels the activity the page closes when the success
                        // dialog goes away, since the detail no longer applies.
                        NetApi.dismissAct(getId(), reason, new com.sylavio.sh50.net.Callback<Status>() {

                            @Override
                            public void onSuccess(Status t) {
                                new ConfirmDialog(WebViewActivity.this, 2000,
                                        new DialogDismissListener() {

                                            @Override
                                            public void onDismiss() {
                                                finish();
                                            }
                                        }).show(R.string.error_act_cancel_successed, R.string.error_dialog_auto_dismiss,
                                        true, true);
                            }

                            @Override
                            public void onFailure(
                                    Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                new PromptDialog(WebViewActivity.this, R.string.desc_cancel, R.string.create_again,
                                        R.color.color_text_2, R.color.color_text_7, new DialogClickListener() {
                                    public void onClickRight() {
                                    }

                                    public void onClickLeft() {
                                    }
                                }).show("操作失败！", strMsg, true);
                            }
                        });
                    }
                    // Members withdraw by type: personal activities cancel their own application,
                    // club activities withdraw the application stored in exitOrgId.
                    if (isSelf == 0) {
                        if (type == 2) { // 个人活动
                            NetApi.cancelApply(getId(), new com.sylavio.sh50.net.Callback<Status>() { //  取消报名(个人活动)

                                @Override
                                public void onSuccess(Status t) {
                                    new ConfirmDialog(WebViewActivity.this, 2000,
                                            new DialogDismissListener() {

                                                @Override
                                                public void onDismiss() {
                                                    loadUrl();
                                                }
                                            }).show(R.string.error_act_exit_successed,
                                            R.string.error_dialog_auto_dismiss, true, true);
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    new PromptDialog(WebViewActivity.this, R.string.desc_cancel, R.string.create_again,
                                            R.color.color_text_2, R.color.color_text_7, new DialogClickListener() {
                                        @Override
                                        public void onClickRight() {
                                        }

                                        @Override
                                        public void onClickLeft() {
                                        }
                                    }).show("操作失败！", strMsg, true);
                                }
                            });
                        } else if (type == 1) { // 组织活动
                            NetApi.cancelOrgApply(exitOrgId, new com.sylavio.sh50.net.Callback<Status>() { //  取消报名(组织活动)

                                @Override
                                public void onSuccess(Status t) {
                                    new ConfirmDialog(WebViewActivity.this, 2000,
                                            new DialogDismissListener() {

                                                @Override
                                                public void onDismiss() {
                                                    loadUrl();
                                                }
                                            }).show(R.string.error_act_exit_successed,
                                            R.string.error_dialog_auto_dismiss, true, true);
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    new PromptDialog(WebViewActivity.this, R.string.desc_cancel, R.string.create_again,
                                            R.color.color_text_2, R.color.color_text_7, new DialogClickListener() {
                                        @Override
                                        public void onClickRight() {
                                        }

                                        @Override
                                        public void onClickLeft() {
                                        }
                                    }).show("操作失败！", strMsg, true);
                                }
                            });
                        }
                    }
                } else { // 组织
                    // Dissolving the club also closes the activity when the success dialog goes
                    // away.
                    if (isSelf == 1) {
                        NetApi.dismissClub(getId(), reason, new com.sylavio.sh50.net.Callback<Status>() {

                            @Override
                            public void onSuccess(Status t) {
                                new ConfirmDialog(WebViewActivity.this, 2000,
                                        new DialogDismissListener() {

                                            @Override
                                            public void onDismiss() {
                                                finish();
                                            }
                                        }).show(R.string.error_org_cancel_successed, R.string.error_dialog_auto_dismiss,
                                        true, true);
                            }

                            @Override
                            public void onFailure(
                                    Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                new PromptDialog(WebViewActivity.this, R.string.desc_cancel, R.string.create_again,
                                        R.color.color_text_2, R.color.color_text_7, new DialogClickListener() {
                                    public void onClickRight() {
                                    }

                                    public void onClickLeft() {
                                    }
                                }).show("操作失败！", strMsg, true);
                            }
                        });
                    }
                    // Leaving the club from this dialog needs menuMode 2; with menuMode 1 the
                    // confirm button only closes the dialog.
                    if (isSelf == 0 && menuMode == 2) { // 退出伙团
                        NetApi.leaveClub(getId(), new com.sylavio.sh50.net.Callback<Status>() {

                            @Override
                            public void onSuccess(Status t) {
                                new ConfirmDialog(WebViewActivity.this, 2000,
                                        new DialogDismissListener() {

                                            @Override
                                            public void onDismiss() {
                                                loadUrl();
                                            }
                                        }).show(R.string.error_org_exit_successed, R.string.error_dialog_auto_dismiss,
                                        true, true);
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                new PromptDialog(WebViewActivity.this, R.string.desc_cancel, R.string.create_again,
                                        R.color.color_text_2, R.color.color_text_7, new DialogClickListener() {
                                    @Override
                                    public void onClickRight() {
                                    }

                                    @Override
                                    public void onClickLeft() {
                                    }
                                }).show("操作失败！", strMsg, true);
                            }
                        });
                    }
                }
                // The dialog closes right after the request is sent, before any result arrives.
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private final String format(String url, Object... param) {
        // the arguments carry the session token, so only the template is logged
        Log.w("format", url);
        return String.format(url, param);
    }

    /**
     * Stores each value under "param1", "param2", … in order, ignoring the key names. Example:
     * "id=12&name=a" gives param1 "12" and param2 "a". A two-argument call resolves to this method
     * instead of the varargs overload, since Java prefers the non-varargs match.
     */
    private void putParams(Intent intent, String params) {
        if (!TextUtils.isEmpty(params)) {
            String[] block = params.split("&");
            for (int i = 0; i < block.length; i++) {
                String[] kv = block[i].split("=");
                intent.putExtra("param" + (i + 1), kv[1]);
            }
        }
    }

    // id=xxx&name=a&val=b
    private void putParamId(Intent intent, String params, String idType, String webField) {
        // Puts the value of the block whose key equals webField as a Long under idType; with a
        // repeated key the last one wins. Example: "clubid=5&albumid=9" with webField "albumid"
        // puts 9L.
        if (!TextUtils.isEmpty(params)) {
            String[] block = params.split("&");
            for (int i = 0; i < block.length; i++) {
                String[] kv = block[i].split("=");
                if (webField.equals(kv[0])) {
                    intent.putExtra(idType, Long.valueOf(kv[1]));
                }
            }
        }
    }

    // id=xxx&name=a&val=b
    private void putParamName(Intent intent, String params, String name, String webField) {
        // Same lookup as putParamId but keeps the value as a trimmed String.
        if (!TextUtils.isEmpty(params)) {
            String[] block = params.split("&");
            for (int i = 0; i < block.length; i++) {
                String[] kv = block[i].split("=");
                if (webField.equals(kv[0])) {
                    intent.putExtra(name, kv[1].trim());
                }
            }
        }
    }

    /**
     * Every id-based action reads this activity's param1, the first value of the parameters that
     * opened it; Long.valueOf needs it to be numeric.
     */
    private Long getId() {
        String id = getIntent().getStringExtra("param1");
        return Long.valueOf(id);
    }

    /**
     * Turns "k=v&k=v" into a map with trimmed keys and values, a later duplicate key replacing an
     * earlier one; example "id=3&type=2" gives {id=3, type=2}. Empty or null input returns null
     * instead of an empty map.
     */
    private Map<String, String> splitParams(String params) {
        Map<String, String> paramsmap = null;
        if (TextUtils.isEmpty(params)) {
            return null;
        } else {
            String[] block = params.split("&");
            paramsmap = new HashMap<String, String>();
            for (String s : block) {
                String[] kv = s.split("=");
                paramsmap.put(kv[0].trim(), kv[1].trim());
            }
        }
        return paramsmap;
    }

    /**
     * 拆分字符串进行赋值
     *
     * @param intent
     * @param paramVal
     * @param paramNames
     */
    private void putParams(Intent intent, String paramVal, String... paramNames) {
        // Puts values under the given names by position and skips blocks beyond the last name;
        // example "id=7&x=1" with the single name "orgId" puts only orgId "7".
        if (!TextUtils.isEmpty(paramVal)) {
            String[] block = paramVal.split("&");
            for (int i = 0; i < block.length; i++) {
                String[] kv = block[i].split("=");
                if (paramNames != null && paramNames.length > i) {
                    intent.putExtra(paramNames[i], kv[1].trim());
                }
            }
        }
    }

    /**
     * Listens for the share result broadcast registered in onCreate and closes the share popup
     * when the result extra is true; a missing extra counts as false.
     */
    private BroadcastReceiver wechatBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("share.wechat.send.msg".equals(intent.getAction())) {
                boolean wechatResult = intent.getBooleanExtra("wechatResult", false);
                if (wechatResult && mPopupView != null) {
                    mPopupView.dismiss();
                }
            }
        }
    };
}

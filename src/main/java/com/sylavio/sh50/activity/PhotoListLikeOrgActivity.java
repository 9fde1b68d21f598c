/*
 * Lists the photos of an organisation album in a pull-to-refresh grid, with a footer of likers and
 * a like button underneath. onRefresh and onLoadMore set isLoadMore and currPage, then initData
 * fetches one page through NetApi's organisation calls and also starts getThumbNames. The likes
 * response builds the footer text and sets the button's look; praiseForAlbum sends a like and then
 * fetches the likes again. The paging state written by the fetch callback is what onItemClick
 * hands to the photo browser.
 */
package com.sylavio.sh50.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylavio.sh50.App;
import com.sylavio.sh50.R;
import com.sylavio.sh50.adapter.PhotoListAdapter;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.AlbumThumbList;
import com.sylavio.sh50.bean.PageData;
import com.sylavio.sh50.bean.Photo;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.Thumb;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.pulltorefresh.PullToRefreshLayout;
import com.sylavio.sh50.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 点赞列表
 */
public class PhotoListLikeOrgActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener {

	public static final String BEAN = "photo";
	
	/**
	 * Sent with each photo-browser launch from onItemClick.
	 */
	public static final String EXTRA_PHOTO_PAGER = "photo_likeorg";
	private static final int REQUEST_SELECT_POHOTO = 17;

	/** 返回标题 */
	public static final String EXTRA_TITLE = "photolist_original_title";
	private String extra_title;

	public static final String EXTRA_ID = "photolist_original_id";
	private long extra_id;

	/** 相册ID */
	public static final String EXTRA_ALBUM_ID = "photolist_album_id";
	private long extra_album_id;


	private TextView mTvTitle;
	
	private TextView mSkip;
	private View mTitleLayoutDel, mTitleLayout;
	
	private PullToRefreshLayout mPullToRefreshLayout;
	private GridView mAlbumListGV;
	private PhotoListAdapter mPhotoAdapter;

	private TextView mTvDefault;
	
	/**
	 * Built along with the activity, so posted runnables run on the main thread.
	 */
	Handler handler = new Handler();

	private String mUrl;
	private static final int MAX_IMGS_SIZE =9;

	private RelativeLayout mLikeBtn;
	private ImageView mLikeIV;
	private TextView mLikeTV;

	private RelativeLayout mPhotoLikeFooter;
	private TextView mPhotoLikeNamesTV;

	private ScrollView mPhotoLikeListSV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras must be set before initView, which shows extra_title; a missing album id or
		// id becomes 0.
		super.onCreate(savedInstanceState);
		extra_title = getIntent().getStringExtra(EXTRA_TITLE);
		extra_album_id = getIntent().getLongExtra(EXTRA_ALBUM_ID, 0);
		extra_id = getIntent().getLongExtra(EXTRA_ID, 0);
		setContentView(R.layout.activity_photolike_list);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		new Handler();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the adapter's bitmaps; the adapter comes from initView, so onCreate must have
		// finished.
		mPhotoAdapter.clearBitmaps();
	}

	protected void initView() {
		mTitleLayout = findViewById(R.id.layout_title);
		mTvTitle = (TextView) findViewById(R.id.tv_title_content);
		mTvTitle.setText(extra_title);

		mLikeBtn = (RelativeLayout) findViewById(R.id.btn_photo_like);
		mLikeBtn.setOnClickListener(this);
		mLikeBtn.setVisibility(View.GONE);
		mLikeIV = (ImageView) findViewById(R.id.btn_photo_like_iv);
		mLikeTV = (TextView) findViewById(R.id.btn_photo_like_tv);

		mPullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// The pull listener has to be registered first so that the refresh autoRefresh starts
		// reaches onRefresh here.
		mPullToRefreshLayout.setOnPullListener(this);
		mPullToRefreshLayout.autoRefresh();

		// Casting fails unless the pullable view is a ScrollView; it is used to scroll down to the
		// likes footer.
		mPhotoLikeListSV = (ScrollView) mPullToRefreshLayout.getPullableView();

		mAlbumListGV = (GridView) findViewById(R.id.grid_pics_manage);
		mAlbumListGV.setOnItemClickListener(this);
		mPhotoAdapter = new PhotoListAdapter();
		mAlbumListGV.setAdapter(mPhotoAdapter);
		// Stops image loading during scroll and fling.
		mAlbumListGV.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		mTvDefault = (TextView) findViewById(R.id.tv_photo_like);
		mPhotoLikeFooter = (RelativeLayout) findViewById(R.id.photo_like_footer);
		mPhotoLikeNamesTV = (TextView) findViewById(R.id.tv_grid_footer_like);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_photo_like: {
			// Without a login the tap goes to the login screen instead of sending a like.
			if (UserManager.isLogin()) {
				praiseForAlbum();
			} else {
				App.getInstance().gotoLoginActivity();
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * A tap toggles a photo's delete mark instead of opening the browser only when this is true;
	 * the initial value is false.
	 */
	boolean delFlag = false;

	/**
	 * Fetches page currPage of the organisation album; the response is applied on the UI thread,
	 * where isLoadMore selects append or replace.
	 */
	private void initData() {
		NetApi.getAllPhotosFromOrgAlbum(extra_album_id, currPage,
				new com.sylavio.sh50.net.Callback<List<Photo>>() {

					@Override
					public void onSuccessKeng(final List<Photo> list,
											  final PageData pageData) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(isLoadMore){
									// An empty load-more page adds nothing but is still reported
									// as a success, which closes the loading footer.
									if (list != null && list.size() > 0) {
										mPhotoAdapter.appendData(list);
									}
									mPullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
								}else{
									// Refresh clears the grid first; with photos the like button
									// appears, and with none the "no pictures" text is shown and
									// the button hidden.
									mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
									mPhotoAdapter.clearData();
									if (list != null && list.size() > 0) {
										mLikeBtn.setVisibility(View.VISIBLE);
										mPhotoAdapter.appendData(list);
										mTvDefault.setVisibility(View.GONE);
									} else {
										mTvDefault.setText(getResources().getString(R.string.text_pics_nopic));
										mTvDefault.setVisibility(View.VISIBLE);
										mLikeBtn.setVisibility(View.GONE);
									}
								}
								// Worked numbers: after onRefresh, page 1 is requested and
								// currPage becomes 2; a load-more then requests page 2 and leaves
								// currPage at 3.
								page = pageData.getPage();
								totalCount = pageData.getTotalCount();
								currPage++;
							}
						});
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						  runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Failure does not advance currPage, so a retry asks for the same
								// page.
								if (isLoadMore) {
									mPullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
								} else {
									mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
								}
							}
						});
					}
				});

		// Runs on each refresh and load-more, without waiting for the photo response.
		getThumbNames();
	}

	/**
	 * Turns the likes response into the footer line and sets the like button's look from the
	 * current user's like state.
	 */
	private void getThumbNames() {
		NetApi.getThumbForOrgAlbum(extra_album_id,
				new com.sylavio.sh50.net.Callback<AlbumThumbList>() {

					@Override
					public void onSuccess(AlbumThumbList albumThumbList) {

						if(albumThumbList.getThumb_list() != null && albumThumbList.getThumb_list().size() > 0){
							List<Thumb> thumbList = albumThumbList.getThumb_list();
							StringBuffer sBuffer = new StringBuffer();
							for(Thumb thumb : thumbList){
								String thumbName = thumb.getCuser_nickname();
								// nicknames are user input and end up in Html.fromHtml
								sBuffer.append(TextUtils.htmlEncode(String.valueOf(thumbName)) + ",");
							}
							// Removes the last comma; the non-empty list guarantees there is one.
							sBuffer.deleteCharAt(sBuffer.length() -1);

							String mNickNames = "";
							String promptThumbNames = "";


							// Counts above 10 add "..." after the names, so 12 likers show the
							// names followed by "..."; 2 likers A and B give "A,B " and then the
							// red count with its suffix.
							if(albumThumbList.getThumb_num() > 10){
								mNickNames = "<font color='#222222'>"+ sBuffer.toString() + "..." + "</font>";
								promptThumbNames = "<font color='#d70c25'>"+ albumThumbList.getThumb_num() + "个赞" + "</font>";
							}else{
								sBuffer.append(' ');
								mNickNames = "<font color='#222222'>"+ sBuffer.toString() + "</font>";
								promptThumbNames = "<font color='#d70c25'>"+ albumThumbList.getThumb_num() + "个赞" + "</font>";

							}
							// Footer visibility and the scroll to the bottom are queued together
							// as one later message, so the scroll follows the visibility change.
							handler.post(new Runnable() {
								@Override
								public void run() {
									mPhotoLikeFooter.setVisibility(View.VISIBLE);
									mPhotoLikeListSV.fullScroll(ScrollView.FOCUS_DOWN);

								}
							});
							// The font tags give names and count their colours, while the encoded
							// names render as plain text.
							mPhotoLikeNamesTV.setText(Html.fromHtml(mNickNames+promptThumbNames));

						}
						else
						{
							handler.post(new Runnable() {
								@Override
								public void run() {
									mPhotoLikeFooter.setVisibility(View.GONE);
									mPhotoLikeListSV.fullScroll(ScrollView.FOCUS_DOWN);

								}
							});

						}
						// If already liked, the button turns grey with the unlike icon and the red
						// cancel label; otherwise it turns red with the like icon and white text.
						if(albumThumbList.getIsThumb()){
							mLikeBtn.setBackgroundColor(getResources().getColor(R.color.btn_grey));
							mLikeIV.setBackgroundResource(R.mipmap.ic_unlike);
							mLikeTV.setText("取消点赞");
							mLikeTV.setTextColor(getResources().getColor(R.color.color_btn_red_normal));
						}else{
							mLikeBtn.setBackgroundColor(getResources().getColor(R.color.color_btn_red_normal));
							mLikeIV.setBackgroundResource(R.mipmap.ic_like);
							mLikeTV.setText("我要点赞");
							mLikeTV.setTextColor(getResources().getColor(R.color.white));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						ToastUtils.showToastShort(PhotoListLikeOrgActivity.this, strMsg);
					}
				});
	}

	private void praiseForAlbum() {
		NetApi.praiseForOrgAlbum(extra_album_id,
				new com.sylavio.sh50.net.Callback<Status>() {

					@Override
					public void onSuccess(Status status) {
						// Success (code 0) reloads the likes so the footer and button reflect the
						// new state.
						if (status.getCode() == 0) {
							getThumbNames();
						} else {
							// Non-zero codes reuse onFailure with a null throwable, so every error
							// ends in one toast of the message.
							onFailure(null, status.getCode(),
									status.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						ToastUtils.showToastShort(PhotoListLikeOrgActivity.this, strMsg);
					}
				});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Photo photo = (Photo) mPhotoAdapter.getItem(position);
		mUrl = photo.getUrl();

		if( delFlag){
			mPhotoAdapter.setDelete(position, photo.isDelete());
		}else{
			// Launches the browser at this position with the current page, total, album id and the
			// adapter's URL list.
			imageBrowerPage(this, EXTRA_PHOTO_PAGER, position, page, totalCount, extra_album_id, mPhotoAdapter.getUrlList());
		}
	}

	/**
	 * Written by the fetch callback and read by onItemClick; currPage is the page to ask for next.
	 */
	private int currPage = 1, page = 1, totalCount;
	private boolean isLoadMore = false;
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isLoadMore = false;
		// Back to page 1, matching the clearData a refresh performs.
		currPage = 1;
		initData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// currPage is kept, since it already names the next unloaded page.
		isLoadMore = true;
		initData();
	}
}

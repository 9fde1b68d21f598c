/*
 * Shows one user's photos in a grid inside a pull-to-refresh layout, loading them a page at a time
 * from the server. A refresh sets currPage to 1 and replaces the grid contents, while a load-more
 * keeps currPage and appends; both run initData, which uses the isLoadMore flag to decide. Each
 * successful response advances currPage and records the server's page and total count. A grid tap
 * hands the loaded URLs and that paging state to the photo viewer.
 */
package com.sylavio.sh50.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.adapter.PhotoPersonalAdapter;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Img;
import com.sylavio.sh50.bean.PageData;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.pulltorefresh.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * @类名: PhotoPersonalActivity
 * @包名: com.sylavio.sh50.activity
 * @描述: 个人相册
 * <p/>
 */
public class PhotoPersonalActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener {
	public static final String EXTRA_ALBUM_ID = "photolist_album_id";
	public static final String EXTRA_ID = "photolist_original_id";
	public static final String EXTRA_TITLE = "photolist_original_title";
	/**
	 * A tag value, not an extra key: the same string passed to imageBrowerPage on item click.
	 */
	public static final String EXTRA_PHOTO_PAGER = "photo_personal";
	public static final String EXTRA_USER_ID = "extra_user_id";


	private static final int REQUEST_SELECT_POHOTO = 17;

	private static final int MAX_IMGS_SIZE = 9;

	private PullToRefreshLayout mPullToRefreshLayout;

	Handler handler = new Handler();

	private View mTitleLayout, mTitleLayoutDel;

	private TextView mTvTitle;

	private TextView mSkip;

	private RelativeLayout mLikeBtn;

	private GridView mAlbumListGV;

	private PhotoPersonalAdapter mPhotoAdapter;

	private long extra_album_id;

	private String extra_title;
	private long extra_id, extra_user_id;
	private ScrollView mPhotoLikeListSV;
	private RelativeLayout mPhotoLikeFooter;
	private TextView mPhotoLikeNamesTV;

	private TextView mTvDefault;

	boolean delFlag = false;
	/**
	 * Next page number initData requests; reset to 1 on refresh and advanced only after a
	 * successful response.
	 */
	private int currPage = 1;
	/**
	 * Set by onRefresh or onLoadMore before initData runs, then read in the callback to choose
	 * between appending and replacing.
	 */
	private boolean isLoadMore = false;

	private String mUrl;
	/**
	 * Last page number the server reported, passed to the viewer so it can continue from the next
	 * page.
	 */
	private int page = 1;
	private int totalCount;


	public static final String BEAN = "photo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extra_title = getIntent().getStringExtra(EXTRA_TITLE);
		extra_album_id = getIntent().getLongExtra(EXTRA_ALBUM_ID, 0);
		extra_id = getIntent().getLongExtra(EXTRA_ID, 0);
		extra_user_id = getIntent().getLongExtra(EXTRA_USER_ID, 0);
		setContentView(R.layout.activity_photopersonal_list);
		initView();
	}

	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the adapter's bitmaps when the screen goes away.
		mPhotoAdapter.clearBitmaps();
	}

	protected void initView() {
		mTitleLayout = findViewById(R.id.layout_title);
		mTvTitle = (TextView) findViewById(R.id.tv_title_content);
		mTvTitle.setText("相册照片");
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// The listener is set before autoRefresh so a refresh it starts reaches this activity.
		mPullToRefreshLayout.setOnPullListener(this);
		mPullToRefreshLayout.autoRefresh();
		mAlbumListGV = (GridView) mPullToRefreshLayout.getPullableView();
		mAlbumListGV.setOnItemClickListener(this);
		mPhotoAdapter = new PhotoPersonalAdapter();
		mAlbumListGV.setAdapter(mPhotoAdapter);
		// Pauses ImageLoader requests while the grid scrolls or flings, resuming once it settles.
		mAlbumListGV.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		mTvDefault=(TextView)findViewById(R.id.tv_photo_like);
	}

	private void initData() {
		// Fetches currPage of extra_user_id's photos; the callback hops to the UI thread before
		// touching views and the adapter.
		NetApi.getUserPhotoList(currPage, Long.toString(extra_user_id),
				new com.sylavio.sh50.net.Callback<List<Img>>() {
					
					@Override
					public void onSuccessKeng(final List<Img> response, final PageData pageInfo) {
						Log.e("~~~~~~~~~~~~~~~~~~", extra_user_id + "!!!!!"
								+ Long.toString(extra_user_id));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 结果码: 0 成功, 1 失败
								if (isLoadMore) {
									if (response != null
											&& response.size() > 0) {
										// An empty load-more page still ends with SUCCEED, leaving
										// the grid unchanged.
										mPhotoAdapter.appendData(response);
									}
									mPullToRefreshLayout
											.loadMoreFinish(PullToRefreshLayout.SUCCEED);
								} else {
									if (response != null
											&& response.size() > 0) {
										mPullToRefreshLayout
												.setVisibility(View.VISIBLE);
										mPullToRefreshLayout
												.refreshFinish(PullToRefreshLayout.SUCCEED);
										// Clearing before appending makes a refresh replace the
										// grid instead of doubling it.
										mPhotoAdapter.clearData();
										mPhotoAdapter.appendData(response);
										mAlbumListGV.setVisibility(View.VISIBLE);
										mTvDefault.setVisibility(View.GONE);
									} else {
										mPullToRefreshLayout
												.refreshFinish(PullToRefreshLayout.SUCCEED);
										// An empty first page hides the grid and shows the
										// no-photo text instead.
										mTvDefault.setText(getResources().getString(R.string.text_photo_nophoto));
										mAlbumListGV.setVisibility(View.GONE);
										mTvDefault.setVisibility(View.VISIBLE);

									}
								}
								page = pageInfo.getPage();
								totalCount = pageInfo.getTotalCount();
								// Example: a refresh loads page 1 and leaves currPage at 2, so the
								// next load-more fetches page 2 and leaves 3.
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
								// currPage is left unchanged on failure, so the next pull asks for
								// the same page.
								if (isLoadMore) {
									mPullToRefreshLayout
											.loadMoreFinish(PullToRefreshLayout.FAIL);
								} else {
									mPullToRefreshLayout
											.refreshFinish(PullToRefreshLayout.FAIL);
								}
							}
						});
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Img img = (Img) mPhotoAdapter.getItem(position);
		mUrl = img.getUrl();
		// Passes the tapped index, last page, total count, user id and the adapter's URL list
		// under the photo_personal tag.
		imageBrowerPage(this, "photo_personal", position, page, totalCount,extra_user_id, mPhotoAdapter.getUrlList());
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh always restarts at the first page.
		isLoadMore = false;
		currPage = 1;
		initData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// currPage is kept, so load-more requests the page after the last one that succeeded.
		isLoadMore = true;
		initData();
	}

}

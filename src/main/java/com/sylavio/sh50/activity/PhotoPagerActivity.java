/*
 * Shows a list of photo URLs as swipeable full-screen pages and fetches further server pages when
 * the user reaches the last one. onCreate reads the URLs, paging state and a source tag from the
 * intent, and hands the same URL list to a fragment-state adapter. The page-change listener
 * updates the counter label and, on the last page, sends the source tag's request; the callbacks
 * append URLs on the UI thread and refresh the adapter. The save label downloads the current image
 * with OkHttp and stores it through FileUtils.
 */
package com.sylavio.sh50.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sylavio.sh50.App;
import com.sylavio.sh50.Contexts;
import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Img;
import com.sylavio.sh50.bean.PageData;
import com.sylavio.sh50.bean.Photo;
import com.sylavio.sh50.common.HackyViewPager;
import com.sylavio.sh50.fragment.PhotoDetailFragment;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.photoview.PhotoViewAttacher;
import com.sylavio.sh50.utils.FileUtils;
import com.sylavio.sh50.utils.ToastUtils;
import com.sylavio.sh50.utils.Utils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @类名: PhotoPagerActivity
 * @包名: com.sylavio.sh50.activity
 * @描述: 图片查看
 * <p/>
 */
public class PhotoPagerActivity extends BaseActivity implements PhotoViewAttacher.OnPhotoTapListener {

    /**
     * Intent extra keys read in onCreate; the EXTRA_PHOTO_PAGER value picks which endpoint
     * supplies more pages, and the index picks the first page shown unless saved state overrides
     * it.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_PAGE = "image_page";
    public static final String EXTRA_IMAGE_ID = "image_id";
    public static final String EXTRA_IMAGE_TOTALCOUNT = "image_totalcount";
    public static final String EXTRA_PHOTO_PAGER = "extra_photo_pager";



    /**
     * Bundle key for the current pager item, written in onSaveInstanceState and read back in
     * onCreate after recreation.
     */
    private static final String STATE_POSITION = "STATE_POSITION";


    /**
     * The adapter holds this same list instance, so URLs the loaders append become new pages once
     * notifyDataSetChanged runs.
     */
    private ArrayList<String> mUrls;
    private int pagerPosition;
    /**
     * Last server page whose photos are in mUrls; loaders request page + 1 and then replace this
     * with the page number the server reports.
     */
    private int page;
    /**
     * Denominator of the counter label; the loaders never change it.
     */
    private int totalCount;
    /**
     * Currently selected pager index, used by the save button; it stays 0 until a page-selected
     * event arrives.
     */
    private int position;
    /**
     * Zero means no request is pending; a failure resets it to 0 so the same page can be asked for
     * again, and a success moves page forward so page + 1 no longer equals it.
     */
    private int loadingPage; // 正在加载的页，加载完成前不再重复请求
    /**
     * Owner or album id sent with every next-page request.
     */
    private long id;
    private String extra_photo_pager;
    private HackyViewPager mPager;
    private ImagePagerAdapter mAdapter;
    private TextView indicator;
    private TextView save;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        // Defaults when the intent omits an extra: index 0, page 1, id 1, total 0.
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        extra_photo_pager = getIntent().getStringExtra(EXTRA_PHOTO_PAGER);
        mUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        page = getIntent().getIntExtra(EXTRA_IMAGE_PAGE, 1);
        id = getIntent().getLongExtra(EXTRA_IMAGE_ID, 1);
        totalCount = getIntent().getIntExtra(EXTRA_IMAGE_TOTALCOUNT, 0);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mUrls);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the URL at the last selected index.
                savePhoto(mUrls.get(position).toString());
            }
        });
        // The label starts at 1 even when the intent asks for a later index.
        CharSequence text = getString(R.string.viewpager_indicator, 1, totalCount);
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int selectedPosition) {
                // selectedPosition is zero-based, so landing on index 9 shows 10 out of
                // totalCount.
                CharSequence text = getString(R.string.viewpager_indicator, selectedPosition + 1, totalCount);
                indicator.setText(text);
                position = selectedPosition;
                Log.d("~~~~~~~~~~~~~~~~~~~~~", mPager.getAdapter().getCount() + "onPage!!!!!!" + position);
                // 翻到最后一页时加载下一页数据
                if (position + 1 == mPager.getAdapter().getCount() && loadingPage != page + 1) {
                    loadingPage = page + 1;
                    // The act and likeact tags share the activity-album loader, org and likeorg
                    // share the organization-album loader, and a tag matching none sends no
                    // request.
                    if (extra_photo_pager.equals("photo_personal")) {
                        initDataPersonal();
                    }
                    if (extra_photo_pager.equals("photo_likeact")) {
                        initDataLikeAct();
                    }
                    if (extra_photo_pager.equals("photo_likeorg")) {
                        initDataLikeOrg();
                    }
                    if (extra_photo_pager.equals("photo_act")) {
                        initDataLikeAct();
                    }
                    if (extra_photo_pager.equals("photo_org")) {
                        initDataLikeOrg();
                    }
                }
            }
        });
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    private void initDataPersonal() {
        // Asks for the user's next photo page, with id as a string; the result is handled on the
        // UI thread because mUrls and the adapter are touched there.
        NetApi.getUserPhotoList(page + 1, Long.toString(id),
                new com.sylavio.sh50.net.Callback<List<Img>>() {
                    @Override
                    public void onSuccessKeng(final List<Img> response, final PageData pageInfo) {
                        Log.e("~~~~~~~~~~~~~~~~~~", id + "!!!!!" + Long.toString(id));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null && response.size() > 0) {
                                    for (Img photo : response) {
                                        // URLs are appended in server order after the existing
                                        // ones, so the indices of pages already shown stay valid.
                                        mUrls.add(Contexts.fullPath(photo.getUrl()));
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                                // page advances to the server's value even for an empty response,
                                // which frees the last-page check for the next page number.
                                page = pageInfo.getPage();
                            }
                        });
                    }


                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the marker lets the next selection of the last page try
                                // the same page again.
                                loadingPage = 0;
                            }
                        });
                    }
                });
    }

    private void initDataLikeAct() {
        // Same flow as initDataPersonal against the activity-album endpoint, with the id passed as
        // a long before the page number.
        NetApi.getAllPhotosFromActAlbum(id, page + 1,
                new com.sylavio.sh50.net.Callback<List<Photo>>() {

                    @Override
                    public void onSuccessKeng(final List<Photo> response, final PageData pageInfo) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null && response.size() > 0) {
                                    for (Photo photo : response) {
                                        mUrls.add(Contexts.fullPath(photo.getUrl()));
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                                page = pageInfo.getPage();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingPage = 0;
                            }
                        });
                    }
                });
    }

    private void initDataLikeOrg() {
        // Same flow as initDataLikeAct against the organization-album endpoint.
        NetApi.getAllPhotosFromOrgAlbum(id, page + 1,
                new com.sylavio.sh50.net.Callback<List<Photo>>() {

                    @Override
                    public void onSuccessKeng(final List<Photo> response, final PageData pageInfo) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null && response.size() > 0) {
                                    for (Photo photo : response) {
                                        mUrls.add(Contexts.fullPath(photo.getUrl()));
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                                page = pageInfo.getPage();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingPage = 0;
                            }
                        });
                    }
                });
    }
    /**
     * Downloads the image asynchronously with a new OkHttpClient, decodes it to a Bitmap on the
     * callback thread, writes it through FileUtils and posts the resulting toast back to the UI
     * thread.
     */
    public void savePhoto(String url) {
        Log.e("~~~~~~~~~~~~~", url);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // A non-success status closes the body and throws from the callback, so nothing is
                // written and no toast is shown.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected code " + response);
                }

                InputStream inStream = response.body().byteStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                inStream.close();
                // The toast text depends only on whether saveImageToGallery returned a null path.
                final String path = FileUtils.saveImageToGallery(bitmap);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToastLong(App.getContext(), path == null ? "保存失败" : "已保存到/50+sh/pic文件夹");
                    }
                });

            }

            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a transport failure the message tells a missing network connection
                        // apart from other errors.
                        if(!Utils.getNetWorkState(App.getContext())){
                            ToastUtils.showToastLong(App.getContext(),"网络异常，请重试");
                            return;
                        }
                        ToastUtils.showToastLong(App.getContext(),"保存失败");
                    }
                });

            }
        });
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // A tap reported to this listener closes the viewer.
        finish();
    }

    /**
     * ViewPagerAdapter
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Shares the activity's mUrls list, so getCount grows as loaders append.
         */
        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list, as when the intent has no URL extra, gives zero pages instead of an
            // exception.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page's fragment is built from its URL alone, so a recreated page needs only its
            // position in the list.
            String url = fileList.get(position);
            Log.w("mImageUrl", "!!!!" + position);
            return PhotoDetailFragment.newInstance(url);
        }

    }


}

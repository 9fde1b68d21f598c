/*
 * Displays a paged grid of one album's photos, with pull-to-refresh and load-more, and lets the
 * user rename the album, upload up to nine picked photos, select and delete photos, and like the
 * album. The pull callbacks set isLoadMore and currPage and then call initData. initData fetches
 * one page and the album's like list. Its page callback either replaces or appends the adapter
 * data and then advances currPage. The upload button's text doubles as the mode flag: in delete
 * mode (delFlag true) grid taps toggle selection and the button deletes the selected IDs, while in
 * upload mode it opens the photo picker, whose result is compressed and uploaded.
 */
package com.sylavio.sh50.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.sylavio.sh50.common.ConfirmDialog;
import com.sylavio.sh50.common.DialogClickListener;
import com.sylavio.sh50.common.PromptDialog;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.photoselector.model.PhotoModel;
import com.sylavio.sh50.photoselector.ui.PhotoSelectorActivity;
import com.sylavio.sh50.pulltorefresh.PullToRefreshLayout;
import com.sylavio.sh50.utils.FileUtils;
import com.sylavio.sh50.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for button clicks, grid item taps and the pull-to-refresh
 * refresh and load-more callbacks.
 */
public class PhotoActListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener {
    private PullToRefreshLayout mPullToRefreshLayout;
    public static final String BEAN = "photo";
    /**
     * Read into extra_album_id, which every album request in this class uses.
     */
    public static final String EXTRA_ALBUM_ID = "photolist_album_id";
    /**
     * Read into extra_id, which is passed as the actId argument when the album is renamed.
     */
    public static final String EXTRA_ID = "photolist_original_id";
    public static final String EXTRA_TITLE = "photolist_original_title";
    /**
     * Passed as the first argument to imageBrowerPage when a photo is opened outside delete mode.
     */
    public static final String EXTRA_PHOTO_PAGER = "photo_act";

    /**
     * onActivityResult only accepts a picker result that carries this request code and RESULT_OK.
     */
    private static final int REQUEST_SELECT_POHOTO = 17;

    private Button mUploadBtn;
    private TextView mSkip;
    private GridView mAlbumListGV;
    private String mUrl;
    private ScrollView mPhotoListSV;

    private PhotoListAdapter mPhotoAdapter;

    private RelativeLayout mPhotoLikeFooter;  //有人赞了的footer
    private ImageView mPhotoLikeIV;    //是否赞了
    private RelativeLayout mPhotoLikeRL;
    private TextView mPhotoLikeNamesTV;    //点赞的人的nick_name
    private TextView mTvDefault;
    private TextView mTvTitle;
    private View mTitleLayout;
    private View mTitleLayoutDel;
    private String extra_title;
    private long extra_album_id;
    private long extra_id;
    /**
     * Set only on a refresh, never on load-more, and read by onClickMenu: when it is at least 1
     * the menu also offers photo deletion.
     */
    private int photoNum;
    /**
     * The server's total photo count from the last page response, passed on to the image browser.
     */
    private int totalCount;

    /**
     * Sent to the picker as "key_max".
     */
    private static final int MAX_IMGS_SIZE = 9;

    /**
     * Created while the activity is being constructed on the main thread, so the runnables that
     * getThumbNames posts to it run on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * True while the screen is in delete mode. notifyLayoutChange2Delete sets it and
     * notifyLayoutChange2Upload clears it, and onItemClick branches on it.
     */
    boolean delFlag = false;

    private int currPage = 1; // 下次请求页
    /**
     * Passed to the image browser together with totalCount, so the browser receives the server's
     * view of the current page.
     */
    private int page = 1; // 服务器返回的当前页
    private boolean isLoadMore = false; // 非第一次加载更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initView runs, because initView shows extra_title and starts
        // the first refresh, which requests extra_album_id. A missing id extra defaults to 0.
        extra_title = getIntent().getStringExtra(EXTRA_TITLE);
        extra_album_id = getIntent().getLongExtra(EXTRA_ALBUM_ID, 0);
        extra_id = getIntent().getLongExtra(EXTRA_ID, 0);

        setContentView(R.layout.activity_photo_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    protected void initView() {
        mTitleLayout = findViewById(R.id.layout_title);

        mTitleLayoutDel = findViewById(R.id.titlebar_selectdalbum_delete);

        mSkip = (TextView) findViewById(R.id.tv_interest_skip);

        mTvTitle = (TextView) findViewById(R.id.tv_title_content);
        mTvTitle.setText(extra_title);

        mUploadBtn = (Button) findViewById(R.id.btn_photo_upload);
        mUploadBtn.setOnClickListener(this);
        /***************************************** 下拉刷新 *****************************************/
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mPullToRefreshLayout.setOnPullListener(this);
        // The first data load goes through the refresh path here, not through a direct initData
        // call. This keeps the first load on the same isLoadMore and currPage reset as a manual
        // pull.
        mPullToRefreshLayout.autoRefresh();
        mPhotoListSV = (ScrollView) mPullToRefreshLayout.getPullableView();
        /***************************************** 下拉刷新 *****************************************/
        mAlbumListGV = (GridView) findViewById(R.id.grid_photo_list);
        mAlbumListGV.setOnItemClickListener(this);
        mPhotoAdapter = new PhotoListAdapter();
        mAlbumListGV.setAdapter(mPhotoAdapter);

        // The Universal Image Loader listener pauses image loading while the grid is scrolled
        // (first true) and while it is flung (second true).
        mAlbumListGV.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        mTvDefault = (TextView) findViewById(R.id.tv_photo_like);
        mPhotoLikeIV = (ImageView) findViewById(R.id.iv_photolist_like);
        mPhotoLikeRL = (RelativeLayout) findViewById(R.id.rl_photolist_like);
        mPhotoLikeRL.setOnClickListener(this);
        mPhotoLikeFooter = (RelativeLayout) findViewById(R.id.photo_like_footer);
        mPhotoLikeNamesTV = (TextView) findViewById(R.id.tv_grid_footer_like);
    }

    /**
     * Requests page currPage of the album. getThumbNames is started right after the request is
     * issued and does not wait for the page result, so each refresh or load-more also reloads the
     * like footer.
     */
    private void initData() {
        NetApi.getAllPhotosFromActAlbum(extra_album_id, currPage, new com.sylavio.sh50.net.Callback<List<Photo>>() {
            @Override
            public void onSuccessKeng(final List<Photo> list, final PageData pageData) {
                // The adapter and the views are touched inside runOnUiThread so that the callback
                // can safely come from a non-UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For load-more, an empty or null page appends nothing and only closes the
                        // load-more indicator.
                        if (isLoadMore) {
                            if (list != null && list.size() > 0) {
                                mPhotoAdapter.appendData(list);
                            }
                            mPullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            // A refresh clears the adapter before appending, so page one replaces
                            // whatever was loaded before. An empty first page shows the
                            // no-pictures text and hides the like row.
                            mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            mPhotoAdapter.clearData();

                            if (list != null && list.size() > 0) {
                                mPhotoAdapter.appendData(list);
                                mPhotoLikeRL.setVisibility(View.VISIBLE);
                                photoNum = mPhotoAdapter.getCount();
                                mTvDefault.setVisibility(View.GONE);
                            } else {
                                mTvDefault.setText(getResources().getString(R.string.text_pics_nopic));
                                mTvDefault.setVisibility(View.VISIBLE);
                                mPhotoLikeRL.setVisibility(View.GONE);
                                photoNum = mPhotoAdapter.getCount();
                            }
                        }

                        // currPage only advances on success. For example, onRefresh sets it to 1,
                        // and a successful load makes it 2. The next load-more then asks for page
                        // 2 and moves it to 3.
                        page = pageData.getPage();
                        totalCount = pageData.getTotalCount();
                        currPage++;
                    }
                });
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failure leaves currPage unchanged, so the next pull asks for the same page
                // again. It only closes whichever indicator is active.
                if (isLoadMore) {
                    mPullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                } else {
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }
        });
        getThumbNames();
    }

    /**
     * With at least one loaded photo the menu has two entries: position 0 opens the rename dialog
     * and position 1 enters delete mode. With no photos only the rename entry exists, so position
     * 1 cannot occur.
     */
    public void onClickMenu(final View view) {
        if (photoNum >= 1) {
            MenuPopupWindow menuPopupWindow = new MenuPopupWindow(this, new String[]{
                    "修改相册名称", "删除图片"}, new MenuPopupWindow.OnMenuClickListener() {

                @Override
                public void onMenuClick(int pos) {
                    if (pos == 0) {
                        updateAlbumDialog().show();
                    } else if (pos == 1) {
                        notifyLayoutChange2Delete();
                        // The skip view only gets its listener once delete mode is entered.
                        // Tapping it returns to upload mode through onClick.
                        mSkip.setOnClickListener(PhotoActListActivity.this);
                    }
                }
            });

            menuPopupWindow.showAsDropDown(view);
        } else {
            MenuPopupWindow menuPopupWindow = new MenuPopupWindow(this, new String[]{"修改相册名称"}, new MenuPopupWindow.OnMenuClickListener() {
                @Override
                public void onMenuClick(int pos) {
                    if (pos == 0) {
                        updateAlbumDialog().show();
                    }
                }
            });

            menuPopupWindow.showAsDropDown(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_POHOTO && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                // Each picked photo's original path is scaled and compressed to a File, in pick
                // order, before the upload starts.
                List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                List<File> files = new ArrayList<>();
                for (PhotoModel photo : photos) {
                    File file = FileUtils.scaleAndCompress(photo.getOriginalPath());
                    files.add(file);
                }
                // The loading dialog is shown before the request. Both the synchronous
                // FileNotFoundException path here and every upload callback hide it again.
                showLoadingDialog(R.string.desc_loading, true);
                try {
                    uploadPicsToAlbum(extra_album_id, files);
                } catch (FileNotFoundException e) {
                    hideLoadingDialog();
                    showErrorTips("上传失败");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id: the skip view leaves delete mode, the main button acts
        // according to its current text, and the like row sends a like.
        switch (v.getId()) {

            case R.id.tv_interest_skip:
                notifyLayoutChange2Upload();
                break;

            case R.id.btn_photo_upload:
                // The button text identifies the mode, so this comparison has to use the same
                // string resources that notifyLayoutChange2Delete and notifyLayoutChange2Upload
                // set.
                if (mUploadBtn.getText().equals(getString(R.string.delete))) {
                    // A delete needs at least one selected ID. With none selected, a one-button
                    // prompt asks the user to pick a photo, and nothing is sent.
                    if (mPhotoAdapter.getDelID().size() >= 1) {
                        new PromptDialog(this, R.string.desc_cancel, R.string.desc_ok, R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {

                            @Override
                            public void onClickRight() {
                                deletePhoto();
                            }

                            @Override
                            public void onClickLeft() {
                            }
                        }).show("是否要删除图片？", null, true);
                    } else {
                        new PromptDialog(this, R.string.desc_ok, R.color.color_text_7, new DialogClickListener() {

                            @Override
                            public void onClickRight() {
                            }

                            @Override
                            public void onClickLeft() {
                            }
                        }).show(null, "请至少选择一张图片", true);
                    }
                } else if (mUploadBtn.getText().equals(getString(R.string.text_upload_albumlist))) {
                    Intent intent = new Intent(this, PhotoSelectorActivity.class);
                    intent.putExtra("key_max", MAX_IMGS_SIZE);
                    // The picker starts without a transition animation, and its result comes back
                    // to onActivityResult under REQUEST_SELECT_POHOTO.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, REQUEST_SELECT_POHOTO);
                } else {
                    Log.e("deletePhotoAlbumForActivity", "else" + mUploadBtn.getText());
                }
                break;

            case R.id.rl_photolist_like:
                praiseForAlbum();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // In delete mode a tap passes the photo's current isDelete flag to the adapter's
        // setDelete. Otherwise the image browser opens at this position with the page, total
        // count, album id and the adapter's URL list.
        Photo photo = (Photo) mPhotoAdapter.getItem(position);

        mUrl = photo.getUrl();
        if (delFlag == true) {
            mPhotoAdapter.setDelete(position, photo.isDelete());
        } else {
            imageBrowerPage(this, EXTRA_PHOTO_PAGER, position, page, totalCount, extra_album_id, mPhotoAdapter.getUrlList());
        }
    }

    /**
     * Enters delete mode: it swaps the normal title bar for the delete title bar and relabels the
     * main button, which changes what onClick does with it.
     */
    private void notifyLayoutChange2Delete() {
        delFlag = true;
        mTitleLayout.setVisibility(View.GONE);
        mTitleLayoutDel.setVisibility(View.VISIBLE);

        mUploadBtn.setText(R.string.delete);
    }

    /**
     * Leaves delete mode: it clears every selection in the adapter first, then restores the normal
     * title bar and the upload label.
     */
    private void notifyLayoutChange2Upload() {
        delFlag = false;
        mPhotoAdapter.cancelDeleteAll();
        mTitleLayoutDel.setVisibility(View.GONE);
        mTitleLayout.setVisibility(View.VISIBLE);

        mUploadBtn.setText(R.string.text_upload_albumlist);
    }

    /**
     * Builds a new dialog on every call, prefilled with the title currently shown. The caller is
     * responsible for showing it.
     */
    public Dialog updateAlbumDialog() {
        final View view = LayoutInflater.from(App.getContext()).inflate(R.layout.dialog_create_album, null);
        final Dialog dialog = new Dialog(PhotoActListActivity.this, R.style.StyleDialog);
        dialog.setContentView(view);
        final TextView tvCralTitle = (TextView) view.findViewById(R.id.tv_cral_title);
        final TextView tvCralLeft = (TextView) view.findViewById(R.id.tv_cral_left);
        final TextView tvCralRight = (TextView) view.findViewById(R.id.tv_cral_right);
        final EditText etCralAlbum = (EditText) view.findViewById(R.id.et_cral_album);

        tvCralTitle.setText("修改相册名称");
        etCralAlbum.setText(mTvTitle.getText());

        // 文字过滤
        etCralAlbum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is run through Utils.stringFilter. If anything was removed, the
                // filtered text is written back and the cursor is moved to the end. The setText
                // call fires this watcher again, but the second pass finds the text unchanged and
                // stops.
                String editable = etCralAlbum.getText().toString();
                String str = Utils.stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    etCralAlbum.setText(str);
                    etCralAlbum.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both action labels switch to the other color resource whenever the field is
                // empty, as a visual cue only. The right button still runs its own check.
                if (TextUtils.isEmpty(etCralAlbum.getText())) {
                    tvCralLeft.setTextColor(getResources().getColor(R.color.color_text_2));
                    tvCralRight.setTextColor(getResources().getColor(R.color.color_text_2));
                } else {
                    tvCralLeft.setTextColor(getResources().getColor(R.color.color_text_7));
                    tvCralRight.setTextColor(getResources().getColor(R.color.color_text_7));
                }
            }
        });

        tvCralLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCralRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness check uses the trimmed text, so a name of only spaces is rejected.
                // A non-blank name is sent untrimmed, with its surrounding spaces kept.
                if ("".equals(etCralAlbum.getText().toString().trim())) {
                    showErrorTips("相册名称不能为空");
                } else {
                    updateAlbumName(etCralAlbum.getText().toString(), extra_id, extra_album_id);
                    dialog.dismiss();

                }
            }
        });
        return dialog;
    }

    /**
     * 错误提示弹窗
     *
     * @param errorMsg 提示内容
     */
    private void showErrorTips(final String errorMsg) {
        TipsPopupWindow tipsPopupWindow = new TipsPopupWindow(this, errorMsg);
        // The tip is shown with a vertical offset equal to the title layout's height.
        tipsPopupWindow.showAtLocation(getWindow(), 0, mTitleLayout.getHeight());
    }

    /**
     * A status code of 0 counts as success: it requests a refresh, shows a confirmation and
     * updates the on-screen title. Any other code is routed into onFailure with the server's code
     * and message, so both failure paths show the same prompt. In that path t is null.
     */
    public void updateAlbumName(final String name, long actId, long albumId) {
        NetApi.updateAlbumForAct(name, actId, albumId, new com.sylavio.sh50.net.Callback<Status>() {
            @Override
            public void onSuccess(Status status) {
                if (status.getCode() == 0) {
                    mPullToRefreshLayout.autoRefresh();
                    new ConfirmDialog(PhotoActListActivity.this).show("修改成功！", "2s后自动返回", true, true);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mTvTitle.setText(name);

                        }
                    });

                } else {
                    onFailure(null, status.getCode(), status.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.w("----onFailure----", t + "   " + errorNo + "   " + strMsg);
                new PromptDialog(PhotoActListActivity.this, R.string.desc_cancel, R.string.create_again, R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {

                    @Override
                    public void onClickRight() {
                    }

                    @Override
                    public void onClickLeft() {
                    }
                }).show("修改失败！", strMsg, true);
            }
        });
    }

    /**
     * On status 0 it requests a refresh and, on the UI thread, hides the loading dialog and shows
     * a success confirmation. A non-zero status and a transport failure both hide the dialog and
     * show the server message in a failure prompt.
     */
    private void uploadPicsToAlbum(long albumId, List<File> files) throws FileNotFoundException {
        NetApi.uploadPicToActAlbum(albumId, files, new com.sylavio.sh50.net.Callback<Status>() {
            @Override
            public void onSuccess(Status status) {
                if (status.getCode() == 0) {
                    mPullToRefreshLayout.autoRefresh();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            new ConfirmDialog(PhotoActListActivity.this).show("上传成功！", "2s后自动返回", true, true);
                        }
                    });
                } else {
                    onFailure(null, status.getCode(), status.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                hideLoadingDialog();
                new PromptDialog(PhotoActListActivity.this, R.string.desc_cancel, R.string.cancle_again, R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {

                    @Override
                    public void onClickRight() {
                    }

                    @Override
                    public void onClickLeft() {
                    }
                }).show("上传失败！", strMsg, true);
            }
        });
    }

    /**
     * Sends the adapter's selected IDs for this album. On success it leaves delete mode, requests
     * a refresh and calls the adapter's deleteView on the UI thread. On failure, or on a non-zero
     * status, it hides the loading dialog and shows the failure prompt.
     */
    private void deletePhoto() {
        Log.e("deletePhotoAlbumForActivity", "deletePhoto————————" + extra_album_id);
        showLoadingDialog(R.string.dialog_delete, true);

        NetApi.deleteActPhotoForAlbum(extra_album_id, mPhotoAdapter.getDelID(), new com.sylavio.sh50.net.Callback<Status>() {
            @Override
            public void onSuccess(Status status) {
                if (status.getCode() == 0) {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideLoadingDialog();
                            notifyLayoutChange2Upload();
                            mPullToRefreshLayout.autoRefresh();
                            mPhotoAdapter.deleteView();
                        }
                    });

                } else {
                    onFailure(null, status.getCode(), status.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                hideLoadingDialog();
                new PromptDialog(PhotoActListActivity.this, R.string.desc_cancel, R.string.desc_ok, R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {

                    @Override
                    public void onClickRight() {
                    }

                    @Override
                    public void onClickLeft() {
                    }
                }).show("删除失败！", strMsg, true);
            }
        });
    }

    /**
     * Fetches the album's likes. It builds an HTML line of HTML-escaped nicknames followed by the
     * like count in a second color, and it sets the like icon from isThumb. When the list is empty
     * the footer is hidden.
     */
    private void getThumbNames() {
        NetApi.getThumbForActAlbum(extra_album_id, new com.sylavio.sh50.net.Callback<AlbumThumbList>() {
            @Override
            public void onSuccess(AlbumThumbList albumThumbList) {
                if (albumThumbList.getThumb_list() != null && albumThumbList.getThumb_list().size() > 0) {
                    List<Thumb> thumbList = albumThumbList.getThumb_list();
                    StringBuffer sBuffer = new StringBuffer();
                    for (Thumb thumb : thumbList) {
                        // String.valueOf turns a null nickname into the text "null" rather than
                        // throwing.
                        String thumbName = thumb.getCuser_nickname();

                        // 昵称转义后再拼进HTML
                        sBuffer.append(TextUtils.htmlEncode(String.valueOf(thumbName)) + ",");
                    }
                    // Removes the trailing comma after the last name. The list is non-empty here,
                    // so the buffer always holds at least one comma.
                    sBuffer.deleteCharAt(sBuffer.length() - 1);
                    String mNickNames;
                    // With more than 10 likes an ellipsis follows the names; otherwise a space
                    // does. For example, names A and B with thumb_num 2 give "A,B " followed by
                    // "2个赞".
                    if (albumThumbList.getThumb_num() > 10) {
                        mNickNames = "<font color='#222222'>" + sBuffer.toString() + "...</font>";
                    } else {
                        sBuffer.append(' ');
                        mNickNames = "<font color='#222222'>" + sBuffer.toString() + "</font>";
                    }
                    final String promptThumbNames = "<font color='#d70c25'>" + albumThumbList.getThumb_num() + "个赞</font>";
                    // Showing or hiding the footer is posted to the main-thread handler, and the
                    // ScrollView is then scrolled to the bottom so the footer stays in view.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPhotoLikeFooter.setVisibility(View.VISIBLE);
                            mPhotoListSV.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                    mPhotoLikeNamesTV.setText(Html.fromHtml(mNickNames + promptThumbNames));
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPhotoLikeFooter.setVisibility(View.GONE);
                            mPhotoListSV.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }


                if (albumThumbList.getIsThumb() == true) {
                    mPhotoLikeIV.setBackgroundResource(R.mipmap.ic_photolist_like);
                } else {
                    mPhotoLikeIV.setBackgroundResource(R.mipmap.ic_photolist_unlike);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                showErrorTips(strMsg);
            }
        });
    }

    /**
     * Sends a like for the album and does not change the icon locally. On success it re-runs
     * getThumbNames, so the names, the count and the icon all come from the server.
     */
    private void praiseForAlbum() {
        NetApi.praiseForActAlbum(extra_album_id, new com.sylavio.sh50.net.Callback<Status>() {
            @Override
            public void onSuccess(Status status) {
                if (status.getCode() == 0) {
                    getThumbNames();
                } else {
                    onFailure(null, status.getCode(), status.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                showErrorTips(strMsg);
            }
        });

    }

    /**
     * Resets to page one and marks the load as a refresh, so initData's callback clears the
     * adapter before it appends.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isLoadMore = false;
        currPage = 1;
        initData();
    }

    /**
     * Keeps currPage as the last success left it, so this requests the next page and the callback
     * appends to the adapter.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isLoadMore = true;
        initData();
    }
}

/*
 * Shows an organization's photo albums in a grid, loaded page by page through pull-to-refresh, and
 * lets the owner create albums, delete albums and upload photos into one album. The organization
 * id and title come from intent extras; the isself and mode extras decide whether the owner
 * controls appear and which photo screen a tapped album opens. Paging state (currPage, isLoadMore)
 * is set by onRefresh or onLoadMore before initData runs and is read again in its callback. The
 * upload button's label doubles as the mode switch: notifyLayoutChange2Delete and
 * notifyLayoutChange2Upload change it together with delFlag, and onClick branches on that label.
 * Uploading runs selectAlbumDialog (choose album, open photo selector), then onActivityResult
 * (compress files), then uploadPicsToAlbum.
 */
package com.sylavio.sh50.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylavio.sh50.App;
import com.sylavio.sh50.R;
import com.sylavio.sh50.adapter.AlbumListAdapter;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Album;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.common.ConfirmDialog;
import com.sylavio.sh50.common.DialogClickListener;
import com.sylavio.sh50.common.PromptDialog;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.photoselector.model.PhotoModel;
import com.sylavio.sh50.photoselector.ui.PhotoSelectorActivity;
import com.sylavio.sh50.pulltorefresh.PullToRefreshLayout;
import com.sylavio.sh50.pulltorefresh.PullToRefreshLayout.OnPullListener;
import com.sylavio.sh50.utils.FileUtils;
import com.sylavio.sh50.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for three things: clicks on the upload button and skip text, taps on
 * grid items, and refresh or load-more gestures from the pull layout.
 */
public class AlbumOrgListActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnPullListener {

	/**
	 * Intent extra keys. The title is shown in the title bar and in the create-album dialog
	 * heading; the id is the organization id passed to every NetApi call here.
	 */
	public final static String EXTRA_TITLE = "albumlist_original_title";
	public final static String EXTRA_ID = "albumlist_original_id";
	public final static String BEAN = "album";

	/**
	 * An isself value of 1 (the default) is the owner view; any other value hides the owner
	 * controls. A mode value of 3 hides the same controls even for the owner.
	 */
	public final static String EXTRA_ISSELF = "extra_isself";
	public final static String EXTRA_MODE = "extra_mode";

	/**
	 * Passed to the photo selector as key_max, capping one upload at 9 photos.
	 */
	private static final int MAX_IMGS_SIZE = 9;
	private static final int REQUEST_SELECT_POHOTO = 0x0111;

	private String extra_title;
	private long extra_id;
	/**
	 * Album that uploads go to; set whenever the spinner in selectAlbumDialog reports a selection,
	 * and 0 until then.
	 */
	private long albumselected_id;
	private int extra_isself = 1;
	private int extra_mode = 1;

	private View mTitleLayout;
	private View mTitleLayoutDel;
	private TextView mTvTitle;
	private GridView mAlbumListGV;
	private Button mUploadBtn;
	private View mTitleMenu;
	private AlbumListAdapter mAdapter;
	private PullToRefreshLayout mPullToRefreshLayout;
	Handler			handler			= new Handler();
	/**
	 * True while the screen is in delete mode; onItemClick then toggles an album's mark instead of
	 * opening it.
	 */
	boolean			delFlag			= false;
	private TextView	mSkipTV;
	private List<File>			mFiles;
	/**
	 * Album count after the last full refresh, i.e. the first page only; onClickMenu offers
	 * deletion only when this is above 1.
	 */
	private int albumNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extra_title = getIntent().getStringExtra(EXTRA_TITLE);
		extra_id = getIntent().getLongExtra(EXTRA_ID, 0l);
		System.out.println(getIntent().getIntExtra(EXTRA_ISSELF, 1)+"~~~~~~~~~~");
		// Extras are read before initView, which uses the title and both flags to set texts and
		// visibility.
		extra_isself = getIntent().getIntExtra(EXTRA_ISSELF, 1);
		extra_mode = getIntent().getIntExtra(EXTRA_MODE, 1);
		setContentView(R.layout.activity_album_list);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 each time the activity returns to the foreground, for example after a
		// photo list or the photo selector closes, so the grid reflects changes made there.
		mPullToRefreshLayout.autoRefresh();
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
		mTitleMenu = findViewById(R.id.iv_title_menu);
		mTitleLayoutDel = findViewById(R.id.titlebar_selectdalbum_delete);
		mSkipTV = (TextView) findViewById(R.id.tv_interest_skip);
		
		mTvTitle = (TextView) findViewById(R.id.tv_title_content);
		mTvTitle.setText(extra_title);

		mUploadBtn = (Button) findViewById(R.id.btn_photo_upload);
		mUploadBtn.setOnClickListener(this);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mPullToRefreshLayout.setOnPullListener(this);
		mPullToRefreshLayout.autoRefresh();

		// The grid is the pull layout's pullable child, so pulling on it triggers onRefresh or
		// onLoadMore.
		mAlbumListGV = (GridView) mPullToRefreshLayout.getPullableView();
		mAlbumListGV.setOnItemClickListener(this);
		mAdapter = new AlbumListAdapter();
		mAlbumListGV.setAdapter(mAdapter);

		// pauseOnScroll -- 是否在滚动时候停止加载图片
		// pauseOnFling -- 是否在飞快滚动时候停止加载图片
		mAlbumListGV.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		// Example: isself 1 with mode 1 shows the upload button and menu; isself 1 with mode 3, or
		// isself 0 with any mode, hides both.
		if (extra_isself != 1) {

			mUploadBtn.setVisibility(View.GONE);
			mTitleMenu.setVisibility(View.GONE);

		} else {
			if (extra_mode == 3) {
				mUploadBtn.setVisibility(View.GONE);
				mTitleMenu.setVisibility(View.GONE);
			} else {
				mUploadBtn.setVisibility(View.VISIBLE);
				mTitleMenu.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Next page to request: 1 after a refresh, advanced by one after each successful load.
	 */
	private int	currPage	= 1;

	/**
	 * Sends one request for currPage; the callback either replaces the grid (refresh) or appends
	 * to it (load more), based on isLoadMore. On failure currPage is left unchanged, so the next
	 * attempt asks for the same page.
	 */
	private void initData() {

		NetApi.getPhotoAlbumListForOrg(extra_id, currPage, new Callback<List<Album>>() {

			@Override
			public void onSuccess(final List<Album> list) {
				// The network callback may arrive off the main thread, so adapter and layout
				// updates are posted to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (isLoadMore) {
							// A null or empty page during load-more adds nothing but still ends
							// the loading indicator with success.
							if (list != null && list.size() > 0) {
								mAdapter.appendData(list);
							}
							mPullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);

						} else {
							mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							// A refresh clears the old items before adding page 1, and only here
							// is albumNum updated.
							mAdapter.clearData();
							mAdapter.appendData(list);
							albumNum = mAdapter.getCount();
						}

						// Example: a refresh sets page 1, success moves it to 2, the next
						// load-more requests page 2 and then moves to 3.
						currPage++;

					}
				});
			}

			@Override
			public void onFailure(Throwable t, final int errorNo, final String strMsg) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (isLoadMore) {

							mPullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
						} else {

							mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);

						}
					}
				});
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the photo selector's OK result, and only when it carries extras.
		if (requestCode == REQUEST_SELECT_POHOTO && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {

			// The selector returns the chosen photos as a serializable list under the key photos.
			List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
			mFiles = new ArrayList<File>();
			for (PhotoModel photo : photos) {
				// Each original image is scaled and compressed into a file before upload; the
				// files keep the order in which the photos were selected.
				File file = FileUtils.scaleAndCompress(photo.getOriginalPath());
				Log.e("onActivityResult", photo.getOriginalPath());
				mFiles.add(file);
			}
			// uploadPicsToAlbum declares FileNotFoundException; here it is only printed and no
			// upload starts.
			try {

				//上传图片
				uploadPicsToAlbum(albumselected_id, mFiles);

				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	public void onClickMenu(View v) {
		// With one album or none, the menu offers only "new album", because at least one album
		// must remain. With more, it also offers "delete album".
		if (albumNum <= 1) {
			new MenuPopupWindow(this, new String[] { "新建相册" }, new MenuPopupWindow.OnMenuClickListener() {
						@Override
						public void onMenuClick(int pos) {
							if (pos == 0) {
								createAlbumDialog(extra_title).show();
								
							} 
						}
					}).showAsDropDown(v);
		} else {
			// 新建相册、删除相册
			new MenuPopupWindow(this, new String[] { "新建相册", "删除相册" }, new MenuPopupWindow.OnMenuClickListener() {
						@Override
						public void onMenuClick(int pos) {
							if (pos == 0) {
								createAlbumDialog(extra_title).show();
							} else if (pos == 1) {
								// Enters delete mode; the skip text gets its click listener only
								// now, and onClick uses it to leave delete mode.
								notifyLayoutChange2Delete();
								mSkipTV.setOnClickListener(AlbumOrgListActivity.this);
							}
						}
					}).showAsDropDown(v);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_interest_skip:
				notifyLayoutChange2Upload();
				break;
			case R.id.btn_photo_upload:
				// The button's current label tells which mode is active: the delete label means
				// delete mode, the upload label means normal mode.
				if (mUploadBtn.getText().equals(getString(R.string.delete))) {
					// Deleting with nothing marked only shows a prompt asking for at least one
					// album.
					if (mAdapter.getDelID().size() < 1) {
						new PromptDialog(this, R.string.desc_ok, R.color.color_text_7, new DialogClickListener() {
							@Override
							public void onClickRight() {
							}

							@Override
							public void onClickLeft() {
							}
						}).show(null, "请至少选择一个相册", true);
					} else {
						new PromptDialog(this, R.string.desc_cancel, R.string.desc_ok, R.color.color_text_7,
										R.color.color_text_7, new DialogClickListener() {
									@Override
									public void onClickRight() {
										// Deletion is refused if every loaded album is marked.
										// Example: with 3 albums, marking 3 shows the "keep at
										// least one" prompt, while marking 2 calls deleteAlbum.
										if (mAdapter.getDelID().size() == mAdapter.getCount()) {
											new PromptDialog(AlbumOrgListActivity.this, R.string.desc_ok, R.color.color_text_7,
															new DialogClickListener() {
																@Override
																public void onClickRight() {
																}
																@Override
																public void onClickLeft() {
																}
															}).show(null, "请至少保留一个相册", true);
										} else {
											deleteAlbum();
										}
									}
									@Override
									public void onClickLeft() {
									}
								}).show("是否要删除相册？", null, true);
					}
				} else if (mUploadBtn.getText().equals(getString(R.string.text_upload_albumlist))) {
					selectAlbumDialog().show();
				} else {
					Log.e("deletePhotoAlbumForActivity", "else" + mUploadBtn.getText());
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Non-owners always open PhotoListLikeOrgActivity. Owners toggle a mark in delete mode,
		// otherwise open PhotoListLikeOrgActivity in mode 3 or PhotoOrgListActivity otherwise.
		// Each screen receives the album name, album id and organization id.
		Album album = (Album) mAdapter.getItem(position);
		if (extra_isself != 1) {
			Intent intent = new Intent(this, PhotoListLikeOrgActivity.class);
			intent.putExtra("photolist_original_title", album.getName());
			intent.putExtra("photolist_album_id", album.getId());
			intent.putExtra("photolist_original_id", extra_id);
			startActivity(intent);
		} else {
			if (delFlag) {
				// Passes the album's current delete flag, together with its position, to the
				// adapter.
				mAdapter.setDelete(position, album.isDelete());
			} else {
				if (extra_mode == 3) {
					Intent intent = new Intent(this, PhotoListLikeOrgActivity.class);
					intent.putExtra("photolist_original_title", album.getName());
					intent.putExtra("photolist_album_id", album.getId());
					intent.putExtra("photolist_original_id", extra_id);
					startActivity(intent);
				} else {
					//正常
					Intent intent = new Intent(this, PhotoOrgListActivity.class);
					intent.putExtra("photolist_original_title", album.getName());
					intent.putExtra("photolist_album_id", album.getId());
					intent.putExtra("photolist_original_id", extra_id);
					startActivity(intent);
				}
			}
		}

	}

	/**
   	 * 切换到删除相册
   	 */
	private void notifyLayoutChange2Delete() {
		// Hides the normal title bar, shows the delete bar and relabels the button to the delete
		// label, which onClick checks.
		delFlag = true;
		mTitleLayout.setVisibility(View.GONE);
		mTitleLayoutDel.setVisibility(View.VISIBLE);
		mUploadBtn.setText(R.string.delete);
	}

	/** 切换到上传相册 */
	private void notifyLayoutChange2Upload() {
		delFlag = false;
		// Clears all delete marks in the adapter before the normal layout is restored.
		mAdapter.cancelDeleteAll();
		mTitleLayoutDel.setVisibility(View.GONE);
		mTitleLayout.setVisibility(View.VISIBLE);
		mUploadBtn.setText(R.string.text_upload_albumlist);
	}

	/**
	 * Builds a dialog with a spinner of album names. The left action switches to the create-album
	 * dialog; the right action opens the photo selector.
	 */
	public Dialog selectAlbumDialog() {
		View selectDialog = LayoutInflater.from(App.getContext()).inflate(R.layout.dialog_album_select, null);
		final Dialog dialog = new Dialog(this, R.style.StyleDialog);
		dialog.setContentView(selectDialog);
		TextView tvCralLeft = (TextView) selectDialog.findViewById(R.id.tv_select_left);
		TextView tvCralRight = (TextView) selectDialog.findViewById(R.id.tv_select_right);
		Spinner spAlbumSelect = (Spinner) selectDialog.findViewById(R.id.sp_album_select);
		final List<Album> spinnerData = mAdapter.data;
		// A spinner position indexes both this name array and mAdapter.data, so the two must list
		// the albums in the same order.
		final String[] mItems = mAdapter.getAlbumName();

		final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.dialog_spinner_item, mItems) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				// 使用自定义Spinner
				View view = View.inflate(getContext(), R.layout.dialog_spinner_dropdown_item, null);
				TextView textView = (TextView) view.findViewById(R.id.tv_album_select);
				textView.setText(mItems[position]);
				return view;
			}
		};
		spinnerAdapter.setDropDownViewResource(R.layout.dialog_spinner_dropdown_item);
		spAlbumSelect.setAdapter(spinnerAdapter);
		spAlbumSelect.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				albumselected_id = spinnerData.get(pos).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.e("~~~~~~~~~~", "~~~~~~~~~");// Spinner没有选择的时候调用
			}
		});
		tvCralLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				createAlbumDialog(extra_title).show();
			}
		});
		// Opens the selector with a limit of MAX_IMGS_SIZE. The result comes back through
		// onActivityResult, which uploads to whatever albumselected_id holds at that moment.
		tvCralRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlbumOrgListActivity.this, PhotoSelectorActivity.class);
				intent.putExtra("key_max", MAX_IMGS_SIZE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, REQUEST_SELECT_POHOTO);

				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
   	 * 创建Dialog
   	 */
	public Dialog createAlbumDialog(String title) {
		View view = LayoutInflater.from(App.getContext()).inflate(R.layout.dialog_create_album, null);
		final Dialog dialog = new Dialog(this, R.style.StyleDialog);
		dialog.setContentView(view);
		TextView tvCralTitle = (TextView) view.findViewById(R.id.tv_cral_title);
		final TextView tvCralLeft = (TextView) view.findViewById(R.id.tv_cral_left);
		final TextView tvCralRight = (TextView) view.findViewById(R.id.tv_cral_right);
		final EditText etCralAlbum = (EditText) view.findViewById(R.id.et_cral_album);

		// The heading embeds the title passed in, which callers here always take from the title
		// extra.
		tvCralTitle.setText("新建" + title + "相册");
		etCralAlbum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = etCralAlbum.getText().toString();
				// If filtering changes the text, setText re-enters this listener; that second call
				// sees the text unchanged and stops.
				String newStr = Utils.stringFilter(str);
				if (!str.equals(newStr)) {
					etCralAlbum.setText(newStr);
					// 设置新的光标所在位置
					etCralAlbum.setSelection(newStr.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both dialog actions turn to one color when the field is empty and to another
				// once text is entered.
				if (TextUtils.isEmpty(etCralAlbum.getText())) {
					tvCralLeft.setTextColor(getResources().getColor(R.color.color_text_2));
					tvCralRight.setTextColor(getResources().getColor(R.color.color_text_2));
				} else {
					tvCralLeft.setTextColor(getResources().getColor(R.color.color_text_7));
					tvCralRight.setTextColor(getResources().getColor(R.color.color_text_7));
				}
			}

		});
		tvCralLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvCralRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Blank input is checked after trimming, but the name is sent untrimmed.
				if ("".equals(etCralAlbum.getText().toString().trim())) {
					showErrorTips("相册名称不能为空");
				} else {
					createAlbum(etCralAlbum.getText().toString(), extra_id);
					dialog.dismiss();
				}
			}
		});
		return dialog;
	}

	private void showErrorTips(String errorMsg) {
		// The tip popup is placed using the title bar's height as its offset.
		new TipsPopupWindow(this, errorMsg).showAtLocation(getWindow(), Gravity.NO_GRAVITY, mTitleLayout.getHeight());
	}

	/**
   	 * 创建相册
   	 * @param name
   	 * @param id
   	 */
	public void createAlbum(String name, long id) {
		// On status code 0 the list is reloaded and a success dialog is shown. Any other code is
		// routed to onFailure with a null throwable, so all errors share one dialog.
		NetApi.createAlbumForOrg(name, id, new Callback<Status>() {
			@Override
			public void onSuccess(Status status) {
				if (status.getCode() == 0) {
					mPullToRefreshLayout.autoRefresh();
					new ConfirmDialog(AlbumOrgListActivity.this).show("操作成功！", "2s后自动返回", true, true);
				} else {
					onFailure(null, status.getCode(), status.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.w("----onFailure----", t + "   " + errorNo + "   " + strMsg);
				new PromptDialog(AlbumOrgListActivity.this, R.string.desc_cancel, R.string.create_again, R.color.color_text_7,
								R.color.color_text_7, new DialogClickListener() {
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

	/**
   	 * 上传图片
   	 * @throws FileNotFoundException
   	 */
	private void uploadPicsToAlbum(final long albumId, final List<File> files) throws FileNotFoundException {
		
		// The loading dialog opens before the request and is hidden on both the success and
		// failure paths.
		showLoadingDialog(R.string.desc_loading, true);
		
		NetApi.uploadPicToOrgAlbum(albumId, files, new Callback<Status>() {
			@Override
			public void onSuccess(Status status) {
				if (status.getCode() == 0) {
					// Reloads the grid so album contents reflect the new photos.
					mPullToRefreshLayout.autoRefresh();
					AlbumOrgListActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							hideLoadingDialog();
							new ConfirmDialog(AlbumOrgListActivity.this).show("上传成功！", "2s后自动返回", true, true);
							for (File file : files) {
								Log.e("uploadPicToOrgAlbum", file.getPath());
							}
						}
					});
				} else {
					// A nonzero status is handled as a failure, with the server's code and
					// message.
					onFailure(null, status.getCode(), status.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, final String strMsg) {
				AlbumOrgListActivity.this.hideLoadingDialog();
				new PromptDialog(AlbumOrgListActivity.this, R.string.desc_cancel, R.string.upload_again, R.color.color_text_7,
								R.color.color_text_7, new DialogClickListener() {
							@Override
							public void onClickRight() {
								try {
									// The retry sends the same compressed files again, to the
									// album in albumselected_id.
									uploadPicsToAlbum(albumselected_id, files);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onClickLeft() {
							}
						}).show("上传失败！", strMsg, true);
			}

		});

	}

	/**
   	 * 删除相册
   	 */
	private void deleteAlbum() {
		// Sends the organization id and the ids the adapter has marked for deletion.
		NetApi.deletePhotoAlbumForOrg(extra_id, mAdapter.getDelID(), new Callback<Status>() {
			@Override
			public void onSuccess(Status status) {
				if (status.getCode() == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On success the marked items are removed from the adapter locally
							// instead of reloading, and the screen then leaves delete mode.
							mAdapter.deleteView();
							notifyLayoutChange2Upload();
						}
					});
				} else {
					onFailure(null, status.getCode(), status.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				new PromptDialog(AlbumOrgListActivity.this, R.string.desc_cancel, R.string.desc_ok, R.color.color_text_7,
								R.color.color_text_7, new DialogClickListener() {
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
	 * Tells the initData callback whether the current load appends (load-more) or replaces
	 * (refresh).
	 */
	private boolean isLoadMore = false;

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isLoadMore = false;
		// A refresh always restarts from page 1.
		currPage = 1;

		initData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more keeps currPage, which already points past the last page loaded.
		isLoadMore = true;
		initData();
	}

}

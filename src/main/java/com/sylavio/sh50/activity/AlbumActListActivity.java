/*
 * Shows a pull-to-refresh grid of albums for the id passed in the intent, and lets the owner
 * create albums, delete a selection of them, or upload picked photos into one of them. onRefresh
 * and onLoadMore set isLoadMore and currPage, then initData fetches one page and either replaces
 * or appends the adapter data. The upload button's label decides whether a click deletes the
 * selected albums or opens the album-select dialog. That dialog stores the chosen album id and
 * launches the photo picker. onActivityResult then turns the picked paths into files and uploads
 * them to that album. The extra_isself value of 1 marks the owner view; any other value hides the
 * upload button and the menu and opens a different photo screen.
 */
package com.sylavio.sh50.activity;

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
 * One instance listens for button clicks, grid item clicks and pull events, so onClick switches on
 * the view id to tell its two buttons apart.
 */
public class AlbumActListActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnPullListener {
	/**
	 * Intent keys; onCreate reads the title, the id and the self flag under these names.
	 */
	public static final String EXTRA_ID = "albumlist_original_id";
	public static final String EXTRA_TITLE = "albumlist_original_title";
	public static final String EXTRA_ISSELF = "extra_isself";
	public static final String EXTRA_MODE = "extra_mode";
	public static final String BEAN = "album";
	/**
	 * Request code that onActivityResult matches to recognise the photo picker's result.
	 */
	private static final int REQUEST_SELECT_POHOTO = 0x111;
	/**
	 * Passed to the picker as "key_max" to cap how many photos can be chosen at once.
	 */
	private static final int MAX_IMGS_SIZE = 9;
	private String extra_title;
	private long extra_id;

	private TextView mSkipTV;
	private View mTitleLayout;
	private View mTitleMenu;
	private View mTitleLayoutDel;
	private TextView mTvTitle;
	private Button mUploadBtn;
	private PullToRefreshLayout mPullToRefreshLayout;
	private GridView mAlbumListGV;
	private AlbumListAdapter mAdapter;
	/**
	 * Album count taken from the adapter after a refresh, not after load-more; onClickMenu uses it
	 * to decide whether deletion is offered.
	 */
	private int albumNum;
	/**
	 * Target album for uploads, set by the spinner in selectAlbumDialog and read in
	 * onActivityResult; it stays 0 until a selection is made.
	 */
	private long albumselected_id;
	Handler handler = new Handler();
	/**
	 * True while in delete mode, where grid clicks mark albums instead of opening them.
	 */
	boolean delFlag = false;
	/**
	 * 1 means the owner view; when the extra is missing the default of 1 applies.
	 */
	private int extra_isself = 1;
	
	/** 当前页码，初始为第一页 */
	private int currPage = 1;
	/**
	 * Chooses append-versus-replace and loadMoreFinish-versus-refreshFinish in initData's
	 * callbacks.
	 */
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extra_title = getIntent().getStringExtra(EXTRA_TITLE);// 传入的相册名称
		extra_id = getIntent().getLongExtra(EXTRA_ID, 0);// 传入的id
		System.out.println(getIntent().getIntExtra(EXTRA_ISSELF, 1)+"~~~~~~~~~~");
		extra_isself=getIntent().getIntExtra(EXTRA_ISSELF, 1);
		setContentView(R.layout.activity_album_list);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 each time the screen returns to the front, for example after coming
		// back from a photo list; on first start this follows the autoRefresh call in initView.
		mPullToRefreshLayout.autoRefresh(); // 自动刷新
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
		mTitleMenu = findViewById(R.id.iv_title_menu); // 菜单按钮

		mTitleLayoutDel = findViewById(R.id.titlebar_selectdalbum_delete);
		mSkipTV = (TextView) findViewById(R.id.tv_interest_skip); // 跳过文本

		mTvTitle = (TextView) findViewById(R.id.tv_title_content); // 标题
		mTvTitle.setText(extra_title);
		mUploadBtn = (Button) findViewById(R.id.btn_photo_upload); // 上传图片按钮
		mUploadBtn.setOnClickListener(this);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mPullToRefreshLayout.setOnPullListener(this); // 刷新和加载更多的监听器
		mPullToRefreshLayout.autoRefresh(); // 自动刷新
		// The pullable view is cast to GridView, so the refresh_view layout must hold a GridView
		// as its pullable child.
		mAlbumListGV = (GridView) mPullToRefreshLayout.getPullableView();
		mAlbumListGV.setOnItemClickListener(this);
		mAdapter = new AlbumListAdapter();
		mAlbumListGV.setAdapter(mAdapter);
		// Pauses image loading while the grid scrolls and while it flings, which cuts decoding
		// work during fast scrolling.
		mAlbumListGV.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		// Non-owners get a read-only view, with no upload button and no album menu.
		if(extra_isself!=1){
			mUploadBtn.setVisibility(View.GONE);
			mTitleMenu.setVisibility(View.GONE);
		}else{
			mUploadBtn.setVisibility(View.VISIBLE);
			mTitleMenu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * <hr>
	 * 获取相册列表
	 * <p>
	 */
	private void initData() {
		// Requests page currPage; both callbacks switch to the UI thread before touching the
		// adapter or the refresh layout.
		NetApi.getPhotoAlbumListForAct(extra_id, currPage,
				new Callback<List<Album>>() {

					@Override
					public void onSuccess(final List<Album> list) {
						AlbumActListActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								// Page trace: a refresh sets currPage to 1, and success moves it
								// to 2; the next load-more asks for page 2 and moves it to 3 on
								// success, even when that page came back empty.
								if (isLoadMore) { // 加载更多
									// 请求成功，处理数据
									if (list != null && list.size() > 0) {
										mAdapter.appendData(list);
									}
									mPullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED); // 加载成功

								} else { // 刷新
									// 请求成功，处理数据
									mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED); // 刷新成功
									// 清空已有数据，*重要*
									mAdapter.clearData();
									// 添加到 View 上，并刷新
									mAdapter.appendData(list);
									// Counted after the old data is cleared, so albumNum equals
									// the size of page 1.
									albumNum = mAdapter.getCount();
								}
								// 每次请求成功后，页码自增
								currPage++;
							}
						});
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						AlbumActListActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A failure leaves currPage unchanged, so the next pull asks for
								// the same page again.
								if (isLoadMore) {
									mPullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL); // 加载失败
								} else {
									mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL); // 刷新失败
								}
							}
						});
					}
				});
	}

	/**
	 * 上传图片到相册
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for the picker's request code with an OK result carrying extras; a cancelled
		// pick does nothing.
		if (requestCode == REQUEST_SELECT_POHOTO && resultCode == RESULT_OK
				&& data != null && data.getExtras() != null) {
			// The picker returns its selection as a serializable list under the "photos" key.
			List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
					.getSerializable("photos");
			List<File> files = new ArrayList<File>();
			for (PhotoModel photo : photos) {
				// Each original path goes through FileUtils.scaleAndCompress, and files keep the
				// order in which photos were picked.
				File file = FileUtils.scaleAndCompress(photo.getOriginalPath());
				files.add(file);
			}

			try {
				// The upload goes to the album last chosen in the spinner; a FileNotFoundException
				// is only printed, and no dialog is shown.
				uploadPicsToAlbum(albumselected_id, files);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示相册设置菜单
	 * 
	 * @param v
	 */
	public void onClickMenu(View v) {
		// With one album or none, only "create" is offered, because at least one album must
		// remain.
		if (albumNum <= 1) {
			new MenuPopupWindow(
					this,
					new String[] { "新建相册" },
					new MenuPopupWindow.OnMenuClickListener() {
						@Override
						public void onMenuClick(int pos) {
							if (pos == 0)
								createAlbumDialog(extra_title).show();
						}
					}).showAsDropDown(v);
		} else if (albumNum > 1) {
			new MenuPopupWindow(this, new String[] { "新建相册", "删除相册" },
					new MenuPopupWindow.OnMenuClickListener() {
						@Override
						public void onMenuClick(int pos) {
							if (pos == 0) {
								createAlbumDialog(extra_title).show();
							} else if (pos == 1) {
								// Switches to delete mode first, then wires the skip text, which
								// acts as cancel and returns to upload mode through onClick.
								notifyLayoutChange2Delete();
								mSkipTV.setOnClickListener(AlbumActListActivity.this);
							}
						}
					}).showAsDropDown(v);
		}
	}

	/**
	 * 点击事件的监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_interest_skip:// 取消按钮
			notifyLayoutChange2Upload();
			break;
		case R.id.btn_photo_upload:

			// Routing depends on the button text matching the string resources that
			// notifyLayoutChange2Delete and notifyLayoutChange2Upload set, so the two must stay in
			// sync.
			if (mUploadBtn.getText().equals(getString(R.string.delete))) {
				// Deleting with nothing selected only shows a prompt.
				if (mAdapter.getDelID().size() < 1) {
					new PromptDialog(AlbumActListActivity.this,
							R.string.desc_ok, R.color.color_text_7,
							new DialogClickListener() {
								@Override
								public void onClickRight() {

								}

								@Override
								public void onClickLeft() {

								}
							}).show(null, "请至少选择一个相册", true);
				} else {
					new PromptDialog(AlbumActListActivity.this,
							R.string.desc_cancel, R.string.desc_ok,
							R.color.color_text_7, R.color.color_text_7,
							new DialogClickListener() {
								@Override
								public void onClickRight() {
									// Selecting every loaded album is refused: with 3 albums, 3
									// selected shows a prompt, while 2 selected calls deleteAlbum.
									if (mAdapter.getDelID().size() == mAdapter
											.getCount()) {
										new PromptDialog(
												AlbumActListActivity.this,
												R.string.desc_ok,
												R.color.color_text_7,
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

			} else if (mUploadBtn.getText().equals(
					getString(R.string.text_upload_albumlist))) {
				// In upload mode the button first asks which album to upload into.
				selectAlbumDialog().show();
			} else {
				Log.e("deletePhotoAlbumForActivity", "else"
						+ mUploadBtn.getText());
			}
			break;
		}
	}

	/**
	 * item点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position indexes the adapter directly, because the grid has no header rows.
		Album album = (Album) mAdapter.getItem(position);
		// 跳转到相册图片墙activity，id即相册id
		// 跳转时要传相册名称、相册id 和 extra_id 过去
		if(extra_isself!=1){
			Intent intent = new Intent(AlbumActListActivity.this, PhotoListLikeActActivity.class);
			intent.putExtra("photolist_original_title", album.getName());
			intent.putExtra("photolist_album_id", album.getId());
			intent.putExtra("photolist_original_id", extra_id);
			startActivity(intent);
		}else {
			if (delFlag) {
				// In delete mode the click passes the album's current delete flag to the adapter
				// for that position, instead of navigating.
				mAdapter.setDelete(position, album.isDelete());
			} else {
				Intent intent = new Intent(AlbumActListActivity.this,
						PhotoActListActivity.class);
				intent.putExtra("photolist_original_title", album.getName());
				intent.putExtra("photolist_album_id", album.getId());
				intent.putExtra("photolist_original_id", extra_id);
				startActivity(intent);

			}
		}
	}

	/**
	 * 设置为删除状态
	 */
	private void notifyLayoutChange2Delete() {
		// Swaps the normal title bar for the delete bar and relabels the button so the next
		// onClick goes down the delete path.
		delFlag = true;
		mTitleLayout.setVisibility(View.GONE);
		mTitleLayoutDel.setVisibility(View.VISIBLE);
		mUploadBtn.setText(R.string.delete);
	}

	/**
	 * 设置为上传状态
	 */
	private void notifyLayoutChange2Upload() {
		delFlag = false;
		// Clears every pending selection before leaving delete mode, so none carries over to the
		// next time.
		mAdapter.cancelDeleteAll();
		mTitleLayoutDel.setVisibility(View.GONE);
		mTitleLayout.setVisibility(View.VISIBLE);
		mUploadBtn.setText(R.string.text_upload_albumlist);
	}

	/**
	 * 选择相册 Dialog
	 * 
	 * @return
	 */
	public Dialog selectAlbumDialog() {
		View view = LayoutInflater.from(App.getContext()).inflate(
				R.layout.dialog_album_select, null);
		final Dialog dialog = new Dialog(AlbumActListActivity.this,
				R.style.StyleDialog);
		dialog.setContentView(view);

		TextView tvCralLeft = (TextView) view.findViewById(R.id.tv_select_left);
		TextView tvCralRight = (TextView) view
				.findViewById(R.id.tv_select_right);

		Spinner spAlbumSelect = (Spinner) view
				.findViewById(R.id.sp_album_select);
		// Spinner positions index this list directly, so getAlbumName must list names in the same
		// order as mAdapter.data.
		final List<Album> spinnerData = mAdapter.data;
		final String[] mItems = mAdapter.getAlbumName();
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				R.layout.dialog_spinner_item, mItems) {

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// A fresh dropdown row is inflated for every position, and convertView is ignored.
				convertView = View.inflate(getContext(),
						R.layout.dialog_spinner_dropdown_item, null);
				TextView albumName = (TextView) convertView
						.findViewById(R.id.tv_album_select);
				albumName.setText(mItems[position]);
				return convertView;
			}

		};
		spinnerAdapter.setDropDownViewResource(R.layout.dialog_spinner_dropdown_item);
		spAlbumSelect.setAdapter(spinnerAdapter);
		spAlbumSelect.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// The spinner also reports its initial selection, so without a change the first
				// album becomes the upload target.
				Album item = spinnerData.get(pos);
				albumselected_id = item.getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.e("~~~~~~~~~~", "~~~~~~~~~");
			}
		});

		tvCralLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The left action leaves this dialog and opens the create-album dialog instead.
				createAlbumDialog(extra_title).show();
			}
		});

		tvCralRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right action opens the photo picker for a result, capped at MAX_IMGS_SIZE,
				// and closes this dialog.
				Intent intent = new Intent(AlbumActListActivity.this,
						PhotoSelectorActivity.class);
				intent.putExtra("key_max", MAX_IMGS_SIZE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, REQUEST_SELECT_POHOTO);
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * 创建相册 Dialog
	 * 
	 * @param title
	 * @return
	 */
	public Dialog createAlbumDialog(String title) {
		View view = LayoutInflater.from(App.getContext()).inflate(
				R.layout.dialog_create_album, null);
		final Dialog dialog = new Dialog(AlbumActListActivity.this,
				R.style.StyleDialog);
		dialog.setContentView(view);

		TextView tvCralTitle = (TextView) view.findViewById(R.id.tv_cral_title);
		final TextView tvCralLeft = (TextView) view.findViewById(R.id.tv_cral_left);
		final TextView tvCralRight = (TextView) view.findViewById(R.id.tv_cral_right);
		final EditText etCralAlbum = (EditText) view
				.findViewById(R.id.et_cral_album);

		// The title includes the album title passed in from the intent.
		tvCralTitle.setText("新建" + title + "相册");
		etCralAlbum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters the whole text on each change. setText calls this watcher again, but the
				// second pass finds the text already filtered and stops, which ends the recursion.
				String beforeText = etCralAlbum.getText().toString();
				// 对输入的内容进行过滤操作
				String afterText = Utils.stringFilter(beforeText);
				// 如果过滤后的字符串和文本框被后的文本不同，则简单的更新下，减少不必要的更新操作
				if (!beforeText.equals(afterText)) {
					etCralAlbum.setText(afterText);
					// After replacing the text, the caret moves to the end so typing continues
					// after the last character.
					etCralAlbum.setSelection(afterText.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The action texts turn to the dimmer colour while the field is empty and to the
				// normal colour once it has text.
				if (TextUtils.isEmpty(etCralAlbum.getText())) {
					tvCralLeft.setTextColor(getResources().getColor(
							R.color.color_text_2));
					tvCralRight.setTextColor(getResources().getColor(
							R.color.color_text_2));
				} else {
					tvCralLeft.setTextColor(getResources().getColor(
							R.color.color_text_7));
					tvCralRight.setTextColor(getResources().getColor(
							R.color.color_text_7));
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
				// Only the empty check trims the input; the name sent to createAlbum keeps any
				// leading or trailing spaces.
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

	/**
	 * 显示错误提示
	 * 
	 * @param errorMsg
	 */
	private void showErrorTips(String errorMsg) {
		// The tip is shown offset by the title bar's height, so it appears just below it.
		new TipsPopupWindow(this, errorMsg).showAtLocation(getWindow(),
				Gravity.NO_GRAVITY, mTitleLayout.getHeight());
	}

	/**
	 * 创建相册
	 * 
	 * @param name
	 */
	public void createAlbum(String name, long id) {
		// A status code of 0 means success; any other code is sent to onFailure with a null
		// Throwable and the server message.
		NetApi.createAlbumForAct(name, id, new Callback<Status>() {
			@Override
			public void onSuccess(Status status) {
				if (status.getCode() == 0) {
					mPullToRefreshLayout.autoRefresh();
					new ConfirmDialog(AlbumActListActivity.this).show("操作成功！",
							"2s后自动返回", true, true);
				} else {
					onFailure(null, status.getCode(), status.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.w("----onFailure----", t + "   " + errorNo + "   " + strMsg);
				new PromptDialog(AlbumActListActivity.this,
						R.string.desc_cancel, R.string.create_again,
						R.color.color_text_7, R.color.color_text_7,
						new DialogClickListener() {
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
	 * 上传图片到相册
	 * 
	 * @param albumId
	 *            目标相册 ID
	 * @param files
	 *            图片文件
	 * @throws FileNotFoundException
	 */
	private void uploadPicsToAlbum(long albumId, List<File> files)
			throws FileNotFoundException {
		// The loading dialog opens before the request, and both the success path and the failure
		// path hide it.
		showLoadingDialog(R.string.desc_loading, true);
		NetApi.uploadPicToActAlbum(albumId, files,
				new Callback<Status>() {
					@Override
					public void onSuccess(Status status) {
						if (status.getCode() == 0) {
							// A successful upload reloads the list from page 1 so that updated
							// albums appear.
							mPullToRefreshLayout.autoRefresh();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoadingDialog();
									new ConfirmDialog(AlbumActListActivity.this)
											.show("上传成功！", "2s后自动返回", true, true);
								}
							});
						} else {
							onFailure(null, status.getCode(), status.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						hideLoadingDialog();
						new PromptDialog(AlbumActListActivity.this,
								R.string.desc_cancel, R.string.cancle_again,
								R.color.color_text_7, R.color.color_text_7,
								new DialogClickListener() {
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
	 * 删除相册
	 */
	private void deleteAlbum() {
		// Sends the intent's id together with the selected album ids; on success the adapter drops
		// those albums and the screen returns to upload mode.
		NetApi.deletePhotoAlbumForActivity(extra_id, mAdapter.getDelID(),
				new Callback<Status>() {
					@Override
					public void onSuccess(Status status) {
						if (status.getCode() == 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mAdapter.deleteView();
									notifyLayoutChange2Upload();
								}
							});
						} else {
							onFailure(null, status.getCode(), status.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						new PromptDialog(AlbumActListActivity.this,
								R.string.desc_cancel, R.string.desc_ok,
								R.color.color_text_7, R.color.color_text_7,
								new DialogClickListener() {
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
	 * 刷新
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh always starts again from page 1 and replaces the current grid contents.
		isLoadMore = false;
		currPage = 1;
		initData();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more keeps currPage, which the last successful request has already moved forward.
		isLoadMore = true;
		initData();
	}

}

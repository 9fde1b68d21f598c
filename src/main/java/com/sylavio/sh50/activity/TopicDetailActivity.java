/*
 * Shows one topic, fetched by the id in the intent. The list header holds its author, text, images
 * and comment and like counts, and the topic's comments form a paged list below. A pull-to-refresh
 * reload fetches the topic first. Its callback then fills the header on the UI thread, enables the
 * comment and like buttons and loads page one of comments. Pulling up loads further pages, and the
 * shared currPage and isLoadMore fields tell the comment callback whether to replace or append.
 * New comments and replies come back from CommentActivity as results, are posted, and reload page
 * one, while counts are adjusted on the loaded Topic instead of refetching it.
 */
package com.sylavio.sh50.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavio.sh50.App;
import com.sylavio.sh50.Contexts;
import com.sylavio.sh50.R;
import com.sylavio.sh50.adapter.TopicCommentListAdapter;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Comment;
import com.sylavio.sh50.bean.Img;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.Topic;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.common.DialogClickListener;
import com.sylavio.sh50.common.PromptDialog;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.pulltorefresh.PullToRefreshLayout;
import com.sylavio.sh50.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshLayout.OnPullListener, TopicCommentListAdapter.TopicCommentListClickListener {
	/**
	 * The request code tells onActivityResult whether the returned text comments on the topic
	 * itself or replies to the comment in toCommentId.
	 */
	public static final int REQUEST_CODE_COMMENT_TOPIC = 1;
	public static final int REQUEST_CODE_COMMENT_COMMENT = 2;

	private TextView mTvTitle;
	private TextView mTvTopicTitle;
	private TextView mTvTopicTime;
	private TextView mTvTopicContent;
	private TextView mTvTopicComment;
	private TextView mTvTopicFavorite;
	private TextView mTvAllComment;
	private ImageView mIvUserAvatar;
	private TextView mTvUserName;
	private LinearLayout mTopicImgs;
	private View mHeaderView;
	private LinearLayout mLayoutTopicComment;
	private LinearLayout mLayoutTopicFavorite;
	private ImageView mIvMenu;

	private ListView mListView;
	private TopicCommentListAdapter mAdapter;
	private PullToRefreshLayout mPullToRefreshLayout;

	private List<Comment> mComments;
	/**
	 * Set by setTopicDetail; the comment and like buttons stay unclickable until it is, because
	 * the count updates read it.
	 */
	private Topic mTopic;
	/**
	 * Is -1 when the intent has no "topicId" extra; it is sent unchanged to every server call.
	 */
	private long mTopicId;

	private DisplayImageOptions mOptions;
	private DisplayImageOptions mTopicOptions;

	/**
	 * Written in onCommentComment before CommentActivity opens and read back in onActivityResult,
	 * so only one reply target is tracked at a time.
	 */
	private long toCommentId;
	/**
	 * Filled by the topic image load listener and recycled in onDestroy.
	 */
	private List<Bitmap> releaseBtimaps = new ArrayList<Bitmap>(); //页面销毁时回收的图片对象

	/**
	 * Starts from the topic's "Y" flag, then is flipped locally after each successful praise call.
	 */
	private boolean isThumb = false;
	/**
	 * The page number starts at 1. onLoadMore increments it before requesting, and a failed load
	 * more decrements it back.
	 */
	private int currPage = 1;
	private static final int PAGE_SIZE = 250;
	/**
	 * Read inside the comment callbacks to pick loadMoreFinish or refreshFinish, and to decide
	 * whether the old list is cleared first.
	 */
	private boolean isLoadMore = false;

	/**
	 * The current user's id, filled asynchronously by getTopicDetail; it stays null until that
	 * lookup returns a user.
	 */
	private String userId;
	/**
	 * The topic author's id; the menu is shown only when it equals userId.
	 */
	private String topic_userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);

		mTvTitle = (TextView) findViewById(R.id.tv_title_content);
		mTvTitle.setText(R.string.title_topic_detail);
		mIvMenu = (ImageView) findViewById(R.id.iv_title_menu);
		// Hidden until getTopicDetail finds that the current user wrote the topic.
		mIvMenu.setVisibility(View.GONE);

		mTopicId = getIntent().getLongExtra("topicId", -1);

		// Round-cornered avatar options with radius 150, also passed to the adapter for comment
		// avatars.
		mOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.mipmap.ic_avatar)
				.showImageOnFail(R.mipmap.ic_avatar)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(150))
				.build();

		// Topic image options cache on disk but not in memory, and honor EXIF orientation.
		mTopicOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.bg_head_portrait)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.mipmap.bg_head_portrait)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mPullToRefreshLayout.setOnPullListener(this);
		// Loading starts from the refresh listener set just above; nothing else in onCreate
		// requests data.
		mPullToRefreshLayout.autoRefresh();

		mComments = new ArrayList<Comment>();
		mHeaderView = View.inflate(this, R.layout.list_topic_header, null);
		mAdapter = new TopicCommentListAdapter(this, mComments, mOptions, mTopicOptions);
		mAdapter.setTopicCommentListClickListener(this);
		mListView = (ListView) mPullToRefreshLayout.getPullableView();
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);

		mLayoutTopicComment = (LinearLayout) findViewById(R.id.layout_topic_comment);
		mLayoutTopicFavorite = (LinearLayout) findViewById(R.id.layout_topic_favorite);
		mTvTopicComment = (TextView) findViewById(R.id.tv_topic_comment);
		mTvTopicFavorite = (TextView) findViewById(R.id.tv_topic_favorite);
		mLayoutTopicComment.setOnClickListener(this);
		// Both buttons stay unclickable until getTopicDetail succeeds and mTopic exists.
		mLayoutTopicComment.setClickable(false);
		mLayoutTopicFavorite.setOnClickListener(this);
		mLayoutTopicFavorite.setClickable(false);
	}

	/**
	 * Item 0 of menu_topic_detail asks to delete the topic; any other position does nothing.
	 */
	public void onClickMenu(View v) {
		new MenuPopupWindow(this,
				getResources().getStringArray(R.array.menu_topic_detail),
				new MenuPopupWindow.OnMenuClickListener() {

					@Override
					public void onMenuClick(int pos) {
						if (pos == 0) {
							deleteTopic();
						}
					}
				}).showAsDropDown(v);
	}

	@Override
	public void onClick(View v) {
		// Both actions send a logged-out user to login instead; the comment editor is capped at
		// 400 characters through its extra.
		switch (v.getId()) {
			case R.id.layout_topic_comment:
				if (!isLogin()) {
					App.getInstance().gotoLoginActivity();
				} else {
					Intent intent = new Intent(this, CommentActivity.class);
					intent.putExtra("maxContentLength", 400);
					startActivityForResult(intent, REQUEST_CODE_COMMENT_TOPIC);
				}
				break;
			case R.id.layout_topic_favorite:
				if (!isLogin()) {
					App.getInstance().gotoLoginActivity();
				} else {
					favoriteTopic();
				}
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns act, and they assume data carries "commentContent"; cancelled
		// editors change nothing.
		if (requestCode == REQUEST_CODE_COMMENT_TOPIC && resultCode == RESULT_OK) {
			String commentContent = data.getStringExtra("commentContent");
			commentTopic(commentContent);
		} else if (requestCode == REQUEST_CODE_COMMENT_COMMENT && resultCode == RESULT_OK) {
			String commentContent = data.getStringExtra("commentContent");
			commentTopicComment(toCommentId, commentContent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh returns to page 1 and refetches the topic itself, which then reloads the
		// comments.
		isLoadMore = false;
		currPage = 1;
		getTopicDetail();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load more fetches only the next comment page, keeping the header as it is.
		isLoadMore = true;
		currPage++;
		getTopicComments();
	}

	/**
	 * 填充话题详情
	 *
	 * @param topic 话题
	 */
	private void setTopicDetail(Topic topic) {
		mTopic = topic;
		// Only the exact value "Y" counts as liked.
		isThumb = topic.getIsThumb().equals("Y");

		// The header is inflated once in onCreate, so these lookups return the same views on every
		// refresh.
		mTvTopicTitle = (TextView) mHeaderView.findViewById(R.id.tv_topic_title);
		mIvUserAvatar = (ImageView) mHeaderView.findViewById(R.id.iv_user_avatar);
		mTvUserName = (TextView) mHeaderView.findViewById(R.id.tv_user_name);
		mTvTopicTime = (TextView) mHeaderView.findViewById(R.id.tv_topic_time);
		mTvTopicContent = (TextView) mHeaderView.findViewById(R.id.tv_topic_content);
		mTopicImgs = (LinearLayout) mHeaderView.findViewById(R.id.layout_topic_imgs);
		// Looked up in the activity layout, not in the header.
		mTvAllComment = (TextView) findViewById(R.id.tv_all_comment);

		mTvTopicTitle.setText(topic.getTitle());
		ImageLoader.getInstance().displayImage(Contexts.fullPath(topic.getCuser().getImg()), mIvUserAvatar, mOptions);
		mTvUserName.setText(topic.getCuser().getNickname());
		mTvTopicTime.setText(topic.getCreate_time());
		mTvTopicContent.setText(topic.getCotent());

		// Only the liked icon is set here; when not liked, whatever icon is already shown stays.
		if (isThumb) {
			mTvTopicFavorite.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_farovite_s), null, null, null);
		}
		// Cleared first so a refresh does not append a second copy of the images.
		mTopicImgs.removeAllViews();
		List<Img> imgList = topic.getImgList();
		if (imgList != null && imgList.size() != 0) {
			// One LayoutParams object is shared by every image view. With three images, index 0
			// sets the bottom margin to 10, and index 1 keeps that 10 because the object is
			// shared.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			for (int i = 0; i < imgList.size(); i++) {
				if (i != 1) {
					layoutParams.bottomMargin = 10;
				}
				ImageView imgView = (ImageView) View.inflate(this, R.layout.view_topic_image, null);
				mTopicImgs.addView(imgView, layoutParams);
				ImageLoader.getInstance().displayImage(Contexts.fullPath(imgList.get(i).getUrl()), imgView, mTopicOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Each completed bitmap is recorded for recycling, including those loaded
						// again on later refreshes.
						releaseBtimaps.add(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
			mTopicImgs.setVisibility(View.VISIBLE);
		} else {
			mTopicImgs.setVisibility(View.GONE);
		}

		// Both counts read mTopic, so they must run after the assignment at the top of this
		// method.
		updateTopicCommentCount();
		updateTopicFavoriteCount();
	}

	/**
	 * 设置/更新 话题被评论数
	 */
	private void updateTopicCommentCount() {
		mTvTopicComment.setText(String.valueOf(mTopic.getComment_num()));
	}

	/**
	 * 设置/更新 话题被赞次数
	 */
	private void updateTopicFavoriteCount() {
		mTvTopicFavorite.setText(String.valueOf(mTopic.getThumb_num()));
	}

	/**
	 * 获取话题详情
	 */
	public void getTopicDetail() {
		// UI work in every callback below is posted with runOnUiThread.
		NetApi.getTopicDetail(mTopicId, new Callback<Topic>() {
			@Override
			public void onSuccess(final Topic t) {
				// Stored before the user lookup so the nested callback can compare ids.
				topic_userId = t.getCuser_id();
				NetApi.getUserInfo(null, new Callback<User>() {
					@Override
					public void onSuccess(User t) {
						if (t != null) {
							userId = t.getId();
							// When no user is returned, the menu simply stays hidden.
							if (userId.equals(topic_userId)) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mIvMenu.setVisibility(View.VISIBLE);
									}
								});
							}
						}
					}
				});
				// Posted right away, without waiting for the user lookup, so the header and the
				// menu check finish in either order.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setTopicDetail(t);
						mLayoutTopicComment.setClickable(true);
						mLayoutTopicFavorite.setClickable(true);
						// Comments load only after the topic succeeds; if the topic fails, its own
						// failure handler ends the refresh.
						getTopicComments();
					}
				});
			}

			@Override
			public void onFailure(Throwable t, int errorNo, final String strMsg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						ToastUtils.showToastShort(TopicDetailActivity.this, strMsg);
					}
				});
			}
		});
	}

	/**
	 * 获取话题评论列表
	 */
	public void getTopicComments() {
		NetApi.getCommentsForTopic(mTopicId, currPage, PAGE_SIZE, new Callback<List<Comment>>() {

			@Override
			public void onSuccess(final List<Comment> t) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A refresh clears the old comments here, after the spinner is stopped, so
						// the list is replaced rather than appended to.
						if (isLoadMore) {
							mPullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							mComments.clear();
						}
						// A null or empty page shows the no-comments text only on page 1; on later
						// pages the existing list is left untouched.
						if (t != null && t.size() != 0) {
							mTvAllComment.setText(R.string.desc_all_comment);

							mComments.addAll(t);
							mAdapter.notifyDataSetChanged();
						} else {
							if (currPage == 1) mTvAllComment.setText(R.string.desc_no_comment);
						}
					}
				});
			}

			@Override
			public void onFailure(Throwable t, int errorNo, final String strMsg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isLoadMore) {
							mPullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
							// Undoes the increment from onLoadMore, so the next pull retries the
							// same page; page 2 going to 3 and failing returns to 2.
							currPage--;
						} else {
							mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						}
						ToastUtils.showToastShort(TopicDetailActivity.this, strMsg);
					}
				});
			}
		});
	}

	/**
	 * 删除话题
	 */
	public void deleteTopic() {
		// The left (ok) button confirms; the right (cancel) button does nothing.
		new PromptDialog(this, R.string.desc_ok, R.string.desc_cancel,
				R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {
			@Override
			public void onClickRight() {
			}

			@Override
			public void onClickLeft() {
				showLoadingDialog(R.string.loading, true);
				NetApi.deleteTopic(mTopicId, new Callback<Status>() {

					@Override
					public void onSuccess(Status t) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoadingDialog();
								ToastUtils.showToastShort(TopicDetailActivity.this, "话题已删除");
								// The activity closes because the topic it showed no longer
								// exists.
								finish();
							}
						});
					}

					@Override
					public void onFailure(Throwable t, int errorNo, final String strMsg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoadingDialog();
								ToastUtils.showToastShort(TopicDetailActivity.this, strMsg);
							}
						});
					}
				});
			}
		}).show("是否删除话题", null, true);
	}

	/**
	 * 删除话题评论
	 */
	public void deleteTopicComment(final long commentId, final boolean hasReply) {
		// hasReply picks both the prompt and the success toast text.
		String s = hasReply ? "是否删除回复" : "是否删除评论";
		new PromptDialog(this, R.string.desc_ok, R.string.desc_cancel,
				R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {
			@Override
			public void onClickRight() {
			}

			@Override
			public void onClickLeft() {
				showLoadingDialog(R.string.loading, true);
				NetApi.deleteComment(mTopicId, commentId, new Callback<Status>() {

					@Override
					public void onSuccess(Status t) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The loop stops right after removing the first match, which
								// avoids continuing a for-each over a list that was just changed.
								for (Comment comment : mComments
										) {
									if (comment.getId() == commentId) {
										mComments.remove(comment);
										break;
									}
								}
								mAdapter.notifyDataSetChanged();
								// The local count drops by one whether or not a matching comment
								// was in the loaded pages.
								mTopic.setComment_num(mTopic.getComment_num() - 1);
								updateTopicCommentCount();
								hideLoadingDialog();
								if (hasReply) {
									ToastUtils.showToastShort(TopicDetailActivity.this, "回复已删除");
								} else {
									ToastUtils.showToastShort(TopicDetailActivity.this, "评论已删除");
								}
							}
						});
					}

					@Override
					public void onFailure(Throwable t, int errorNo, final String strMsg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoadingDialog();
								ToastUtils.showToastShort(TopicDetailActivity.this, strMsg);
							}
						});
					}
				});
			}
		}).show(s, null, true);
	}

	/**
	 * 评论一个话题
	 *
	 * @param commentContent 评论内容
	 */
	public void commentTopic(String commentContent) {
		showLoadingDialog(R.string.loading, true);
		NetApi.sendCommentForTopic(mTopicId, commentContent, new Callback<Comment>() {

			@Override
			public void onSuccess(Comment t) {
				// Paging is reset and page one is reloaded so the new comment appears.
				// getTopicComments posts its own UI work, so it can be called here off the UI
				// thread.
				isLoadMore = false;
				currPage = 1;
				getTopicComments();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The count is bumped locally instead of refetching the topic.
						mTopic.setComment_num(mTopic.getComment_num() + 1);
						updateTopicCommentCount();
						hideLoadingDialog();
						ToastUtils.showToastShort(TopicDetailActivity.this, "评论成功");
					}
				});
			}

			@Override
			public void onFailure(Throwable t, int errorNo, final String strMsg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoadingDialog();
						ToastUtils.showToastShort(TopicDetailActivity.this, strMsg);
					}
				});
			}
		});
	}

	/**
	 * 回复一个话题评论
	 *
	 * @param commentId      被回复评论Id
	 * @param commentContent 回复内容
	 */
	public void commentTopicComment(long commentId, String commentContent) {
		showLoadingDialog(R.string.loading, true);
		NetApi.sendCommentForComment(mTopicId, commentId, commentContent, new Callback<Status>() {

			@Override
			public void onSuccess(Status t) {
				// As with topic comments, page one is reloaded so the new reply appears in the
				// list.
				currPage = 1;
				isLoadMore = false;
				getTopicComments();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTopic.setComment_num(mTopic.getComment_num() + 1);
						updateTopicCommentCount();
						hideLoadingDialog();
						ToastUtils.showToastShort(TopicDetailActivity.this, "回复成功");
					}
				});
			}

			@Override
			public void onFailure(Throwable t, int errorNo, final String strMsg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoadingDialog();
						ToastUtils.showToastShort(TopicDetailActivity.this, strMsg);
					}
				});
			}
		});
	}

	/**
	 * 点赞/取消点赞一个话题
	 */
	public void favoriteTopic() {
		showLoadingDialog(R.string.loading, true);
		NetApi.praiseForTopic(mTopicId, new Callback<Status>() {

			@Override
			public void onSuccess(Status t) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The same praise call both likes and unlikes; the local flag decides
						// which way the count moves. For example, a liked topic with 5 likes goes
						// to 4.
						if (isThumb) {
							mTopic.setThumb_num(mTopic.getThumb_num() - 1);
							mTvTopicFavorite.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_favorite), null, null, null);
							isThumb = false;
						} else {
							mTopic.setThumb_num(mTopic.getThumb_num() + 1);
							mTvTopicFavorite.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_farovite_s), null, null, null);
							isThumb = true;
						}
						updateTopicFavoriteCount();
						hideLoadingDialog();
					}
				});
			}

			@Override
			public void onFailure(Throwable t, int errorNo, final String strMsg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoadingDialog();
						ToastUtils.showToastShort(TopicDetailActivity.this, strMsg);
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the topic image bitmaps gathered while this screen was open.
		cleanBitmaps(releaseBtimaps);
	}

	/**
	 * Skips null entries and bitmaps that are already recycled; an empty list does nothing.
	 */
	private void cleanBitmaps(List<Bitmap> mBitmaps) {
		if (mBitmaps.size() > 0) {
			for (int i = 0; i < mBitmaps.size(); i++) {
				Bitmap bitmap = mBitmaps.get(i);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}

	@Override
	public void onCommentComment(Comment toComment) {
		// The id is kept for onActivityResult. The target's nickname and id and the current
		// userId, which may still be null, are passed to the editor.
		toCommentId = toComment.getId();
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("commentToUser", toComment.getCuser().getNickname());
		intent.putExtra("maxContentLength", 400);
		intent.putExtra("userId", userId);
		intent.putExtra("commentToUserId", toComment.getCuser().getId());
		startActivityForResult(intent, REQUEST_CODE_COMMENT_COMMENT);
	}

	@Override
	public void onCommentDelete(long commentId, boolean hasReply) {
		// Deletion waits for the confirmation dialog in deleteTopicComment.
		deleteTopicComment(commentId, hasReply);
	}
}

/*
 * Backs a comment list in which each row shows the commenter's avatar, a name line with tappable
 * nicknames, the time, the text, and either a reply button or a delete button. Button taps all go
 * to the adapter's own onClick, which sends logged-out users to login and otherwise forwards to
 * TopicCommentListClickListener. Tapping a nickname span opens that user's personal home page in
 * WebViewActivity. The listener must be set through setTopicCommentListClickListener before a
 * logged-in user taps a button, because onClick calls it directly.
 */
package com.sylavio.sh50.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavio.sh50.App;
import com.sylavio.sh50.Contexts;
import com.sylavio.sh50.R;
import com.sylavio.sh50.WebViewPageName;
import com.sylavio.sh50.activity.WebViewActivity;
import com.sylavio.sh50.bean.Comment;
import com.sylavio.sh50.controller.UserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicCommentListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Kept by reference, not copied, so the caller's later edits show up after
     * notifyDataSetChanged.
     */
    private List<Comment> mComments;
    private TopicCommentListClickListener mTopicCommentListClickListener;
    private DisplayImageOptions mOptions;
    private DisplayImageOptions mTopicOptions;

    public TopicCommentListAdapter(Context context,
                                   List<Comment> list,
                                   DisplayImageOptions options,
                                   DisplayImageOptions topicOption) {
        this.mContext = context;
        this.mComments = list;
        this.mOptions = options;
        this.mTopicOptions = topicOption;
    }

    @Override
    public int getCount() {
        return mComments.size();
    }

    @Override
    public Object getItem(int position) {
        return mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = BaseViewHolder.getOrCreateViewHolder(ViewHolder.class,
                R.layout.list_topic_comment_item,
                convertView,
                parent);

        Comment data = mComments.get(position);

        // With no reply target, the whole line is the commenter's nickname as one black, clickable
        // span.
        if (data.getReplyTo() == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(data.getCuser().getNickname());

            // The span end is the nickname length; for a nickname of 2 characters it covers [0,
            // 2).
            int user = builder.length();

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(builder.toString());

            spannableStringBuilder.setSpan(new UserClickSpan("" + data.getCuser_id()), 0, user, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)),
                    0, user, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tvUserName.setText(spannableStringBuilder);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            holder.tvUserName.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Builds "poster 回复 target". For example, with "Ann" and "Bob": user1 is 3, " 回复 " is
            // 4 characters so replay is 7, and user2 is 10. Spans then cover [0,3) in black and
            // [7,10) in red, and the connecting words stay plain.
            StringBuilder builder = new StringBuilder();
            builder.append(data.getCuser().getNickname());
            int user1 = builder.length();

            builder.append(" 回复 ");
            int replay = builder.length();

            builder.append(data.getReplyTo().getNickname());
            int user2 = builder.length();

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(builder.toString());

            spannableStringBuilder.setSpan(new UserClickSpan("" + data.getCuser_id()), 0, user1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)),
                    0, user1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.setSpan(new UserClickSpan(data.getReplyTo().getId()),
                    replay, user2,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)),
                    replay, user2,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tvUserName.setText(spannableStringBuilder);
            holder.tvUserName.setMovementMethod(LinkMovementMethod.getInstance());
        }

        ImageLoader.getInstance().displayImage(Contexts.fullPath(data.getCuser().getImg()), holder.ivUserAvatar, mOptions);

        holder.tvCommentTime.setText(data.getCreate_time());
        holder.tvCommentContent.setText(data.getContent());
        // The reply button carries the whole Comment, while the delete button carries only the
        // position; onClick reads each back in that form.
        holder.ivComment.setTag(data);
        holder.ivComment.setOnClickListener(this);

        holder.ivDelete.setTag(position);
        holder.ivDelete.setOnClickListener(this);

        // "Y" hides the reply button and shows delete; any other value, including null, does the
        // opposite. The inner checks read back tags set just above, so they hold on every pass.
        // Setting both visibilities matters because rows are recycled.
        if (data.getIsCreate() != null && data.getIsCreate().equals("Y")) {
            if (((Comment) holder.ivComment.getTag()).getId() == data.getId()) {
                holder.ivComment.setVisibility(View.GONE);
            }

            if (((Integer) holder.ivDelete.getTag()).intValue() == position) {
                holder.ivDelete.setVisibility(View.VISIBLE);
            }
        } else {
            if (((Comment) holder.ivComment.getTag()).getId() == data.getId()) {
                holder.ivComment.setVisibility(View.VISIBLE);
            }
            if (((Integer) holder.ivDelete.getTag()).intValue() == position) {
                holder.ivDelete.setVisibility(View.GONE);
            }
        }

        return holder.getView();
    }

    @Override
    public void onClick(View v) {

        // 判断是否已经登录
        if (!UserManager.isLogin()) {
            // The login check runs before any button is identified, so a logged-out tap on either
            // button only opens login.
            App.getInstance().gotoLoginActivity();
        } else {
            if (v.getId() == R.id.iv_comment_comment) {
                Comment toComment = (Comment) v.getTag();
                mTopicCommentListClickListener.onCommentComment(toComment);
            } else if (v.getId() == R.id.iv_comment_delete) {
                // The position tag is read to fetch both the id and whether the comment was a
                // reply.
                long commentId = mComments.get((Integer) v.getTag()).getId();
                boolean hasReplyTo = (mComments.get((Integer) v.getTag()).getReplyTo() != null);
                mTopicCommentListClickListener.onCommentDelete(commentId, hasReplyTo);
            }
        }
    }

    public void setTopicCommentListClickListener(TopicCommentListClickListener l) {
        this.mTopicCommentListClickListener = l;
    }

    public interface TopicCommentListClickListener {
        void onCommentComment(Comment data);

        void onCommentDelete(long commentId, boolean hasReplyTo);
    }

    static class ViewHolder extends BaseViewHolder {

        private ImageView ivUserAvatar;
        private TextView tvUserName;
        private ImageView ivComment;
        private ImageView ivDelete;
        private TextView tvCommentTime;

        private TextView tvCommentContent;

        @Override
        public void init(View view) {
            super.init(view);

            this.ivUserAvatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
            this.tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            this.ivDelete = (ImageView) view.findViewById(R.id.iv_comment_delete);
            this.ivComment = (ImageView) view.findViewById(R.id.iv_comment_comment);
            this.tvCommentTime = (TextView) view.findViewById(R.id.tv_comment_time);
            this.tvCommentContent = (TextView) view.findViewById(R.id.tv_comment_content);

        }

    }

    /**
     * An inner, non-static class, so it can use the adapter's mContext to start activities.
     */
    private class UserClickSpan extends ClickableSpan {
        private String userId;

        public UserClickSpan(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View widget) {
            // Logged-out users are sent to login instead of the profile page.
            if (App.getInstance().isLogin()) {
                Intent intent = new Intent();
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("pageName", WebViewPageName.PERSONAL_HOME.value());
                intent.putExtra("param1", "" + userId);
                mContext.startActivity(intent);
            } else {
                App.getInstance().gotoLoginActivity();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Turns off the underline that ClickableSpan draws by default, so names show only
            // their span colour.
            ds.setUnderlineText(false);
        }
    }
}

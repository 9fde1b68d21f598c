/*
 * Comment input screen that returns the trimmed text as the "commentContent" extra with RESULT_OK.
 * Intent extras name the reply target, cap the input length (400 by default) and supply two user
 * ids; equal ids show a toast and finish. Tapping outside the panel, pressing back and sending all
 * go through finishSelf. Only a non-empty send sets a result.
 */
package com.sylavio.sh50.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.utils.ToastUtils;
import com.sylavio.sh50.widget.TextWatcherLength;

public class CommentActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // 接收回复对象的姓名
        Intent intent = getIntent();
        String userName = intent.getStringExtra("commentToUser");
        int maxContentLength = intent.getIntExtra("maxContentLength", 400);
        String userId = intent.getStringExtra("userId");
        String commentToUserId = intent.getStringExtra("commentToUserId");
        // finish() does not end onCreate, so the views below are still set up before the activity
        // closes.
        if (userId != null && commentToUserId != null && userId.equals(commentToUserId))
        {
            ToastUtils.showToast(getBaseContext(), "自己不能评论自己的评论",Toast.LENGTH_SHORT);
            finish();
        }

        if (TextUtils.isEmpty(userName))
        {
            findViewById(R.id.tv_comment_to).setVisibility(View.GONE);
        } else
        {
            // 超过3个字符用...代替后面的字符
            if (userName.length() > 3)
            {
                // For example, a five-character name keeps its first three characters followed by
                // "..."; names of three or fewer characters show unchanged.
                userName = userName.substring(0, 3) + "...";
            }
            findViewById(R.id.tv_comment_to).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_comment_to)).setText(String.format(getString(R.string.format_comment_to),
                    userName));
        }
        EditText editComment = (EditText) findViewById(R.id.et_comment);
        editComment.addTextChangedListener(new TextWatcherLength(editComment, maxContentLength));

        // 发送评论内容
        findViewById(R.id.iv_comment_send).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Whitespace-only input trims to empty and is ignored, leaving the screen open.
                String commentContent = ((EditText) findViewById(R.id.et_comment)).getText().toString().trim();
                if (!TextUtils.isEmpty(commentContent))
                {
                    Intent intent = new Intent();
                    intent.putExtra("commentContent", commentContent);
                    setResult(Activity.RESULT_OK, intent);
                    finishSelf();
                }
            }
        });
        // 拦截评论区域的点击，避免关闭页面
        findViewById(R.id.layout_comment).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            }
        });
        // 触摸布局关闭页面
        findViewById(R.id.layout_main).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finishSelf();
            }
        });
    }

    /**
     * 实现物理返回键功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is handled on key down and routed through finishSelf; returning true stops the
        // default back handling from also running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            finishSelf();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishSelf()
    {
        // Hides the input panel before finishing. Without a setResult call, the caller gets the
        // default canceled result.
        findViewById(R.id.layout_comment).setVisibility(View.GONE);
        finish();
    }
}

/*
 * Lets the user pick interests from a grid loaded from the server and saves the chosen ids.
 * onCreate starts the request for all interests before the views exist. Its success path posts to
 * the main thread, so the list reaches the adapter only after initView has created it. Grid taps
 * toggle each cell's ViewHolder state and keep mIdList in step with it. Submitting sends mIdList
 * to the server and then opens MainActivity, skip opens MainActivity without saving, and back just
 * closes the screen.
 */
package com.sylavio.sh50.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.adapter.InterestSelectAdapter;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.General;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.common.DialogClickListener;
import com.sylavio.sh50.common.PromptDialog;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.utils.ToastUtils;
import com.sylavio.sh50.widget.NoSlideGridView;

import java.util.ArrayList;
import java.util.List;

public class InterestSelectActivity extends BaseActivity implements
        View.OnClickListener {
    private Button mInterestBt;
    private TextView mInterestSkipTV;
    private NoSlideGridView mInterestGrid;
    private ImageView mInterestBackIV;
    private InterestSelectAdapter adapter;
    /**
     * Created with the activity, so it posts to the activity's main thread; it is used to apply
     * the network result to the grid.
     */
    private Handler handler = new Handler();
    /**
     * Ids of the currently selected interests, in the order they were tapped; this is what submit
     * sends.
     */
    private List<Long> mIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_select);
        // Must exist before the grid listener or submit can touch it.
        mIdList = new ArrayList<Long>();
        initData();
        initView();
        initListener();
    }

    private void initView() {
        mInterestBt = (Button) findViewById(R.id.bt_interest_submit);
        mInterestSkipTV = (TextView) findViewById(R.id.tv_interest_skip);
        mInterestGrid = (NoSlideGridView) findViewById(R.id.grid_interest_interest);
        mInterestBackIV = (ImageView) findViewById(R.id.iv_interest_back);
        adapter = new InterestSelectAdapter();
        mInterestGrid.setAdapter(adapter);
        mInterestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InterestSelectAdapter.ViewHolder holder = (InterestSelectAdapter.ViewHolder) view.getTag();
                // The holder's flag holds the selection state. An unselected cell gets the
                // selected image and its id added; a selected cell is reset by the adapter and its
                // id removed.
                if (!holder.selected) {
                    Log.w("=click=", "true");
                    holder.iv_interest_item.setImageResource(R.mipmap.bg_select_default);
                    mIdList.add(Long.valueOf(holder.id));
                } else {
                    adapter.unSelected(holder);
                    // Boxing to Long makes this remove the id by value rather than treat the
                    // argument as an index.
                    mIdList.remove(Long.valueOf(holder.id));
                    Log.w("=click=", "false");
                }
                // Flipped only after the branch, so the branch above sees the state from before
                // the tap.
                holder.selected = !holder.selected;
                view.setTag(holder);
            }
        });

    }

    private void initListener() {
        mInterestBt.setOnClickListener(this);
        mInterestSkipTV.setOnClickListener(this);
        mInterestBackIV.setOnClickListener(this);
    }

    private void initData() {
        showLoadingDialog(R.string.desc_loading, true);
        NetApi.getAllFocus(new Callback<List<General>>() {

            @Override
            public void onSuccess(final List<General> list) {
                // A null or empty list leaves the grid empty and only closes the loading dialog.
                if (list != null && list.size() > 0)
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            hideLoadingDialog();
                            adapter.appendData(list);
                        }
                    });
                else
                    hideLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                hideLoadingDialog();
                ToastUtils.showToastShort(InterestSelectActivity.this, strMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_interest_skip:
                // Skipping goes straight to the main screen with nothing saved.
                startActivity(MainActivity.class);
                finish();
                break;
            case R.id.iv_interest_back:
                finish();
                break;
            case R.id.bt_interest_submit:
                showLoadingDialog(R.string.desc_loading, true);
                // Sends mIdList as it stands, which is empty if nothing was picked.
                NetApi.saveMyFocus(mIdList, new Callback<Status>() {
                    @Override
                    public void onSuccess(Status status) {
                        // Only code 0 counts as success. Any other code is passed to onFailure
                        // with a null throwable and the server's code and message, so server
                        // rejections and request failures show the same dialog.
                        if (status.getCode() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                    startActivity(MainActivity.class);
                                    finish();
                                }
                            });
                        } else {
                            onFailure(null, status.getCode(), status.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, final int errorNo,
                                          final String strMsg) {
                        super.onFailure(t, errorNo, strMsg);

                        // Closes the loading dialog, then shows the message in a prompt titled as
                        // a failed submit; the screen stays open so the user can submit again.
                        hideLoadingDialog();
                        new PromptDialog(InterestSelectActivity.this,
                                R.string.desc_cancel, R.string.desc_ok, R.color.color_text_7,
                                R.color.color_text_7, new DialogClickListener() {
                            @Override
                            public void onClickRight() {

                            }

                            @Override
                            public void onClickLeft() {

                            }
                        }).show("提交失败！", strMsg, true);

                    }

                });
                break;
            default:
                break;
        }

    }
}

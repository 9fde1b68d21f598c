/*
 * Lists the user's organizations from NetApi.getOrgListForMyAudit in a pull-to-refresh grid and
 * opens the organization album list for a tapped item. Pull gestures set currPage and isLoadMore,
 * then initData fetches one page. The callback posts back through handler to fill the grid or to
 * show a prompt for creating an organization. Here the adapter and item listener are attached once
 * in onCreateView, so initViewHasData only switches visibility.
 */
package com.sylavio.sh50.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.activity.AlbumOrgListActivity;
import com.sylavio.sh50.activity.CreateOrgActivity;
import com.sylavio.sh50.adapter.PicsManageSocietyGridAdapter;
import com.sylavio.sh50.base.BaseFragment;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.pulltorefresh.PullToRefreshLayout;

import java.util.List;

public class PicsManageSocietyFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnPullListener {
    private static final String ARG_POSITION = "position";

    private TextView mPicsManageTV;
    private TextView mPicsPromptTV;
    private Button mActCreateBT;

    public static final String ACTIVITY = "Society";
    public  String mSctName;
    private GridView mPicsManageGrid;
    private PicsManageSocietyGridAdapter mAdapter;

    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Page to request next. It is reset to 1 on refresh and bumped only after a non-empty page, so
     * repeated empty load-mores keep asking for the same page.
     */
    private int currPage = 1;
    /**
     * Set by the pull callbacks before each request; the posted runnables read it to choose
     * between append and replace and between loadMoreFinish and refreshFinish.
     */
    private boolean isLoadMore = false;
    /**
     * Bound to the Looper of the thread that creates the fragment; every view change from a
     * network result goes through it.
     */
    private Handler handler = new Handler();

    public static PicsManageSocietyFragment newInstance(int position) {
        PicsManageSocietyFragment f = new PicsManageSocietyFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pics_manage, container, false);
        mPicsManageTV = (TextView) view.findViewById(R.id.pics_manage_text);
        mPicsPromptTV = (TextView) view.findViewById(R.id.pics_manage_prompt);
        mActCreateBT = (Button) view.findViewById(R.id.btn_photo_create);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        mPullToRefreshLayout.setOnPullListener(this);
        // The first load starts here. Its result is posted through handler, so the grid and
        // adapter below exist by the time it is applied.
        mPullToRefreshLayout.autoRefresh();
        mPicsManageGrid = (GridView) mPullToRefreshLayout.getPullableView();
        mAdapter = new PicsManageSocietyGridAdapter();
        // Attached at creation, so later pages only change the adapter's data.
        mPicsManageGrid.setAdapter(mAdapter);
        mPicsManageGrid.setOnItemClickListener(this);
        return view;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Frees the images the adapter holds once the fragment is destroyed.
        mAdapter.clearBitmaps();
    }

    /**
     * Only switches visibility back to the grid and heading, which undoes initViewNoData.
     */
    private void initViewHasData(){
        mPicsPromptTV.setVisibility(View.GONE);
        mActCreateBT.setVisibility(View.GONE);
        mPicsManageTV.setVisibility(View.VISIBLE);
        mPicsManageTV.setText("以下为社团列表，请选择要上传照片的社团");
        mPicsManageGrid.setVisibility(View.VISIBLE);
        mPullToRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the grid and the whole pull layout and shows a button that leads to organization
     * creation.
     */
    private void initViewNoData(){
        mPicsManageTV.setVisibility(View.GONE);
        mPicsManageGrid.setVisibility(View.GONE);
        mPicsPromptTV.setVisibility(View.VISIBLE);
        mPicsPromptTV.setText("您还没发起过社团，赶快去创建吧！");
        mActCreateBT.setVisibility(View.VISIBLE);
        mActCreateBT.setText("创建社团");
        mActCreateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreateOrgActivity.class);
                startActivity(intent);
                // Closes the host activity after starting the create screen.
                getActivity().finish();
            }
        });
        mPullToRefreshLayout.setVisibility(View.GONE);
    }

    private void initData() {
        NetApi.getOrgListForMyAudit(currPage, new Callback<List<Org>>(){

            @Override
            public void onSuccess(final List<Org> list) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a load-more on page 3 that returns 5 items appends them and
                        // moves currPage to 4. A refresh instead clears the adapter first, then
                        // adds the new page.
                        if(list != null && list.size() > 0) {
                            currPage ++;
                            initViewHasData();
                            if (isLoadMore) {
                                mPullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                                mAdapter.appendData(list);
                            } else {
                                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                mAdapter.clearData();
                                mAdapter.appendData(list);
                            }
                        } else {
                            // Only a refresh discards the current rows on an empty result. The
                            // no-data view then appears only if nothing is left, otherwise the
                            // pull simply ends.
                            if (!isLoadMore) {
                                mAdapter.clearData();
                            }
                            if (mAdapter.getCount() == 0) {
                                initViewNoData();
                            } else {
                                if (isLoadMore) {
                                    mPullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                                } else {
                                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure only ends the pull with FAIL; currPage and the rows already
                        // shown are left unchanged.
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
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The organization name and id come from the ViewHolder tagged on the clicked cell, so
        // this depends on the adapter setting that tag.
        PicsManageSocietyGridAdapter.ViewHolder holder = (PicsManageSocietyGridAdapter.ViewHolder) view.getTag();
        Intent intent = new Intent(getActivity(), AlbumOrgListActivity.class);
        intent.putExtra("albumlist_original_title", holder.societyName);
        intent.putExtra("albumlist_original_id", holder.societyID);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Starts paging again from page 1; the success callback replaces the rows.
        isLoadMore = false;
        currPage = 1;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Keeps currPage as is, since it already points at the next page.
        isLoadMore = true;
        initData();
    }
}

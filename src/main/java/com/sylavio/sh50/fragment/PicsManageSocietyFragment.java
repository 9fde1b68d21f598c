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

    private int currPage = 1;
    private boolean isLoadMore = false;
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
        mPullToRefreshLayout.autoRefresh();
        mPicsManageGrid = (GridView) mPullToRefreshLayout.getPullableView();
        mAdapter = new PicsManageSocietyGridAdapter();
        mPicsManageGrid.setAdapter(mAdapter);
        mPicsManageGrid.setOnItemClickListener(this);
        return view;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        mAdapter.clearBitmaps();
    }

    private void initViewHasData(){
        mPicsPromptTV.setVisibility(View.GONE);
        mActCreateBT.setVisibility(View.GONE);
        mPicsManageTV.setVisibility(View.VISIBLE);
        mPicsManageTV.setText("\u4ee5\u4e0b\u4e3a\u793e\u56e2\u5217\u8868\uff0c\u8bf7\u9009\u62e9\u8981\u4e0a\u4f20\u7167\u7247\u7684\u793e\u56e2");
        mPicsManageGrid.setVisibility(View.VISIBLE);
        mPullToRefreshLayout.setVisibility(View.VISIBLE);
    }

    private void initViewNoData(){
        mPicsManageTV.setVisibility(View.GONE);
        mPicsManageGrid.setVisibility(View.GONE);
        mPicsPromptTV.setVisibility(View.VISIBLE);
        mPicsPromptTV.setText("\u60a8\u8fd8\u6ca1\u53d1\u8d77\u8fc7\u793e\u56e2\uff0c\u8d76\u5feb\u53bb\u521b\u5efa\u5427\uff01");
        mActCreateBT.setVisibility(View.VISIBLE);
        mActCreateBT.setText("\u521b\u5efa\u793e\u56e2");
        mActCreateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreateOrgActivity.class);
                startActivity(intent);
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
                        if(list != null && list.size() > 0) {
                            currPage ++;
                            initViewHasData();
                            if (isLoadMore) {
                                mPullToRefreshLayout.loadMoreFinish(0);
                                mAdapter.appendData(list);
                            } else {
                                mPullToRefreshLayout.refreshFinish(0);
                                mAdapter.clearData();
                                mAdapter.appendData(list);
                            }
                        } else {
                            if (!isLoadMore) {
                                mAdapter.clearData();
                            }
                            if (mAdapter.getCount() == 0) {
                                initViewNoData();
                            } else {
                                if (isLoadMore) {
                                    mPullToRefreshLayout.loadMoreFinish(0);
                                } else {
                                    mPullToRefreshLayout.refreshFinish(0);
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
                        if (isLoadMore) {
                            mPullToRefreshLayout.loadMoreFinish(1);
                        } else {
                            mPullToRefreshLayout.refreshFinish(1);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        PicsManageSocietyGridAdapter.ViewHolder holder = (PicsManageSocietyGridAdapter.ViewHolder) view.getTag();
        Intent intent = new Intent(getActivity(), AlbumOrgListActivity.class);
        intent.putExtra("albumlist_original_title", holder.societyName);
        intent.putExtra("albumlist_original_id", holder.societyID);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isLoadMore = false;
        currPage = 1;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isLoadMore = true;
        initData();
    }
}

/*
 * Home tab that builds its layout once into the inherited rootView and sends taps on the activity,
 * club, life and search areas to their screens. Each tap logs a Statis event before starting the
 * screen.
 */
package com.sylavio.sh50.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sylavio.sh50.R;
import com.sylavio.sh50.WebViewPageName;
import com.sylavio.sh50.activity.LifeActivity;
import com.sylavio.sh50.activity.SearchActivity;
import com.sylavio.sh50.activity.WebViewActivity;
import com.sylavio.sh50.base.BaseFragment;
import com.sylavio.sh50.thirdparty.Statis;
import com.sylavio.sh50.thirdparty.StatisKey;

public class TabHomeFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = "TabHomeFragment";
    private EditText mEditSearch;

    /**
     * Package-private, so only code in this package can create the tab through this factory.
     */
    static TabHomeFragment newInstance(CharSequence label) {
        TabHomeFragment f = new TabHomeFragment();

        // Supply the label as an argument.
        Bundle b = new Bundle();
        b.putCharSequence("label", label);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives this call, so the view tree and its listeners are built only the first
        // time; later calls reuse the same tree.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_home, container, false);
            rootView.findViewById(R.id.layout_main_activity).setOnClickListener(this);
            rootView.findViewById(R.id.layout_main_club).setOnClickListener(this);
            rootView.findViewById(R.id.layout_main_life).setOnClickListener(this);

            rootView.findViewById(R.id.layout_search).setOnClickListener(this);
            mEditSearch = (EditText)rootView.findViewById(R.id.edit_search);
            // With focus disabled the search box takes no text here; a tap fires the click
            // listener instead, which opens the search screen.
            mEditSearch.setFocusable(false);
            mEditSearch.setFocusableInTouchMode(false);
            mEditSearch.setOnClickListener(this);

        }

        // Runs on every call, including when the reused root is handed back again.
        removeRootView(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onClick(View v) {
        // Each case logs its own StatisKey value before starting a screen. The two web-view cases
        // differ only in the pageName extra.
        switch (v.getId()) {
            case R.id.layout_main_activity:
                Statis.onEvent(getActivity(), StatisKey.index_activity.getValue());
                Intent intentActivityList = new Intent(getActivity(), WebViewActivity.class);
                intentActivityList.putExtra("pageName", WebViewPageName.HOT_ACTIVITY_LIST.value());
                startActivity(intentActivityList);
                break;
            case R.id.layout_main_club:
                Statis.onEvent(getActivity(), StatisKey.index_club.getValue());
                Intent intentClubList = new Intent(getActivity(), WebViewActivity.class);
                intentClubList.putExtra("pageName", WebViewPageName.HOT_CLUB_LIST.value());
                startActivity(intentClubList);
                break;
            case R.id.layout_main_life:
                Statis.onEvent(getActivity(), StatisKey.index_rights.getValue());
                Intent intentLife = new Intent(getActivity(), LifeActivity.class);
                startActivity(intentLife);
                break;
            // The search bar and the box inside it share one branch, so a tap on either opens
            // SearchActivity.
            case R.id.layout_search:
            case R.id.edit_search:
                Statis.onEvent(getActivity(), StatisKey.index_search_input.getValue());
                Intent intentSearch = new Intent(getActivity(), SearchActivity.class);
                startActivity(intentSearch);
                break;
            default:
                break;
        }
    }
}

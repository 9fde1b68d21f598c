/*
 * Runs a search screen. Typing asks NetApi for suggestions and shows them in a list, and the
 * hot-keyword and search-history label areas are rebuilt on every resume. A search can start from
 * the keyboard, a suggestion row or a label. All of these go through gotoSearchResultPage, which
 * closes the keyboard, shows the result container, loads the result page into a WebViewFragment
 * and saves the keyword to the logged-in user's history. While results are showing, Back hides
 * them and refreshes the history instead of closing the screen. JsInterface calls in onActivity
 * open WebViewActivity pages or the login flow by method name.
 */
package com.sylavio.sh50.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavio.sh50.App;
import com.sylavio.sh50.R;
import com.sylavio.sh50.WebViewMethodName;
import com.sylavio.sh50.WebViewPageName;
import com.sylavio.sh50.adapter.SearchSuggestionListAdapter;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.database.dao.SearchHistoryDao;
import com.sylavio.sh50.fragment.WebViewFragment;
import com.sylavio.sh50.listener.JsInterface;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.thirdparty.Statis;
import com.sylavio.sh50.thirdparty.StatisKey;
import com.sylavio.sh50.utils.Utils;
import com.sylavio.sh50.widget.FlowLayout;
import com.sylavio.sh50.widget.TextWatcherAdapter;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener, JsInterface{

	public static final String TAG = "SearchActivity";
	
    private FrameLayout mLayoutMain;
    private LinearLayout mLayoutSearchSuggestion;
    private ListView mListViewSearchSuggestion;
    private SearchSuggestionListAdapter mAdapterSuggestion;
    private FlowLayout mFlowLayoutSearchHot;
    private FlowLayout mFlowLayoutSearchHistory;
	private EditText mEditSearch;
	private FrameLayout mLayoutContainer;
	/**
	 * Package-private, and replaced by a new instance on each search.
	 */
	WebViewFragment mWebViewFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		mLayoutMain = (FrameLayout) findViewById(R.id.layout_main);
		mLayoutSearchSuggestion = (LinearLayout) findViewById(R.id.layout_search_suggestion);
		mListViewSearchSuggestion = (ListView) findViewById(R.id.listview_search_suggestion);
		mAdapterSuggestion = new SearchSuggestionListAdapter(this);
		mListViewSearchSuggestion.setAdapter(mAdapterSuggestion);
		mListViewSearchSuggestion.setOnItemClickListener(this);
		mLayoutContainer = (FrameLayout) findViewById(R.id.layout_container);
		mFlowLayoutSearchHot = (FlowLayout) findViewById(R.id.flowlayout_search_hot);
		mFlowLayoutSearchHot.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.label_margin_horizontal));
		mFlowLayoutSearchHot.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.label_margin_vertical));
		mFlowLayoutSearchHistory = (FlowLayout) findViewById(R.id.flowlayout_search_history);
		mFlowLayoutSearchHistory.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.label_margin_horizontal));
		mFlowLayoutSearchHistory.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.label_margin_vertical));
		findViewById(R.id.iv_search_delete).setOnClickListener(this);
		findViewById(R.id.tv_search_cancel).setOnClickListener(this);
		findViewById(R.id.tv_search_cancel).setVisibility(View.VISIBLE);
		mEditSearch = (EditText) findViewById(R.id.edit_search);
		mEditSearch.setFocusable(true);
		mEditSearch.setFocusableInTouchMode(true);
		mEditSearch.setOnEditorActionListener(this);
		// Each text change fires this, including the clear in searchDelete and the setText calls
		// from labels and suggestions. Each time, it logs a statistics event and requests
		// suggestions for the whole current text.
		mEditSearch.addTextChangedListener(new TextWatcherAdapter(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				Statis.onEvent(SearchActivity.this, StatisKey.search_search_button.getValue());
				getSearchSuggestion(s.toString());
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both label areas are rebuilt on each resume, so they reflect whatever changed while the
		// screen was hidden.
		getSearchHot();
		getSearchHistory();
	}
	
	/**
	 * 获取搜索建议
	 * @param keywords
	 */
	private void getSearchSuggestion(final String keywords){
		// Empty text shows the search icon and hides the delete button and suggestion list; any
		// text swaps them.
		findViewById(R.id.iv_search_delete).setVisibility(keywords.length() == 0 ? View.GONE : View.VISIBLE);
		findViewById(R.id.iv_search).setVisibility(keywords.length() == 0 ? View.VISIBLE : View.GONE);
		mListViewSearchSuggestion.setVisibility(keywords.length() == 0 ? View.GONE : View.VISIBLE);
		
		// The request is still sent for empty text; its result fills the adapter, but the list
		// stays hidden.
		NetApi.seachSuggest(keywords, new Callback<List<String>>(){

			@Override
			public void onSuccess(final List<String> strings) {
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						// Null or empty results leave the adapter's previous suggestions in place
						// rather than clearing them.
						if (strings == null || strings.size() == 0) {
							return;
						}
						mAdapterSuggestion.setSuggestionDatas(keywords, strings);
					}
					
				});
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
	}
	
	/**
	 * 搜索热门
	 */
	private void getSearchHot(){
		// The hot labels are replaced only when the server answers; on failure the labels already
		// shown stay.
		NetApi.seachAllHotKeyword(1, new Callback<List<String>>(){

			@Override
			public void onSuccess(final List<String> generals) {
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						setSearchHotdata(generals);
					}
					
				});
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
	}
	
	private void getSearchHistory(){
		SearchHistoryDao searchHistoryDao = new SearchHistoryDao(this);
		// History is read synchronously from the local database, keyed by the logged-in user's id.
		List<String> searchHistoryList = searchHistoryDao.getSearchHistoryList(getLoginUserId());
		setSearchHistoryData(searchHistoryList);
	}

	private void setSearchHotdata(List<String> searchHotList){
		mFlowLayoutSearchHot.removeAllViews();
		// One label is made per keyword, in the order the server returned them.
		for (int i = 0; i < searchHotList.size(); i++) {
			final String fullKeyword = searchHotList.get(i);
			CheckedTextView checkedTextView = (CheckedTextView) getLayoutInflater().inflate(R.layout.label_item, null)
					.findViewById(R.id.tv_label);
			// Labels show at most six characters, so "abcdefgh" displays as "abcdef...". The tag
			// keeps the full keyword, and that is what a click searches for.
			checkedTextView.setText(fullKeyword.length() > 6 ? fullKeyword.substring(0, 6) + "..." : fullKeyword);
			checkedTextView.setTag(fullKeyword);
			checkedTextView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					gotoSearchSuggestion(v);
				}
				
			});
			mFlowLayoutSearchHot.addView(checkedTextView);
		}
	}
	
	private void setSearchHistoryData(List<String> searchHistoryList){
		mFlowLayoutSearchHistory.removeAllViews();
		for (int i = 0; i < searchHistoryList.size(); i++) {
			// Walks the stored list from last to first, so the last entry returned by
			// getSearchHistoryList is shown first.
			final String fullKeyword = searchHistoryList.get(searchHistoryList.size() - i - 1);
			CheckedTextView checkedTextView = (CheckedTextView) getLayoutInflater().inflate(R.layout.label_item, null)
					.findViewById(R.id.tv_label);
			checkedTextView.setText(fullKeyword.length() > 6 ? fullKeyword.substring(0, 6) + "..." : fullKeyword);
			checkedTextView.setTag(fullKeyword);
			checkedTextView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					gotoSearchSuggestion(v);
				}
				
			});
			mFlowLayoutSearchHistory.addView(checkedTextView);
		}
	}
	
	private void gotoSearchSuggestion(View v){
		String keywords = (String) v.getTag();
		// Setting the text also fires the text watcher, so suggestions are requested too; the
		// cursor is then moved to the end.
		mEditSearch.setText(keywords);
		mEditSearch.setSelection(keywords.length());
		gotoSearchResultPage(keywords);
	}
	
	/**
	 * 跳转搜索
	 * @param keywords
	 */
	private void gotoSearchResultPage(String keywords){
		// Empty keywords, including whitespace-only input trimmed in onEditorAction, do nothing
		// and are not saved to history.
		if (!TextUtils.isEmpty(keywords)) {
			searchStart();
			loadUrl(keywords);
			SearchHistoryDao searchHistoryDao = new SearchHistoryDao(this);
			// The new keyword appears among the history labels only after searchEnd or onResume
			// rebuilds them.
			searchHistoryDao.addSearchHistory(getLoginUserId(), keywords);
		}
	}
	
	public void searchDelete(){
		// Clearing the text goes through the text watcher, which hides the delete button and the
		// suggestion list.
		mEditSearch.setText("");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_cancel:
			Utils.colseInputMethod(this, getWindow());
			finish();
			break;
		case R.id.iv_search_delete:
			searchDelete();
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action starts a search with the trimmed text, not only the search key.
		String keyword = v.getText().toString().trim();
		Log.d("zzz", "search keyword = " + keyword);
		gotoSearchResultPage(keyword);
		// Returning false leaves the default input-method handling of the action in place.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or beyond the adapter's count are ignored.
		if (position < mAdapterSuggestion.getCount()) {
			String keywords = mAdapterSuggestion.getSuggestionDatas().get(position);
			mEditSearch.setText(keywords);
			// Unlike gotoSearchSuggestion, the cursor is not moved to the end here.
			gotoSearchResultPage(keywords);
		}
	}
	
	private void loadUrl(String keywords){
		// The keyword is percent-encoded with Uri.encode, so spaces, "&" and "=" cannot split the
		// query. The NetApi token is added as a second parameter.
		String url = String.format("https://app.portal.example/wap/home/search?keyword=%s&token=%s", Uri.encode(keywords), NetApi.getToken());
		Statis.onEvent(this, StatisKey.search_result_page.getValue());
		Log.d("zzz", "load search keyword = " + keywords);
		mWebViewFragment = WebViewFragment.newInstance(url, null);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace removes the previous result fragment from the container before adding the new
		// one.
		fragmentTransaction.replace(R.id.layout_container, mWebViewFragment);
		fragmentTransaction.commit();
	}

	void searchStart(){
		Utils.colseInputMethod(this, getWindow());
		// Showing the container over the suggestions is what later marks "results showing" for
		// onKeyDown.
		mLayoutContainer.setVisibility(View.VISIBLE);
		mListViewSearchSuggestion.setVisibility(View.GONE);
	}
	
	/**
	 * Reverses searchStart and also reloads history, so the keyword just searched now shows as a
	 * label.
	 */
	void searchEnd(){
		Utils.colseInputMethod(this, getWindow());
		mLayoutContainer.setVisibility(View.GONE);
		mListViewSearchSuggestion.setVisibility(View.GONE);
		getSearchHistory();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	if(mLayoutContainer.getVisibility() == View.VISIBLE){
        		searchEnd();
        	}else{
        		finish();
        	}
            // Back is always consumed here; any other key returns false without calling super.
            handled = true;
        }
        return handled;
	}

	@JavascriptInterface
	@Override
	public void onOptionMenu(String nsort, String npagetype) {
		
	}

	@JavascriptInterface
	@Override
	public void onToast(String msg) {
		
	}

	@JavascriptInterface
	@Override
	public void onParams(String otherMethodName, String params) {
		
	}

	@Override
	public TextView getTitleTextView() {
		return null;
	}

	@JavascriptInterface
	@Override
	public void onActionMenu() {
		
	}

	@JavascriptInterface
	@Override
	public void onActivity(String method, String params) {
		Log.d("zzz", "js method name = " + method + " / params = " + params);
		// The method name is compared against WebViewMethodName values, and an unknown name does
		// nothing. The three detail branches differ only in the pageName they pass.
		if (WebViewMethodName.CLUB_DETAIL.value().equals(method)){
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.CLUB_DETAIL.value());
			putParams(intent, params);
			startActivity(intent);
		}else if(WebViewMethodName.ACTIVITY_DETAIL.value().equals(method)){
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.ACTIVITY_DETAIL.value());
			putParams(intent, params);
			startActivity(intent);
		}else if(WebViewMethodName.HOMEPAGE.value().equals(method)){
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("pageName", WebViewPageName.PERSONAL_HOME.value());
			putParams(intent, params);
			startActivity(intent);
		}else if(WebViewMethodName.USER_LOGIN.value().equals(method)){
			// isLogin is checked after the stored user is cleared, so the login activity opens
			// unless isLogin still reports a user.
			UserManager.getInstance().clearUser();
			if (!isLogin()){
				App.getInstance().gotoLoginActivity();
			}
		}else if(WebViewMethodName.LOGIN_TIMEOUT.value().equals(method)){
			// The login prompt is skipped once App records that the user cancelled login.
			if (!App.getInstance().isUserCancelLogin()){
				App.getInstance().showLoginPrompt(this);
			}
		}
	}
	
	/**
	 * Keeps only the values, numbered by position as param1, param2 and so on. For example,
	 * "a=1&b=&c" gives param1 "1", param2 "" and param3 "", because "b=".split("=") yields only
	 * "b". "x=1=2" gives "1", dropping everything after the second "=". Null or empty params add
	 * nothing.
	 */
	private void putParams(Intent intent, String params){
		if (!TextUtils.isEmpty(params)) {
			String[] paramsArray = params.split("&");
			for (int i = 0; i < paramsArray.length; i++) {
				String[] paramKeyValue = paramsArray[i].split("=");
				intent.putExtra("param" + (i + 1), paramKeyValue.length > 1 ? paramKeyValue[1] : "");
			}
		}
	}

}

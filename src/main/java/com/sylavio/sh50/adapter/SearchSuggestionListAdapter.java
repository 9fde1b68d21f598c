/*
 * Lists search suggestions and colours the first occurrence of the current keywords in each one
 * with color_text_7. setSuggestionDatas replaces the keywords and the list together and refreshes,
 * so each highlight uses the keywords given with that list.
 */
package com.sylavio.sh50.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavio.sh50.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 搜索建议列表，建议中的关键字高亮
 * </p>
 */
public class SearchSuggestionListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty so getView's indexOf has a non-null string before the first setSuggestionDatas.
	 */
	private String mKeywords = "";
	private List<String> mSuggestionDatas = new ArrayList<String>();

	public SearchSuggestionListAdapter(Context context) {
		mContext = context;
	}

	public void setSuggestionDatas(String keywords, List<String> suggestionDatas) {
		mKeywords = keywords;
		// The list is kept by reference, and getSuggestionDatas hands back that same list.
		mSuggestionDatas = suggestionDatas;
		notifyDataSetChanged();
	}

	public List<String> getSuggestionDatas() {
		return mSuggestionDatas;
	}

	@Override
	public int getCount() {
		return mSuggestionDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mSuggestionDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		String suggestion = mSuggestionDatas.get(position);
		SpannableString text = new SpannableString(suggestion);
		// Matching is case-sensitive and only the first match is coloured: keywords "ab" in
		// "xabyab" colour indices 1 to 3 only.
		int start = suggestion.indexOf(mKeywords);
		// indexOf finds an empty keyword at 0, so the length check stops a zero-width span from
		// being set.
		if (start >= 0 && mKeywords.length() > 0) {
			text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_text_7)), start,
					start + mKeywords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(text);
		return textView;
	}

}

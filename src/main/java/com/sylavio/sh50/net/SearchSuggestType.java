/*
 * Gson type token carrying Wrap<List<String>> for SearchSuggestCallBack's parse.
 */
package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Wrap;

import java.util.List;

class SearchSuggestType extends TypeToken<Wrap<List<String>>>
{

    final SearchSuggestCallBack outer;

    SearchSuggestType(SearchSuggestCallBack owner)
    {
        outer = owner;
    }
}

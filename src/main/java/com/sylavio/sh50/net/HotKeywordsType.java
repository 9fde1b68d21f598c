/*
 * Gson type token carrying Wrap<List<String>> for HotKeywordsCallBack's parse.
 */
package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Wrap;

import java.util.List;

class HotKeywordsType extends TypeToken<Wrap<List<String>>>
{

    final HotKeywordsCallBack outer;

    HotKeywordsType(HotKeywordsCallBack owner)
    {
        outer = owner;
    }
}

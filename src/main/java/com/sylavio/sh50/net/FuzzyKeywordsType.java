/*
 * Gson type token that keeps the generic type Wrap<List<General>> for FuzzyKeywordsCallBack's
 * parse.
 */
package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.General;
import com.sylavio.sh50.bean.Wrap;

import java.util.List;

class FuzzyKeywordsType extends TypeToken<Wrap<List<General>>>
{

    final FuzzyKeywordsCallBack outer;

    FuzzyKeywordsType(FuzzyKeywordsCallBack owner)
    {
        outer = owner;
    }
}

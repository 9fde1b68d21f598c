/*
 * Named TypeToken that captures Wrap<List<Tag>> for Gson. It keeps a reference to the callback
 * that created it but does not read it.
 */
package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Tag;
import com.sylavio.sh50.bean.Wrap;

import java.util.List;

class ActTagsType extends TypeToken<Wrap<List<Tag>>>
{

    final ActTagsCallBack outer;

    ActTagsType(ActTagsCallBack owner)
    {
        outer = owner;
    }
}

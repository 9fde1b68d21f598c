/*
 * Named TypeToken that tells Gson to read the envelope's data as a map of strings to strings. It
 * stores the callback that created it but does not read it.
 */
package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Wrap;

import java.util.Map;

class ApplyForNotLoginType extends TypeToken<Wrap<Map<String, String>>>
{

    final ApplyForNotLoginCallBack outer;

    ApplyForNotLoginType(ApplyForNotLoginCallBack owner)
    {
        outer = owner;
    }
}

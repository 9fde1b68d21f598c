/*
 * Named TypeToken that tells Gson to read the registration check's data as a map of strings to
 * strings. The creating callback is stored but not read.
 */
package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Wrap;

import java.util.Map;

class CheckRegisterType extends TypeToken<Wrap<Map<String, String>>>
{

    final CheckRegisterCallBack outer;

    CheckRegisterType(CheckRegisterCallBack owner)
    {
        outer = owner;
    }
}

package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Wrap;

import java.util.Map;

class NetApiClosure64x1 extends TypeToken<Wrap<Map<String, String>>>
{

    final NetApiClosure64 outer;

    NetApiClosure64x1(NetApiClosure64 owner)
    {
        outer = owner;
    }
}

package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Wrap;

import java.util.Map;

class NetApiClosure6x1 extends TypeToken<Wrap<Map<String, String>>>
{

    final NetApiClosure6 outer;

    NetApiClosure6x1(NetApiClosure6 owner)
    {
        outer = owner;
    }
}

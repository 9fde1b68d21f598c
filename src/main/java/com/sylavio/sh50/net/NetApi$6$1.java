package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Wrap;

import java.util.Map;

class NetApi$6$1 extends TypeToken<Wrap<Map<String, String>>>
{

    final NetApi$6 outer;

    NetApi$6$1(NetApi$6 owner)
    {
        outer = owner;
    }
}

package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Wrap;

import java.util.Map;

class NetApi$64$1 extends TypeToken<Wrap<Map<String, String>>>
{

    final NetApi$64 outer;

    NetApi$64$1(NetApi$64 owner)
    {
        outer = owner;
    }
}

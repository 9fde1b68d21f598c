package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Wrap;

import java.util.List;

class NetApi$70$1 extends TypeToken<Wrap<List<String>>>
{

    final NetApi$70 outer;

    NetApi$70$1(NetApi$70 owner)
    {
        outer = owner;
    }
}

package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Wrap;

import java.util.List;

class NetApi$69$1 extends TypeToken<Wrap<List<String>>>
{

    final NetApi$69 outer;

    NetApi$69$1(NetApi$69 owner)
    {
        outer = owner;
    }
}

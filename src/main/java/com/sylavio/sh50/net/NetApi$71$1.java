package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.General;
import com.sylavio.sh50.bean.Wrap;

import java.util.List;

class NetApi$71$1 extends TypeToken<Wrap<List<General>>>
{

    final NetApi$71 outer;

    NetApi$71$1(NetApi$71 owner)
    {
        outer = owner;
    }
}

package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Act;
import com.sylavio.sh50.bean.Wrap;

class NetApi$61$1$1 extends TypeToken<Wrap<Act>>
{

    final NetApi$61$1 outer;

    NetApi$61$1$1(NetApi$61$1 owner)
    {
        outer = owner;
    }
}

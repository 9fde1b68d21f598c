package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.bean.Wrap;

class NetApi$62$1$1 extends TypeToken<Wrap<Org>>
{

    final NetApi$62$1 outer;

    NetApi$62$1$1(NetApi$62$1 owner)
    {
        outer = owner;
    }
}

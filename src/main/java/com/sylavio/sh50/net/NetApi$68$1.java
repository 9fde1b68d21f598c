package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Tag;
import com.sylavio.sh50.bean.Wrap;

import java.util.List;

class NetApi$68$1 extends TypeToken<Wrap<List<Tag>>>
{

    final NetApi$68 outer;

    NetApi$68$1(NetApi$68 owner)
    {
        outer = owner;
    }
}

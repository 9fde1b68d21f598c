package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Act;
import com.sylavio.sh50.bean.Wrap;

class NetApiClosure61x1x1 extends TypeToken<Wrap<Act>>
{

    final NetApiClosure61x1 outer;

    NetApiClosure61x1x1(NetApiClosure61x1 owner)
    {
        outer = owner;
    }
}

package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.bean.Wrap;

class NetApiClosure62x1x1 extends TypeToken<Wrap<Org>>
{

    final NetApiClosure62x1 outer;

    NetApiClosure62x1x1(NetApiClosure62x1 owner)
    {
        outer = owner;
    }
}

package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.bean.Wrap;

class NetApi$7$1 extends TypeToken<Wrap<User>>
{

    final NetApi$7 outer;

    NetApi$7$1(NetApi$7 owner)
    {
        outer = owner;
    }
}

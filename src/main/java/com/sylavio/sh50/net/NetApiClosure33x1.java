package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Act;
import com.sylavio.sh50.bean.Wrap;

import java.util.List;

class NetApiClosure33x1 extends TypeToken<Wrap<List<Act>>> {
    final NetApiClosure33 owner;

    NetApiClosure33x1(NetApiClosure33 owner) {
        this.owner = owner;
    }
}

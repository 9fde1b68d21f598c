/*
 * Named TypeToken that lets Gson parse a login envelope's data as a User. It keeps a reference to
 * its creating callback without reading it.
 */
package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.bean.Wrap;

class CaptchaLoginType extends TypeToken<Wrap<User>>
{

    final CaptchaLoginCallBack outer;

    CaptchaLoginType(CaptchaLoginCallBack owner)
    {
        outer = owner;
    }
}

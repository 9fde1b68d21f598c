/*
 * Gson type token carrying Wrap<Org>, so CreateOrUpdateOrgCallBack reads the reply's data as an
 * Org.
 */
package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.bean.Wrap;

class CreateOrUpdateOrgType extends TypeToken<Wrap<Org>>
{

    final CreateOrUpdateOrgCallBack outer;

    CreateOrUpdateOrgType(CreateOrUpdateOrgCallBack owner)
    {
        outer = owner;
    }
}

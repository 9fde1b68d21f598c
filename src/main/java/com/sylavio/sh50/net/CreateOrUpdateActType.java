/*
 * Gson type token that keeps the full generic type Wrap<Act>, so a JSON reply parses with Act
 * data.
 */
package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Act;
import com.sylavio.sh50.bean.Wrap;

class CreateOrUpdateActType extends TypeToken<Wrap<Act>>
{

    final CreateOrUpdateActCallBack outer;

    CreateOrUpdateActType(CreateOrUpdateActCallBack owner)
    {
        outer = owner;
    }
}

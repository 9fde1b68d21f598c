/*
 * Named TypeToken that captures Wrap<List<Act>> for Gson parsing. It holds a reference to an
 * AllActivityListForMyAuditCallBack that it never reads.
 */
package com.sylavio.sh50.net;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Act;
import com.sylavio.sh50.bean.Wrap;

import java.util.List;

class AllActivityListForMyAuditType extends TypeToken<Wrap<List<Act>>> {
    final AllActivityListForMyAuditCallBack owner;

    AllActivityListForMyAuditType(AllActivityListForMyAuditCallBack owner) {
        this.owner = owner;
    }
}

/*
 * Callback through which a fragment reports a click on a given View.
 */
package com.sylavio.sh50.listener;

import android.view.View;

public interface OnFragmentClickListener {

    public void fragmentClick(View view);

}

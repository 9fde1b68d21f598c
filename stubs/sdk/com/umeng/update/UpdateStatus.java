// Stand-in for Umeng update (com.umeng.update.UpdateStatus): the status UmengUpdateListener gets.
package com.umeng.update;

public class UpdateStatus {

	/** A newer version is out (MainActivity tests for 0). */
	public static final int Yes = 0;
	public static final int No = 1;
}

/*
 * Groups string constants naming stored user entries: info, token, id, login flag and guide flag.
 */
package com.sylavio.sh50;

public class SharedpreferenceKey {

	public final static String USER_INFO = "user_info";

	public final static String USER_TOKEN = "user_token";

	public static final String USER_ID = "user_id";

	public final static String ISLOGIN = "is_login";

	public final static String ISGUIDE = "is_guide";

}

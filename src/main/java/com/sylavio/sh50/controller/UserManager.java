/*
 * Holds the logged-in user in one process-wide instance. It caches the User object in memory and
 * mirrors it, with its token and id, into shared preferences so the login outlives the process.
 * Login state depends only on whether a stored token exists, so isLogin and getUser read
 * preferences rather than trusting the cached field. addUser, updateUser and clearUser each write
 * preferences first and then notify the single registered listener.
 */
package com.sylavio.sh50.controller;

import com.sylavio.sh50.App;
import com.sylavio.sh50.SharedpreferenceKey;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.listener.OnUserClickListener;
import com.sylavio.sh50.utils.SharedPreferencesUtils;

/**
 * @Class :UserManager
 * @Description : 已经登陆的用户信息管理者
 */

public class UserManager {

    /**
     * Created lazily by getInstance; the outer null check skips the lock once the instance exists.
     */
    private static UserManager instance = null;
    /**
     * Only one listener is held; registering another replaces the previous one.
     */
    private OnUserClickListener mOnUserClickListener;

    /**
     * In-memory copy of the user, null after a process restart even while preferences still hold a
     * login.
     */
    private User mUser;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                // Second check inside the lock: two threads that both passed the outer check would
                // otherwise each construct an instance.
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private UserManager() {
    }


    public void registerListener(OnUserClickListener onUserClickListener) {
        mOnUserClickListener=onUserClickListener;
    }

    public void addUser( User user) {
        // A null user is ignored entirely: nothing is stored and the listener is not told.
        if(user!=null){
            mUser=user;
            SharedPreferencesUtils.setObjectPreference(App.getContext(),SharedpreferenceKey.USER_INFO,mUser);

            // The token is what isLogin checks, so saving it is what makes the user count as
            // logged in.
            SharedPreferencesUtils.setStringPreference(App.getContext(),SharedpreferenceKey.USER_TOKEN,user.getToken());
            SharedPreferencesUtils.setStringPreference(App.getContext(),SharedpreferenceKey.USER_ID,user.getId());
            if(mOnUserClickListener!=null){
                mOnUserClickListener.onClickUserAdd();
            }
        }
    }

    public void updateUser(User user){
        // The user must be non-null here, since its getters are called without a check.
        mUser=user;
        SharedPreferencesUtils.setObjectPreference(App.getContext(),SharedpreferenceKey.USER_INFO,mUser);
        SharedPreferencesUtils.setStringPreference(App.getContext(),SharedpreferenceKey.USER_TOKEN,mUser.getToken());
        SharedPreferencesUtils.setStringPreference(App.getContext(),SharedpreferenceKey.USER_ID,user.getId());
        if(mOnUserClickListener!=null){
            mOnUserClickListener.onClickUserUpdate();
        }
    }

    public User getUser() {
        // Token check comes first: with no stored token this returns null even if mUser is still
        // set.
        if (!isLogin()){
            return null;
        }
        if (mUser!=null){
            return mUser;
        }
        // After a restart mUser is null, so the stored object is read back; it is not assigned to
        // mUser, so each such call reads preferences again.
        return SharedPreferencesUtils.getObjectPreference(App.getContext(),SharedpreferenceKey.USER_INFO,User.class);
    }

    public void clearUser() {

        mUser=null;

        // Clearing the token is what makes isLogin return false from now on.
        SharedPreferencesUtils.setStringPreference(App.getContext(),SharedpreferenceKey.USER_TOKEN,null);
        SharedPreferencesUtils.setStringPreference(App.getContext(),SharedpreferenceKey.USER_ID,null);
        SharedPreferencesUtils.setObjectPreference(App.getContext(),SharedpreferenceKey.USER_INFO,null);
        if(mOnUserClickListener!=null){
            mOnUserClickListener.onClickUserClear();
        }
    }

    /**
     * Static so callers can test login without fetching the instance; any non-null stored token
     * counts as logged in.
     */
    public static boolean isLogin() {
        return SharedPreferencesUtils.getStringPreference(App.getContext(),SharedpreferenceKey.USER_TOKEN,null)!=null;
    }

    public String getAuthCode(){
        return SharedPreferencesUtils.getStringPreference(App.getContext(),SharedpreferenceKey.USER_TOKEN,null);
    }

    private String getUserId() {
        return SharedPreferencesUtils.getStringPreference(App.getContext(),SharedpreferenceKey.USER_ID,null);
    }
}

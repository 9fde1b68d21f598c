/*
 * Static client for the app's backend. Most public methods follow one path. When isDebug is set,
 * simulationWait answers with canned data. Otherwise they check the network, build a Params form
 * (usually seeded with the stored token by baseParams), and send it through the shared Net
 * instance or a FileUpload subclass. Replies are decoded as a Wrap envelope. Error code 0 leads to
 * onSuccess with a Status from copyStatus, or with an object or list read from the body. An
 * unparsable reply leads to onFailure with -1, and any other code leads to onFailure with the
 * server's code and message. Offline calls get filterHandler's code 999 without sending anything.
 * Login and registration store the returned User in UserManager, and logout clears it and stops
 * push.
 */
package com.sylavio.sh50.net;

import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alib.net.Net;
import com.alib.net.Params;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.App;
import com.sylavio.sh50.bean.Act;
import com.sylavio.sh50.bean.Album;
import com.sylavio.sh50.bean.AlbumThumbList;
import com.sylavio.sh50.bean.Apply;
import com.sylavio.sh50.bean.Bubble;
import com.sylavio.sh50.bean.Comment;
import com.sylavio.sh50.bean.General;
import com.sylavio.sh50.bean.Img;
import com.sylavio.sh50.bean.LastClubApply;
import com.sylavio.sh50.bean.LastPersonApply;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.bean.Photo;
import com.sylavio.sh50.bean.Remark;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.Tag;
import com.sylavio.sh50.bean.Topic;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.utils.ArrayUtils;
import com.sylavio.sh50.utils.FileUtils;
import com.sylavio.sh50.utils.JsonObjectTool;
import com.sylavio.sh50.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the class is used without instances. The only shared state is the Net
 * instance and the debug settings. Each request keeps its own state in locals and final parameters
 * captured by the anonymous callbacks, so concurrent calls do not share per-request data here.
 */
public class NetApi {
    /**
     * One Net instance carries every request made with net.get and net.post. The upload methods
     * built on FileUpload hand their transfer to that class instead of calling this field.
     */
    static final Net net = new Net(true);
    static String isFirstLogin;
    /**
     * When true, each method that has an isDebug branch skips both the network check and the
     * request, and answers through simulationWait with a fixed value. Methods without such a
     * branch send real requests even when it is true; examples are both login overloads,
     * checkRegister, the apply calls and the album thumb queries.
     */
    private static boolean isDebug = false;
    /**
     * Delay in milliseconds handed to Thread.sleep in simulationWait, so each debug answer arrives
     * about two seconds after the call returns.
     */
    private static long waitTime = 2000;
    /**
     * Log tag used by every Log call in this class except the push-registration failure line in
     * jpushRegistId, which logs under its own tag.
     */
    public static String TAG = "com.sylavio.sh50-net";

    /**
     * Thin wrapper over String.format, used to place ids and page numbers into endpoint paths.
     * Each %s takes the argument's string form, so a long id 42 becomes the segment 42 and a page
     * 3 becomes 3. A pattern with no placeholders and no arguments comes back unchanged. That is
     * why getAllOrgListForMyAudit and getAllActivityListForMyAudit can pass a plain address
     * through it.
     */
    static final String format(String url, Object... param) {
        return String.format(url, param);
    }

    /**
     * Reads the auth code kept by UserManager and substitutes an empty string when there is none.
     * Callers therefore always get a non-null value, and a signed-out user still sends a token
     * field, only an empty one.
     */
    public static final String getToken() {
        String token = UserManager.getInstance().getAuthCode();
        if (token == null) {
            token = "";
        }
        return token;
    }

    /**
     * Starts a form with the token already set, so endpoints acting for the signed-in user only
     * add their own fields. The login overloads and registe begin from a bare Params instead, and
     * getAuthCode builds one holding only the mobile field, so none of them send a token. Calls
     * that pass null as params, such as getAllFocus and the tag and album list queries, send no
     * form at all.
     */
    static final Params baseParams() {
        Params p = new Params();
        p.put("token", getToken());
        return p;
    }

    // Delivers a canned result after a delay; used in debug mode instead of a request.
    private static <T> void simulationWait(final Callback<T> call, final T t) {
        // A new thread per call does the sleep, so the caller returns at once. onSuccess then runs
        // on that worker thread, not on the caller's thread. Code in a callback that touches
        // Android views has to move back to the main thread itself on this path.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A null callback is tolerated on the debug path: the thread finishes without
                // delivering anything.
                if (call != null) {
                    call.onSuccess(t);
                }
            }
        }.start();
    }

    /**
     * Asks the server to send a verification code to the given phone number and reports whether a
     * request was started. It returns true in debug mode or when the post is dispatched. It
     * returns false only when the device is offline; in that case a non-null callback has already
     * received the 999 failure before the method returns. The reply itself arrives later through
     * the callback.
     */
    public static boolean getAuthCode(String phone, final Callback<Status> callback) {
        boolean sent = true;
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
        } else if (!Utils.isNetworkConnected(App.getInstance())) {
            if (callback != null) {
                filterHandler(callback);
            }
            sent = false;
        } else {
            // This form carries only the mobile field and no token, because it is built directly
            // instead of through baseParams.
            net.post("http://app.backend.example/app/index/captcha", new Params("mobile", phone), new AdaptorCallBack() {
                @Override
                public void onFailure(Throwable throwable, int code, String message) {
                    Log.w(TAG, throwable + " , " + code + " , " + message);
                    // Every use of callback in this method is guarded by a null check, so
                    // getAuthCode can be called with a null callback just to trigger the code.
                    if (callback != null) {
                        callback.onFailure(throwable, code, message);
                    }
                }

                @Override
                public void onSuccess(String json) {
                    Log.w(TAG, json);
                    if (callback != null) {
                        // The reply is decoded into the raw Wrap envelope. A null result, meaning
                        // text that did not parse, is reported as code -1 with a null message. A
                        // nonzero error code passes the server's own code and message through, and
                        // the throwable is null in both cases.
                        Wrap u = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (u == null || u.getErrorCode() != 0) {
                            callback.onFailure(null, u == null ? -1 : u.getErrorCode(), u == null ? null : u.getMessage());
                        } else {
                            // Only error code 0 reaches this branch. The caller receives the
                            // Status that copyStatus builds from the envelope, not the raw body.
                            callback.onSuccess(u.copyStatus());
                        }
                    }
                }
            });
        }
        return sent;
    }

    /**
     * Uploads several files in two steps: push queues the list on a new FileUpload, then upload
     * starts the transfer. The listener maps the outcome onto a Status. When the device is
     * offline, the callback gets the 999 failure and no FileUpload is created. The callback is
     * used without a null check, so it must be non-null.
     */
    public static void uploadImage(List<File> fs, String url, final Callback<Status> callback) throws FileNotFoundException {
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }

        FileUpload upload = new FileUpload(new FileUpload.Listener() {

            @Override
            public void onSuccess(FileUpload upload) {
                // The caller hears success only when isUploadComplete reports true. A success
                // notification that arrives while it is still false is only logged, so the
                // callback sees nothing for it.
                if (upload.isUploadComplete()) {
                    callback.onSuccess(new Status(0, "ok"));
                } else {
                    Log.w(TAG, upload.toString());
                }
            }

            @Override
            public void onFailure(FileUpload upload) {
                // Failure forwards FileUpload's own error, status code and status message. Codes
                // on this path therefore come from the upload object, not from a parsed envelope,
                // and are not limited to -1 and 999.
                callback.onFailure(upload.error, upload.statusCode, upload.statusMsg);

            }
        });
        upload.push(fs);
        upload.upload();
    }

    /**
     * Posts a single file under the upload field together with the token, through net.post rather
     * than FileUpload. On success it returns the id read from the reply body, wrapped in
     * Wrap<String>. Progress is only logged, and failures go to the callback with the values Net
     * supplied.
     */
    public static void uploadImage(File file, String url,
                                   final Callback<Wrap<String>> callback) throws FileNotFoundException {
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params params = baseParams();
        params.put("upload", file);
        net.post(url, params, new AdaptorCallBack() {

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }

            @Override
            public void onLoading(long count, long current) {
                // Progress reports go to the log only; count and current are printed as Net hands
                // them over and are never forwarded to the caller.
                Log.w(TAG, "upload start : " + count + " : " + current);
            }

            @Override
            public void onSuccess(String str) {
                Log.w(TAG, "upload success: " + str);
                // The envelope is checked before the body is read, so an error reply never reaches
                // the id lookup below.
                Wrap u = JsonObjectTool.getInstance().toObject(str,
                        Wrap.class);
                if (u == null || u.getErrorCode() != 0) {
                    callback.onFailure(null, u == null ? -1 : u.getErrorCode(), u == null ? null : u.getMessage());
                } else {
                    // The id is read from the body's id field with null as the fallback. A success
                    // reply without that field therefore still reaches onSuccess, carrying a Wrap
                    // whose value is null.
                    String value = JsonObjectTool.getInstance().getString(
                            u.getBody(), "id", null);
                    callback.onSuccess(new Wrap<String>(value));
                }
            }
        });
    }

    /**
     * Checks a phone number against the login-check endpoint with a GET carrying the token and the
     * number as username. A reply with error code 0 is handed, as the full reply text, to a new
     * UserCheckLoginCallBack built around the caller's callback. Any other reply is mapped to
     * onFailure here.
     */
    public static void userCheckLogin(String phone, final Callback<Status> callback) {
        if (isDebug) {
            Status w = null;
            // In debug mode the answer depends on matching one of two fixed numbers: the first
            // yields a Status with code 0, the second a Status with code -1. The status goes
            // through simulationWait after the usual two-second delay.
            if ("13000000001".equals(phone)) {
                w = new Status(0, "ok");
            }
            if ("00000000000".equals(phone)) {
                w = new Status(-1, "ok");
            }
            simulationWait(callback, w);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("username", phone);
        net.get("http://app.backend.example/app/index/checkChannelLogin", p, new AdaptorCallBack() {

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                // The envelope is checked here first, so UserCheckLoginCallBack only ever receives
                // replies whose error code is 0. Failures are answered directly and never reach
                // it.
                if (w == null || w.getErrorCode() != 0) {
                    callback.onFailure(null, w == null ? -1 : w.getErrorCode(), w == null ? null : w.getMessage());
                } else {
                    // A new helper is made for each reply and wraps the original callback. The
                    // caller therefore receives whatever that helper derives from the raw json,
                    // not a value built in this method.
                    new UserCheckLoginCallBack(callback).onSuccess(json);
                }
            }
        });
    }

    /**
     * Same shape as userCheckLogin, but the number travels in the mobile field, and clean replies
     * go to CheckRegisterCallBack. There is no debug branch, so this always needs a live
     * connection and a reachable server.
     */
    public static void checkRegister(String phone, final Callback<Status> callback) {
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("mobile", phone);
        net.get("http://app.backend.example/app/index/checkRegister", p, new AdaptorCallBack() {

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w == null || w.getErrorCode() != 0) {
                    callback.onFailure(null, w == null ? -1 : w.getErrorCode(), w == null ? null : w.getMessage());
                } else {
                    // The complete reply text, not the already parsed envelope, is given to
                    // CheckRegisterCallBack, so that class works from the json itself.
                    new CheckRegisterCallBack(callback).onSuccess(json);
                }
            }
        });
    }

    /**
     * Logs in with username and password. The captcha and firstLogin fields are added only when
     * both autoCode and firstLogin are non-null. On error code 0 the body is parsed as a User and
     * stored through UserManager.addUser, and only then passed to the callback, so the stored user
     * is in place when onSuccess runs.
     */
    public static void login(String username, String password, String autoCode, String firstLogin,
                             final Callback<User> callback) {
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = new Params();
        p.put("username", username);
        p.put("password", password);
        // Both values must be present for either field to be sent. For example, autoCode "1234"
        // with a null firstLogin sends neither field, and the form then equals the one built by
        // the two-argument overload.
        if (autoCode != null && firstLogin != null) {
            p.put("captcha", autoCode);
            p.put("firstLogin", firstLogin);
        }
        net.post("http://app.backend.example/app/index/login", p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w == null || w.getErrorCode() != 0) {
                            callback.onFailure(null, w == null ? -1 : w.getErrorCode(), w == null ? null : w.getMessage());
                        } else {
                            // The body is parsed straight into a User without a second envelope
                            // check. addUser runs before the callback, so code in onSuccess
                            // already finds this user in UserManager.
                            User user = JsonObjectTool.getInstance().toObject(w.getBody(), User.class);
                            UserManager.getInstance().addUser(user);
                            if (callback != null) {
                                callback.onSuccess(user);
                            }
                        }
                    }
                });
    }

    /**
     * Plain username and password login without captcha fields. The reply handling matches the
     * four-argument overload, including storing the User before the callback is told.
     */
    public static void login(String username, String password, final Callback<User> callback) {
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = new Params();
        p.put("username", username);
        p.put("password", password);
        net.post(
                "http://app.backend.example/app/index/login", p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w == null || w.getErrorCode() != 0) {
                            callback.onFailure(null, w == null ? -1 : w.getErrorCode(), w == null ? null : w.getMessage());
                        } else {
                            // As in the other overload, the parsed user is stored first. Later
                            // calls that use baseParams read their token from UserManager.
                            User user = JsonObjectTool.getInstance().toObject(w.getBody(), User.class);
                            UserManager.getInstance().addUser(user);
                            if (callback != null) {
                                callback.onSuccess(user);
                            }
                        }
                    }
                });
    }

    /**
     * The userId only decides whether anything happens: a null or empty value returns at once and
     * is otherwise just logged. For any other value, push is resumed if it was stopped, and the
     * JPush registration id is sent to the server through jpushRegistId. The userId itself is not
     * part of what is sent.
     */
    public static void setJpushAlias(String userId) {
        Log.d(TAG, "[TagAliasCallback], set alias " + userId);
        if (!TextUtils.isEmpty(userId)) {
            // logout calls stopPush, so after a new login push has to be resumed here before the
            // registration id is read and bound again.
            if (JPushInterface.isPushStopped(App.getContext()))
                JPushInterface.resumePush(App.getContext());
            Log.d(TAG, "[TagAliasCallback], handle set alias ");
            String registId = JPushInterface.getRegistrationID(App.getContext());
            Log.d(TAG, "[TagAliasCallback], registId " + registId);
            // jpushRegistId builds its form with baseParams. The binding therefore goes out with
            // whatever token UserManager holds at this moment, which is an empty one if no user
            // has been stored yet.
            NetApi.jpushRegistId(registId);
        }
    }

    /**
     * Posts a logout with the current token. On error code 0 the caller is notified first, then
     * the stored user is cleared and push is stopped. The callback therefore still sees the old
     * user in UserManager. On any failure, including an unparsable reply, the local user and push
     * state are left as they were.
     */
    public static void logout(final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "success"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        // This marker line and the one in the success branch bracket the logout request in the
        // log, so a missing second marker shows the logout did not succeed.
        Log.w(TAG, "**********************");
        net.post(
                "http://app.backend.example/app/index/logout", p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        throwable.printStackTrace();
                        callback.onFailure(throwable, code,
                                message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w2 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        // The condition is written positively here, the reverse of the check in
                        // login. A null envelope still falls to the failure branch, where it
                        // becomes code -1.
                        if (w2 != null && w2.getErrorCode() == 0) {
                            Log.d(TAG, "**********************");
                            callback.onSuccess(w2.copyStatus());
                            UserManager.getInstance().clearUser();
                            JPushInterface.stopPush(App.getContext());
                        } else {
                            callback.onFailure(null, w2 == null ? -1 : w2.getErrorCode(),
                                    w2 == null ? null : w2.getMessage());
                        }
                    }
                });
    }

    /**
     * Posts the reason in the dismiss_reason field to an endpoint whose last path segment is the
     * activity id; for example, actId 15 becomes the segment 15. The envelope's Status is returned
     * on code 0, and every other outcome becomes a failure.
     */
    public static void dismissAct(long actId, String reason,
                                  final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "success"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("dismiss_reason", reason);
        net.post(
                format("http://app.backend.example/app/user/deleteActivity/%s",
                        actId), p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        throwable.printStackTrace();
                        callback.onFailure(throwable, code,
                                message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }
                });
    }

    /**
     * Unlike dismissAct, the club id goes in the club_id form field rather than the path, and the
     * reason goes in a field named plainly reason. The id is turned into decimal text with + "",
     * so 8 is sent as "8".
     */
    public static void dismissClub(long orgId, String reason,
                                   final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "success"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("club_id", orgId + "");
        p.put("reason", reason);
        net.post(
                "http://app.backend.example/app/user/dismissClub", p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        throwable.printStackTrace();
                        callback.onFailure(throwable, code,
                                message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends only the token, with the club id as the last path segment, for example orgId 8 as the
     * segment 8. Success and failure map onto the callback as in the other status-only calls.
     */
    public static void leaveClub(long orgId, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "success"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        net.post(
                format("http://app.backend.example/app/user/leaveClub/%s",
                        orgId), p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        throwable.printStackTrace();
                        callback.onFailure(throwable, code,
                                message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }
                });
    }

    /**
     * Mirror of leaveClub against the join endpoint. The club id is the path segment and the form
     * carries nothing but the token, so the server identifies the joining user by that token
     * alone.
     */
    public static void joinClub(long orgId, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "success"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        net.post(
                format("http://app.backend.example/app/user/joinClub/%s",
                        orgId), p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        throwable.printStackTrace();
                        callback.onFailure(throwable, code,
                                message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }
                });
    }

    /**
     * Posts a like for a club album identified by albumId in the path and reports the envelope's
     * Status. Like every debug branch returning Status(0, "success"), it never fails in debug
     * mode.
     */
    public static void praiseForOrgAlbum(long albumId, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "success"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        net.post(
                format(
                        "http://app.backend.example/app/user/setClubAlbumthumb/%s",
                        albumId), p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        throwable.printStackTrace();
                        callback.onFailure(throwable, code,
                                message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }
                });
    }

    /**
     * Activity-album counterpart of praiseForOrgAlbum. The two differ only in the endpoint, so the
     * album id must belong to the matching kind of album.
     */
    public static void praiseForActAlbum(long albumId, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "success"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        net.post(
                format(
                        "http://app.backend.example/app/user/thumbActivityAlbum/%s",
                        albumId), p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        throwable.printStackTrace();
                        callback.onFailure(throwable, code,
                                message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }
                });
    }

    /**
     * Fetches an activity album and builds an AlbumThumbList directly from the reply body through
     * its constructor, not through JsonObjectTool's list or object readers. There is no debug
     * branch, so a connection is needed even when isDebug is set.
     */
    public static void getThumbForActAlbum(long albumId, final Callback<AlbumThumbList> callback) {
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        net.post(
                format("http://app.backend.example/app/activity/album/%s",
                        albumId), p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        throwable.printStackTrace();
                        callback.onFailure(throwable, code,
                                message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            // The body goes to the constructor as it came out of the envelope, so
                            // how its fields map onto the list is decided entirely inside
                            // AlbumThumbList.
                            AlbumThumbList list = new AlbumThumbList(w1.getBody());
                            callback.onSuccess(list);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }
                });

    }

    /**
     * Club-album version of getThumbForActAlbum, using the club album detail endpoint. It builds
     * the same AlbumThumbList type from the body, so both album kinds must deliver a body that
     * constructor accepts.
     */
    public static void getThumbForOrgAlbum(long albumId, final Callback<AlbumThumbList> callback) {
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        net.post(
                format("http://app.backend.example/app/club/albumDetail/%s",
                        albumId), p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        throwable.printStackTrace();
                        callback.onFailure(throwable, code,
                                message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            AlbumThumbList list = new AlbumThumbList(w1.getBody());
                            callback.onSuccess(list);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }
                });

    }

    /**
     * Creates an account with username, password and captcha, adding invitation_code only when it
     * is non-empty, so a null and an empty code both leave the field out. The form starts without
     * a token. On success the body becomes a User, which is stored through addUser before
     * onSuccess, as in login, so registration leaves the new user in UserManager.
     */
    public static void registe(String invitation_code, String userName, String password, String authCode, final Callback<User> callback) {
        if (isDebug) {
            // The debug answer is an empty User, and unlike the real path it is not stored in
            // UserManager.
            simulationWait(callback, new User());
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = new Params();
        if (!TextUtils.isEmpty(invitation_code)) {
            p.put("invitation_code", invitation_code);
        }
        p.put("username", userName);
        p.put("password", password);
        p.put("captcha", authCode);
        net.post("http://app.backend.example/app/index/register", p, new AdaptorCallBack() {

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap u = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (u == null || u.getErrorCode() != 0) {
                    callback.onFailure(null, u == null ? -1 : u.getErrorCode(), u == null ? null : u.getMessage());
                } else {
                    User user = JsonObjectTool.getInstance().toObject(u.getBody(), User.class);
                    UserManager.getInstance().addUser(user);
                    callback.onSuccess(user);
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }
        });
    }

    /**
     * Loads the full list of interest entries with a GET that passes null as params, so no form
     * and no token go with it. The body is read as a list of General through
     * JsonObjectTool.getList.
     */
    public static void getAllFocus(final Callback<List<General>> callback) {
        if (isDebug) {
            // Debug data: twelve General entries placed at indexes 0 to 11. Several of them share
            // the id 6, so ids in this list are not unique, and code keyed on id sees them as one.
            List<General> list = new ArrayList<General>();
            list.add(0, new General(1, "文艺"));
            list.add(1, new General(2, "体育"));
            list.add(2, new General(3, "美食"));
            list.add(3, new General(4, "旅游"));
            list.add(4, new General(5, "养生"));
            list.add(5, new General(6, "棋牌"));
            list.add(6, new General(6, "财经"));
            list.add(7, new General(6, "读书"));
            list.add(8, new General(6, "时政"));
            list.add(9, new General(6, "宗教"));
            list.add(10, new General(6, "摄影"));
            list.add(11, new General(6, "宠物"));
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                "http://app.backend.example/app/interest/getAllList", null,
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w == null || w.getErrorCode() != 0) {
                            callback.onFailure(null, w == null ? -1 : w.getErrorCode(), w == null ? null : w.getMessage());
                        } else {
                            List<General> list = JsonObjectTool.getInstance().getList(w.getBody(), General.class);
                            callback.onSuccess(list);
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Sends the chosen interest ids as a single interest_ids field, built by
     * ArrayUtils.list2String with a comma separator. It uses GET, adds the token, and reports the
     * envelope's Status.
     */
    public static void saveMyFocus(List<Long> ids, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        // The whole selection travels as one string field instead of one field per id, so the
        // server receives the complete set in a single request.
        p.put("interest_ids", ArrayUtils.list2String(ids, ","));
        net.get(
                "http://app.backend.example/app/interest/update", p,
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Resets the password for a phone number using a captcha, through GET with the username,
     * password and captcha fields. The form also carries the token from baseParams, which is empty
     * when nobody is signed in.
     */
    public static void forgetPassword(String phone, String password,
                                      String authCode, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("username", phone);
        p.put("password", password);
        p.put("captcha", authCode);
        net.get(
                "http://app.backend.example/app/index/forgetPassword", p, new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Sends the old and the new password with the token through GET and returns the envelope's
     * Status. The local user record is not touched on either outcome.
     */
    public static void updatePassword(String old_password, String password, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("old_password", old_password);
        p.put("password", password);
        net.get("http://app.backend.example/app/user/changePassword/", p, new AdaptorCallBack() {

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    callback.onSuccess(w1.copyStatus());
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }
        });

    }

    /**
     * Pages through the clubs the user created. The page number becomes the last path segment, so
     * page 2 ends the path with 2, and the body is read as a list of Org.
     */
    public static void getOrgListForSelf(int page, int size, final Callback<List<Org>> callback) {
        if (isDebug) {
            List<Org> list = new ArrayList<Org>();
            // Debug data is the same ten Org entries with ids 0 to 9, whatever page is asked for,
            // so paging code sees an endless list in debug mode.
            for (int i = 0; i < 10; i++) {
                list.add(new Org(i, "org " + i));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                format("http://app.backend.example/app/user/myCreateClubList/%s",
                        page), baseParams(),
                new AdaptorCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool
                                    .getInstance();
                            // The list is parsed straight from the envelope body. An empty body
                            // yields whatever getList returns for it, and that value is passed on
                            // unchanged.
                            List<Org> acts = instance.getList(w1.getBody(),
                                    Org.class);
                            callback.onSuccess(acts);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Same handling as getOrgListForSelf against the audit-list endpoint: the page is the last
     * path segment, and the reply becomes a list of Org.
     */
    public static void getOrgListForMyAudit(int page, final Callback<List<Org>> callback) {
        if (isDebug) {
            List<Org> list = new ArrayList<Org>();
            for (int i = 0; i < 10; i++) {
                list.add(new Org(i, "org " + i));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                format("http://app.backend.example/app/user/myAuditCreateClubList/%s",
                        page), baseParams(),
                new AdaptorCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool
                                    .getInstance();
                            List<Org> acts = instance.getList(w1.getBody(),
                                    Org.class);
                            callback.onSuccess(acts);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Unpaged version of the audit list. format receives no arguments and returns the address
     * unchanged, and the body is read as a list of Org.
     */
    public static void getAllOrgListForMyAudit(final Callback<List<Org>> callback) {
        if (isDebug) {
            List<Org> list = new ArrayList<Org>();
            for (int i = 0; i < 10; i++) {
                list.add(new Org(i, "org " + i));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(format("http://app.backend.example/app/user/myAllCreateClubList"), baseParams(),
                new AdaptorCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool
                                    .getInstance();
                            List<Org> acts = instance.getList(w1.getBody(),
                                    Org.class);
                            callback.onSuccess(acts);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Lists clubs for the activity id placed in the path and parses the body as a list of Org. The
     * debug list is the same ten entries used by the other club queries.
     */
    public static void getApplyOrgListForSelf(long actId, final Callback<List<Org>> callback) {
        if (isDebug) {
            List<Org> list = new ArrayList<Org>();
            for (int i = 0; i < 10; i++) {
                list.add(new Org(i, "org " + i));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                format("http://app.backend.example/app/user/myAllApplyClubList/%s", actId), baseParams(),
                new AdaptorCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool
                                    .getInstance();
                            List<Org> acts = instance.getList(w1.getBody(),
                                    Org.class);
                            callback.onSuccess(acts);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Looks up the current user's application for the club id in the path and reads the body as a
     * single Apply through getObject. Debug mode returns an empty Apply.
     */
    public static void getApplyForSelf(long orgId, final Callback<Apply> callback) {
        if (isDebug) {
            simulationWait(callback, new Apply());
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                format("http://app.backend.example/app/user/checkCuserApply/%s", orgId),
                baseParams(),
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            // getObject reads the body as one object, where the list queries use
                            // getList. The endpoint must therefore answer with an object, not an
                            // array.
                            Apply act = instance.getObject(w1.getBody(), Apply.class);
                            callback.onSuccess(act);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Posts only the token and reads the body as a LastPersonApply. There is no debug branch, so
     * this always goes to the server when online.
     */
    public static void getLastCuserApply(final Callback<LastPersonApply> callback) {
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.post(
                "http://app.backend.example/app/activity/lastCuserApply", baseParams(),
                new AdaptorCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            LastPersonApply lastPersonApply = instance.getObject(w1.getBody(), LastPersonApply.class);
                            callback.onSuccess(lastPersonApply);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Counterpart of getLastCuserApply for club applications, reading the body as a LastClubApply.
     * It uses the same post with only the token.
     */
    public static void getLastClubApply(final Callback<LastClubApply> callback) {
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.post(
                "http://app.backend.example/app/activity/lastClubApply", baseParams(),
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String str) {
                        Log.w(TAG, str);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(str, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            LastClubApply lastClubApply = instance.getObject(w1.getBody(), LastClubApply.class);
                            callback.onSuccess(lastClubApply);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Fetches one club by id with a GET carrying the token and reads the body as an Org. Debug
     * mode returns an empty Org.
     */
    public static void getOrgDetail(long orgId, final Callback<Org> callback) {
        if (isDebug) {
            simulationWait(callback, new Org());
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                format("http://app.backend.example/app/club/detail/%s",
                        orgId), baseParams(),
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool
                                    .getInstance();
                            Org act = instance.getObject(w1.getBody(),
                                    Org.class);
                            callback.onSuccess(act);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Pages through activities the user started, with the page as the last path segment, and reads
     * the body as a list of Act. Debug mode returns ten Act entries with ids 0 to 9 for every
     * page.
     */
    public static void getActivityListForSelf(int page, int size, final Callback<List<Act>> callback) {
        if (isDebug) {
            List<Act> list = new ArrayList<Act>();
            for (int i = 0; i < 10; i++) {
                list.add(new Act(i, "activity " + i));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                format(
                        "http://app.backend.example/app/user/mystartedActivityList/%s",
                        page), baseParams(), new AdaptorCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool
                                    .getInstance();
                            List<Act> acts = instance.getList(w1.getBody(),
                                    Act.class);
                            callback.onSuccess(acts);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Same paging as getActivityListForSelf against the audited-activity endpoint, also producing
     * a list of Act.
     */
    public static void getActivityListForMyAudit(int page, final Callback<List<Act>> callback) {
        if (isDebug) {
            List<Act> list = new ArrayList<Act>();
            for (int i = 0; i < 10; i++) {
                list.add(new Act(i, "activity " + i));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                format(
                        "http://app.backend.example/app/user/myAuditedActivityList/%s",
                        page), baseParams(), new AdaptorCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool
                                    .getInstance();
                            List<Act> acts = instance.getList(w1.getBody(),
                                    Act.class);
                            callback.onSuccess(acts);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Unpaged version of the audited-activity list. format gets no arguments and returns the
     * address as written.
     */
    public static void getAllActivityListForMyAudit(final Callback<List<Act>> callback) {
        if (isDebug) {
            List<Act> list = new ArrayList<Act>();
            for (int i = 0; i < 10; i++) {
                list.add(new Act(i, "activity " + i));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                format(
                        "http://app.backend.example/app/user/myAllAuditedActivityList"), baseParams(), new AdaptorCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool
                                    .getInstance();
                            List<Act> acts = instance.getList(w1.getBody(),
                                    Act.class);
                            callback.onSuccess(acts);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Fetches one activity by id with the token and reads the body as an Act. Debug mode returns
     * an empty Act.
     */
    public static void getActDetail(long actId, final Callback<Act> callback) {
        if (isDebug) {
            simulationWait(callback, new Act());
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                format(
                        "http://app.backend.example/app/activity/detail/%s",
                        actId), baseParams(), new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool
                                    .getInstance();
                            Act act = instance.getObject(w1.getBody(),
                                    Act.class);
                            callback.onSuccess(act);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Fetches one topic by id and reads the body as a Topic. In debug mode it instead fills a
     * Topic with a title, content, three images, a creator with only a name, 100 comments and 200
     * likes, and the current time as its creation time.
     */
    public static void getTopicDetail(long id, final Callback<Topic> callback) {
        if (isDebug) {
            Topic topic = new Topic();
            topic.setTitle("求现实但不重口不沉闷的电影推荐");
            topic.setCotent("知乎是一个真实的网络问答社区，社区氛围友好与理性，连接各行各业的精英。用户分享着彼此的专业知识、经验和见解，为中文互联网源源不断地提供高质量的信息。");
            // System.currentTimeMillis gives milliseconds since the epoch, so the debug topic
            // always looks freshly created.
            topic.setCreateTime(System.currentTimeMillis());
            List<Img> imgList = new ArrayList<Img>();
            imgList.add(new Img(0, "http://5.26923.com/download/pic/000/298/d320f0a0849e6dbbbd588f1c6b5f789a.jpg"));
            imgList.add(new Img(0, "http://img2.3lian.com/2014/f7/5/d/22.jpg"));
            imgList.add(new Img(0, "http://pic1.nipic.com/2009-02-20/2009220135032130_2.jpg"));
            topic.setImgList(imgList);
            User user = new User();
            user.setName("诸葛亮亮");
            topic.setCuser(user);
            topic.setComment_num(100);
            topic.setThumb_num(200);
            simulationWait(callback, topic);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                format("http://app.backend.example/app/topic/detail/%s",
                        id), baseParams(), new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String str) {
                        Log.w(TAG, str);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(str, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            Topic bean = instance.getObject(w1.getBody(), Topic.class);
                            callback.onSuccess(bean);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }

                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Lists topics of a club. format takes id then page, so club 5 and page 2 end the path with
     * 5/2. The body is read as a list of Topic.
     */
    public static void getTopicList(long id, int page, int size, final Callback<List<Topic>> callback) {
        if (isDebug) {
            List<Topic> list = new ArrayList<Topic>();
            for (int i = 0; i < 10; i++) {
                // Debug topics get ids 0 to 9 with matching name and content strings, for example
                // id 3 with "name3" and "content3".
                list.add(new Topic(i, "name" + i, "content" + i));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                format("http://app.backend.example/app/club/topicList/%s/%s",
                        id, page), baseParams(), new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            List<Topic> imgList = instance.getList(w1.getBody(), Topic.class);
                            callback.onSuccess(imgList);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Lists comments on a topic. format takes the topic id then the page, and the body is read as
     * a list of Comment.
     */
    public static void getCommentsForTopic(long id, int page, int size, final Callback<List<Comment>> callback) {
        if (isDebug) {
            List<Comment> list = new ArrayList<Comment>();
            for (int i = 0; i < 10; i++) {
                User user = new User();
                user.setName("诸葛亮亮");
                // Debug comment ids are page * 10 + i, so page 0 yields ids 0 to 9 and page 2
                // yields 20 to 29, which lets paging code see distinct ids per page.
                list.add(new Comment(page * 10 + i, user, "非常好" + (page * 10 + i), System.currentTimeMillis() + ""));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                format("http://app.backend.example/app/topic/topicCommentList/%s/%s", id, page), baseParams(), new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            List<Comment> imgList = instance.getList(w1.getBody(), Comment.class);
                            callback.onSuccess(imgList);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }

                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Posts topic_id and content with the token. On success the body is parsed as the created
     * Comment and returned, while most other write calls return only a Status.
     */
    public static void sendCommentForTopic(long id, String content, final Callback<Comment> callback) {
        if (isDebug) {
            simulationWait(callback, new Comment(0, null, "ok", "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("topic_id", id + "");
        p.put("content", content);
        net.post(
                "http://app.backend.example/app/user/replyClubTopic", p,
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            Comment comment = instance.getObject(w1.getBody(), Comment.class);
                            callback.onSuccess(comment);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Replies to a comment. The first argument goes into the topic_id field and commentId into
     * comment_id, next to the content and the token. The reply is reduced to the envelope's
     * Status.
     */
    public static void sendCommentForComment(long orgId, long commentId, String content, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("comment_id", commentId + "");
        p.put("topic_id", orgId + "");
        p.put("content", content);
        net.post(
                "http://app.backend.example/app/user/replyClubTopicComment", p,
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Deletes a topic comment. format takes commentId before topicId, so the path ends with the
     * comment id followed by the topic id. For example, topicId 7 and commentId 31 give segments
     * 31/7.
     */
    public static void deleteComment(long topicId, long commentId, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.post(
                format("http://app.backend.example/app/user/clubTopicCommentDelete/%s/%s",
                        commentId, topicId), baseParams(), new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Deletes a topic whose id is the last path segment, sending only the token, and reports the
     * envelope's Status.
     */
    public static void deleteTopic(long id, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.post(
                format("http://app.backend.example/app/user/clubTopicDelete/%s",
                        id), baseParams(), new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Likes a topic with a GET, while the album likes use POST. The topic id is the path segment
     * and the token is in the query form.
     */
    public static void praiseForTopic(long id, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                format("http://app.backend.example/app/user/setClubTopicThumb/%s",
                        id), baseParams(), new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Lists albums of a club. id and page fill the two path segments, and params is null, so no
     * token is sent. The body is read as a list of Album. The ids are logged first on every call,
     * including in debug mode.
     */
    public static void getPhotoAlbumListForOrg(long id, int page, final Callback<List<Album>> callback) {
        Log.w(TAG, id + "  " + page);
        if (isDebug) {
            List<Album> list = new ArrayList<Album>();
            for (int i = 0; i < 10; i++) {
                list.add(new Album(i, "getPhotoAlbumForOrg" + i, null));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }

        net.get(
                format("http://app.backend.example/app/club/albumList/%s/%s", id, page), null, new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            List<Album> list = instance.getList(w1.getBody(), Album.class);
                            callback.onSuccess(list);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Activity counterpart of getPhotoAlbumListForOrg, with the same id and page path and a null
     * form. The body is read as a list of Album.
     */
    public static void getPhotoAlbumListForAct(long id, int page, final Callback<List<Album>> callback) {
        Log.w(TAG, id + "  " + page);
        if (isDebug) {
            List<Album> list = new ArrayList<Album>();
            for (int i = 0; i < 10; i++) {
                list.add(new Album(i, "getPhotoAlbumForAct" + i, null));
            }
            simulationWait(callback, list);
            return;
        }
        net.get(
                format("http://app.backend.example/app/activity/albumList/%s/%s", id, page), null, new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            List<Album> list = instance.getList(w1.getBody(), Album.class);
                            callback.onSuccess(list);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Loads all club tags with a GET that has no form, and reads the body as a list of Tag. Debug
     * mode returns ten Tag entries with ids 0 to 9.
     */
    public static void getAllTagForOrg(final Callback<List<Tag>> callback) {
        if (isDebug) {
            List<Tag> list = new ArrayList<Tag>();
            for (int i = 0; i < 10; i++) {
                list.add(new Tag(i, "getAllTagForOrg" + i));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                "http://app.backend.example/app/club/tagList", null, new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            List<Tag> list = instance.getList(w1.getBody(), Tag.class);
                            callback.onSuccess(list);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Deletes several club albums in one post: club_id holds the club and album_ids holds the ids
     * joined by list2String with a comma separator.
     */
    public static void deletePhotoAlbumForOrg(long orgId, List<Long> ids, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("club_id", orgId + "");
        p.put("album_ids", ArrayUtils.list2String(ids, ","));
        net.post(
                "http://app.backend.example/app/user/clubAlbumDelete/", p,
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Deletes several activity albums. The activity id is the path segment, and the album ids go
     * into album_ids joined with commas.
     */
    public static void deletePhotoAlbumForActivity(long actId, List<Long> ids, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("album_ids", ArrayUtils.list2String(ids, ","));
        net.post(
                format("http://app.backend.example/app/user/deleteActivityAlbums/%s", actId), p,
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Deletes photos from a club album, sending album_id and the photo ids in img_ids joined with
     * commas, together with the token.
     */
    public static void deleteOrgPhotoForAlbum(long orgId, long albumId, List<Long> ids, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("album_id", "" + albumId);
        p.put("img_ids", ArrayUtils.list2String(ids, ","));
        net.post(
                "http://app.backend.example/app/user/clubAlbumImageDelete", p,
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Deletes photos from an activity album. The album id is the path segment, and the photo ids
     * go into img_ids joined with commas.
     */
    public static void deleteActPhotoForAlbum(long albumId, List<Long> ids, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("img_ids", ArrayUtils.list2String(ids, ","));
        net.post(
                format("http://app.backend.example/app/user/deleteActivityImages/%s", albumId), p,
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Posts a form built entirely by the caller to the caller's address. baseParams is not applied
     * here, so the caller must put the token into params if the endpoint needs one. Upload
     * progress is ignored, and the reply is reduced to a Status.
     */
    public static void customUpload(Params params, String url, final Callback<Status> callback) throws FileNotFoundException {

        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.post(url, params, new AdaptorCallBack() {

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }

            // An empty override: progress reported by Net during the post is dropped.
            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    callback.onSuccess(w1.copyStatus());
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }

        });
    }

    /**
     * Posts a club notice with club_id, content and public_type, where visible is sent as decimal
     * text, so 1 becomes "1". The address is logged before the post, and the envelope's Status is
     * returned.
     */
    public static void createOrgNotice(long orgId, String content, int visible, final Callback<Status> callback) throws FileNotFoundException {

        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("club_id", orgId + "");
        p.put("content", content);
        p.put("public_type", visible + "");
        Log.w(TAG, "http://app.backend.example/app/user/clubNoticeAdd");
        net.post("http://app.backend.example/app/user/clubNoticeAdd", p, new AdaptorCallBack() {

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w2 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w2 != null && w2.getErrorCode() == 0) {
                    callback.onSuccess(w2.copyStatus());
                } else {
                    callback.onFailure(null, w2 == null ? -1 : w2.getErrorCode(), w2 == null ? null : w2.getMessage());
                }
            }

        });
    }

    /**
     * Activity version of createOrgNotice. activity_id replaces club_id, and content and
     * public_type are filled the same way.
     */
    public static void createActivityNotice(long activityId, String content, int visible, final Callback<Status> callback) throws FileNotFoundException {

        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("activity_id", activityId + "");
        p.put("content", content);
        p.put("public_type", visible + "");
        Log.w(TAG, "http://app.backend.example/app/user/addActivityNotice/");
        net.post("http://app.backend.example/app/user/addActivityNotice/", p, new AdaptorCallBack() {

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w2 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w2 != null && w2.getErrorCode() == 0) {
                    callback.onSuccess(w2.copyStatus());
                } else {
                    callback.onFailure(null, w2 == null ? -1 : w2.getErrorCode(), w2 == null ? null : w2.getMessage());
                }
            }

        });
    }

    /**
     * Posts a club topic with optional images. After the network check, each image name must pass
     * FileUtils.iconVerify; the first rejected name ends the call with code -1 before anything is
     * sent. An anonymous FileUpload subclass then supplies the form fields through enhance and the
     * endpoint through getUrl, and upload(images) starts the transfer.
     */
    public static void sendTopic(long orgId, String title, String content, List<File> images,
                                 final Callback<Status> callback) throws FileNotFoundException {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        if (images != null) {
            for (File f : images) {
                // The check looks only at the file name passed to iconVerify, not at the file's
                // contents.
                if (!FileUtils.iconVerify(f.getName())) {
                    callback.onFailure(null, -1, "请选择正确的图片格式文件(支持png，jpg，jpeg格式)");
                    return;
                }
            }
        }
        new FileUpload(new FileUpload.Listener() {
            @Override
            public void onFailure(FileUpload upload) {
                Log.w(TAG, upload.toString());
                callback.onFailure(upload.error, upload.statusCode, upload.statusMsg);
            }

            @Override
            public void onSuccess(FileUpload upload) {
                // Success is reported once isUploadComplete is true. A success notification before
                // that is only logged.
                if (upload.isUploadComplete()) {
                    callback.onSuccess(new Status(0, "ok"));
                } else {
                    Log.w(TAG, upload.toString());
                }
            }

        }) {
            @Override
            protected void enhance(Params params) {
                // enhance receives the form that FileUpload sends. These fields are added to it,
                // so title, content and the club id travel with the uploaded images.
                params.put("title", title);
                params.put("content", content);
                params.put("club_id", orgId + "");
                params.put("upload", "something");
                Log.w(TAG, "http://app.backend.example/app/user/clubTopicAdd");
            }

            @Override
            protected String getUrl() {
                // FileUpload asks for its address through this override, so the endpoint is chosen
                // by the subclass rather than passed in.
                return "http://app.backend.example/app/user/clubTopicAdd";
            }

            ;
        }.upload(images);
    }




    /**
     * Creates a club album with the name and club_id fields plus the token. The values are logged
     * before the post, and the envelope's Status is returned.
     */
    public static void createAlbumForOrg(final String name, long orgId, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("name", name);
        p.put("club_id", orgId + "");
        Log.w(TAG, "name:" + name + ",club_id=" + orgId);
        Log.w(TAG, "http://app.backend.example/app/user/clubAlbumAdd");
        net.post("http://app.backend.example/app/user/clubAlbumAdd", p, new AdaptorCallBack() {

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }

            @Override
            public void onSuccess(String str) {
                Log.w(TAG, str);
                Wrap w3 = JsonObjectTool.getInstance().toObject(str, Wrap.class);
                if (w3 != null && w3.getErrorCode() == 0) {
                    callback.onSuccess(w3.copyStatus());
                } else {
                    callback.onFailure(null, w3 == null ? -1 : w3.getErrorCode(), w3 == null ? null : w3.getMessage());
                }
            }

        });
    }

    /**
     * Renames a club album. The album id is the path segment and the new name is the name field.
     */
    public static void updateAlbumForOrg(String name, long albumId, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("name", name);
        net.post(
                format("http://app.backend.example/app/user/clubAlbumRename/%s", albumId), p,
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Creates an album under an activity whose id is the path segment, with the name field, and
     * reports the envelope's Status.
     */
    public static void createAlbumForAct(final String name, long actId, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("name", name);
        // The activity id is formatted into the path here, while createAlbumForOrg sends its club
        // id as a form field.
        net.post(
                format("http://app.backend.example/app/user/createActivityAlbum/%s", actId), p,
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Renames an activity album. format places albumId in the path, and the new name goes in the
     * name field.
     */
    public static void updateAlbumForAct(String name, long actId, long albumId, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("name", name);
        net.post(
                format("http://app.backend.example/app/user/updateActivityAlbum/%s", albumId), p,
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Uploads pictures to a club album. Each file name must pass iconVerify first, and one
     * rejected name fails the whole call with -1. The album id travels as the album_id form field
     * added in enhance, while the address stays fixed.
     */
    public static void uploadPicToOrgAlbum(long albumId, List<File> images, final Callback<Status> callback) throws FileNotFoundException {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (images != null) {
            for (File f : images) {
                if (!FileUtils.iconVerify(f.getName())) {
                    callback.onFailure(null, -1, "请选择正确的图片格式文件(支持png，jpg，jpeg格式)");
                    return;
                }
            }
        }
        new FileUpload(new FileUpload.Listener() {
            @Override
            public void onFailure(FileUpload upload) {
                Log.w(TAG, upload.toString());
                callback.onFailure(upload.error, upload.statusCode, upload.statusMsg);
            }

            @Override
            public void onSuccess(FileUpload upload) {
                if (upload.isUploadComplete()) {
                    callback.onSuccess(new Status(0, "ok"));
                } else {
                    Log.w(TAG, upload.toString());
                }
            }

        }) {
            @Override
            protected void enhance(Params params) {
                params.put("album_id", albumId + "");
                params.put("upload", "something");
                Log.w(TAG, "http://app.backend.example/app/user/clubAlbumImageAdd");
            }

            @Override
            protected String getUrl() {
                return "http://app.backend.example/app/user/clubAlbumImageAdd";
            }

            ;
        }.upload(images);


    }

    /**
     * Uploads pictures to an activity album. Here the network check comes before the name check,
     * so an offline device reports 999 even when a name would be rejected. The album id is
     * appended to the address rather than sent as a field.
     */
    public static void uploadPicToActAlbum(long albumId, List<File> images, final Callback<Status> callback) throws FileNotFoundException {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        if (images != null) {
            for (File f : images) {
                if (!FileUtils.iconVerify(f.getName())) {
                    callback.onFailure(null, -1, "请选择正确的图片格式文件(支持png，jpg，jpeg格式)");
                    return;
                }
            }
        }
        new FileUpload(new FileUpload.Listener() {
            @Override
            public void onFailure(FileUpload upload) {
                Log.w(TAG, upload.toString());
                callback.onFailure(upload.error, upload.statusCode, upload.statusMsg);
            }

            @Override
            public void onSuccess(FileUpload upload) {
                if (upload.isUploadComplete()) {
                    callback.onSuccess(new Status(0, "ok"));
                } else {
                    Log.w(TAG, upload.toString());
                }
            }

        }) {
            @Override
            protected void enhance(Params params) {
                params.put("upload", "something");
                Log.w(TAG, "http://app.backend.example/app/user/uploadActivityImages/" + albumId);
            }

            @Override
            protected String getUrl() {
                // The address is built by string concatenation, so album 9 ends the address with
                // 9. enhance logs the same value.
                return "http://app.backend.example/app/user/uploadActivityImages/" + albumId;
            }

            ;
        }.upload(images);
    }

    /**
     * Uploads pictures to an album at a caller-supplied address. enhance adds no id, so the
     * address itself must identify the target album.
     */
    public static void uploadPicToAlbum(String url, List<File> images, final Callback<Status> callback) throws FileNotFoundException {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        if (images != null) {
            for (File f : images) {
                if (!FileUtils.iconVerify(f.getName())) {
                    callback.onFailure(null, -1, "请选择正确的图片格式文件(支持png，jpg，jpeg格式)");
                    return;
                }
            }
        }
        new FileUpload(new FileUpload.Listener() {
            @Override
            public void onFailure(FileUpload upload) {
                Log.w(TAG, upload.toString());
                callback.onFailure(upload.error, upload.statusCode, upload.statusMsg);
            }

            @Override
            public void onSuccess(FileUpload upload) {
                if (upload.isUploadComplete()) {
                    callback.onSuccess(new Status(0, "ok"));
                } else {
                    Log.w(TAG, "upload:" + upload.toString());
                }
            }
        }) {
            @Override
            protected void enhance(Params params) {
                params.put("upload", "something");
                Log.w(TAG, url);
            }

            @Override
            protected String getUrl() {
                return url;
            }

            ;
        }.upload(images);


    }


    /**
     * Creates an activity, or updates it when actId is greater than 0. imgs may mix new local
     * Files, which are uploaded, with Strings naming existing images, which are sent as a JSON
     * array in activity_images. All other details go into the form through enhance. The finished
     * upload's response text is handed to CreateOrUpdateActCallBack.
     */
    public static void createOrUpdateAct(long actId, String title, String address, String content, List<Object> imgs, long applyBeginTime, long applyEndTime,
                                         long actBeginTime, long actEndTime, int grabOrder, int personCount, long orgId, List<Long> tagIds, final Callback<Status> callback) throws FileNotFoundException {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        final List<File> files = new ArrayList<File>();
        final List<String> paths = new ArrayList<String>();
        // Every element must be a File or a String: anything that is not a File is cast to String,
        // and any other type would throw ClassCastException here. A null imgs leaves both lists
        // empty.
        if (imgs != null) {
            for (Object o : imgs) {
                if (o instanceof File) {
                    File ff = (File) o;
                    // The first File whose name iconVerify rejects ends the whole call with -1,
                    // even if earlier Files passed. Nothing is uploaded and no form is sent.
                    if (!FileUtils.iconVerify(ff.getName())) {
                        callback.onFailure(null, -1, "请选择正确的图片格式文件(支持png，jpg，jpeg格式)");
                        return;
                    }
                    files.add((File) o);
                } else {
                    paths.add((String) o);
                }
            }
        }
        new FileUpload(new FileUpload.Listener() {
            @Override
            public void onFailure(FileUpload upload) {
                Log.w(TAG, upload.toString());
                callback.onFailure(upload.error, upload.statusCode, upload.statusMsg);
            }

            @Override
            public void onSuccess(FileUpload upload) {
                if (upload.isUploadComplete()) {
                    // The raw response text kept by FileUpload is handed to the helper with null
                    // as its first argument, so the caller's result comes from that helper, not
                    // from a Status built here.
                    new CreateOrUpdateActCallBack(null, callback).onSuccess(upload.response);
                } else {
                    Log.w(TAG, upload.toString());
                }
            }

        }) {
            @Override
            protected void enhance(Params p) {
                // Gson turns the lists into JSON text. Tag ids [3, 8] become "[3,8]", and a single
                // path "a.jpg" becomes "[\"a.jpg\"]". A null tagIds is serialized by Gson as the
                // text null.
                Gson gson = new Gson();
                String tagsJson = gson.toJson(tagIds);
                p.put("club_id", orgId + "");
                p.put("title", title);
                p.put("content", content);
                p.put("activity_images", gson.toJson(paths));
                p.put("address", address);
                // Counts, times and the grab order are sent as decimal text produced by + "", with
                // no unit conversion, so the server receives the long times exactly as passed in.
                p.put("people_count", personCount + "");
                p.put("apply_begin_time", applyBeginTime + "");
                p.put("apply_end_time", applyEndTime + "");
                p.put("begin_time", actBeginTime + "");
                p.put("end_time", actEndTime + "");
                p.put("grab_order", grabOrder + "");
                p.put("tags", tagsJson);
                // actId 0 creates: no activity_id field is added. actId 12 updates: activity_id
                // "12" is added. This condition must match the one in getUrl, or a create form
                // would go to the update endpoint or the reverse.
                if (actId > 0) {
                    p.put("activity_id", actId + "");
                }
            }

            @Override
            protected String getUrl() {
                // The same actId > 0 test picks the endpoint, so an update always reaches the
                // update address together with the activity_id field added in enhance.
                if (actId > 0) {
                    return "http://app.backend.example/app/user/activityUpdate";
                }
                return "http://app.backend.example/app/user/activityAdd";
            }

            ;
        }.upload(files);
    }


    /**
     * Creates a club, or updates it when orgId is greater than 0. It follows createOrUpdateAct:
     * Files are uploaded, String entries go as a JSON array in club_images, and the finished
     * response is handed to CreateOrUpdateOrgCallBack. Mixed lists need the same File-or-String
     * rule.
     */
    public static void createOrUpdateOrg(long orgId, String name, String leader_name, String content, int maxCount, List<Object> imgs,
                                         List<Long> tagIds, final Callback<Status> callback) throws FileNotFoundException {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        final List<File> files = new ArrayList<File>();
        final List<String> paths = new ArrayList<String>();
        if (imgs != null) {
            for (Object obj : imgs) {
                // As in createOrUpdateAct, the first bad File name stops the whole call with -1
                // before any upload starts.
                if (obj instanceof File) {
                    if (!FileUtils.iconVerify(((File) obj).getName())) {
                        callback.onFailure(null, -1, "请选择正确的图片格式文件(支持png，jpg，jpeg格式)");
                        return;
                    }
                    files.add((File) obj);
                } else {
                    paths.add((String) obj);
                }
            }
        }
        new FileUpload(new FileUpload.Listener() {
            @Override
            public void onFailure(FileUpload upload) {
                Log.w(TAG, upload.toString());
                callback.onFailure(upload.error, upload.statusCode, upload.statusMsg);
            }

            @Override
            public void onSuccess(FileUpload upload) {
                if (upload.isUploadComplete()) {
                    // The helper receives the raw response with null as its first argument, and
                    // its result is what the caller finally sees.
                    new CreateOrUpdateOrgCallBack(null, callback).onSuccess(upload.response);
                } else {
                    Log.w(TAG, upload.toString());
                }
            }
        }) {
            @Override
            protected void enhance(Params p) {
                Gson gson = new Gson();
                String tagsJson = gson.toJson(tagIds);
                // club_id is added whatever orgId is, so a new club (orgId 0) is sent with club_id
                // "0".
                p.put("club_id", orgId + "");
                p.put("name", name);
                p.put("leader_name", leader_name);
                // Kept image paths are serialized as one JSON array string, so an empty list
                // becomes "[]".
                p.put("club_images", gson.toJson(paths));
                p.put("description", content);
                p.put("max_member", maxCount + "");
                p.put("club_tags", tagsJson);
                if (orgId > 0) {
                    p.put("club_id", orgId + "");
                }
            }

            @Override
            protected String getUrl() {
                // orgId greater than 0 selects the update endpoint, and anything else selects
                // creation.
                if (orgId > 0) {
                    return "http://app.backend.example/app/user/clubUpdate";
                }
                return "http://app.backend.example/app/user/clubAdd";
            }

            ;
        }.upload(files);
    }

    /**
     * Applies the signed-in user to an activity whose id is the path segment. It sends name, the
     * fixed platform value android, and age_range only when it is non-empty. There is no debug
     * branch, and the reply becomes the envelope's Status.
     */
    public static void apply(long actId, String name, String age_range, final Callback<Status> callback) {
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("name", name);
        if (!TextUtils.isEmpty(age_range)) {
            p.put("age_range", age_range);
        }
        p.put("platform", "android");
        net.post(
                format("http://app.backend.example/app/activity/cuserApply/%s", actId), p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                });
    }

    /**
     * Applies to an activity through the same endpoint as apply. mobile and code are added only
     * when non-empty, so a signed-in caller can leave them null. The token from baseParams is
     * empty when nobody is stored. A clean reply is handed, as full text, to
     * ApplyForNotLoginCallBack.
     */
    public static void applyForNotLogin(long actId, String name, String age_range, String mobile, String code, final Callback<Status> callback) {
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        // An exception thrown while the form is built or the request is dispatched is caught and
        // printed here. In that case the callback receives nothing.
        try {
            Params p = baseParams();
            if (!TextUtils.isEmpty(mobile)) {
                p.put("mobile", mobile);
            }
            if (!TextUtils.isEmpty(code)) {
                p.put("code", code);
            }

            p.put("name", name);
            if (!TextUtils.isEmpty(age_range)) {
                p.put("age_range", age_range);
            }
            p.put("platform", "android");
            net.post(
                    format("http://app.backend.example/app/activity/cuserApply/%s", actId), p,
                    new AdaptorCallBack() {

                        @Override
                        public void onFailure(Throwable throwable, int code, String message) {
                            Log.w(TAG, throwable + " , " + code + " , " + message);
                            callback.onFailure(throwable, code, message);
                        }

                        @Override
                        public void onSuccess(String json) {
                            Log.w(TAG, json);
                            Wrap w = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                            // Unlike most handlers, this one returns early on a bad envelope, so
                            // the helper below runs only for error code 0.
                            if (w == null || w.getErrorCode() != 0) {
                                callback.onFailure(null, w == null ? -1 : w.getErrorCode(), w == null ? null : w.getMessage());
                                return;
                            }
                            Wrap<Map<String, String>> wrap = JsonObjectTool.getInstance().toObject(json, new TypeToken<Wrap<Map<String, String>>>() {
                            }.getType());
                            new ApplyForNotLoginCallBack(callback).onSuccess(json);
                        }


                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a club to an activity. format takes actId then club_id, so activity 4 and club 9 end
     * the path with 4/9. name and mobile travel as form fields.
     */
    public static void applyForOrg(long actId, long club_id, String name, String mobile, final Callback<Status> callback) {
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("mobile", mobile);
        p.put("name", name);
        net.post(
                format("http://app.backend.example/app/activity/clubApply/%s/%s", actId, club_id), p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                });
    }

    /**
     * Withdraws the user's application to an activity. The activity id is sent as the activity_id
     * field, not in the path.
     */
    public static void cancelApply(long actId, final Callback<Status> callback) {
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("activity_id", actId + "");
        net.post(
                "http://app.backend.example/app/user/cancelCuserApplyByActivityId", p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }

                });
    }

    /**
     * Withdraws a club application, identified by its own application id in club_apply_id rather
     * than by activity or club.
     */
    public static void cancelOrgApply(long club_apply_id, final Callback<Status> callback) {
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("club_apply_id", club_apply_id + "");
        net.post(
                "http://app.backend.example/app/user/cancelClubApply", p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }

                });
    }

    /**
     * Loads tags for activities from the same tag-list endpoint used by getAllTagForOrg, with no
     * form. Its debug data reuses that method's labels.
     */
    public static void getAllTagForAct(final Callback<List<Tag>> callback) {
        if (isDebug) {
            List<Tag> list = new ArrayList<Tag>();
            for (int i = 0; i < 10; i++) {
                list.add(new Tag(i, "getAllTagForOrg" + i));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                "http://app.backend.example/app/club/tagList", null, new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            List<Tag> list = instance.getList(w1.getBody(), Tag.class);
                            callback.onSuccess(list);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Pages through hot search words. The page is the path segment, and the body is read by
     * getStringArray into plain strings rather than bean objects.
     */
    public static void seachAllHotKeyword(int page, final Callback<List<String>> callback) {
        if (isDebug) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < 10; i++) {
                list.add("seachAllHotKeyword" + i);
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                format("http://app.backend.example/app/search/hotWordList/%s", page), baseParams(), new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            List<String> list = instance.getStringArray(w1.getBody());
                            callback.onSuccess(list);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Asks for suggestions for the keyword, sent as the keyword field with the token. The body is
     * read as a list of strings.
     */
    public static void seachSuggest(String keyword, final Callback<List<String>> callback) {
        if (isDebug) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < 10; i++) {
                list.add("seachSuggest" + i);
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params paras = baseParams();
        paras.put("keyword", keyword);
        net.get(
                "http://app.backend.example/app/search/suggest", paras, new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            List<String> list = instance.getStringArray(w1.getBody());
                            callback.onSuccess(list);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Loads a list of General entries for search. params is null, so no token is sent, and the
     * body is parsed with getList.
     */
    public static void getFuzzyKeyword(final Callback<List<General>> callback) {
        if (isDebug) {
            List<General> list = new ArrayList<General>();
            for (int i = 0; i < 10; i++) {
                list.add(new General(i, "getAllTagForOrg" + i));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(
                "http://app.backend.example/app/search/hotWordList/%s", null, new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            List<General> list = instance.getList(w1.getBody(), General.class);
                            callback.onSuccess(list);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Posts a user post with content and public_type, plus images through FileUpload. Each image
     * name is checked before the network check, so a rejected name reports -1 even when the device
     * is offline.
     */
    public static void sendDynamic(int public_type, String content, List<File> imgs, final Callback<Status> callback) throws FileNotFoundException {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (imgs != null) {
            for (File f : imgs) {
                if (!FileUtils.iconVerify(f.getName())) {
                    callback.onFailure(null, -1, "请选择正确的图片格式文件(支持png，jpg，jpeg格式)");
                    return;
                }
            }
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        new FileUpload(new FileUpload.Listener() {

            @Override
            public void onSuccess(FileUpload upload) {
                if (upload.isUploadComplete()) {
                    callback.onSuccess(new Status(0, "ok"));
                } else {
                    Log.w(TAG, "upload:" + upload.toString());
                }
            }

            @Override
            public void onFailure(FileUpload upload) {
                Log.w(TAG, upload.toString());
                callback.onFailure(upload.error, upload.statusCode, upload.statusMsg);
            }
        }) {
            @Override
            protected void enhance(Params p) {
                // public_type is sent as decimal text, and no id is added, so the post belongs to
                // the user behind the token.
                p.put("content", content);
                p.put("public_type", public_type + "");
            }

            @Override
            protected String getUrl() {
                return "http://app.backend.example/app/user/sendDymaicWithoutImage";
            }

            ;
        }.upload(imgs);

    }

    /**
     * Posts cuser_id with the token to the fans endpoint and reports the envelope's Status.
     */
    public static void cancelAttention(long cuserId, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("cuser_id", cuserId + "");
        net.post("http://app.backend.example/app/home/fans/", p, new AdaptorCallBack() {

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }

            @Override
            public void onSuccess(String str) {
                Log.w(TAG, str);
                Wrap wrap = JsonObjectTool.getInstance().toObject(str, Wrap.class);
                if (wrap != null && wrap.getErrorCode() == 0) {
                    callback.onSuccess(wrap.copyStatus());
                } else {
                    callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
                }
            }
        });
    }

    /**
     * Posts the other user's id as black_cuser_id to the blacklist endpoint, with the token, and
     * returns the envelope's Status.
     */
    public static void joinOrCancelBlackList(long cuserId, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("black_cuser_id", cuserId + "");
        net.post("http://app.backend.example/app/home/blacklist", p, new AdaptorCallBack() {

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }

            @Override
            public void onSuccess(String str) {
                Log.w(TAG, str);
                Wrap wrap = JsonObjectTool.getInstance().toObject(str, Wrap.class);
                if (wrap != null && wrap.getErrorCode() == 0) {
                    callback.onSuccess(wrap.copyStatus());
                } else {
                    callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
                }
            }
        });
    }

    /**
     * Saves a note about another user: to_cuser_id, name, mobile and description go in a post.
     * getRemark reads from the same endpoint with a GET.
     */
    public static void UpdateRemark(long cuserId, String name, String mobile, String description, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("to_cuser_id", cuserId + "");
        p.put("name", name);
        p.put("mobile", mobile);
        p.put("description", description);

        net.post(
                "http://app.backend.example/app/home/remark", p, new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            callback.onSuccess(w1.copyStatus());
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Reads the note stored for to_cuser_id and parses the body as a Remark. Debug mode returns an
     * empty Remark.
     */
    public static void getRemark(long cuserId, final Callback<Remark> callback) {
        if (isDebug) {
            simulationWait(callback, new Remark());
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("to_cuser_id", cuserId + "");
        net.get(
                "http://app.backend.example/app/home/remark", p, new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance()
                                .toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            Remark remark = instance.getObject(w1.getBody(), Remark.class);
                            callback.onSuccess(remark);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(),
                                    w1 == null ? null : w1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int code,
                                          String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }
                });
    }

    /**
     * Pages through photos of an activity album. albumId and page fill the path, and a clean reply
     * is passed, as full text, to ActAlbumPhotosCallBack, which produces the caller's result.
     */
    public static void getAllPhotosFromActAlbum(long albumId, int page,
                                                final Callback<List<Photo>> callback) {
        if (isDebug) {
            List<Photo> list = new ArrayList<Photo>();
            for (int i = 0; i < 10; i++) {
                list.add(new Photo(i, "getPhotoAlbumForOrg" + i));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(format(
                "http://app.backend.example/app/activity/imageList/%s/%s", albumId, page), baseParams(),
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            List<Photo> list = instance.getList(w1.getBody(), Photo.class);
                            // The raw json, not the parsed envelope, goes to the helper, and the
                            // helper wraps the caller's callback.
                            new ActAlbumPhotosCallBack(callback).onSuccess(json);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Club version of getAllPhotosFromActAlbum. It uses the club image-list endpoint and hands
     * clean replies to OrgAlbumPhotosCallBack.
     */
    public static void getAllPhotosFromOrgAlbum(long albumId, int page,
                                                final Callback<List<Photo>> callback) {
        if (isDebug) {
            List<Photo> list = new ArrayList<Photo>();
            for (int i = 0; i < 10; i++) {
                list.add(new Photo(i, "getPhotoAlbumForOrg" + i));
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        net.get(format(
                "http://app.backend.example/app/club/imageList/%s/%s", albumId, page), baseParams(),
                new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            List<Photo> list = instance.getList(w1.getBody(), Photo.class);
                            new OrgAlbumPhotosCallBack(callback).onSuccess(json);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);

                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Fetches the counters for the user's home screen with a GET carrying only the token, and
     * reads the body as a Bubble. Debug mode returns a Bubble built from ten values of 1.
     */
    public static void getMyNotices(
            final Callback<Bubble> callback) {
        if (isDebug) {
            List<Photo> list = new ArrayList<Photo>();
            for (int i = 0; i < 10; i++) {
                list.add(new Photo(i, "getPhotoAlbumForOrg" + i));
            }
            simulationWait(callback, new Bubble(1, 1, 1, 1, 1, 1, 1, 1, 1, 1));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        net.get(
                "http://app.backend.example/app/user/index", p, new AdaptorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 != null && w1.getErrorCode() == 0) {
                            JsonObjectTool instance = JsonObjectTool.getInstance();
                            Bubble bb = instance.getObject(w1.getBody(), Bubble.class);
                            callback.onSuccess(bb);
                        } else {
                            callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {
                        Log.w(TAG, throwable + " , " + code + " , " + message);
                        callback.onFailure(throwable, code, message);
                    }

                });
    }

    /**
     * Uploads a new avatar. The file name is checked before the network check, so a rejected name
     * reports -1 even when offline. The single file is wrapped in a one-element list for
     * FileUpload. enhance adds no fields, so the address and the token handling inside FileUpload
     * decide whose avatar changes.
     */
    public static void updateUserAvatar(File img, final Callback<Status> callback) throws FileNotFoundException {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!FileUtils.iconVerify(img.getName())) {
            callback.onFailure(null, -1, "请选择正确的图片格式文件(支持png，jpg，jpeg格式)");
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        List<File> files = new ArrayList<File>();
        files.add(img);
        new FileUpload(new FileUpload.Listener() {
            @Override
            public void onFailure(FileUpload upload) {
                Log.w(TAG, upload.toString());
                callback.onFailure(upload.error, upload.statusCode, upload.statusMsg);
            }

            @Override
            public void onSuccess(FileUpload upload) {
                if (upload.isUploadComplete()) {
                    callback.onSuccess(new Status(0, "ok"));
                } else {
                    Log.w(TAG, upload.toString());
                }
            }

        }) {
            @Override
            protected void enhance(Params p) {
            }

            @Override
            protected String getUrl() {
                return "http://app.backend.example/app/user/uploadAvatar";
            }

            ;
        }.upload(files);
    }

    /**
     * Changes the nickname through a post with the nickname field and the token, and returns the
     * envelope's Status. The stored local User is not updated here.
     */
    public static void updateUserNickname(String nickname, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("nickname", nickname);
        net.post("http://app.backend.example/app/user/changeNickname", p, new AdaptorCallBack() {

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    callback.onSuccess(w1.copyStatus());
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }
        });
    }

    /**
     * Changes the gender through a post with the gender field. The value is sent exactly as the
     * caller's string, and the local user record is not updated here.
     */
    public static void updateUserGenter(String gender, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("gender", gender);
        net.post("http://app.backend.example/app/user/changeGender", p, new AdaptorCallBack() {

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    callback.onSuccess(w1.copyStatus());
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }
        });
    }

    /**
     * Changes the birthday through a post with the birthday field, sent as the caller's string
     * without any date parsing or formatting here.
     */
    public static void updateUserBirthday(String birthday, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("birthday", birthday);
        net.post("http://app.backend.example/app/user/changeBirthday", p, new AdaptorCallBack() {

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    callback.onSuccess(w1.copyStatus());
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }
        });
    }

    /**
     * Changes the signature through a post with the signature field and returns the envelope's
     * Status.
     */
    public static void updateUserSignature(String signature, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("signature", signature);
        net.post("http://app.backend.example/app/user/changeSignature", p, new AdaptorCallBack() {

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    callback.onSuccess(w1.copyStatus());
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }
        });
    }

    /**
     * Changes the identity card number through a post with the identity_card field, sent as given,
     * and returns the envelope's Status.
     */
    public static void updateUserIdentityCard(String identity_card, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("identity_card", identity_card);
        net.post("http://app.backend.example/app/user/changeIdentityCard", p, new AdaptorCallBack() {

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    callback.onSuccess(w1.copyStatus());
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }
        });
    }

    /**
     * Sends feedback text in the content field with the token and returns the envelope's Status.
     */
    public static void commitFeedback(String feedback, final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, "ok"));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("content", feedback);
        net.post("http://app.backend.example/app/user/feedback", p, new AdaptorCallBack() {

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    callback.onSuccess(w1.copyStatus());
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }
        });
    }

    /**
     * Fetches a user's profile through the home endpoint. to_cuser_id is added only when
     * non-empty, so a null or empty id sends just the token. A clean reply is handed, as full
     * text, to UserInfoCallBack.
     */
    public static void getUserInfo(String to_cuser_id, final Callback<User> callback) {
        if (isDebug) {
            simulationWait(callback, new User());
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        if (!TextUtils.isEmpty(to_cuser_id)) {
            p.put("to_cuser_id", to_cuser_id);
        }
        net.get("http://app.backend.example/app/home/index", p, new AdaptorCallBack() {

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    JsonObjectTool instance = JsonObjectTool.getInstance();
                    User user = instance.getObject(w1.getBody(), User.class);
                    new UserInfoCallBack(callback).onSuccess(json);
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }
        });
    }

    /**
     * Fetches the signed-in user's own profile and returns it as a User. Unlike login, the result
     * is not written to UserManager here.
     */
    public static void getUserCenter(final Callback<User> callback) {
        if (isDebug) {
            simulationWait(callback, new User());
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        net.get("http://app.backend.example/app/user/myCenter", p, new AdaptorCallBack() {

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    JsonObjectTool instance = JsonObjectTool.getInstance();
                    User user = instance.getObject(w1.getBody(), User.class);
                    callback.onSuccess(user);
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }
        });
    }

    /**
     * Pages through another user's photos. The page is the path segment and to_cuser_id is a form
     * field. A clean reply goes, as full text, to UserPhotoListCallBack.
     */
    public static void getUserPhotoList(int page, String to_cuser_id, final Callback<List<Img>> callback) {
        if (isDebug) {
            List<Img> list = new ArrayList<Img>();
            for (int i = 0; i < 10; i++) {
                list.add(new Img());
            }
            simulationWait(callback, list);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("to_cuser_id", to_cuser_id);
        net.get(format("http://app.backend.example/app/home/imageList/%s", page), p, new AdaptorCallBack() {

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    JsonObjectTool instance = JsonObjectTool.getInstance();
                    List<Img> list = instance.getList(w1.getBody(), Img.class);
                    new UserPhotoListCallBack(callback).onSuccess(json);
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }
        });
    }

    /**
     * Asks whether the given user is in the fans relation and returns the body's exist flag. When
     * the flag is missing, getBoolean's fallback false is returned.
     */
    public static void checkFans(String cuser_id, final Callback<Boolean> callback) {
        if (isDebug) {
            simulationWait(callback, false);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("cuser_id", cuser_id);
        net.get("http://app.backend.example/app/home/checkFans/", p, new AdaptorCallBack() {

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    JsonObjectTool instance = JsonObjectTool.getInstance();
                    boolean user = instance.getBoolean(w1.getBody(), "exist", false);
                    callback.onSuccess(user);
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }
        });
    }

    /**
     * Same check against the blacklist: the exist flag, defaulting to false, becomes the Boolean
     * the caller receives.
     */
    public static void checkBlackList(String black_cuser_id, final Callback<Boolean> callback) {
        if (isDebug) {
            simulationWait(callback, false);
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        p.put("black_cuser_id", black_cuser_id);
        net.get("http://app.backend.example/app/home/checkBlacklist/", p, new AdaptorCallBack() {

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    JsonObjectTool instance = JsonObjectTool.getInstance();
                    boolean user = instance.getBoolean(w1.getBody(), "exist", false);
                    callback.onSuccess(user);
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                Log.w(TAG, throwable + " , " + code + " , " + message);
                callback.onFailure(throwable, code, message);
            }
        });
    }

    /**
     * Clears the mail notice tip with a GET carrying only the token. Its failure handler forwards
     * straight to the callback without logging, as do the other tip-clearing calls below.
     */
    public static void cancelMailTip(final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, ""));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }

        Params p = baseParams();
        net.get("http://app.backend.example/app/user/cancelMailTip", p, new AdaptorCallBack() {
            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                callback.onFailure(throwable, code, message);

            }

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    callback.onSuccess(w1.copyStatus());
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }
        });
    }

    /**
     * Clears the application tip with a GET and returns the envelope's Status.
     */
    public static void cancelMyApply(final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, ""));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        net.get("http://app.backend.example/app/user/cancelMyApplyTip", p, new AdaptorCallBack() {
            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                callback.onFailure(throwable, code, message);

            }

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    callback.onSuccess(w1.copyStatus());
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }
        });
    }

    /**
     * Clears the started-activity tip with a GET and returns the envelope's Status.
     */
    public static void cancelMyStartAct(final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, ""));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        net.get("http://app.backend.example/app/user/cancelMyStartedActivityTip", p, new AdaptorCallBack() {
            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                callback.onFailure(throwable, code, message);

            }

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    callback.onSuccess(w1.copyStatus());
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }
        });
    }

    /**
     * Clears the created-club tip with a GET and returns the envelope's Status.
     */
    public static void cancelMyCreateOrg(final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, ""));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        net.get("http://app.backend.example/app/user/cancelMyCreateClubTip", p, new AdaptorCallBack() {
            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                callback.onFailure(throwable, code, message);

            }

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    callback.onSuccess(w1.copyStatus());
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }
        });
    }

    /**
     * Clears the joined-club tip. It uses POST, while the other tip-clearing calls use GET, so a
     * change of method must follow what each endpoint accepts.
     */
    public static void cancelMyJoinOrg(final Callback<Status> callback) {
        if (isDebug) {
            simulationWait(callback, new Status(0, ""));
            return;
        }
        if (!Utils.isNetworkConnected(App.getInstance())) {
            filterHandler(callback);
            return;
        }
        Params p = baseParams();
        net.post("http://app.backend.example/app/user/cancelMyJoinClubTip", p, new AdaptorCallBack() {
            @Override
            public void onFailure(Throwable throwable, int code, String message) {
                callback.onFailure(throwable, code, message);

            }

            @Override
            public void onSuccess(String json) {
                Log.w(TAG, json);
                Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                if (w1 != null && w1.getErrorCode() == 0) {
                    callback.onSuccess(w1.copyStatus());
                } else {
                    callback.onFailure(null, w1 == null ? -1 : w1.getErrorCode(), w1 == null ? null : w1.getMessage());
                }
            }
        });
    }

    /**
     * Binds a push registration id to the token held in UserManager. The id fills the first %s and
     * the literal 1 follows it, so an id "abc" ends the path with abc/1. A null id is formatted as
     * the text null. Network failures are ignored and server errors are only logged.
     */
    public static void jpushRegistId(String id) {
        Params p = baseParams();
        net.post(format("http://app.backend.example/app/push/bindUser/%s/1", id), p,
                new AdaptorCallBack() {

                    @Override
                    public void onFailure(Throwable throwable, int code, String message) {

                    }

                    @Override
                    public void onSuccess(String json) {
                        Log.w(TAG, json);
                        Wrap w1 = JsonObjectTool.getInstance().toObject(json, Wrap.class);
                        if (w1 == null || w1.getErrorCode() != 0) {
                            Log.w("com.sylavio.sh50-jpush", "regist jpush Id fail ");
                        }
                    }
                });

    }


    /**
     * Merges a User into the stored session. A null u clears the stored user. With a stored user,
     * the new values go through its wrap method and the result is saved with updateUser. Without
     * one, u itself is added as the new stored user.
     */
    static void updateUserInfo(User u) {
        if (u == null) {
            UserManager.getInstance().clearUser();
        } else {
            User user = UserManager.getInstance().getUser();
            if (user != null) {
                user.wrap(u);
                UserManager.getInstance().updateUser(user);
            } else {
                UserManager.getInstance().addUser(u);
            }
        }
    }




    /**
     * Reports the offline case with code 999, a null throwable and a fixed user-facing message, so
     * callers can tell it apart from the -1 envelope failures. The callback must be non-null;
     * getAuthCode checks this before calling, while the other methods pass their callback straight
     * in.
     */
    public static <T> void filterHandler(Callback<T> callback) {
        callback.onFailure(null, 999, "请检查您的网络连接");
    }

}

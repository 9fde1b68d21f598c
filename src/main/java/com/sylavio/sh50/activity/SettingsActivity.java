/*
 * Shows the signed-in user's profile (head portrait, nickname, signature, gender, birthday) and
 * lets each field be changed. Taps on rows open editor or picker screens with
 * startActivityForResult, and onActivityResult routes each returned value to a matching update
 * method. Each update method shows a loading dialog, sends the value through NetApi, and on a zero
 * status code updates the view and shows a confirmation. A non-zero code is passed into the same
 * callback's onFailure, which shows an error prompt. Logging out clears the app's cookies and
 * opens the main screen.
 */
package com.sylavio.sh50.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.App;
import com.sylavio.sh50.Contexts;
import com.sylavio.sh50.R;
import com.sylavio.sh50.WebViewPageName;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.common.ConfirmDialog;
import com.sylavio.sh50.common.DialogClickListener;
import com.sylavio.sh50.common.PromptDialog;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.photoselector.model.PhotoModel;
import com.sylavio.sh50.photoselector.ui.PhotoSelectorActivity;
import com.sylavio.sh50.utils.FileUtils;
import com.sylavio.sh50.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面
 */
@SuppressWarnings("unused")
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleTV;
    /**
     * Round head portrait image, filled by ImageLoader from the server path in initData or from a
     * local file URI after an upload.
     */
    private ImageView mHeadportraitIV;
    /**
     * Display settings shared by both head portrait loads, so the server image and a new upload
     * are drawn the same way.
     */
    private DisplayImageOptions mOptions;

    private TextView mUsernameTV;
    private TextView mGenderTV;
    private TextView mBirthdayTV;
    /**
     * Shows the user ID; its row is hidden in initView, so this view is found but never filled.
     */
    private TextView mIDTV;
    private TextView mSignatureTV;
    private TextView mAddressTV;
    private TextView mAboutTV;
    private TextView mOpinionTV;
    private Button mExitBT;

    /**
     * 布局里面的控件
     */
    private RelativeLayout mHeadportraitRL, mUsernameRL, mGenderRL, mBirthdayRL, mIDRL, mSignatureRL, mAccountRL;

    /**
     * Log tag; also used as a prefix inside the portrait URL log message.
     */
    public static final String TAG = "SettingsActivity";

    /**
     * 用于与修改个人信息页面传递数据的key
     */
    public static final String FLAG_BUTTON = "flag_button";

    /**
     * 需要回传数据的页面跳转的请求码
     */
    private static final int REQUEST_SETTINGS_USERNAME = 0x10;
    /**
     * All request codes differ (0x10=16, 0x11=17, 0x100=256, 0x101=257, 0x110=272, plus 0x1=1 for
     * photos), so onActivityResult can tell the screens apart by equality alone.
     */
    private static final int REQUEST_SETTINGS_ID = 0x11;
    private static final int REQUEST_SETTINGS_SIGNATURE = 0x100;
    private static final int REQUEST_SETTINGS_GENDER = 0x101;
    private static final int REQUEST_SETTINGS_BRITHDAY = 0x110;

    /**
     * 用户ID
     */
    private String mID;

    /**
     * 生日（秒）
     */
    private long mBirthday = 0;

    /**
     * Request code for the photo selector screen.
     */
    private static final int REQUEST_SELECT_POHOTO = 0x1;

    /**
     * Passed to the photo selector as "key_max", so at most one picture is returned; only the
     * first file is uploaded.
     */
    private static final int MAX_IMGS_SIZE = 1;

    /**
     * Builds the image options before initView, because initView may start initData, and its
     * success callback uses mOptions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // RGB_565 uses 2 bytes per pixel instead of 4. IN_SAMPLE_INT downsamples by whole-number
        // factors. The default head portrait appears for an empty or failed URI. Images are cached
        // in memory and on disk, and drawn with a corner radius of 140 pixels.
        mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageForEmptyUri(R.mipmap.ic_default_head_portrait)
                .showImageOnFail(R.mipmap.ic_default_head_portrait).cacheOnDisk(true)
                .cacheInMemory(true).displayer(new RoundedBitmapDisplayer(140)).build();
        initView();

    }

    /**
     * Finds every view, hides the ID row, loads profile data only when a user is signed in, and
     * wires the click listeners last.
     */
    protected void initView() {
        mTitleTV = (TextView) findViewById(R.id.tv_title_content);
        mTitleTV.setText("设置");

        mHeadportraitIV = (ImageView) findViewById(R.id.iv_settings_headportrait);
        mUsernameTV = (TextView) findViewById(R.id.tv_settings_username);
        mGenderTV = (TextView) findViewById(R.id.tv_settings_gender);
        mBirthdayTV = (TextView) findViewById(R.id.tv_settings_birthday);
        mIDTV = (TextView) findViewById(R.id.tv_settings_ID);
        mSignatureTV = (TextView) findViewById(R.id.tv_settings_signature);
        mAddressTV = (TextView) findViewById(R.id.tv_settings_address);
        mAboutTV = (TextView) findViewById(R.id.tv_settings_about);
        mOpinionTV = (TextView) findViewById(R.id.tv_settings_opinion);
        mExitBT = (Button) findViewById(R.id.btn_settings_exit);

        mHeadportraitRL = (RelativeLayout) findViewById(R.id.settings_headportrait);
        mUsernameRL = (RelativeLayout) findViewById(R.id.settings_username);
        mGenderRL = (RelativeLayout) findViewById(R.id.settings_gender);
        mBirthdayRL = (RelativeLayout) findViewById(R.id.settings_birthday);
        mIDRL = (RelativeLayout) findViewById(R.id.settings_ID);
        // GONE removes the ID row from layout, so its click listener can never fire while it stays
        // hidden.
        mIDRL.setVisibility(View.GONE);
        mSignatureRL = (RelativeLayout) findViewById(R.id.settings_signature);
        mAccountRL = (RelativeLayout) findViewById(R.id.settings_account);

        // With no signed-in user the fields keep their layout defaults and no request is sent.
        if (UserManager.getInstance().getUser() != null) {
            initData();
        }

        initListener();

    }

    /**
     * Fetches the user centre data and fills each field. An empty or placeholder value shows a
     * prompt string in the color_text_2 color instead. It runs again after an ID card update so
     * the screen reflects the server.
     */
    private void initData() {
        NetApi.getUserCenter(new Callback<User>() {

            @Override
            public void onSuccess(User user) {

                // An empty image path skips the load, so the view keeps whatever image it had.
                if (!TextUtils.isEmpty(user.getImg())) {
                    Log.e(TAG,
                            TAG + "______" + Contexts.fullPath(user.getImg()));
                    // The stored path is turned into a full URL by Contexts.fullPath before
                    // loading.
                    ImageLoader.getInstance().displayImage(
                            Contexts.fullPath(user.getImg()),
                            mHeadportraitIV, mOptions);
                }
                // An empty nickname shows the default username text in the color_text_2 color.
                if (TextUtils.isEmpty(user.getNickname())) {
                    mUsernameTV
                            .setText(getString(R.string.settings_default_username));
                    mUsernameTV.setTextColor(getResources().getColor(
                            R.color.color_text_2));
                } else {
                    mUsernameTV.setText(user.getNickname());
                }
                if (TextUtils.isEmpty(user.getSignature())) {
                    mSignatureTV
                            .setText(getString(R.string.settings_signature_prompt));
                    mSignatureTV.setTextColor(getResources().getColor(
                            R.color.color_text_2));
                } else {
                    mSignatureTV.setText(user.getSignature());
                }
                // The server marks an unknown gender with the literal "未知", which is shown as the
                // generic prompt.
                if (user.getGender().equals("未知")) {
                    mGenderTV
                            .setText(getString(R.string.settings_prompt));
                    mGenderTV.setTextColor(getResources().getColor(
                            R.color.color_text_2));
                } else {
                    mGenderTV.setText(user.getGender());
                }
                // A birthday of "0" means unset. Any other string is shown as returned, and the
                // birthday click later parses it back with TimeUtils.
                if (user.getBirthday().equals("0")) {
                    mBirthdayTV
                            .setText(getString(R.string.settings_prompt));
                    mBirthdayTV.setTextColor(getResources().getColor(
                            R.color.color_text_2));
                } else {
                    mBirthdayTV.setText(user.getBirthday());
                }

            }

            // Shows the server message in a prompt whose buttons only close it; the fields keep
            // their previous contents.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                new PromptDialog(SettingsActivity.this, R.string.desc_cancel, R.string.desc_ok,
                        R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {

                    @Override
                    public void onClickRight() {

                    }

                    @Override
                    public void onClickLeft() {
                    }
                }).show("获取用户信息失败！", strMsg, true);
            }
        });

    }

    /**
     * One handler, onClick, serves every row and text link, dispatching on the view ID.
     */
    protected void initListener() {
        mHeadportraitRL.setOnClickListener(this);
        mUsernameRL.setOnClickListener(this);
        mGenderRL.setOnClickListener(this);
        mBirthdayRL.setOnClickListener(this);
        mIDRL.setOnClickListener(this);
        mSignatureRL.setOnClickListener(this);
        mAccountRL.setOnClickListener(this);
        mAddressTV.setOnClickListener(this);
        mAboutTV.setOnClickListener(this);
        mOpinionTV.setOnClickListener(this);
        mExitBT.setOnClickListener(this);
    }


    /**
     * Routes each tapped view to its screen. The username, ID and signature rows all use the same
     * SettingsUpdateInfoActivity and differ only in the field string and request code.
     */
    @Override
    public void onClick(View v) {
        // Created on every click but used only by the username, ID and signature branches.
        Intent intentUpdate = new Intent(this, SettingsUpdateInfoActivity.class);
        switch (v.getId()) {
            case R.id.settings_headportrait:
                // No animation flag so the photo selector opens without a transition. Its result
                // comes back with REQUEST_SELECT_POHOTO.
                Intent intent = new Intent(this, PhotoSelectorActivity.class);
                intent.putExtra("key_max", MAX_IMGS_SIZE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, REQUEST_SELECT_POHOTO);
                break;
            case R.id.settings_username:// 用户名
                // Passes the text currently shown, which may be the default username text when no
                // nickname is set.
                String username = mUsernameTV.getText().toString();
                Log.e("!!!!!!!!!", username);
                intentUpdate.putExtra(FLAG_BUTTON, "settings_username");
                intentUpdate.putExtra("settings_username", username);
                startActivityForResult(intentUpdate, REQUEST_SETTINGS_USERNAME);
                break;
            case R.id.settings_gender:// 性别
                // The gender screen returns its choice under "result_gender" as a display string,
                // mapped to a code in onActivityResult.
                Intent genderIntent = new Intent(this, SelectGenderActivity.class);
                startActivityForResult(genderIntent, REQUEST_SETTINGS_GENDER);
                break;
            case R.id.settings_birthday:// 生日
                // Parses the displayed birthday into milliseconds. It is then divided by 1000,
                // because the date picker exchanges "time" in seconds; for example 86400000 ms
                // becomes 86400.
                long time = TimeUtils.stringTomillis(mBirthdayTV.getText().toString());

                Intent dateIntent = new Intent();
                dateIntent.setClass(App.getContext(), ApplyDatePickActivity.class);
                dateIntent.putExtra("time", time / 1000);
                // "noTime" asks the picker for a date only; the title extra labels it as a birth
                // date change.
                dateIntent.putExtra("noTime", true);
                dateIntent.putExtra("date_picker_title", "出生日期修改");
                startActivityForResult(dateIntent, REQUEST_SETTINGS_BRITHDAY);
                break;
            case R.id.settings_ID:// ID
                intentUpdate.putExtra(FLAG_BUTTON, "settings_id");
                // Sends mID, which this class never sets.
                intentUpdate.putExtra("settings_id", mID);
                startActivityForResult(intentUpdate, REQUEST_SETTINGS_ID);
                break;
            case R.id.settings_signature:// 签名
                String signature = mSignatureTV.getText().toString();
                Log.e("!!!!!!!!!", signature);
                intentUpdate.putExtra(FLAG_BUTTON, "settings_signature");
                intentUpdate.putExtra("settings_signature", signature);
                startActivityForResult(intentUpdate, REQUEST_SETTINGS_SIGNATURE);
                break;
            case R.id.tv_settings_address:// 我的地址
                Intent addrIntent = new Intent();
                addrIntent.setClass(this, WebViewActivity.class);
                // The web view picks its page from the "pageName" extra, here the address page's
                // value.
                addrIntent.putExtra("pageName", WebViewPageName.MY_ADDRESS.value());
                startActivity(addrIntent);

                break;

            case R.id.settings_account:// 修改密码
                // The password-change and about screens are opened without waiting for a result.
                startActivity(SettingsAccountRePwdActivity.class);
                break;
            case R.id.tv_settings_about:// 关于
                startActivity(SettingsAboutActivity.class);
                break;
            // The feedback text link opens the web view with the feedback page name.
            case R.id.tv_settings_opinion:

                Intent feedbackIntent = new Intent(this, WebViewActivity.class);
                feedbackIntent.putExtra("pageName", WebViewPageName.FEEDBACK.value());

                startActivity(feedbackIntent);

                break;
            // Starts the server logout; the session is cleared only after the server answers with
            // code 0.
            case R.id.btn_settings_exit:// 退出登录
                logout();
                break;

        }
    }

    /**
     * Requests that come back with no data Intent are ignored entirely. Otherwise only a RESULT_OK
     * result is acted on, matched by its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {

            // The selector returns a serializable list of PhotoModel under "photos". Each original
            // is scaled and compressed into a File before the first one is uploaded.
            if (requestCode == REQUEST_SELECT_POHOTO && resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    @SuppressWarnings("unchecked")
                    List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
                            .getSerializable("photos");

                    List<File> files = new ArrayList<File>();
                    for (PhotoModel photo : photos) {
                        File file = FileUtils.scaleAndCompress(photo
                                .getOriginalPath());
                        files.add(file);
                    }

                    try {
                        uploadHeadportrait(files.get(0),
                                "file://" + files.get(0).getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Returns early so no later branch is tested after a photo result.
                    return;
                }

            } else if (requestCode == REQUEST_SETTINGS_USERNAME
                    && resultCode == RESULT_OK) {
                // The text editor returns its edited value under "result_info" for the username,
                // ID and signature requests alike.
                String resultUserName = data.getStringExtra("result_info");
                updateNickname(resultUserName);

            } else if (requestCode == REQUEST_SETTINGS_ID
                    && resultCode == RESULT_OK) {
                String resultID = data.getStringExtra("result_info");
                updateIdentityCard(resultID);

            } else if (requestCode == REQUEST_SETTINGS_SIGNATURE
                    && resultCode == RESULT_OK) {
                String resultSignature = data.getStringExtra("result_info");
                updateSignature(resultSignature);

            } else if (requestCode == REQUEST_SETTINGS_GENDER
                    && resultCode == RESULT_OK) {
                // Gender comes back as a display string rather than a code.
                String resultGender = data.getStringExtra("result_gender");

                Log.e("!!!!!!!!!", resultGender);

                // The label changes before the server call is made, so it shows the new choice
                // even if the update then fails.
                mGenderTV.setText(resultGender);
                // "男" maps to "M" and "女" to "F". Every other value, including null, maps to "U",
                // matching the codes listed on updateGender.
                if ("男".equals(resultGender)) {
                    updateGender("M");
                } else if ("女".equals(resultGender)) {
                    updateGender("F");
                } else {
                    updateGender("U");
                }

            } else if (requestCode == REQUEST_SETTINGS_BRITHDAY
                    && resultCode == RESULT_OK) {
                // The picker's "time" is in seconds, so it is multiplied by 1000 before
                // formatting. For example 86400 becomes 86400000 ms, formatted by
                // TimeUtils.millisToString, and that string is what the server receives.
                String resultBrithday = TimeUtils.millisToString(data.getLongExtra("time",
                        0) * 1000);
                // Keeps the raw seconds; a missing extra gives 0.
                mBirthday = data.getLongExtra("time", 0);
                Log.w("===============", mBirthday + "");
                updateBirthday(resultBrithday);
            }
        }
    }

    private void uploadHeadportrait(File file, final String uri) throws FileNotFoundException {
        showLoadingDialog(R.string.desc_loading, true);

        // The file given here was already compressed in onActivityResult, and it is passed through
        // scaleAndCompress again before upload.
        File f = FileUtils.scaleAndCompress(file.getPath());
        NetApi.updateUserAvatar(f, new Callback<Status>() {
            @Override
            public void onSuccess(Status status) {
                // Code 0 is success. A follow-up getUserInfo request is sent with an empty
                // callback, so its reply is not used on this screen.
                if (status.getCode() == 0) {
                    NetApi.getUserInfo(mID, new Callback<>());

                    // Server callbacks may run off the main thread, so dialog and view updates are
                    // posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            ImageLoader.getInstance().displayImage(uri, mHeadportraitIV,
                                    mOptions);
                            new ConfirmDialog(SettingsActivity.this).show("修改成功！",
                                    "2s后自动返回", true, true);

                        }
                    });

                } else {
                    // A non-zero code reuses onFailure with a null Throwable, so error handling
                    // stays in one place and shows the server's message.
                    onFailure(null, status.getCode(), status.getMessage());
                }

            }

            // Unlike the other update callbacks, this one hides the dialog and shows the prompt
            // directly, without runOnUiThread.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                hideLoadingDialog();
                new PromptDialog(SettingsActivity.this, R.string.desc_cancel, R.string.desc_ok,
                        R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {

                    @Override
                    public void onClickRight() {

                    }

                    @Override
                    public void onClickLeft() {
                    }
                }).show("修改失败！", strMsg, true);
            }
        });
    }

    /**
     * 修改性别
     *
     * @param gender M：男 F：女 U：未知
     */
    private void updateGender(String gender) {
        // Sends a gender code (M, F or U) to the server. The label was already set by the caller,
        // so success only hides the loading dialog and confirms.
        showLoadingDialog(R.string.desc_loading, true);
        NetApi.updateUserGenter(gender, new Callback<Status>() {
            @Override
            public void onSuccess(Status status) {
                if (status.getCode() == 0) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            new ConfirmDialog(SettingsActivity.this).show("修改成功！",
                                    "2s后自动返回", true, true);

                        }
                    });
                } else {
                    onFailure(null, status.getCode(), status.getMessage());
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The failure prompt is posted to the UI thread because this callback can be
                // reached from the network response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        new PromptDialog(SettingsActivity.this, R.string.desc_cancel, R.string.desc_ok,
                                R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {

                            @Override
                            public void onClickRight() {

                            }

                            @Override
                            public void onClickLeft() {

                            }
                        }).show("修改失败！", strMsg, true);
                    }
                });
            }
        });
    }

    /**
     * Sends the formatted birthday string; the label changes only after the server accepts it.
     */
    private void updateBirthday(final String birthday) {
        showLoadingDialog(R.string.desc_loading, true);
        NetApi.updateUserBirthday(birthday, new Callback<Status>() {
            @Override
            public void onSuccess(Status status) {
                if (status.getCode() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();

                            // The label is set from the same string that was sent, so it shows
                            // what the server now holds.
                            mBirthdayTV.setText(birthday);// 发送给服务器，通过回调显示界面

                            new ConfirmDialog(SettingsActivity.this).show("修改成功！",
                                    "2s后自动返回", true, true);

                        }
                    });
                } else {
                    onFailure(null, status.getCode(), status.getMessage());
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        new PromptDialog(SettingsActivity.this, R.string.desc_cancel, R.string.desc_ok,
                                R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {

                            @Override
                            public void onClickRight() {

                            }

                            @Override
                            public void onClickLeft() {
                            }
                        }).show("修改失败！", strMsg, true);
                    }
                });
            }
        });
    }

    /**
     * 更新身份证号
     */
    private void updateIdentityCard(final String identity_card) {
        // Sends the new ID card number, then refreshes the whole screen through initData instead
        // of setting a single field.
        showLoadingDialog(R.string.desc_loading, true);
        NetApi.updateUserIdentityCard(identity_card, new Callback<Status>() {
            @Override
            public void onSuccess(Status status) {
                if (status.getCode() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();

                            // Reloads all fields from the server, which also resets the prompt
                            // colors for any still-empty fields.
                            initData();

                            new ConfirmDialog(SettingsActivity.this).show("修改成功！",
                                    "2s后自动返回", true, true);


                        }
                    });
                } else {
                    onFailure(null, status.getCode(), status.getMessage());
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        new PromptDialog(SettingsActivity.this, R.string.desc_cancel, R.string.desc_ok,
                                R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {

                            @Override
                            public void onClickRight() {

                            }

                            @Override
                            public void onClickLeft() {

                            }
                        }).show("修改失败！", strMsg, true);
                    }
                });
            }
        });
    }

    /**
     * 跟新用户名称
     */
    private void updateNickname(final String nickname) {
        // Sends the new nickname and, on success, requests the user info again and shows the new
        // name.
        showLoadingDialog(R.string.desc_loading, true);
        NetApi.updateUserNickname(nickname, new Callback<Status>() {
            @Override
            public void onSuccess(Status status) {
                if (status.getCode() == 0) {
                    NetApi.getUserInfo(mID, new Callback<>());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            // Only a server-accepted nickname reaches the label, so a failed
                            // update leaves the old text.
                            mUsernameTV.setText(nickname);

                            new ConfirmDialog(SettingsActivity.this).show("修改成功！",
                                    "2s后自动返回", true, true);


                        }
                    });
                } else {
                    onFailure(null, status.getCode(), status.getMessage());
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        new PromptDialog(SettingsActivity.this, R.string.desc_cancel, R.string.desc_ok,
                                R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {

                            @Override
                            public void onClickRight() {

                            }

                            @Override
                            public void onClickLeft() {

                            }
                        }).show("修改失败！", strMsg, true);
                    }
                });
            }
        });
    }

    /**
     * 更新签名
     */
    private void updateSignature(final String signature) {
        // Sends the new signature and shows it only after the server returns code 0.
        showLoadingDialog(R.string.desc_loading, true);
        NetApi.updateUserSignature(signature, new Callback<Status>() {
            @Override
            public void onSuccess(Status status) {
                if (status.getCode() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            // Writes the accepted signature over the prompt text; the color set
                            // earlier for an empty signature is not reset here.
                            mSignatureTV.setText(signature);

                            new ConfirmDialog(SettingsActivity.this).show("修改成功！",
                                    "2s后自动返回", true, true);


                        }
                    });
                } else {
                    onFailure(null, status.getCode(), status.getMessage());
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        new PromptDialog(SettingsActivity.this, R.string.desc_cancel, R.string.desc_ok,
                                R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {

                            @Override
                            public void onClickRight() {

                            }

                            @Override
                            public void onClickLeft() {

                            }
                        }).show("修改失败！", strMsg, true);
                    }
                });
            }
        });
    }

    /**
     * 退出登录
     */
    private void logout() {
        // The loading dialog stays up until the server answers. Success clears cookies and starts
        // MainActivity; failure shows a prompt and keeps this screen.
        showLoadingDialog(R.string.desc_loading, true);

        Log.d(TAG, "---------------------");
        NetApi.logout(new Callback<Status>() {

            @Override
            public void onSuccess(Status status) {
                if (status.getCode() == 0) {
                    Log.d(TAG, "_________________");
                    // Clearing the cookies drops the local session, so requests after this point
                    // are no longer made as the signed-in user.
                    App.getInstance().clearCookie();
                    hideLoadingDialog();
                    Log.d(TAG, "________*********_________");

                    // Opens the main screen; this activity is not finished here, so it remains in
                    // the back stack.
                    Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                    startActivity(intent);
                    Log.d(TAG, "________!!!!!!!!!_________");

                } else {
                    // A non-zero logout code goes through the same failure prompt, and the cookies
                    // are kept.
                    onFailure(null, status.getCode(), status.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The error prompt is posted to the UI thread. The success branch above hides the
                // dialog and starts the activity without posting.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        new PromptDialog(SettingsActivity.this, R.string.desc_cancel, R.string.desc_ok,
                                R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {

                            @Override
                            public void onClickRight() {

                            }

                            @Override
                            public void onClickLeft() {

                            }
                        }).show("退出登录失败！", strMsg, true);
                    }
                });

            }
        });
    }

}

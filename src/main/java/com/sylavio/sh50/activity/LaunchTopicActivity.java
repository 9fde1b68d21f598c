/*
 * Screen for publishing a new topic, with a title, body text and up to nine photos, to the
 * organisation whose id arrives in the intent. initView wires the inputs, embeds a
 * PhotoSelectFragment and reads the org id; the send button stays disabled until both fields have
 * text. Photos picked in PhotoSelectorActivity come back through onActivityResult, are compressed
 * into files kept in mImgs and are shown in the fragment, which calls back through
 * PhotoSelectListener to add, remove and count images. Sending validates the trimmed fields,
 * uploads through NetApi and closes the screen once the success dialog is dismissed.
 */
package com.sylavio.sh50.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.common.ConfirmDialog;
import com.sylavio.sh50.common.DialogDismissListener;
import com.sylavio.sh50.fragment.PhotoSelectFragment;
import com.sylavio.sh50.fragment.PhotoSelectListener;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.photoselector.model.PhotoModel;
import com.sylavio.sh50.photoselector.ui.PhotoSelectorActivity;
import com.sylavio.sh50.utils.FileUtils;
import com.sylavio.sh50.widget.TextWatcherAdapter;
import com.sylavio.sh50.widget.TextWatcherLength;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class LaunchTopicActivity extends BaseActivity implements View.OnClickListener,PhotoSelectListener{

    /**
     * Request code matched in onActivityResult to recognise results from the photo picker.
     */
    private static final int REQUEST_SELECT_POHOTO = 1;
    private static final int GRID_NUM_COLUMNS = 6;
    /**
     * Upper bound on attached photos, used both for the fragment and for the picker's
     * remaining-slot count.
     */
    private static final int MAX_IMGS_SIZE = 9;
    public static final String EXTRA_ORG_ID = "orgId";
    private TextView pageTitleTv;
    private EditText titleET;
    private EditText contentEt;
    private Button sendTopicBtn;
    private RelativeLayout mTitleLayout;
    /**
     * Stays -1 when the launching intent has no EXTRA_ORG_ID.
     */
    private long  orgId;
    /**
     * Never assigned in this class, so it stays 0.
     */
    private int mPos;
    private PhotoSelectFragment mPhotoFragment;
    /**
     * Compressed files to upload, newest first, because displayImg inserts each one at index 0.
     */
    private ArrayList<File> mImgs = new ArrayList<File>();
    List<File> selectFile = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_topic);
        initView();
    }

    private void initView() {
        pageTitleTv = (TextView) findViewById(R.id.tv_title_content);
        pageTitleTv.setText("发起话题");
        mTitleLayout = (RelativeLayout)findViewById(R.id.layout_title);
        titleET = (EditText)findViewById(R.id.title_topic_et);
        titleET.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the other field as well, so the button is enabled only while both fields
                // are non-empty. contentEt and sendTopicBtn are assigned later in initView, but
                // both are set before any typing can fire this.
                if(s.length()!=0 && contentEt.getText().toString().length() !=0){
                    sendTopicBtn.setEnabled(true);
                }else {
                    sendTopicBtn.setEnabled(false);
                }
            }
        });
        contentEt = (EditText)findViewById(R.id.content_topic_et);
        contentEt.addTextChangedListener(new TextWatcherLength(contentEt,2000));
        contentEt.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()!=0 && titleET.getText().toString().length() !=0){
                    sendTopicBtn.setEnabled(true);
                }else {
                    sendTopicBtn.setEnabled(false);
                }
            }
        });
        sendTopicBtn = (Button)findViewById(R.id.topic_send_btn);
        sendTopicBtn.setOnClickListener(this);
        // No text change has fired yet, so the button must start out disabled here.
        sendTopicBtn.setEnabled(false);
        // Six grid columns and at most nine photos.
        mPhotoFragment = PhotoSelectFragment.newInstance(GRID_NUM_COLUMNS, MAX_IMGS_SIZE);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.photos_topic, mPhotoFragment).commit();
        getData();
    }

    private void getData() {
        orgId = getIntent().getLongExtra(EXTRA_ORG_ID,-1);
    }

    private boolean validateInput(String title, String content) {
        boolean valid = false;

        // The title is checked first, so when both fields are empty only the title tip shows and
        // the title field gets focus.
        if (TextUtils.isEmpty(title)) {
            showErrorTips("请输入话题标题");
            focusEditText(titleET);
        }else if (TextUtils.isEmpty(content)) {
            showErrorTips("请输入话题内容");
            focusEditText(contentEt);
        } else  {
            valid = true;
        }
        return valid;

    }

    private void showErrorTips(String errorMsg) {
        // Shown below the title bar, using its height as the vertical offset.
        new TipsPopupWindow(this, errorMsg).showAtLocation(getWindow(),
                Gravity.NO_GRAVITY, mTitleLayout.getHeight());
    }

    private void topicSend() {
        // Trimmed here, while the watchers test the raw length: a title of only spaces enables the
        // button but is still rejected by validateInput.
        String title = titleET.getText().toString().trim();
        String content = contentEt.getText().toString().trim();
        if (validateInput(title, content)) {
            showLoadingDialog(R.string.desc_loading_topic_publish, true);
            try {
                // Both callbacks switch to the UI thread with runOnUiThread before they touch
                // dialogs or views.
                NetApi.sendTopic(orgId,title, content, mImgs,new Callback<Status>() {
                    @Override
                    public void onSuccess(final Status status) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                // The activity finishes only when this confirmation is dismissed,
                                // not as soon as the upload returns.
                                new ConfirmDialog(
                                        LaunchTopicActivity.this,
                                        2000,
                                        new DialogDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                finish();
                                            }
                                        }).show(R.string.error_topic_publish_successed,
                                        R.string.error_dialog_auto_dismiss, true, true);
                            }
                        });
                    }
                    @Override
                    public void onFailure(Throwable t, int errorNo, final String strMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                showErrorTips(strMsg);
                            }
                        });
                    }
                });
            } catch (FileNotFoundException e) {
                // If sendTopic throws FileNotFoundException, only the loading dialog is closed and
                // no message is shown.
                hideLoadingDialog();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topic_send_btn :
                topicSend();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the photo picker's request, and only when it returned RESULT_OK with
        // extras.
        if (requestCode == REQUEST_SELECT_POHOTO
                && resultCode == RESULT_OK && data != null
                && data.getExtras() != null) {
            @SuppressWarnings("unchecked")
            List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
                    .getSerializable("photos");
            displayImg(photos);
        }
    }

    private void displayImg(List<PhotoModel> photoModels) {
        for (PhotoModel photoModel : photoModels) {

            Log.d("zzz","photo path = "+ photoModel.getOriginalPath());

            // Each picked photo is scaled and compressed into a file. Photos whose file is null or
            // missing are logged and skipped, so mImgs can grow by fewer files than were picked.
            File f = FileUtils.scaleAndCompress(photoModel.getOriginalPath());
            if (f != null && f.exists()) {
                // The preview is updated at mPos, which is 0, matching the insert of the file at
                // the front of mImgs.
                updateImg(photoModel.getOriginalPath());
                mImgs.add(0,f);
            } else {
                Log.w("====", "eroor");
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back pressed while the fragment's items are shaking only stops the shaking instead of
        // passing the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && mPhotoFragment.isShaking()) {
            mPhotoFragment.endItemShake();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void addImg(int pos) {
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        // Lets the picker offer only the remaining slots; with 3 files already attached, it gets 9
        // - 3 = 6.
        intent.putExtra("key_max", MAX_IMGS_SIZE - mImgs.size());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, REQUEST_SELECT_POHOTO);
    }

    @Override
    public void updateImg(String imgPath) {
        mPhotoFragment.updatePhoto(mPos, imgPath);
    }

    @Override
    public void removeImg(int pos) {
        // Removes by index, so pos must lie between 0 and mImgs.size() - 1.
        mImgs.remove(pos);
    }

    @Override
    public int getImageCount() {
        // Reports how many files are attached, the same count used for the picker limit in addImg.
        return mImgs.size();
    }
}

/*
 * Loads an existing activity record by the id in the launching intent, fills the edit form with
 * it, lets the user change it, and submits it back through NetApi. Control starts in onCreate,
 * which builds the views and then fetches the record. The club and tag lists are fetched only
 * after the record arrives, so the saved club id and tag ids are already in fields when the label
 * rows are built and pre-checked. Dates and the applicant type come back from picker activities
 * through onActivityResult, which refreshes the summary labels with setTvChange. Photos are
 * tracked in mImgs alongside PhotoSelectFragment, and submitting runs validateInput before
 * sendRequestToServer.
 */
package com.sylavio.sh50.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Act;
import com.sylavio.sh50.bean.Img;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.Tag;
import com.sylavio.sh50.common.ConfirmDialog;
import com.sylavio.sh50.common.DialogDismissListener;
import com.sylavio.sh50.fragment.PhotoSelectFragment;
import com.sylavio.sh50.fragment.PhotoSelectListener;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.photoselector.model.PhotoModel;
import com.sylavio.sh50.photoselector.ui.PhotoSelectorActivity;
import com.sylavio.sh50.pickerview.OptionsPickerView;
import com.sylavio.sh50.utils.FileUtils;
import com.sylavio.sh50.utils.TimeUtils;
import com.sylavio.sh50.utils.ToastUtils;
import com.sylavio.sh50.widget.FlowLayout;
import com.sylavio.sh50.widget.TextWatcherLength;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class EditActActivity extends BaseActivity implements OnClickListener, PhotoSelectListener {

    /**
     * Most images allowed. addImg subtracts the current count from it, so with 3 images held the
     * selector opens with a limit of 1.
     */
    private static final int MAX_IMGS_SIZE = 4;
    private static final int GRID_NUM_COLUMNS = 5;
    /**
     * Request code for the photo selector. The date pickers use 801 to 804 and the applicant-type
     * dialog uses 10086, and onActivityResult matches all of them.
     */
    private static final int REQUEST_SELECT_POHOTO = 1;
    private EditText act_title_et;
    private EditText act_place_et;
    private EditText act_des_et;
    private EditText act_joined_num_et;
    private TextView sign_startTime_tv;
    private TextView sign_startTime_tv2;
    private TextView sign_endTime_tv;
    private TextView sign_endTime_tv2;
    private TextView act_startTime_tv;
    private TextView act_startTime_tv2;
    private TextView act_endTime_tv;
    private TextView act_endTime_tv2;
    private PhotoSelectFragment mPhotoFragment;
    private RelativeLayout mTitleLayout;
    private int mPos;
    /**
     * Images to submit. It mixes String URLs loaded from the server record with compressed File
     * objects added by displayImg, and its size drives both validation and the selector limit.
     */
    private ArrayList<Object> mImgs = new ArrayList<Object>();
    private List<Org> orgList;
    private Act mAct;
    private List<Tag> tagList;
    private TextView act_sign_person_tv;
    private TextView act_sign_person_tv2;
    private TextView act_sign_club_tv;
    private TextView act_sign_club_tv2;
    /**
     * Times are kept in seconds as received and sent, and zero means not chosen; both setTvChange
     * and validateInput rely on that. setTvChange multiplies by 1000 before formatting.
     */
    private long sign_startTime_str;
    private long sign_endTime_str;
    private long act_startTime_str;
    private long act_endTime_str;
    /**
     * Applicant type: 0 is unset and rejected by validateInput, and setTvChange gives labels to 1
     * and 2.
     */
    private int act_sign_person_str = 0;
    private OptionsPickerView<String> pvOptions;
    private FlowLayout lauch_org_flowlayout;
    private FlowLayout act_org_flowlayout;
    /**
     * Name of the chosen club shown in the club row. It is set from the record, from the picker,
     * or when setTagForNotice matches orgId.
     */
    private String act_sign_club_str = "";
    private List<Long> orgIdList = new ArrayList<Long>();
    /**
     * Selected tag ids; the tag click handler keeps this list at three entries or fewer.
     */
    private List<Long> tagIdList = new ArrayList<Long>();

    /**
     * Id of the club launching the activity; zero means none is chosen and blocks submission.
     */
    private long orgId;

    /**
     * The club label currently checked, kept so a click on another club label can uncheck it.
     */
    private CheckedTextView checkedTextView;

    private String title ;
    private String place ;
    private String des ;
    private String personNum;
    /**
     * Index of orgId within orgList, used to open the club picker on the current choice.
     */
    private int act_sign_club_pos;
    private long actId = 187;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_act);
        // initView must run first, because getActInfo's callbacks write into the views and the
        // photo fragment it creates.
        initView();
        getActInfo();
    }

    private void getActInfo() {
        // The dialog is hidden either in getData's club callbacks or in this request's failure
        // path, so a successful detail load keeps it showing until the club list answers.
        showLoadingDialog("加载中", true);
        Intent intent = getIntent();
        String intentActId = intent.getStringExtra("actId");

        // Without an actId extra no request is made.
        if(intentActId!=null){
            actId = Long.valueOf(intentActId);
            NetApi.getActDetail(actId, new Callback<Act>() {
                @Override public void onSuccess(Act act) {
                    if(act!=null){
                        mAct = act;
                        // The saved club and tag ids are recorded before getData so
                        // setTagForNotice can pre-check the matching labels.
                        orgId = mAct.getClub_id();
                        List<Tag> tagsList = mAct.getTag_list();

                        if(tagsList!=null){
                            for(int i = 0; i<tagsList.size();i++){
                                tagIdList.add(tagsList.get(i).getId());
                            }
                        }
                        setView(mAct);
                        // Fetching the lists only now keeps orgId and tagIdList filled before any
                        // label is built.
                        getData();
                    }
                }

                @Override public void onFailure(Throwable t, int errorNo, String strMsg) {
                    hideLoadingDialog();
                    ToastUtils.showToastShort(EditActActivity.this, strMsg);
                }
            });
        }
    }
    /**
     * Copies the record into the text fields and the state fields, then lets setTvChange render
     * times, applicant type and club name from those fields.
     */
    private void setView(Act act){
        act_title_et.setText(act.getName());
        act_place_et.setText(act.getAddress());
        act_des_et.setText(act.getDescription());
        // Concatenating with "" turns the int limit into text for the EditText.
        act_joined_num_et.setText(act.getLimit_num()+"");
        sign_startTime_str = act.getApply_start_time();
        sign_endTime_str = act.getApply_end_time();
        act_startTime_str = act.getStart_time();
        act_endTime_str = act.getEnd_time();
        act_sign_person_str = act.getApply_type() ;
        act_sign_club_str = act.getClub_name();
        setTvChange();

        List<String> lst = new ArrayList<>();
        // Each saved image is kept twice: a "&"-prefixed URL goes into the list for the fragment
        // preview, and the bare URL goes into mImgs for resubmission.
        for (Img img : mAct.getImg_list()) {
            lst.add("&" + img.getUrl());
            mImgs.add(img.getUrl());
        }
        mPhotoFragment.preLoadImages(lst);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Starts two independent requests, one for the launching clubs and one for all tags. Each
     * fills its own FlowLayout on the UI thread when it returns, in whichever order they arrive.
     */
    private void getData(){
        NetApi.getAllOrgListForMyAudit(new Callback<List<Org>>() {
            @Override
            public void onSuccess(final List<Org> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                    }
                });
                if(list!=null){
                    orgList = list;
                    if(orgList!=null){
                        for(int i=0;i<orgList.size();i++){
                            orgIdList.add(orgList.get(i).getId());//把新社团取到id提取
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // true builds these labels as single-choice clubs.
                            setTagForNotice(orgList,lauch_org_flowlayout,true);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        hideLoadingDialog();
                    }
                });
            }
        });
        NetApi.getAllTagForOrg(new Callback<List<Tag>>() {
            @Override public void onSuccess(List<Tag> t) {
                if(t != null){
                    tagList = t;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // false builds these labels as multi-choice tags capped at three.
                            setTagForNotice(tagList,act_org_flowlayout,false);
                        }
                    });


                }
            }

            @Override public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed tag fetch shows a tip but leaves hiding the loading dialog to the club
                // request.
                showErrorTips(strMsg);
            }


        });
    }

    /**
     * Binds each form control, routes the picker rows and both submit controls to onClick, and
     * adds PhotoSelectFragment with 5 columns and room for MAX_IMGS_SIZE images.
     */
    private void initView() {
        TextView tv_title_content = ((TextView) findViewById(R.id.tv_title_content));
        tv_title_content.setText("编辑活动");
        TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText("提交");
        // The title-bar submit is hidden but is still routed to checkAllTheItem, the same as
        // act_send_btn.
        tv_title_right.setVisibility(View.GONE);
        tv_title_right.setOnClickListener(this);
        mTitleLayout = (RelativeLayout) findViewById(R.id.page_title_bar);
        Button act_send_btn = (Button) findViewById(R.id.act_send_btn);
        act_send_btn.setOnClickListener(this);
        mPhotoFragment = PhotoSelectFragment.newInstance(GRID_NUM_COLUMNS, MAX_IMGS_SIZE);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.photo_act, mPhotoFragment)
                .commit();
        act_title_et = (EditText) findViewById(R.id.fill_act_title);
        // TextWatcherLength is given limits of 400, 1000 and 2000 for title, place and
        // description.
        act_title_et.addTextChangedListener(new TextWatcherLength(act_title_et, 400));
        act_place_et = (EditText) findViewById(R.id.fill_act_place);
        act_place_et.addTextChangedListener(new TextWatcherLength(act_place_et, 1000));
        act_des_et = (EditText) findViewById(R.id.fill_act_description);
        act_des_et.addTextChangedListener(new TextWatcherLength(act_des_et, 2000));
        act_joined_num_et = (EditText) findViewById(R.id.fill_persons_num);
        sign_startTime_tv = (TextView) findViewById(R.id.act_apply_start_time);
        sign_startTime_tv2 = (TextView) findViewById(R.id.act_apply_start_time_tv);
        sign_startTime_tv.setOnClickListener(this);
        sign_endTime_tv = (TextView) findViewById(R.id.act_apply_end_time);
        sign_endTime_tv2 = (TextView) findViewById(R.id.act_apply_end_time_tv);
        sign_endTime_tv.setOnClickListener(this);
        act_startTime_tv = (TextView) findViewById(R.id.act_start_time);
        act_startTime_tv2 = (TextView) findViewById(R.id.act_start_time_tv);
        act_startTime_tv.setOnClickListener(this);
        act_endTime_tv = (TextView) findViewById(R.id.act_end_time);
        act_endTime_tv2 = (TextView) findViewById(R.id.act_end_time_tv);
        act_endTime_tv.setOnClickListener(this);
        act_sign_person_tv = (TextView) findViewById(R.id.act_apply_person);
        act_sign_person_tv2 = (TextView) findViewById(R.id.act_apply_person_tv);
        act_sign_person_tv.setOnClickListener(this);
        act_sign_club_tv = (TextView) findViewById(R.id.act_apply_club);
        act_sign_club_tv2 = (TextView) findViewById(R.id.act_apply_club_tv);
        act_sign_club_tv.setOnClickListener(this);
        lauch_org_flowlayout = (FlowLayout) findViewById(R.id.lauch_org_flowlayout);
        // Both label rows share the same spacing, read from dimension resources.
        int h = getResources().getDimensionPixelSize(R.dimen.label_margin_horizontal);
        int v = getResources().getDimensionPixelSize(R.dimen.label_margin_vertical);
        lauch_org_flowlayout.setHorizontalSpacing(h);
        lauch_org_flowlayout.setVerticalSpacing(v);
        act_org_flowlayout = (FlowLayout) findViewById(R.id.act_org_flowlayout);
        act_org_flowlayout.setHorizontalSpacing(h);
        act_org_flowlayout.setVerticalSpacing(v);

    }


    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one tip; only the
     * text-field failures also move focus. For example, title "a", place "b", description "c" and
     * personNum "1001" pass the emptiness checks and fail the upper bound.
     */
    private boolean validateInput(String title, String place, String description, String personNum) {

        if (TextUtils.isEmpty(title)) {
            showErrorTips("请填写活动标题");
            focusEditText(act_title_et);
            return false;
        } else if (TextUtils.isEmpty(place)) {
            showErrorTips("请填写活动地点");
            focusEditText(act_place_et);
            return false;
        } else if (TextUtils.isEmpty(description)) {
            showErrorTips("请填写活动描述");
            focusEditText(act_des_et);
            return false;
        } else if (TextUtils.isEmpty(personNum)) {
            showErrorTips("请填写最多参与人数");
            focusEditText(act_joined_num_et);
            return false;
        } else {
            // personNum is trimmed text and is parsed only after it is shown to be non-empty.
            int temp = Integer.valueOf(personNum);
            // The allowed count range is 1 through 1000.
            if (temp <= 0) {
                showErrorTips("最多参与人数不得小于0人");
                focusEditText(act_joined_num_et);
                return false;
            } else if (temp > 1000) {
                showErrorTips("最多参与人数不得多于1000人");
                focusEditText(act_joined_num_et);
                return false;
            } else if (sign_startTime_str == 0) {
                showErrorTips("请填写活动报名开始时间");
                return false;
            } else if (sign_endTime_str == 0) {
                showErrorTips("请填写活动报名结束时间");
                return false;
            } else if (sign_startTime_str > sign_endTime_str) {
                showErrorTips("报名开始时间必须小于报名结束时间");
                return false;
            } else if (act_startTime_str == 0) {
                showErrorTips("请填写活动开始时间");
                return false;
            } else if (act_endTime_str == 0) {
                showErrorTips("请填写活动结束时间");
                return false;
            } else if (act_startTime_str > act_endTime_str) {
                showErrorTips("活动开始时间必须小于活动结束时间");
                return false;
            } else if (act_sign_person_str == 0) {
                showErrorTips("请填写活动报名对象");
                return false;
            } else if (orgId == 0) {
                showErrorTips("请选择发起活动的社团");
                return false;
            } else if (tagIdList.size() == 0) {
                showErrorTips("请选择社团标签");
                return false;
            } else if (mImgs.size() == 0) {
                showErrorTips("请至少上传一张封面");
                return false;
            } else return true;

        }

    }

    /**
     * The popup is placed using the title bar's height as its offset.
     */
    private void showErrorTips(String tip) {
        TipsPopupWindow window = new TipsPopupWindow(this, tip);
        window.showAtLocation(getWindow(), 0, mTitleLayout.getHeight());
    }


    /**
     * Each date row opens ApplyDatePickActivity with its title and current value, using request
     * codes 801 to 804 that onActivityResult maps back to the matching field.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.act_apply_start_time:
                intent.setClass(EditActActivity.this, ApplyDatePickActivity.class);
                intent.putExtra("date_picker_title", "活动报名开始时间");
                intent.putExtra("time", sign_startTime_str);
                startActivityForResult(intent, 801);
                break;
            case R.id.act_apply_end_time:
                intent.setClass(EditActActivity.this, ApplyDatePickActivity.class);
                intent.putExtra("date_picker_title", "活动报名结束时间");
                intent.putExtra("time", sign_endTime_str);
                startActivityForResult(intent, 802);
                break;
            case R.id.act_start_time:
                intent.setClass(EditActActivity.this, ApplyDatePickActivity.class);
                intent.putExtra("date_picker_title", "活动开始时间");
                intent.putExtra("time", act_startTime_str);
                startActivityForResult(intent, 803);
                break;
            case R.id.act_end_time:
                intent.setClass(EditActActivity.this, ApplyDatePickActivity.class);
                intent.putExtra("date_picker_title", "活动结束时间");
                intent.putExtra("time", act_endTime_str);
                startActivityForResult(intent, 804);
                break;
            case R.id.act_apply_person:
                intent.setClass(EditActActivity.this, ApplyObjectDialogActivity.class);
                intent.putExtra("person", act_sign_person_str);
                // 10086 is the request code for the applicant-type dialog; the current type is
                // passed as "person".
                startActivityForResult(intent, 10086);
                break;

            case R.id.act_apply_club:
                // The club picker opens only once the club list has loaded and is non-empty.
                if (orgList != null && orgList.size() != 0) {
                    setApplyClub();
                }
                break;
            case R.id.act_send_btn:
            case R.id.tv_title_right:
                checkAllTheItem();
                break;
            default:
                break;
        }
        // Any click also ends the photo grid's shaking mode.
        if (mPhotoFragment.isShaking()) {
            mPhotoFragment.endItemShake();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child consumes also end shaking.
        if(mPhotoFragment.isShaking()){
            mPhotoFragment.endItemShake();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Builds a fresh picker of club names in orgList order, so the selected index maps straight
     * back to orgList for the name and id.
     */
    private void setApplyClub() {
        pvOptions = new OptionsPickerView<String>(this);
        ArrayList<String> options1Items = new ArrayList<String>();
        for (int i = 0; i < orgList.size(); i++) {
            options1Items.add(orgList.get(i).getName());
        }

        pvOptions.setPicker(options1Items);
        pvOptions.setCyclic(false);

        pvOptions.setTitle("选择发起活动的社团");
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                act_sign_club_str =  orgList.get(options1).getName();
                act_sign_club_tv2.setText(act_sign_club_str);
                act_sign_club_pos = options1;
                // This changes orgId without touching the checked state of the club labels in
                // lauch_org_flowlayout.
                orgId = orgList.get(options1).getId();
            }
        });
        act_sign_club_tv2.setText(act_sign_club_str);
        // Opens on the last choice; setTagForNotice also sets act_sign_club_pos when it finds the
        // saved club.
        pvOptions.setSelectOptions(act_sign_club_pos);
        pvOptions.show();
    }

    /**
     * Stores the trimmed text in fields, because sendRequestToServer reads title, place, des and
     * personNum from those fields rather than from parameters.
     */
    private void checkAllTheItem(){
         title = act_title_et.getText().toString().trim();
         place = act_place_et.getText().toString().trim();
         des = act_des_et.getText().toString().trim();
         personNum = act_joined_num_et.getText().toString().trim();

        if (validateInput(title, place, des, personNum)) {
            sendRequestToServer();
        }


    }

    /*
    设置tag
     */
    private <T> void setTagForNotice(List<T> datas, FlowLayout flowLayout, boolean isOrg) {
        // For each item, inflates one label from R.layout.label_item, sets its text, stores the id
        // as the view tag, and adds it to flowLayout in list order. Child index i of
        // act_org_flowlayout therefore matches index i in datas, which the tag click handler
        // relies on. Club labels act as a single choice that sets orgId; tag labels toggle ids in
        // tagIdList.
        if (datas != null) {
            Tag tag = null;
            for (int i = 0; i < datas.size(); i++) {
                CheckedTextView textView = (CheckedTextView) getLayoutInflater()
                        .inflate(R.layout.label_item, null)
                        .findViewById(R.id.tv_label);
                if (isOrg) {
                    Org org = (Org) datas.get(i);
                    textView.setText(org.getName());
                    textView.setTag(org.getId());
                } else {
                    tag = (Tag) datas.get(i);
                    textView.setText(tag.getName());
                    textView.setTag(tag.getId());
                }
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isOrg) {
                            // Trace of the single choice: with A checked and B clicked, A is
                            // unchecked, then B is checked and becomes checkedTextView. Clicking A
                            // again while it is checked first unchecks it as the previous label,
                            // then finds it unchecked and checks it again, so tapping a club
                            // cannot deselect it.
                            boolean isSelection = checkedTextView == null ? false : checkedTextView.isChecked() ? true : false;

                            if (checkedTextView != null) {
                                checkedTextView.setChecked(!isSelection);
                            }
                            isSelection = ((CheckedTextView) v).isChecked() ? true : false;
                            ((CheckedTextView) v).setChecked(!isSelection);
                            checkedTextView = (CheckedTextView) v;
                            orgId = (Long) v.getTag();


                        } else {
                            // Captures the state before the "all" handling below changes any
                            // checks.
                            boolean isSelection =((CheckedTextView) v).isChecked() ? true : false;

                            // A tag whose id equals the list size is treated as the "all" entry,
                            // and the Long unboxes for the comparison. Choosing it clears every
                            // selected id and unchecks every label, itself included, before the
                            // toggle below.
                            if(((Long) v.getTag())==datas.size()){//如果点击的是全部
                                tagIdList.clear();
                                for(int i=0;i<datas.size();i++){
                                    CheckedTextView iv = (CheckedTextView) act_org_flowlayout.getChildAt(i);
                                    iv.setChecked(false);

                                }

                            }else{
                                // Treats the last label as the "all" entry: picking any specific
                                // tag unchecks it and drops its id. Passing a long boxes it to
                                // Long, so this calls remove(Object) by value, not remove by
                                // index.
                                CheckedTextView iv = (CheckedTextView) act_org_flowlayout.getChildAt(datas.size() - 1);
                                iv.setChecked(false);//点击具体的tag时，把全部取消勾选
                                tagIdList.remove((long)datas.size());
                            }





                            // Cap of three. Once three ids are selected, the clicked label is left
                            // unchecked and its id is removed if it had been selected, so an
                            // unselected tag cannot be added. For example, with {3,5,7} selected,
                            // tapping 5 leaves two, and tapping 9 does nothing.
                            if (tagIdList.size() >= 3) {
                                ((CheckedTextView) v).setChecked(false);
                                if (isSelection) {
                                    if (tagIdList.contains(v.getTag())) {
                                        tagIdList.remove(v.getTag());
                                    }
                                }
                            } else {
                                ((CheckedTextView) v).setChecked(!isSelection);
                                // Below the cap the label was just toggled. The id is re-parsed
                                // from the tag text into a Long, so the list holds Long values
                                // that contains and remove can match.
                                if (isSelection) {
                                    tagIdList.remove(v.getTag());
                                } else {
                                    tagIdList.add(Long.parseLong(v.getTag().toString()));
                                }
                            }
                        }
                    }
                });
                // Pre-checks tags loaded from the record.
                if (!isOrg && tagIdList.contains(tag.getId())) {
                    textView.setChecked(true);
                }
                // Pre-checks the saved club and records its label, index and name, so the
                // single-choice handler and the picker start from it.
                if(isOrg && Long.parseLong(textView.getTag().toString())==orgId){
                    textView.setChecked(true);
                    checkedTextView = textView;
                    act_sign_club_pos = i;
                    act_sign_club_str = textView.getText().toString();
                }
                flowLayout.addView(textView);
            }
        }
    }


    /**
     * Sends all form state together with actId, so the request targets this record; personNum has
     * already passed validation, so parsing it succeeds.
     */
    private void sendRequestToServer() {
        showLoadingDialog("提交中", true);
        try {
                NetApi.createOrUpdateAct(actId,title, place, des, mImgs,
                        sign_startTime_str, sign_endTime_str,
                        act_startTime_str, act_endTime_str,
                        act_sign_person_str, Integer.valueOf(personNum), orgId,
                        tagIdList, new Callback<Status>() {
                            @Override
                            public void onSuccess(Status status) {
                                // Only status code 0 counts as success. In that case the loading
                                // dialog is replaced by a confirmation dialog whose dismissal
                                // finishes the activity.
                                if(status.getCode() == 0){
                                    runOnUiThread(new Runnable() {
                                        @Override public void run() {

                                            hideLoadingDialog();
                                            ConfirmDialog dialog = new ConfirmDialog(EditActActivity.this,
                                                    2000,
                                                    new DialogDismissListener() {
                                                        @Override
                                                        public void onDismiss() {
                                                            finish();
                                                        }
                                                    });
                                            dialog.show(R.string.error_act_edit_successed,
                                                    R.string.error_dialog_auto_dismiss,
                                                    true,true);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {

                                // On failure, hides loading on the UI thread and shows the
                                // server's message.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingDialog();
                                    }
                                });
                                showErrorTips(strMsg);
                            }

                        });



        } catch (FileNotFoundException e) {
            // createOrUpdateAct declares FileNotFoundException, and here it is only printed.
            e.printStackTrace();
        }
    }


    /**
     * Compresses each chosen photo with FileUtils.scaleAndCompress. On success the fragment shows
     * the original path while the compressed file goes to the front of mImgs, so new images come
     * before those loaded from the record. Photos whose compression yields no existing file are
     * logged and skipped.
     */
    private void displayImg(List<PhotoModel> photos) {
        for (PhotoModel photoModel : photos) {
            Log.d("zzz" ,"photo path = " + photoModel.getOriginalPath());
            File destFile = FileUtils.scaleAndCompress(photoModel.getOriginalPath());
            if (destFile != null && destFile.exists()) {
                updateImg(photoModel.getOriginalPath());
                mImgs.add(0,destFile);
            } else {
                Log.w("====","eroor");

            }
        }
    }


    @Override
    public void addImg(int position) {
        // Called by the fragment; the selector's limit is whatever remains of MAX_IMGS_SIZE.
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("key_max", MAX_IMGS_SIZE-mImgs.size());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, REQUEST_SELECT_POHOTO);
    }

    @Override
    public void updateImg(String desPath) {
        mPhotoFragment.updatePhoto(mPos, desPath);
    }

    @Override
    public void removeImg(int pos) {
        // Removes by index, so pos is taken as a position in mImgs.
        mImgs.remove(pos);
    }

    @Override
    public int getImageCount() {
        // The fragment reads this count.
        return mImgs.size();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first ends shaking, then closes the club picker. In either case super is skipped,
        // so that press does not leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mPhotoFragment.isShaking()) {
                mPhotoFragment.endItemShake();
                return false;
            }


            if(pvOptions!=null&&pvOptions.isShowing()){
                pvOptions.dismiss();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The "photos" extra is a serialized list of PhotoModel.
        if (requestCode == REQUEST_SELECT_POHOTO && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                displayImg(photos);
            }

        }
        // Each branch copies a returned value into its field; results that are not RESULT_OK leave
        // the fields as they were.
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            act_sign_person_str = data.getIntExtra("person", 0);

        }
        if (requestCode == 801 && resultCode == RESULT_OK) {
            sign_startTime_str = data.getLongExtra("time", 0);
        }
        if (requestCode == 802 && resultCode == RESULT_OK) {
            sign_endTime_str = data.getLongExtra("time", 0);
        }
        if (requestCode == 803 && resultCode == RESULT_OK) {
            act_startTime_str = data.getLongExtra("time", 0);
        }
        if (requestCode == 804 && resultCode == RESULT_OK) {
            act_endTime_str = data.getLongExtra("time", 0);
        }

        // Runs for every result, so the labels redraw from the fields even when nothing changed.
        setTvChange();
    }

    /**
     * Renders each non-zero time, converting stored seconds to milliseconds; a zero value leaves
     * that row's text unchanged. For example, 1000 seconds becomes 1000000 passed to
     * millisToString2.
     */
    private void setTvChange() {
        if(sign_startTime_str!=0){
            sign_startTime_tv2.setText(TimeUtils.millisToString2(sign_startTime_str*1000));
        }
        if(sign_endTime_str!=0){
            sign_endTime_tv2.setText(TimeUtils.millisToString2(sign_endTime_str*1000));
        }
        if(act_startTime_str!=0){
            act_startTime_tv2.setText(TimeUtils.millisToString2(act_startTime_str*1000));
        }
        if(act_endTime_str!=0){
            act_endTime_tv2.setText(TimeUtils.millisToString2(act_endTime_str*1000));
        }
        // 1 is labelled as open to clubs and 2 as open to individuals; any other value leaves the
        // text unchanged.
        if (act_sign_person_str == 1) {
            act_sign_person_tv2.setText("面向社团");
        } else if (act_sign_person_str == 2) {
            act_sign_person_tv2.setText("面向个人");

        }
        if (!TextUtils.isEmpty(act_sign_club_str)) {
            act_sign_club_tv2.setText(act_sign_club_str);
        }
    }
}

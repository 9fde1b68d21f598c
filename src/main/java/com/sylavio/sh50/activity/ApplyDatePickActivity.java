/*
 * Lets the user pick a date and, unless hidden, a 24-hour time, then returns it to the caller as a
 * timestamp in seconds. The start value comes from an intent extra in seconds, or from the current
 * time when that extra is absent or zero. getNewDate splits it into the int fields that seed both
 * pickers. The picker listeners keep the zero-padded string fields current through changeDate and
 * changeTime. On confirm, getTime joins those strings as yyyyMMddHHmm and parses them to
 * milliseconds.
 */
package com.sylavio.sh50.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期选择界面
 */
public class ApplyDatePickActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Timestamp extra in seconds, used both for the incoming start value and for the returned
	 * result.
	 */
	public static final String NEW_TIME = "time";
	public static final String NEW_TITLE = "date_picker_title";
	/**
	 * When true the time picker is hidden, but the result still carries the hour and minute of the
	 * start value.
	 */
	public static final String NO_TIME = "noTime";
	
	private DatePicker mDatePick;
	private TimePicker mTimePicker;
	private LinearLayout layout_close;
	private Button btn_cancel, btn_confirm;
	private TextView date_picker_title;
	
	/**
	 * monthOfYear holds 1 to 12 as parsed from the MM pattern, not the 0-based month that
	 * DatePicker uses.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private int hour;
	private int minute;
	
	private String date_year;
	private String date_month;
	private String date_day;
	private String date_hour;
	private String date_minute;
	
	/**
	 * Milliseconds from the last successful getTime parse; on a ParseException it keeps its
	 * previous value, initially 0.
	 */
	private long time;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_apply_datepick);
		initView();
	}
	
	private void initView(){
		mDatePick = (DatePicker)findViewById(R.id.date_picker_datePicker);
		mTimePicker = (TimePicker)findViewById(R.id.date_picker_timePicker);
		mTimePicker.setIs24HourView(true);
		layout_close = (LinearLayout)findViewById(R.id.date_layout_close);
		layout_close.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_date_picker_cancel);
		btn_cancel.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_date_picker_confim);
		btn_confirm.setOnClickListener(this);
		date_picker_title = (TextView) findViewById(R.id.date_picker_title);
		
		initDate();
	}
	
	private void initDate(){
		
		Intent intent = getIntent();
		String title = intent.getStringExtra(NEW_TITLE);
		if(title != null){
			date_picker_title.setText(title);
		}
		
		boolean noTime = intent.getBooleanExtra(NO_TIME, false);
		if(noTime){
			mTimePicker.setVisibility(View.GONE);
		}
		
		long new_time = intent.getLongExtra(NEW_TIME, 0);  // 是一个时间戳   所以需要先求出来date格式，然后再将对应值显示到控件上面
		// 0 doubles as "not given" and falls back to now; any other value is seconds and is scaled
		// to milliseconds.
		if(new_time != 0){
			new_time = new_time * 1000;
			getNewDate(new_time);
		}else{
			getNewDate(System.currentTimeMillis());
		}
		// Seeds the strings before any listener fires, so confirming untouched pickers returns the
		// start value; the month is made 0-based because changeDate adds 1 back, e.g. 3 becomes 2
		// and is stored as "03".
		changeTime(hour, minute);
		changeDate(year, monthOfYear - 1, dayOfMonth);
		
		mDatePick.init(year, monthOfYear - 1, dayOfMonth, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				changeDate(year, monthOfYear, dayOfMonth);
			}
		});
		
		mTimePicker.setCurrentHour(hour);
		mTimePicker.setCurrentMinute(minute);
		mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minuteOfHour) {
				hour = hourOfDay;
				minute = minuteOfHour;
				changeTime(hour, minute);
			}
		});
		
	}
	
	//解析时间戳对应的年月日时分
	private void getNewDate(long new_time){
		// All patterns format in the default time zone, the same zone getTime parses in, so an
		// unchanged value round-trips; seconds are dropped, e.g. 09:05:40 comes back as 09:05:00.
		Date date = new Date(new_time);
		SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdf_month = new SimpleDateFormat("MM");
		SimpleDateFormat sdf_day = new SimpleDateFormat("dd");
		SimpleDateFormat sdf_hour = new SimpleDateFormat("HH");
		SimpleDateFormat sdf_minute = new SimpleDateFormat("mm");
		
		year = Integer.parseInt(sdf_year.format(date));
		monthOfYear = Integer.parseInt(sdf_month.format(date));
		dayOfMonth = Integer.parseInt(sdf_day.format(date));
		hour = Integer.parseInt(sdf_hour.format(date));
		minute = Integer.parseInt(sdf_minute.format(date));
	}
	
	private void changeTime(int hourOfDay, int minuteOfHour){
		date_hour = Integer.toString(hourOfDay);
		date_minute = Integer.toString(minuteOfHour);
		// Pads to two digits so the joined string has a fixed width, e.g. 9 and 5 become "09" and
		// "05".
		if(hourOfDay < 10){
			date_hour = "0" + date_hour;
		}
		if(minuteOfHour < 10){
			date_minute = "0" + date_minute;
		}
	}
	
	private void changeDate(int year, int monthOfYear, int dayOfMonth){
		date_year = Integer.toString(year);
		// Takes a 0-based month and stores it 1-based, e.g. 0 becomes "01".
		date_month = Integer.toString(monthOfYear + 1);
		date_day = Integer.toString(dayOfMonth);
		if((monthOfYear + 1) < 10){
			date_month = "0" + date_month;
		}
		if(dayOfMonth < 10){
			date_day = "0" + date_day;
		}
		
	}
	
	private void getTime(){
		// Relies on changeDate and changeTime having both run, giving a four-digit year plus two
		// digits for each other part.
		String time_str = date_year + date_month + date_day + date_hour + date_minute;
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		try {
			time = mDateFormat.parse(time_str).getTime();
			System.out.println(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reaches the spinners through the first two child levels of the DatePicker. For each spinner
	 * it sets NumberPicker's private mSelectionDivider field, by reflection, to a drawable of
	 * R.color.transparent. This depends on that internal view structure and on that field name.
	 */
	private void setDatePickerDividerColor(DatePicker datePicker) { 
		// Divider changing:
		LinearLayout llFirst = (LinearLayout)datePicker.getChildAt(0);
		// 获取 mSpinners
		LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
				for (int i = 0; i < mSpinners.getChildCount(); i++) { 
					View picker = mSpinners.getChildAt(i);
					Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		            for (Field pf : pickerFields) {
		                if (pf.getName().equals("mSelectionDivider")) {
							pf.setAccessible(true); 
							try { 
								int theColor = getResources().getColor(R.color.transparent);
								pf.set(picker, new ColorDrawable(theColor)); 
							} catch (IllegalArgumentException e) { 
								e.printStackTrace(); 
							} catch (Resources.NotFoundException e) { 
								e.printStackTrace(); 
							} catch (IllegalAccessException e) { 
								e.printStackTrace(); 
							}
							break;
		                }
		            }
		}
	}

	/*
	 *	接口点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_date_picker_cancel:
			finish();
			break;
		case R.id.btn_date_picker_confim:
			getTime();
			Intent intent = new Intent();
			// getTime must run first to refresh time; dividing by 1000 returns seconds, matching
			// the incoming extra.
			intent.putExtra(NEW_TIME, time / 1000);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	/*
	 * 当触摸位置在底部选择区域之上，说明选值结束，销毁该界面
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On release, a raw touch above the bottom panel closes the screen. For example, with
		// display height 1920 and a 600-pixel layout_close, any y below 1320 closes it.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			//获取WindowsManager
			WindowManager wm = getWindowManager();
			float touchY = event.getRawY();
			int maxY = wm.getDefaultDisplay().getHeight();
			if((maxY - layout_close.getHeight()) > touchY){
				finish();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

}

/*
 * Lets the user build one blood sugar reading from a scrolling ruler, a date picker dialog, an
 * inline time selector, a meal-status bottom dialog and a remark field, then upload it. The shown
 * text views double as the form state: submitRecord reads the date, time, meal and value strings
 * straight from them rather than from separate fields. setListeners and initData use views looked
 * up in initViews, so initViews must run first. Uploads answer asynchronously, so a record can
 * leave the list after the completion dialog has already been shown.
 */
package com.rc.nutrition365.home.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iospick.DatePickerDialog;
import com.iospick.DateUtil;
import com.rc.nutrition365.R;
import com.rc.nutrition365.account.wheelview.WheelView;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.home.bean.AddBloodDataBean;
import com.rc.nutrition365.home.view.CustomHorizontalScrollView;
import com.rc.nutrition365.home.view.RuleView;
import com.rc.nutrition365.home.view.RuleView.onChangedListener;
import com.rc.nutrition365.home.view.TimeSelectorView;
import com.rc.nutrition365.home.view.TimeSelectorView.TimeChangeListener;
import com.rc.nutrition365.lib.utils.DateUtils;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for adding blood sugar records. Each record submitted here is uploaded and also kept in
 * addBloodList until the server refuses it, and the whole list goes back to the caller when the
 * screen finishes.
 */
public class AddBloodDetectionActivity extends BaseActivity implements
		View.OnClickListener {
	/** 标题 */
	private TextView titleText;
	/** 返回 */
	private LinearLayout backLayout;
	/** 菜单 */
	private TextView menuText;
	/** 尺子 */
	private RuleView ruleView;

	private TimeSelectorView dateView;
	private TimeSelectorView timeView;

	/** 血糖值 */
	private TextView sugarValueText;
	/** 滚动 **/
	private CustomHorizontalScrollView horizontalScrollView;
	View emptyView = null;
	private LayoutInflater layoutInflater = null;
	private LinearLayout parent;
	private TextView tv_addblood_date_value;
	private TextView tv_addblood_time_value;
	private TextView tv_addblood_food_value;
	private EditText et_addblood_data;
	/**
	 * Current date as "yyyy-MM-dd"; set by initData and setDateValue, and used to seed the date
	 * picker.
	 */
	private String measureDate;
	private String measureTime;
	/**
	 * Ruler value formatted to one decimal, e.g. "5.7".
	 */
	private String selectedSugar;
	private boolean isShowDateView = true;
	private boolean isShowTimeView = true;
	/**
	 * Result code that finish sends on every exit, including the back button.
	 */
	private static final int RESULT_CODE = 1001;
	private PopupWindow popupWindow;
	private View popupView;
	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDate;
	/**
	 * Parcelable records returned to the caller under "BLOODDATA"; empty if nothing was submitted.
	 */
	private ArrayList<AddBloodDataBean> addBloodList;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_addblooddetection;
	}

	@Override
	protected void initViews() {
		setTitleBarVisible(false);
		
		titleText = (TextView) findViewById(R.id.text);
		titleText.setText("添加血糖记录");
		
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		
		menuText = (TextView) findViewById(R.id.menutext);
		menuText.setText("确定");
		menuText.setTextColor(getResources().getColor(R.color.dynamic_defalut_text));
		
		sugarValueText = (TextView) findViewById(R.id.tv_addblood_value);
		ruleView = (RuleView) findViewById(R.id.rule_view);
		
		horizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.hor_scrollview);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parent = (LinearLayout) findViewById(R.id.ll_rootview);
		
		tv_addblood_date_value = (TextView) findViewById(R.id.tv_addblood_date_value);
		tv_addblood_time_value = (TextView) findViewById(R.id.tv_addblood_time_value);
		tv_addblood_food_value = (TextView) findViewById(R.id.tv_addblood_food_value);
		et_addblood_data = (EditText) findViewById(R.id.et_addblood_data);
		
		// Created here so that submitRecord, the upload callback and finish always find a list.
		addBloodList = new ArrayList<AddBloodDataBean>();
		
		initTimeSelectors();
	}
	
	private void initTimeSelectors() {
		dateView = (TimeSelectorView) findViewById(R.id.timeselector);
		timeView = (TimeSelectorView) findViewById(R.id.timeselector_time);
		// Each selector gets its own listener instance, so each keeps its own last reported time
		// string.
		dateView.setListener(createTimeListener());
		timeView.setListener(createTimeListener());
	}

	@Override
	protected void setListeners() {
		backLayout.setOnClickListener(this);
		menuText.setOnClickListener(this);
		horizontalScrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		// 默认0.0
		sugarValueText.setText("0.0");
		// The ruler reads the scroll position of this view; scroll events reach it through the
		// listener below.
		ruleView.setHorizontalScrollView(horizontalScrollView);
		horizontalScrollView
				.setOnScrollListener(new CustomHorizontalScrollView.OnScrollListener() {

					@Override
					public void onScroll(int scrollX, int scrollY, int screenX,
							int screenY) {
						ruleView.onHorizontalScroll(scrollX, scrollY, screenX, screenY);
					}
				});

		final DecimalFormat format = new DecimalFormat("0.0");
		ruleView.setOnChangedListener(new onChangedListener() {

			@Override
			public void onChanged(float f) {
				int n = (int) (f * 100);
				// Example: a ruler value of 5.67 is formatted as "5.7" and shown as is.
				selectedSugar = ""+ format.format(f);
				sugarValueText.setText(selectedSugar);
			}
		});
	}

	@Override
	protected void initData() {
		// Both start from the current clock; the time text shown here is what submitRecord sends
		// unless the time selector changes it.
		measureDate = DateUtils.formatDateQuietly(new Date(), "yyyy-MM-dd");
		measureTime = DateUtils.formatDateQuietly(new Date(), "HH:mm");
		tv_addblood_date_value.setText(measureDate);
		tv_addblood_time_value.setText(measureTime);
		
	}

	@Override
	protected void afterInit() {

	}

	/**
	 * 切换显示
	 * */
	private void setPanelVisibility(int dateVisibility, int timeVisibility, int remarkVisibility) {
		dateView.setVisibility(dateVisibility);
		timeView.setVisibility(timeVisibility);
		et_addblood_data.setVisibility(remarkVisibility);
	}

	/**
	 * Holds only the listener created most recently; each selector keeps its own reference.
	 */
	private TimeChangeListener timeChangeListener;
	/**
	 * 选择完成之后的回调时间
	 * 
	 * */
	private TimeChangeListener createTimeListener() {
		timeChangeListener = new TimeChangeListener() {
			// Last value from onTimeChanged; it is kept between confirms and rewritten when
			// formatted.
			String time;

			@Override
			public void onTimeChanged(String time) {
				this.time = time;
			}

			@Override
			public void onConfirm() {
				// The format is chosen by which selector is visible, not by which selector owns
				// this listener.
				if (timeView.getVisibility() == TimeSelectorView.VISIBLE) {
					if (!TextUtils.isEmpty(time)
							&& (time.contains("时") || time.contains("分"))) {
						// Example: "9时5分" becomes "9:5", splits into "9" and "5", and is padded to
						// "09:05"; a part that is not a number throws NumberFormatException.
						time = time.replaceFirst("时", ":").replaceFirst("分", "");
						String[] strArr = time.split(":");
						StringBuffer formatTime = new StringBuffer();
						for (int i = 0; i < strArr.length; i++) {
							String part = strArr[i];
							if (Integer.parseInt(part) < 10) {
								part = "0" + part;
							}
							if (i == strArr.length - 1) {
								formatTime.append(part);
							} else {
								formatTime.append(part + ":");
							}
						}
						// Only the text view changes; measureTime keeps its initial value, and
						// submitRecord reads the text view.
						tv_addblood_time_value.setText(formatTime.toString());
					}
				}
				if (dateView.getVisibility() == TimeSelectorView.VISIBLE) {
					if (!TextUtils.isEmpty(time)
							&& (time.contains("年") || time.contains("月") || time
									.contains("日"))) {
						// Example: "<year>年3月7日" becomes "<year>-3-7" and is padded to
						// "<year>-03-07".
						time = time.replaceFirst("年", "-").replaceFirst("月", "-")
								.replaceFirst("日", "");
						String[] strArr = time.split("-");
						StringBuffer formatTime = new StringBuffer();
						for (int i = 0; i < strArr.length; i++) {
							String part = strArr[i];
							if (Integer.parseInt(part) < 10) {
								part = "0" + part;
							}
							if (i == strArr.length - 1) {
								formatTime.append(part);
							} else {
								formatTime.append(part + "-");
							}
						}
						// measureDate is not updated here, so the date picker still opens at its
						// previous value.
						tv_addblood_date_value.setText(formatTime.toString());
					}
				}
				// Confirm and cancel both close the two selectors and bring the remark field back.
				setPanelVisibility(View.GONE, View.GONE, View.VISIBLE);
			}

			@Override
			public void onCancel() {
				setPanelVisibility(View.GONE, View.GONE, View.VISIBLE);
			}

		};
		return timeChangeListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ll_back:
			finish();
			break;
		//确定
		case R.id.menutext:
			// Submitting is blocked while a selector is open, so a choice that has not been
			// confirmed is never sent.
			if(dateView.getVisibility() != TimeSelectorView.VISIBLE && timeView.getVisibility() != TimeSelectorView.VISIBLE){
				submitRecord();
			}else{
				Toast.makeText(this, "请确认你所填的血糖信息..", Toast.LENGTH_SHORT).show();
			}	
			break;
		//选择餐前餐后
		case R.id.ll_addblood_food:
			showFoodDialog();
			break;
		//选择日期
		case R.id.ll_addblood_date:
			// The inline selectors are closed first; either branch then opens the dialog seeded
			// from measureDate.
			setPanelVisibility(View.GONE, View.GONE, View.VISIBLE);
			if (isShowDateView) {
				showDatePicker(DateUtil.parseDate(measureDate));
				isShowDateView = false;
			} else {
				isShowDateView = true;
				showDatePicker(DateUtil.parseDate(measureDate));
			}
			break;
		//选择时间
		case R.id.ll_addblood_time:
			// The time row toggles the inline time selector and hides the remark field while it is
			// open.
			if (timeView.getVisibility() != TimeSelectorView.VISIBLE) {
				setPanelVisibility(View.GONE, View.VISIBLE, View.GONE);
				isShowTimeView = false;
			} else {
				isShowTimeView = true;
				setPanelVisibility(View.GONE, View.GONE, View.VISIBLE);
			}
			break;
		}
	}
	
	private Dialog datePickerDialog;
	/**
	 * date holds year, month and day as 1-based numbers; each is passed to the dialog's select
	 * setters minus one.
	 */
	private void showDatePicker(List<Integer> date) {
		DatePickerDialog.Builder dialog = new DatePickerDialog.Builder(this);
		int year = DateUtils.getYear(new Date());
		int month = DateUtils.getMonth(new Date());
		dialog.setMaxYear(year);
		dialog.setMaxMonth(month);
		dialog.setOnDateSelectedListener(
				new DatePickerDialog.OnDateSelectedListener() {

					@Override
					public void onDateSelected(int[] selected) {
						// Zero-pads month and day, e.g. selected {Y, 3, 7} gives "Y-03-07"; the
						// "birthday" tag is ignored by setDateValue.
						setDateValue(
								"birthday",
								selected[0] + "-"
										+ (selected[1] > 9 ? selected[1] : ("0" + selected[1])) + "-"
										+ (selected[2] > 9 ? selected[2] : ("0" + selected[2])));

					}

					@Override
					public void onCancel() {

					}
				}).setSelectYear(date.get(0) - 1).setSelectMonth(date.get(1) - 1)
				.setSelectDay(date.get(2) - 1);
		// The upper bounds come from today's date and are set after the earlier max year and month
		// calls.
		dialog.setMaxYear(DateUtil
				.getCurrentYear());
		dialog.setMaxMonth(DateUtil.parseDate(
				DateUtil.getToday()).get(1));
		dialog.setMaxDay(DateUtil.parseDate(
				DateUtil.getToday()).get(2));
		// The field keeps only the most recently shown dialog.
		datePickerDialog = dialog.create();
		datePickerDialog.show();
	}

	/**
	 * tag is not used. The date text view and measureDate are updated.
	 */
	private void setDateValue(String tag, String value) {
		measureDate = value;
		tv_addblood_date_value.setText(value);
	}

	/**
	   * 提交餐前餐后血糖记录
	   */
	private void submitRecord() {		
		// Today's date is stored under "TESTTIME" before any validation, so rejected submits also
		// write it.
		SharedPreferencesUtil.put(this, "TESTTIME", DateUtils.formatNow("yyyy-MM-dd"));
		String foodValue = (String) tv_addblood_food_value.getText();
		String sugarValue = (String) sugarValueText.getText();
		String timeValue = (String) tv_addblood_time_value.getText();
		String dataValue = (String) tv_addblood_date_value.getText();
		String remark = et_addblood_data.getText().toString().trim();
		// Checks run in the order time, value, date; meal status and remark are not validated and
		// may be empty.
		if (TextUtils.isEmpty(timeValue)) {
			Toast.makeText(this, "请选择测量时间..", Toast.LENGTH_SHORT).show();
			return;
		}else if(TextUtils.isEmpty(sugarValue) || sugarValue.equals("0.0")){
			Toast.makeText(this, "请选择测量的血糖值..", Toast.LENGTH_SHORT).show();
			return;
		}else{
			if (TextUtils.isEmpty(dataValue)) {
				Toast.makeText(this, "请选择测量日期..", Toast.LENGTH_SHORT).show();
				return;
			}
			// The date-time is sent with seconds, as "dd HH:mm:00". timeValue is passed without
			// seconds because uploadBloodRecord appends ":00" itself. The upload is asynchronous,
			// so the record is added to the list now and taken out again if the server refuses it.
			AddBloodDataBean addBloodDataBean = new AddBloodDataBean(sugarValue, foodValue, dataValue+" "+timeValue+":00", timeValue+":00",remark);
			uploadBloodRecord(sugarValue, foodValue,dataValue+" "+timeValue+":00" ,timeValue, remark, addBloodDataBean);
			addBloodList.add(addBloodDataBean);
			// Result 1 finishes and returns the list; result 4 resets the ruler and the value text
			// for another entry; any other result leaves the screen as it is.
			int result = DialogManager.showTwoButtonDialog(this, "血糖记录添加完成", "查看记录", "再加一条");
			if (result == 1) {
				finish();
			} else if (result == 4) {
				 // Only the ruler and the text are reset; selectedSugar keeps the previous value
				 // until the ruler reports a change.
				 ruleView.setScaleScroll(15.0F);
				sugarValueText.setText("0.0");
			}
		}
	}
	
	/**
	 * Bottom dialog whose two buttons write the meal status text that submitRecord sends as
	 * measurePeriod.
	 */
	public void showFoodDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_add_blood);
		window.setGravity(Gravity.BOTTOM);
		Display d = this.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// Display width, so the dialog spans the full bottom of the screen.
		p.width = d.getWidth();
		dialog.getWindow().setAttributes(p);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		Button bt_select_before = (Button) window
				.findViewById(R.id.bt_select_before);
		Button bt_select_after = (Button) window
				.findViewById(R.id.bt_select_after);

		bt_select_before.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_addblood_food_value.setText("餐前");
				dialog.dismiss();
			}
		});

		bt_select_after.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_addblood_food_value.setText("餐后");
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * measureDateTime carries the full date-time and createDate the "HH:mm" time. The single record is
	 * wrapped in a JSON array.
	 */
	private void uploadBloodRecord(String bloodValue, String mealStatus,String measureDateTime,String createDate, String remark, final AddBloodDataBean record) {
		// The API takes an array, so the single record is sent as a one-element array.
		JSONArray jsonArray = new JSONArray();
		Map<String,String> map = new HashMap();
		map.put("sugarLevel", bloodValue);
		map.put("measurePeriod", mealStatus);
		map.put("measureDate", measureDateTime);
		// createDate arrives as "HH:mm", e.g. "09:05" is sent as "09:05:00".
		map.put("measureTime", createDate+":00");
		map.put("remark", ""+remark);
		JSONObject object = new JSONObject(map);
		jsonArray.put(object);
		ServiceEngine.getInstance().getApiShare()
				.addBloodSugar(DataManager.getUserId(), jsonArray, new ResponseHandler() {

					@Override
					public void onResponse(int statusCode, String content,
							JSONObject object) {
						// Only HTTP 200 with code 1000 is treated as success. Any other outcome
						// takes the record out of the list returned to the caller and tells the user.
						if (statusCode == 200) {
							int code;
							try {
								// getInt throws if "code" is missing or not a number; the catch
								// then falls through to the failure path below.
								code = object.getInt("code");
								if (code == 1000) {
									LogUtils.e("Nutrition365", "addTestData-----添加成功>"+object.toString());
									return;
								}else{
									LogUtils.e("Nutrition365", "addTestData--code----添加失败>"+code);
								}
							} catch (Exception e) {
								LogUtils.e("Nutrition365", e);
							}							
			
						}
						// Reached for a non-200 status, a code other than 1000 or a parse error.
						addBloodList.remove(record);
						Toast.makeText(AddBloodDetectionActivity.this, "保存失败", Toast.LENGTH_SHORT).show();

					}

				});

	}
	 
	@Override
	public void finish() {
		// Every exit returns the list, including records whose upload has not answered yet.
		Intent data = new Intent();
		setResult(RESULT_CODE, data);
		data.putParcelableArrayListExtra("BLOODDATA",addBloodList);
		super.finish();
	}
}

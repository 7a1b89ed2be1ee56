/*
 * Runs a timed exam screen. A background thread fetches the question list for the exam ID passed
 * in the intent, and the Next button then walks through it one question at a time, showing the
 * true/false, single-choice or multi-choice layout by question type. Answers are kept in shared
 * fields (panduanDaAn, danxuanDaAn and the duoxuanfenkai array). Each question is scored only when
 * the user leaves it, so scoreCount trails the question on screen by one until the final Next
 * click. After the last question the submit button appears, and confirming it or the Time_Limit
 * countdown running out starts an upload thread that sends scoreCount and closes the screen on
 * success. Both worker threads post their UI work back through a Handler created on the main
 * thread.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.appinterface.GetExamTimuList;
import cc.jalnotra.jy365.appinterface.GetUpdateUserExamResult;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ItemStrings;
import cc.jalnotra.jy365.data.ThemeString;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.xj.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/***
 * 考试题目界面
 * 
 */
public class ExamTimuActivity extends Activity {

	private TextView timuTv;// 题目标题
	private TextView examTv;// 题目类型
	private TextView examNextTv;// 下一题
	private Button examSubmitBt;// 考试提交
	private Button exambackIv;// 返回

	private LinearLayout panduanLayout;// 判断题布局
	private LinearLayout danxuanLayout;// 单选题布局
	private LinearLayout duoxuanLayout;// 多选题布局

	private UserAllInfoApplication uAllInfoApplication;

	private Dialog loadingDialog;// 线程进度条
	private MyHandler myHandler;
	/**
	 * Read from the "ExamID" extra; used both to fetch the questions and to upload the score.
	 */
	private String ExamId;// 考试ID
	private String Time_Limit; // 考试限时: 0 是不限时, 其他整数 以分钟 为单位的 限测试

	/**
	 * Only grows when the user moves past a question. This is the value shown in the submit dialog
	 * and uploaded.
	 */
	public int scoreCount = 0; // 分数 总和
	/**
	 * Stays 0 until GetExamTimuThread sets it to the size of the fetched list.
	 */
	public int timuCount = 0;// 试题数目

	/**
	 * Index into timuList of the question on screen; it reaches timuCount once every question has
	 * been passed.
	 */
	public int clickCount = 0; /*** 答题次数 ***/
	private List<ThemeString> timuList;/*** 考试题目 ***/

	private RadioGroup panduanRg;// 判断question_radio_rg
	private RadioGroup danxuanRg;// 单选question_radio_rg

	private RadioButton panduanRight;// 正确单选按钮
	private RadioButton panduanError;// 错误单选按钮
	private RadioButton danxuanOne;// 单选A单选按钮
	private RadioButton danxuanTwo;// 单选B单选按钮
	private RadioButton danxuanThree;// 单选C单选按钮
	private RadioButton danxuanFour;// 单选D单选按钮
	/**
	 * The three answer fields keep the last selected letter across questions until a listener
	 * overwrites it, so scoring must read them before the radio groups are cleared.
	 */
	private String panduanDaAn;// 判断题答案
	private String danxuanDaAn;// 单选题答案
	private String duoxuanDaAn;// 多选题答案

	private CheckBox duoxuancheckBox1;// 多选A答案
	private CheckBox duoxuancheckBox2;// 多选B答案
	private CheckBox duoxuancheckBox3;// 多选C答案
	private CheckBox duoxuancheckBox4;// 多选D答案
	/**
	 * The first duoxuanClickCount slots hold the checked letters in no fixed order and the rest
	 * are null. The capacity of 4 matches the four checkboxes.
	 */
	private String[] duoxuanfenkai = new String[4];// 存储多选题答案

	/*** 多选题点击次数 ***/
	private int duoxuanClickCount = 0;
	/*** 多选题答案是否全选正确 ***/
	private Boolean isFlag;
	/*** 判定题，单选题，多选题是否被点击 ***/
	boolean isSelect = false;
	/**
	 * Only created when Time_Limit is not "0"; onDestroy relies on the same test before calling
	 * cancel.
	 */
	private MyCount mc;
	private TextView shengyutimeTv;
	private Dialog kickoutDialog;//提交试卷提示框
	private Dialog loadingDialogs;//提交试卷loadingDialogs

	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examtimu);
		uAllInfoApplication = (UserAllInfoApplication) getApplicationContext();
		uAllInfoApplication.isQingqiu = true;
		myHandler = new MyHandler();
		examSubmitBt = (Button) findViewById(R.id.examSubmitBt);
		shengyutimeTv = (TextView) findViewById(R.id.shengyutimeTv);
		examSubmitBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
		// Two separate progress dialogs: the fetch thread's constructor shows the first and the
		// upload thread's constructor shows the second.
		loadingDialog = new GetDialog().getLoginDialog(
				ExamTimuActivity.this, getString(R.string.nowmessage));
		loadingDialogs = new GetDialog().getLoginDialog(
				ExamTimuActivity.this, getString(R.string.updateexam));
		exambackIv = (Button) findViewById(R.id.exambackIv);
		exambackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		timuList = new ArrayList<ThemeString>();
		examTv = (TextView) findViewById(R.id.examTv);
		timuTv = (TextView) findViewById(R.id.timuTv);
		examNextTv = (TextView) findViewById(R.id.examNextTv);
		// Both extras go through String.valueOf. Time_Limit must be a whole number of minutes as
		// text, with "0" meaning no limit.
		ExamId = String.valueOf(getIntent().getExtras().get("ExamID"));
		Time_Limit = String.valueOf(getIntent().getExtras().get("Time_Limit"));
		panduanLayout = (LinearLayout) findViewById(R.id.panduanLayout);
		danxuanLayout = (LinearLayout) findViewById(R.id.danxuanLayout);
		duoxuanLayout = (LinearLayout) findViewById(R.id.duoxuanLayout);

		panduanRg = (RadioGroup) findViewById(R.id.panduanRg);
		danxuanRg = (RadioGroup) findViewById(R.id.danxuanRg);

		panduanRight = (RadioButton) findViewById(R.id.panduanRight);
		panduanError = (RadioButton) findViewById(R.id.panduanError);
		danxuanOne = (RadioButton) findViewById(R.id.danxuanOne);
		danxuanTwo = (RadioButton) findViewById(R.id.danxuanTwo);
		danxuanThree = (RadioButton) findViewById(R.id.danxuanThree);
		danxuanFour = (RadioButton) findViewById(R.id.danxuanFour);

		duoxuancheckBox1 = (CheckBox) findViewById(R.id.duoxuancheckBox1);
		duoxuancheckBox2 = (CheckBox) findViewById(R.id.duoxuancheckBox2);
		duoxuancheckBox3 = (CheckBox) findViewById(R.id.duoxuancheckBox3);
		duoxuancheckBox4 = (CheckBox) findViewById(R.id.duoxuancheckBox4);
		/*** 下一题/题目完成按钮 ****/
		examNextTv.setOnClickListener(new View.OnClickListener() {
			// Refuses to advance until the current question has an answer. It then moves to the
			// next question and scores the one just left, or on the last question scores it and
			// hides the question area.
			@Override
			public void onClick(View v) {
				/*** 判定题 ***/
				if (timuList.get(clickCount).getThemeType() == 0
						&& !panduanRight.isChecked()
						&& !panduanError.isChecked()) {
					Toast.makeText(getApplicationContext(), "请选择答案", Toast.LENGTH_SHORT)
							.show();

				} else if (timuList.get(clickCount).getThemeType() == 1
						&& !danxuanOne.isChecked() && !danxuanTwo.isChecked()
						&& !danxuanThree.isChecked() && !danxuanFour.isChecked()) {
					/*** 单选题 ***/
					Toast.makeText(getApplicationContext(), "请选择答案", Toast.LENGTH_SHORT)
							.show();
				} else if (timuList.get(clickCount).getThemeType() == 2
						&& duoxuanClickCount == 0) {
					// A multi-choice question counts as answered once at least one box is checked,
					// tracked by duoxuanClickCount rather than by the boxes themselves.
					Toast.makeText(getApplicationContext(), "请选择答案", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Advancing first means clickCount - 1 below always refers to the question
					// just answered.
					clickCount++;
					// On the last question the Next link gives way to the submit button, so
					// scoring of the final answer happens in the clickCount == timuCount branch
					// further down.
					if (clickCount == timuCount) {
						examSubmitBt.setVisibility(View.VISIBLE);
						examNextTv.setVisibility(View.GONE);
					}
					if (clickCount < timuCount) {
						// Clears all option texts so stale labels from the previous question do
						// not show under the next layout.
						timuTv.setText(null);
						panduanRight.setSelectAllOnFocus(false);
						panduanRight.setSelected(false);
						panduanRight.setText(null);
						panduanError.setSelectAllOnFocus(false);
						panduanError.setSelected(false);
						panduanError.setText(null);
						danxuanOne.setText(null);
						danxuanTwo.setText(null);
						danxuanThree.setText(null);
						danxuanFour.setText(null);
						duoxuancheckBox1.setText(null);
						duoxuancheckBox2.setText(null);
						duoxuancheckBox3.setText(null);
						duoxuancheckBox4.setText(null);
						timuTv.setText(timuList.get(clickCount).getThemeTitle());
						// Each branch is picked by the next question's type, and within it the
						// previous question is scored by its own type, so every transition is
						// scored exactly once.
						if (timuList.get(clickCount).getThemeType() == 0) {
							// The previous question was single-choice: its score is added only
							// when the stored letter equals the solution string exactly.
							if (timuList.get(clickCount - 1).getThemeType() == 1) {
								/*** 判断单选题是否正确 ***/
								if (danxuanDaAn != null
										&& danxuanDaAn.equals(timuList.get(
												clickCount - 1)
												.getThemeSolution()))
									scoreCount += Integer.valueOf(timuList.get(
											clickCount - 1).getThemeScore());
							} else if (timuList.get(clickCount - 1).getThemeType() == 2) {
								/*** 判断多选题是否正确 ***/
								if (duoxuanfenkai.length > 0
										&& duoxuanfenkai[0] != null) {
									// A multi-choice answer scores only when the number of checked
									// letters equals the solution length and every checked letter
									// occurs in the solution. For example, solution "ACD" with A,
									// D, C checked gives 3 == 3 and all are contained, so the
									// score is added, while checking only A and C fails the length
									// test.
									if (duoxuanClickCount == timuList.get(
											clickCount - 1).getThemeSolution()
											.length()) {
										for (int i = 0; i < duoxuanClickCount; i++) {
											if (timuList.get(clickCount - 1)
													.getThemeSolution()
													.contains(duoxuanfenkai[i])) {
												isFlag = true;
											} else {
												isFlag = false;
												break;
											}
										}
									} else {
										isFlag = false;
									}
									if (isFlag) {
										scoreCount += Integer.valueOf(timuList.get(
												clickCount - 1)
												.getThemeScore());
									}
								}
								// Empties the multi-choice selection so the next multi-choice
								// question starts with no letters.
								for (int i = 0; i < duoxuanfenkai.length; i++) {
									duoxuanfenkai[i] = null;
								}
								duoxuanClickCount = 0;
							}
							isSelect = false;
							examTv.setText("判断题");
							panduanLayout.setVisibility(View.VISIBLE);
							danxuanLayout.setVisibility(View.GONE);
							duoxuanLayout.setVisibility(View.GONE);
							panduanRight.setText(timuList.get(clickCount)
									.getItemString().get(0).getThemeItemFlag()
									+ timuList.get(clickCount).getItemString().get(0)
											.getThemeItemTitle());
							panduanError.setText(timuList.get(clickCount)
									.getItemString().get(1).getThemeItemFlag()
									+ timuList.get(clickCount).getItemString().get(1)
											.getThemeItemTitle());
							// Scoring for a previous true/false question happens here, before
							// clearCheck. clearCheck fires the group's listener and would
							// overwrite panduanDaAn.
							if (timuList.get(clickCount - 1).getThemeType() == 0 && panduanDaAn != null
									&& panduanDaAn.equals(timuList.get(clickCount - 1)
											.getThemeSolution())) {
								scoreCount += Integer.valueOf(timuList.get(
										clickCount - 1).getThemeScore());
							}
							// Unchecks both buttons; the listener then stores the fallback "C"
							// until the user picks again.
							panduanRg.clearCheck();
						} else if (timuList.get(clickCount).getThemeType() == 1) {
							if (timuList.get(clickCount - 1).getThemeType() == 0) {
								if (panduanDaAn != null
										&& panduanDaAn.equals(timuList.get(
												clickCount - 1)
												.getThemeSolution()))
									scoreCount += Integer.valueOf(timuList.get(
											clickCount - 1).getThemeScore());
							} else if (timuList.get(clickCount - 1).getThemeType() == 2) {
								if (duoxuanfenkai.length > 0
										&& duoxuanfenkai[0] != null) {
									if (duoxuanClickCount == timuList.get(
											clickCount - 1).getThemeSolution()
											.length()) {
										for (int i = 0; i < duoxuanClickCount; i++) {
											if (timuList.get(clickCount - 1)
													.getThemeSolution()
													.contains(duoxuanfenkai[i])) {
												isFlag = true;
											} else {
												isFlag = false;
												break;
											}
										}
									} else {
										isFlag = false;
									}
									if (isFlag)
										scoreCount += Integer.valueOf(timuList.get(
												clickCount - 1)
												.getThemeScore());
								}
								for (int i = 0; i < duoxuanfenkai.length; i++) {
									duoxuanfenkai[i] = null;
								}
								duoxuanClickCount = 0;
							}
							isSelect = false;
							examTv.setText("单选题");
							panduanLayout.setVisibility(View.GONE);
							danxuanLayout.setVisibility(View.VISIBLE);
							duoxuanLayout.setVisibility(View.GONE);
							danxuanOne.setText(timuList.get(clickCount)
									.getItemString().get(0).getThemeItemFlag()
									+ timuList.get(clickCount).getItemString().get(0)
											.getThemeItemTitle());
							danxuanTwo.setText(timuList.get(clickCount)
									.getItemString().get(1).getThemeItemFlag()
									+ timuList.get(clickCount).getItemString().get(1)
											.getThemeItemTitle());
							// Single-choice questions may have two to four options; missing ones
							// are hidden.
							if (timuList.get(clickCount).getItemString().size() > 2) {
								danxuanThree.setVisibility(View.VISIBLE);
								danxuanThree.setText(timuList.get(clickCount)
										.getItemString().get(2)
										.getThemeItemFlag()
										+ timuList.get(clickCount).getItemString()
												.get(2).getThemeItemTitle());
							} else {
								// INVISIBLE rather than GONE keeps the radio group's layout height
								// steady between questions.
								danxuanThree.setVisibility(View.INVISIBLE);
								danxuanFour.setVisibility(View.INVISIBLE);
							}
							if (timuList.get(clickCount).getItemString().size() > 3) {
								danxuanFour.setVisibility(View.VISIBLE);
								danxuanFour.setText(timuList.get(clickCount)
										.getItemString().get(3)
										.getThemeItemFlag()
										+ timuList.get(clickCount).getItemString()
												.get(3).getThemeItemTitle());
							} else {
								danxuanFour.setVisibility(View.INVISIBLE);
							}
							// Same order as the true/false branch: score the previous
							// single-choice answer before clearCheck resets danxuanDaAn to "E".
							if (timuList.get(clickCount - 1).getThemeType() == 1 && danxuanDaAn != null
									&& danxuanDaAn.equals(timuList.get(clickCount - 1)
											.getThemeSolution())) {
								scoreCount += Integer.valueOf(timuList.get(
										clickCount - 1).getThemeScore());
							}
							// Clearing fires the listener with no checked id, so danxuanDaAn
							// becomes "E" until a new choice is made.
							danxuanRg.clearCheck();
						} else if (timuList.get(clickCount).getThemeType() == 2) {
							if (timuList.get(clickCount - 1).getThemeType() == 0) {
								if (panduanDaAn != null
										&& panduanDaAn.equals(timuList.get(
												clickCount - 1)
												.getThemeSolution()))
									scoreCount += Integer.valueOf(timuList.get(
											clickCount - 1).getThemeScore());
							} else if (timuList.get(clickCount - 1).getThemeType() == 1) {
								if (danxuanDaAn != null
										&& danxuanDaAn.equals(timuList.get(
												clickCount - 1)
												.getThemeSolution()))
									scoreCount += Integer.valueOf(timuList.get(
											clickCount - 1).getThemeScore());
							}
							isSelect = false;
							examTv.setText("多选题");
							panduanLayout.setVisibility(View.GONE);
							danxuanLayout.setVisibility(View.GONE);
							duoxuanLayout.setVisibility(View.VISIBLE);
							// Multi-choice questions are read as exactly four items; fewer than
							// four would throw IndexOutOfBoundsException here.
							duoxuancheckBox1.setText(timuList.get(clickCount)
									.getItemString().get(0).getThemeItemFlag()
									+ timuList.get(clickCount).getItemString().get(0)
											.getThemeItemTitle());
							duoxuancheckBox2.setText(timuList.get(clickCount)
									.getItemString().get(1).getThemeItemFlag()
									+ timuList.get(clickCount).getItemString().get(1)
											.getThemeItemTitle());
							duoxuancheckBox3.setText(timuList.get(clickCount)
									.getItemString().get(2).getThemeItemFlag()
									+ timuList.get(clickCount).getItemString().get(2)
											.getThemeItemTitle());
							duoxuancheckBox4.setText(timuList.get(clickCount)
									.getItemString().get(3).getThemeItemFlag()
									+ timuList.get(clickCount).getItemString().get(3)
											.getThemeItemTitle());
							// The previous question was also multi-choice, so it is scored with
							// the same length-and-containment test before the selection is reset.
							if (duoxuanfenkai.length > 0
									&& duoxuanfenkai[0] != null) {
								if (duoxuanClickCount == timuList.get(clickCount - 1).getThemeSolution()
										.length()) {
									for (int i = 0; i < duoxuanClickCount; i++) {
										if (timuList.get(clickCount - 1)
												.getThemeSolution()
												.contains(duoxuanfenkai[i])) {
											isFlag = true;
										} else {
											isFlag = false;
											break;
										}
									}
								} else {
									isFlag = false;
								}
								if (isFlag) {
									scoreCount += Integer.valueOf(timuList.get(
											clickCount - 1).getThemeScore());
								}
							}
							// setChecked does not trigger the checkboxes' click listeners, so
							// duoxuanfenkai and its count are reset by hand, not through
							// duoxuanClick.
							for (int i = 0; i < duoxuanfenkai.length; i++) {
								duoxuanfenkai[i] = null;
							}
							duoxuanClickCount = 0;
							duoxuancheckBox1.setChecked(false);
							duoxuancheckBox2.setChecked(false);
							duoxuancheckBox3.setChecked(false);
							duoxuancheckBox4.setChecked(false);
						}
					} else if (clickCount == timuCount) {
						// Last question passed: the question area is hidden, the final answer is
						// scored and only the submit button stays.
						examTv.setText("题目作答完毕");
						timuTv.setVisibility(View.GONE);
						panduanLayout.setVisibility(View.GONE);
						danxuanLayout.setVisibility(View.GONE);
						duoxuanLayout.setVisibility(View.GONE);
						examNextTv.setVisibility(View.GONE);
						if (timuList.get(clickCount - 1).getThemeType() == 0) {
							if (panduanDaAn != null
									&& panduanDaAn.equals(timuList.get(clickCount - 1)
											.getThemeSolution()))
								scoreCount += Integer.valueOf(timuList.get(
										clickCount - 1).getThemeScore());
						} else if (timuList.get(clickCount - 1).getThemeType() == 1) {
							if (danxuanDaAn != null
									&& danxuanDaAn.equals(timuList.get(clickCount - 1)
											.getThemeSolution()))
								scoreCount += Integer.valueOf(timuList.get(
										clickCount - 1).getThemeScore());
						} else if (timuList.get(clickCount - 1).getThemeType() == 2) {
							// duoxuanClickCount is at least 1 here because the guard at the top
							// refused an empty multi-choice answer on this question.
							if (duoxuanfenkai.length > 0) {
								if (duoxuanClickCount == timuList.get(clickCount - 1).getThemeSolution()
										.length()) {
									for (int i = 0; i < duoxuanClickCount; i++) {
										if (timuList.get(clickCount - 1)
												.getThemeSolution()
												.contains(duoxuanfenkai[i])) {
											isFlag = true;
										} else {
											isFlag = false;
											break;
										}
									}
								} else {
									isFlag = false;
								}
								if (isFlag) {
									scoreCount += Integer.valueOf(timuList.get(
											clickCount - 1).getThemeScore());
								}
							}
							for (int i = 0; i < duoxuanfenkai.length; i++) {
								duoxuanfenkai[i] = null;
							}
							duoxuanClickCount = 0;
						}
					}
				}
			}
		});

		/*** 判断题/单选题答案选择 ***/
		panduanRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Runs on user picks and also on clearCheck, where checkedId is -1 and the else
				// branch applies.
				isSelect = true;
				if (checkedId == panduanRight.getId()) {
					panduanDaAn = "A";
				} else if (checkedId == panduanError.getId()) {
					panduanDaAn = "B";
				} else {
					// Fallback letter stored when neither button is checked, which is the state
					// right after clearCheck.
					panduanDaAn = "C";
				}
			}
		});
		danxuanRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				isSelect = true;
				if (checkedId == danxuanOne.getId()) {
					danxuanDaAn = "A";
				} else if (checkedId == danxuanTwo.getId()) {
					danxuanDaAn = "B";
				} else if (checkedId == danxuanThree.getId()) {
					danxuanDaAn = "C";
				} else if (checkedId == danxuanFour.getId()) {
					danxuanDaAn = "D";
				} else {
					// Fallback letter stored after danxuanRg.clearCheck, when no option is
					// checked.
					danxuanDaAn = "E";
				}
			}
		});
		// Click listeners run after the checkbox has toggled, so isChecked reports the new state
		// passed to duoxuanClick.
		duoxuancheckBox1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelect = true;
				duoxuanClick(duoxuancheckBox1.isChecked(), "A");
			}
		});
		duoxuancheckBox2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelect = true;
				duoxuanClick(duoxuancheckBox2.isChecked(), "B");

			}
		});
		duoxuancheckBox3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelect = true;
				duoxuanClick(duoxuancheckBox3.isChecked(), "C");

			}
		});
		duoxuancheckBox4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelect = true;
				duoxuanClick(duoxuancheckBox4.isChecked(), "D");

			}
		});
		/*** 查询考试试题 ***/
		new GetExamTimuThread(ExamId).start();
		/*** 考试限时: 0 是不限时, 其他整数 以分钟 为单位的 限测试 **/
		if (Time_Limit.equals("0")) {
			shengyutimeTv.setVisibility(View.GONE);
		} else {
			mc = new MyCount(Integer.parseInt(Time_Limit) * 60 * 1000, 1000);
			mc.start();
		}
	}

	/*** 多选题: 选中时记下该答案, 取消选中时去掉它 ***/
	private void duoxuanClick(boolean checked, String daAn) {
		// Keeps duoxuanfenkai packed. A check appends at index duoxuanClickCount, and an uncheck
		// moves the last stored letter into the removed slot. For example, [A, C, D] with count 3
		// and A unchecked becomes [D, C, null] with count 2. Unchecking a letter that is not
		// stored changes nothing.
		int i = Arrays.asList(duoxuanfenkai).indexOf(daAn);
		if (checked) {
			duoxuanfenkai[duoxuanClickCount] = daAn;
			duoxuanClickCount++;
		} else if (i >= 0) {
			duoxuanClickCount--;
			duoxuanfenkai[i] = duoxuanfenkai[duoxuanClickCount];
			duoxuanfenkai[duoxuanClickCount] = null;
		}
	}

	/*** 提交考试成绩提示框 **/
	protected void dialog() {
		// The confirm button uploads the current scoreCount; the dialog text is built once, so it
		// shows the score at the moment of opening.
		kickoutDialog = new GetDialog().getUpdateExamDialog(ExamTimuActivity.this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With no network (status 0 or below) the click does nothing and the
						// dialog stays open, so the user can retry.
						if (NetworkStatus
								.getNetWorkStatus(ExamTimuActivity.this) > 0) {
							new GetUpdateUserExamThread(ExamId, LightDBHelper
									.getUserMail(ExamTimuActivity.this),
									String.valueOf(scoreCount)).start();
							kickoutDialog.dismiss();
						}
					}
				}, "恭喜您！考试完毕!分数：" + String.valueOf(scoreCount), false);
		kickoutDialog.show();

	}

	/**
	 *  销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both dialogs were created in onCreate, so they are always non-null here.
		loadingDialog.dismiss();
		loadingDialogs.dismiss();
		// Mirrors the condition in onCreate under which mc was created.
		if (!Time_Limit.equals("0")) {
			mc.cancel();
		}
	}

	/**
	 *  单个字符的时间串前补0
	 */
	private static String timeStrFormat(String timeStr) {
		// Pads a one-character string with a leading zero, so "5" becomes "05". Longer strings are
		// returned unchanged.
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;
			break;
		}
		return timeStr;
	}

	/**
	 * MyHandler 收到消息后启动10秒倒计时
	 * 
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			MyCount mc;
			// Any message received starts a fresh 10-second countdown whose finish uploads the
			// score, the same as the exam timer.
			mc = new MyCount(1000 * 10, 1000);
			mc.start();
		}
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends the score is uploaded automatically, including only the
			// questions already passed with Next.
			cancel();
			/*** 上传考试分数 **/
			new GetUpdateUserExamThread(ExamId, LightDBHelper
					.getUserMail(ExamTimuActivity.this),
					String.valueOf(scoreCount)).start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			int h, m, s;
			// Splits the remaining time into hours, minutes and seconds. For example, 3725000 ms
			// is 3725 s, giving h = 1, m = (3725 - 3600) / 60 = 2 and s = 125 % 60 = 5, shown as
			// 01:02:05.
			h = (int) (millisUntilFinished / 1000 / 3600);
			m = (int) ((millisUntilFinished / 1000 - h * 3600) / 60);
			s = (int) ((millisUntilFinished / 1000 - h * 3600) % 60);
			String hh, mm, ss;
			// Each part is zero-padded to two digits; hours of 100 or more would show three
			// digits.
			if (h < 10) {
				hh = "0" + String.valueOf(h);
			}else{
				hh=String.valueOf(h);
			}
			if (m < 10) {
				mm = "0" + String.valueOf(m);
			}else{
				mm=String.valueOf(m);
			}
			if (s < 10) {
				ss = "0" + String.valueOf(s);
			}else{
				ss=String.valueOf(s);
			}
			shengyutimeTv.setText("考试倒计时:"+hh+":"+mm+":"+ss);
			// Prints the unpadded time to standard output on every tick.
			System.out.println(h+":"+m+":"+s);
		}

	}

	/**
	 * 上传成绩线程
	 * 
	 */
	class GetUpdateUserExamThread extends Thread {
		/**
		 * The Handler binds to the looper of the thread that constructs this object, so it must be
		 * built on the main thread for the posted Runnable to touch views.
		 */
		private Handler handler = new Handler();
		private String examid;
		private String userID;
		private String score;
		String examResult;

		public GetUpdateUserExamThread(String exid, String uid, String scores) {
			examid = exid;
			userID = uid;
			score = scores;
			// The loading dialog is shown in the constructor, on the caller's thread, before the
			// background work starts.
			loadingDialogs.show();
		}

		@Override
		public void run() {
			// The network call runs on the worker thread; the submission time is sent as local
			// time in yyyy-MM-dd HH:mm:ss format.
			examResult = new GetUpdateUserExamResult(examid, new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").format(new Date()), userID,
					score).connect();
			try {
				// Keeps the upload dialog visible for at least two extra seconds after the call
				// returns.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadingDialogs.dismiss();
					// Only the exact result "1" counts as success; any other value, including
					// null, shows the failure toast and leaves the screen open.
					if (!"1".equals(examResult)) {
						Toast.makeText(getApplicationContext(), "成绩上传失败！",
								Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(getApplicationContext(), "成绩上传成功！",
							Toast.LENGTH_SHORT).show();
					// Closing the activity on success runs onDestroy, which dismisses the dialogs
					// and cancels the exam timer.
					finish();
				}
			});
		}
	}

	/**
	 * 试题获取线程
	 * 
	 */
	class GetExamTimuThread extends Thread {
		/**
		 * Built in the constructor on the main thread, so the Runnable posted from run updates
		 * views on that thread.
		 */
		private Handler handler = new Handler();
		private String examId;

		public GetExamTimuThread(String examIds) {
			examId = examIds;
			// Shows the fetch dialog before start(); the posted Runnable dismisses it in every
			// branch.
			loadingDialog.show();
		}

		@Override
		public void run() {
			List<ThemeString> lTimuList = new GetExamTimuList(
					examId).connect();
			// A null result leaves timuList empty and timuCount at 0, which leads to the
			// no-questions branch below.
			if (lTimuList != null) {
				timuCount = lTimuList.size();
				timuList.addAll(lTimuList);
			}
			// timuList was filled on the worker thread and is read here on the main thread after
			// the post.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (!timuList.isEmpty()) {
						timuTv.setText(timuList.get(0).getThemeTitle());
					}
					if (!timuList.isEmpty() && timuList.get(0).getThemeType() == 0) {
						examTv.setText("判断题");
						panduanLayout.setVisibility(View.VISIBLE);
						danxuanLayout.setVisibility(View.GONE);
						duoxuanLayout.setVisibility(View.GONE);
						// clickCount is still 0 here, so this renders the first question.
						panduanRight
								.setText(timuList.get(clickCount).getItemString()
										.get(0).getThemeItemFlag()
										+ timuList.get(clickCount).getItemString()
												.get(0).getThemeItemTitle());
						panduanError
								.setText(timuList.get(clickCount).getItemString()
										.get(1).getThemeItemFlag()
										+ timuList.get(clickCount).getItemString()
												.get(1).getThemeItemTitle());
					} else if (!timuList.isEmpty() && timuList.get(0).getThemeType() == 1) {
						examTv.setText("单选题");
						panduanLayout.setVisibility(View.GONE);
						danxuanLayout.setVisibility(View.VISIBLE);
						duoxuanLayout.setVisibility(View.GONE);
						danxuanOne
								.setText(timuList.get(clickCount).getItemString()
										.get(0).getThemeItemFlag()
										+ timuList.get(clickCount).getItemString()
												.get(0).getThemeItemTitle());
						danxuanTwo
								.setText(timuList.get(clickCount).getItemString()
										.get(1).getThemeItemFlag()
										+ timuList.get(clickCount).getItemString()
												.get(1).getThemeItemTitle());
						// Unlike the Next handler, this first render does not set the third and
						// fourth options back to VISIBLE; it relies on their starting state.
						if (timuList.get(clickCount).getItemString().size() > 2) {
							danxuanThree.setText(timuList.get(clickCount)
									.getItemString().get(2).getThemeItemFlag()
									+ timuList.get(clickCount).getItemString().get(2)
											.getThemeItemTitle());
						} else {
							danxuanThree.setVisibility(View.INVISIBLE);
							danxuanFour.setVisibility(View.INVISIBLE);
						}
						if (timuList.get(clickCount).getItemString().size() > 3) {
							danxuanFour.setText(timuList.get(clickCount)
									.getItemString().get(3).getThemeItemFlag()
									+ timuList.get(clickCount).getItemString().get(3)
											.getThemeItemTitle());
						} else {
							danxuanFour.setVisibility(View.INVISIBLE);
						}
					} else if (!timuList.isEmpty() && timuList.get(0).getThemeType() == 2) {
						examTv.setText("多选题");
						panduanLayout.setVisibility(View.GONE);
						danxuanLayout.setVisibility(View.GONE);
						duoxuanLayout.setVisibility(View.VISIBLE);
						// The first question, if multi-choice, must also have four items.
						duoxuancheckBox1
								.setText(timuList.get(clickCount).getItemString()
										.get(0).getThemeItemFlag()
										+ timuList.get(clickCount).getItemString()
												.get(0).getThemeItemTitle());
						duoxuancheckBox2
								.setText(timuList.get(clickCount).getItemString()
										.get(1).getThemeItemFlag()
										+ timuList.get(clickCount).getItemString()
												.get(1).getThemeItemTitle());
						duoxuancheckBox3
								.setText(timuList.get(clickCount).getItemString()
										.get(2).getThemeItemFlag()
										+ timuList.get(clickCount).getItemString()
												.get(2).getThemeItemTitle());
						duoxuancheckBox4
								.setText(timuList.get(clickCount).getItemString()
										.get(3).getThemeItemFlag()
										+ timuList.get(clickCount).getItemString()
												.get(3).getThemeItemTitle());
					} else {
						// With no questions the Next link is hidden, so timuList is never indexed
						// by the Next handler.
						examTv.setText("暂无题目");
						panduanLayout.setVisibility(View.GONE);
						danxuanLayout.setVisibility(View.GONE);
						duoxuanLayout.setVisibility(View.GONE);
						examNextTv.setVisibility(View.GONE);
					}
					loadingDialog.dismiss();
				}
			});
		}
	}
}

/*
 * Runs one arithmetic assignment: the questions passed in the launching intent are shown one at a
 * time, answered with an on-screen keypad, and scored by exact string match against each
 * question's answer. Submitting the last answer, or reaching the optional minute limit on the
 * chronometer, runs markingWork. markingWork builds the score and the comma-joined answer strings,
 * and makeMarking then either uploads them or starts a redo round of the wrong questions. In redo
 * rounds an answer must be correct before moving on. After a successful redo upload, a round of
 * extra questions drawn from the first set follows, and finishing it opens StuCompleted. The
 * fields index, dataIndex, dataSize and data describe the current round and are reset together
 * whenever a round starts.
 */
package com.briverix.readingtea.activity.arithmetic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.Arithmetic;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.AlerterUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Keypad keys, the clear link and the report-error link all go through this activity's onClick;
 * submit, previous and next are handled by the public methods that take a View.
 */
public class StuStartArithmeticWork extends AppCompatActivity implements View.OnClickListener{

	private ImageView button_back;
	private TextView stu_arith_txt,count_arith_txt,math_title_txt;
	private Button button_math,button_submit,button_previous,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn_point,btn0,btn_div;
	private EditText math_answer_et;
	private TextView math_clear,math_limit,math_error;
	/**
	 * Dialog builders inside the network callbacks use this field, because inside those anonymous
	 * classes this refers to the callback.
	 */
	private Context context = this;
	/**
	 * Questions of the current round; the list from the intent is cleared and refilled in place
	 * when a new round starts, so it holds only the round being answered.
	 */
	private List<Arithmetic> data;
	/**
	 * limit holds whole minutes as text, with "0" meaning no limit; chr_time is the chronometer
	 * text frozen by markingWork; scoreWork is "100" or a one-decimal percentage such as "85.0".
	 */
	private String name,id, chr_time, limit,scoreWork;
	private Chronometer math_chr;
	private boolean isFree;
	/**
	 * errorData collects the questions answered wrongly at the last marking; errorAddData holds
	 * the extra questions drawn for the round that follows a successful redo upload.
	 */
	private ArrayList<Arithmetic> errorData,errorAddData;

	/**
	 * isErrorRedo makes a wrong answer block progress; isExtra marks the final extra round, which
	 * ends without an upload.
	 */
	private boolean isErrorRedo = false, isLimit = false,isExtra = false;
	/**
	 * index is the 1-based position shown in the counter and dataIndex the 0-based list position;
	 * every move changes both, so index stays dataIndex + 1.
	 */
	private int index = 1;
	/**
	 * dataSize is the length of the current round; index == dataSize marks the last question,
	 * where submit replaces next.
	 */
	private int dataIndex = 0, dataSize = 0;
	/**
	 * Strings sent by submitWork: the entered answers and, position for position, each question's
	 * work id.
	 */
	private String answers = "", hiddenAnswers = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.stu_startwork_layout);

		Bundle bundle = this.getIntent().getExtras();
		name = bundle.getString("worktitle", "");
		id = bundle.getString("workid", "");
		limit = bundle.getString("limitTime", "0");
		isFree = this.getIntent().getBooleanExtra("isFree", false);
		data = (ArrayList<Arithmetic>)this.getIntent().getSerializableExtra("data");

		// isLimit must be set before init(), which registers the tick listener only when it is
		// true.
		if ("0".equals(limit)) {
			isLimit = false;
		} else {
			isLimit = true;
		}
		// init() binds the views that initData() fills, so this order is required.
		init();
		initData();
	}

	private void initData() {
		stu_arith_txt.setText(name);
		math_limit.setText(limit);
		dataSize = data.size();

		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		math_error.setOnClickListener(this);
		math_clear.setOnClickListener(this);
		btn0.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		btn_div.setOnClickListener(this);
		btn_point.setOnClickListener(this);

		// Shows the first question of the first round.
		changeQuestion();
	}
	
	public void changeQuestion(){
		// changeQuestion only runs at the start of a round, so previous is hidden; a one-question
		// round shows submit at once.
		if (index == dataSize) {
			button_submit.setVisibility(View.VISIBLE);
			button_math.setVisibility(View.GONE);
			button_previous.setVisibility(View.INVISIBLE);
		} else {
			button_submit.setVisibility(View.GONE);
			button_math.setVisibility(View.VISIBLE);
			button_previous.setVisibility(View.INVISIBLE);
		}

		Arithmetic mh = data.get(dataIndex);
		math_title_txt.setText(mh.getSuanshi());
		count_arith_txt.setText(index + "/" + dataSize);
		math_answer_et.setText("");
	}
		
	private void init() {
		button_back = (ImageView) findViewById(R.id.button_back);
		stu_arith_txt = (TextView) findViewById(R.id.stu_arith_txt);
		button_math = (Button) findViewById(R.id.button_math);
		button_submit = (Button) findViewById(R.id.button_submit);
		count_arith_txt = (TextView) findViewById(R.id.count_arith_txt);
		math_title_txt = (TextView) findViewById(R.id.math_title_txt);
		math_answer_et = (EditText) findViewById(R.id.math_answer_et);
		button_previous = (Button) findViewById(R.id.button_previous);
		math_clear = (TextView) findViewById(R.id.math_clear);
		math_limit = (TextView) findViewById(R.id.math_limit);
		math_error = (TextView) findViewById(R.id.math_error);
		math_chr = (Chronometer) findViewById(R.id.math_chr);
		// Counting starts when init runs, so chr_time later measures time since the screen opened.
		math_chr.setBase(SystemClock.elapsedRealtime());
		if (isLimit) {
			math_chr.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
				@Override
				public void onChronometerTick(Chronometer chronometer) {
					// The chronometer text starts with the elapsed whole minutes before the first
					// colon; from an hour on it starts with hours, which are folded into the minutes.
					// Once that number equals limit, the work is marked and handed on as if submitted.
					String str = chronometer.getText()+"";
					String[] timetrmp = str.split(":");
					int minu = Integer.parseInt(timetrmp[0]);
					if (timetrmp.length > 2) {
						minu = minu * 60 + Integer.parseInt(timetrmp[1]);
					}

					// Example: with limit "5" this fires when the text reads "05:00"; markingWork
					// stops the chronometer, so the check does not fire again during that minute.
					int timesN = Integer.parseInt(limit);
					if (minu == timesN) {
						markingWork();
						makeMarking();
					}
				}
			});
		}
		// The chronometer runs even with no limit, because its text is what is sent as usedTime.
		math_chr.start();

		// onClick appends each digit key's label, so these labels are the characters entered.
		btn0 = (Button) findViewById(R.id.btn0);
		btn0.setText("0");
		btn1 = (Button) findViewById(R.id.btn1);
		btn1.setText("1");
		btn2 = (Button) findViewById(R.id.btn2);
		btn2.setText("2");
		btn3 = (Button) findViewById(R.id.btn3);
		btn3.setText("3");
		btn4 = (Button) findViewById(R.id.btn4);
		btn4.setText("4");
		btn5 = (Button) findViewById(R.id.btn5);
		btn5.setText("5");
		btn6 = (Button) findViewById(R.id.btn6);
		btn6.setText("6");
		btn7 = (Button) findViewById(R.id.btn7);
		btn7.setText("7");
		btn8 = (Button) findViewById(R.id.btn8);
		btn8.setText("8");
		btn9 = (Button) findViewById(R.id.btn9);
		btn9.setText("9");
		btn_div = (Button) findViewById(R.id.btn_div);
		// This key erases the last character instead of entering one.
		btn_div.setText("←");
		btn_point = (Button) findViewById(R.id.btn_point);
		btn_point.setText(".");
	}

	public void SubmitonClick(View view) {
		String answer = math_answer_et.getText().toString();

		if (TextUtils.isEmpty(answer)) {
			Toast.makeText(getApplicationContext(), "请输入答案", Toast.LENGTH_SHORT).show();
		} else {
			Arithmetic mh = data.get(dataIndex);
			// The entry is stored even when wrong, so markingWork can send it.
			mh.setInputAnswer(answer);

			// Exact string match: an entry of "5.0" against an answer of "5" scores 0.
			if (mh.getAnswer().equals(answer)) {
				mh.setScore(1);
			} else {
				// In redo and extra rounds a wrong answer is refused and the question stays until
				// answered correctly.
				if (isErrorRedo) {
					Toast toast = Toast.makeText(getApplicationContext(), "答案错误", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else {
					mh.setScore(0);
				}
			}

			// A finished redo round uploads the answers, ids and time kept from the last
			// markingWork, since markingWork is not run again here.
			if (isErrorRedo && !isExtra) {
				submitWork("正在提交作业……");
			} else if(isExtra){
				Intent intent = new Intent(this, StuCompleted.class);
				intent.putExtra("result", (Serializable)data);
				intent.putExtra("worktitle", name);
				intent.putExtra("scoreWork", scoreWork);
				startActivity(intent);
				finish();
			} else {
				// markingWork must run first, because makeMarking reads scoreWork and errorData.
				markingWork();
				makeMarking();
			}
		}
	}

	private void makeMarking() {
		System.out.println("scoreWork------" + scoreWork);
		// A perfect round uploads at once. Otherwise the dialog shows counts (3 wrong of 20 shows
		// 3 and 17), and either confirming or dismissing starts the redo round.
		if ("100".equals(scoreWork)) {// 全对
			submitWork("正在提交作业……");
		} else {
			new AlertDialog.Builder(context)
					.setIcon(R.mipmap.ic_delete)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							makeErrorWork();
						}
					})
					.setTitle("提示")
					.setMessage("错误:" + errorData.size() + "题\n正确:" + (data.size()-errorData.size()) + "题\n需要做正确才能结束本次作业")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							makeErrorWork();
						}
					})
					.show();
		}
	}

	private void makeErrorWork(){
		isErrorRedo = true;
		// extraWork samples the full first-round list, so it must run before data is replaced by
		// errorData.
		extraWork();

		dataSize = errorData.size();
		index = 1;
		dataIndex = 0;
		data.clear();
		data.addAll(errorData);

		// The report-error link appears only from the redo round on.
		math_error.setVisibility(View.VISIBLE);
		changeQuestion();
	}

	private void extraWork(){
		errorAddData = new ArrayList<>();
		int extraNum = errorData.size() * 5;
		Random rand = new Random();
		// Five extra questions per wrong one. Example: 20 questions with 2 wrong gives 10 draws
		// without repeats; with 4 wrong, 20 minus 20 is not above 0, so all 20 are taken. The draw
		// may include questions that are also in errorData.
		if (dataSize - extraNum > 0){
			int randInt;
			for(int i=0;i < extraNum;i++){
				// Decrementing dataSize with each removal keeps the bound equal to data.size(), so
				// nextInt never reaches past the shrinking list.
				randInt = rand.nextInt(dataSize);
				dataSize--;
				Arithmetic mh = data.get(randInt);
				errorAddData.add(mh);
				data.remove(randInt);
			}
		} else {
			errorAddData.addAll(data);
		}

	}

	/**
	 * Runs only after a successful redo upload; both flags stay on, so the extra round also
	 * refuses wrong answers and its final submit goes straight to StuCompleted.
	 */
	private void makeExtraWork() {
		isErrorRedo = true;
		isExtra = true;

		dataSize = errorAddData.size();
		index = 1;
		dataIndex = 0;
		data.clear();
		data.addAll(errorAddData);

		math_error.setVisibility(View.VISIBLE);
		changeQuestion();
	}

	/**
	 * 计算作业积分、错误项数
	 */
	private void markingWork() {
		System.out.println("scoreWork------" + scoreWork);

		// Freezes the elapsed-time text for usedTime; stopping the chronometer here also ends the
		// time-limit checks.
		chr_time = math_chr.getText().toString();
		math_chr.stop();

		// The strings are built before the wrong inputs are cleared below, so they keep what was
		// entered.
		this.answers = "";
		this.hiddenAnswers = "";
		// Example: inputs "3", "", "12" for work ids 7, 8, 9 give answers "3, ,12" and
		// hiddenAnswers "7,8,9"; an empty input becomes a space so the positions still line up.
		for (int i = 0; i < data.size(); i++) {
			Arithmetic mh = data.get(i);
			if (TextUtils.isEmpty(mh.getInputAnswer())) {
				this.answers = this.answers + " ,";
			} else {
				this.answers = this.answers + mh.getInputAnswer() + ",";
			}
			this.hiddenAnswers = this.hiddenAnswers + mh.getWorkId() + ",";
		}
		// Drops the trailing comma from both strings.
		if (hiddenAnswers != null && hiddenAnswers.length() > 0) {
			if (answers != null && answers.length() > 0) {
				this.answers = this.answers.substring(0, this.answers.length() - 1);
				this.hiddenAnswers = this.hiddenAnswers.substring(0, this.hiddenAnswers.length() - 1);
			}
		}

		errorData = new ArrayList<>();
		int sum = 0;
		try {
			for (int i = 0, len = data.size(); i < len; i++) {
				Arithmetic mh = data.get(i);
				sum += mh.getScore();
				try {
					// Wrong questions get their input cleared, so the redo round shows them with
					// an empty field.
					if (!mh.getAnswer().equals(mh.getInputAnswer())) {
						mh.setInputAnswer("");
						errorData.add(mh);
					}
				} catch (Exception e) {
					// An exception on one question ends the scan, so later questions are neither
					// summed nor collected.
					e.printStackTrace();
					break;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Example: 17 of 20 gives "85.0"; a perfect round gives the literal "100", which
		// makeMarking tests for.
		if (sum == dataSize) {
			scoreWork = "100";
		} else {
			scoreWork = String.format("%.1f", (((double) sum / dataSize) * 100));
		}

	}

	private void submitWork(String pdmessage) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(pdmessage);
		pd.setCanceledOnTouchOutside(false);
		// Not cancellable, so the screen stays blocked until a callback dismisses it.
		pd.setCancelable(false);
		pd.show();

		String url = "";
		if (isFree) {
			url = CommonUrl.getStudyBaseUrl(getApplicationContext())
					+ "/ArithmeticThreeAction.a?saveFreedomWork";
		} else {
			url = CommonUrl.getStudyBaseUrl(getApplicationContext())
					+ "/ArithmeticAction.a?saveMyWork";
		}
		RequestParams requestParams = new RequestParams(url);
		// Colons become dashes, so "03:25" is sent as "03-25".
		requestParams.addQueryStringParameter("usedTime", chr_time.replace(":", "-"));
		requestParams.addQueryStringParameter("id", id);
		// The work id is sent both as id and as disposeId.
		requestParams.addQueryStringParameter("disposeId", id);
		requestParams.addQueryStringParameter("answers", answers);
		requestParams.addQueryStringParameter("hiddenAnswers", hiddenAnswers);

		System.out.println("answers----------" + answers);
		System.out.println("hiddenAnswers----------" + hiddenAnswers);

		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				pd.dismiss();
				try {
					JSONObject jObject = new JSONObject(result);
					String code = jObject.getString("code");
					if ("01".equals(code)) {
						SharedPreferences preferences = CommonUtil
								.getSharedPreferences(context.getApplicationContext());
						SharedPreferences.Editor editor = preferences.edit();
						// Each successful upload lowers the count stored under
						// shared_key_calculationNum by one; an absent value is read as 0 and
						// becomes -1.
						int unCalculationNum = preferences.getInt(
								getResources()
										.getString(R.string.shared_key_calculationNum),
								0) - 1;
						editor.putInt(
								getResources()
										.getString(R.string.shared_key_calculationNum),
								unCalculationNum);
						editor.commit();

						// After a redo upload the extra round follows; dismissing the dialog has
						// the same effect as confirming it.
						if (isErrorRedo) {
							new AlertDialog.Builder(context)
									.setIcon(R.mipmap.btn_check_buttonless_on)
									.setTitle("提交成功")
									.setMessage("进入追加口算练习")
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											makeExtraWork();
										}
									})
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											makeExtraWork();
										}
									})
									.show();

						} else {
							// An upload of a perfect first round ends here: either choice opens
							// the result screen with the marked list and score.
							new AlertDialog.Builder(context)
									.setIcon(R.mipmap.btn_check_buttonless_on)
									.setTitle("提交成功")
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(StuStartArithmeticWork.this, StuCompleted.class);
											intent.putExtra("result", (Serializable)data);
											intent.putExtra("worktitle", name);
											intent.putExtra("scoreWork", scoreWork);
											startActivity(intent);
											finish();
										}
									})
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											Intent intent = new Intent(StuStartArithmeticWork.this, StuCompleted.class);
											intent.putExtra("result", (Serializable)data);
											intent.putExtra("worktitle", name);
											intent.putExtra("scoreWork", scoreWork);
											startActivity(intent);
											finish();
										}
									})
									.show();
						}
					} else {
						// Other codes are shown as the string resource named "c" plus the code. If
						// no such resource exists the id is 0, the Toast lookup throws, and the
						// catch shows the generic failure.
						Toast.makeText(getApplicationContext(),
								getResources().getIdentifier("c" + jObject.getString("code"),
										"string", getPackageName()), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "提交失败,服务器错误",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "提交失败,服务器错误",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * Saves and scores the current entry without the redo check, then steps back and restores the
	 * earlier entry. Previous is visible only from index 2 on in a first round, so dataIndex does
	 * not go below 0.
	 */
	public void PreviousClick(View view){
		String answer = math_answer_et.getText().toString();

		Arithmetic currentMh = data.get(dataIndex);
		currentMh.setInputAnswer(answer);

		if (currentMh.getAnswer().equals(answer)) {
			currentMh.setScore(1);
		} else {
			currentMh.setScore(0);
		}

		dataIndex--;
		Arithmetic mh = data.get(dataIndex);
		math_title_txt.setText(mh.getSuanshi());

		index--;
		// data.size() equals dataSize in every round, so the counter matches nextClick's.
		count_arith_txt.setText(index + "/" + data.size());
		math_answer_et.setText(mh.getInputAnswer());

		// This can never be the last question, so submit stays hidden; back on the first question,
		// previous hides too.
		if (index == 1) {
			button_submit.setVisibility(View.GONE);
			button_math.setVisibility(View.VISIBLE);
			button_previous.setVisibility(View.INVISIBLE);
		} else {
			button_submit.setVisibility(View.GONE);
			button_math.setVisibility(View.VISIBLE);
			button_previous.setVisibility(View.VISIBLE);
		}
	}

	public void NextClick(View view) {
		nextClick();
	}

	private void nextClick(){
		String answer = math_answer_et.getText()+"";
		// A blank or single-space entry is refused.
		if("".equals(answer) || " ".equals(answer)){
			AlerterUtils.showAlerter(this, "请输入答案","",R.color.red);
		}else {
			Arithmetic currentMh = data.get(dataIndex);
			currentMh.setInputAnswer(answer);

			if (currentMh.getAnswer().equals(answer)) {
				currentMh.setScore(1);
			} else {
				// Same rule as in SubmitonClick: redo and extra rounds refuse a wrong answer.
				if (isErrorRedo) {
					AlerterUtils.showAlerter(this, "答案错误","",R.color.red);
					return;
				} else {
					currentMh.setScore(0);
				}
			}

			// The next button is hidden on the last question, so there is always a following item
			// here.
			dataIndex++;
			Arithmetic nextMh = data.get(dataIndex);
			math_title_txt.setText(nextMh.getSuanshi());

			index++;
			count_arith_txt.setText(index + "/" + dataSize);
			// Extra rounds start each question empty; otherwise any earlier entry is restored,
			// which in a redo round is empty because markingWork cleared it.
			if (isExtra){
				math_answer_et.setText("");
			} else {
				math_answer_et.setText(nextMh.getInputAnswer());
			}


			if (index == dataSize) {
				button_submit.setVisibility(View.VISIBLE);
				button_math.setVisibility(View.GONE);
				button_previous.setVisibility(View.VISIBLE);
			} else {
				button_submit.setVisibility(View.GONE);
				button_math.setVisibility(View.VISIBLE);
				button_previous.setVisibility(View.VISIBLE);
			}
		}

		// This also runs after the empty-answer alert, keeping previous hidden for the whole redo
		// or extra round.
		if (isErrorRedo) {
			button_previous.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 上报错误题目
	 */
	private void reportingError() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在上报错误题……");
		pd.setCanceledOnTouchOutside(false);
		// Unlike submitWork, this dialog can be dismissed with back.
		pd.setCancelable(true);
		pd.show();

		String url;
		url = CommonUrl.getStudyBaseUrl(getApplicationContext())
				+ "/ArithmeticThreeAction.a?signWrongEquation";

		RequestParams requestParams = new RequestParams(url);

		// Reports the question on screen: its id, expression and expected answer.
		requestParams.addQueryStringParameter("equationId", data.get(dataIndex).getId());
		requestParams.addQueryStringParameter("equation", data.get(dataIndex).getSuanshi());
		requestParams.addQueryStringParameter("standardAnswer", data.get(dataIndex).getAnswer());

		System.out.println("answers----------" + data.get(dataIndex).getSuanshi());

		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				pd.dismiss();
				try {
					JSONObject jObject = new JSONObject(result);
					System.out.println("纠错返回值------" + result);
					String code = jObject.getString("code");
					if ("01".equals(code)) {
						new AlertDialog.Builder(context)
								.setIcon(R.mipmap.btn_check_buttonless_on)
								.setTitle("纠错提交成功")
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Confirming fills in the expected answer and advances as
										// if the student had typed it, so the reported question
										// counts as correct; SubmitonClick ignores its view, so
										// null is accepted. Dismissing the dialog instead leaves
										// the question in place.
										math_answer_et.setText(data.get(dataIndex).getAnswer());
										if (index == dataSize){
											SubmitonClick(null);
										} else {
											nextClick();
										}
									}
								})
								.show();

					} else {
						// Same resource lookup as in submitWork, but here a failure is only
						// printed, with no toast.
						Toast.makeText(getApplicationContext(), getResources().getIdentifier(
								"c" + jObject.getString("code"), "string", getPackageName()),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "提交失败,服务器错误",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// 删除
			case R.id.btn_div:
				// Deletes the last character; an empty field is left as is.
				String d = math_answer_et.getText().toString();
				int len = d.length();
				if (len > 0) {
					math_answer_et.setText(d.substring(0, len - 1));
				}
				break;

			// 上报错误
			case R.id.math_error:
				reportingError();
				break;
			case R.id.math_clear:
				// 清空
				math_answer_et.setText("");
				break;
			case R.id.btn0:
				// Each digit key appends its own label to the current text.
				math_answer_et.setText(math_answer_et.getText()
						+ btn0.getText().toString());
				break;
			case R.id.btn1:
				math_answer_et.setText(math_answer_et.getText()
						+ btn1.getText().toString());
				break;
			case R.id.btn2:
				math_answer_et.setText(math_answer_et.getText()
						+ btn2.getText().toString());
				break;
			case R.id.btn3:
				math_answer_et.setText(math_answer_et.getText()
						+ btn3.getText().toString());
				break;
			case R.id.btn4:
				math_answer_et.setText(math_answer_et.getText()
						+ btn4.getText().toString());
				break;
			case R.id.btn5:
				math_answer_et.setText(math_answer_et.getText()
						+ btn5.getText().toString());
				break;
			case R.id.btn6:
				math_answer_et.setText(math_answer_et.getText()
						+ btn6.getText().toString());
				break;
			case R.id.btn7:
				math_answer_et.setText(math_answer_et.getText()
						+ btn7.getText().toString());
				break;
			case R.id.btn8:
				math_answer_et.setText(math_answer_et.getText()
						+ btn8.getText().toString());
				break;
			case R.id.btn9:
				math_answer_et.setText(math_answer_et.getText()
						+ btn9.getText().toString());
				break;
			case R.id.btn_point:
				// 小数点
				math_answer_et.setText(math_answer_et.getText() + ".");
				break;
			default:
				break;
		}

	}
}

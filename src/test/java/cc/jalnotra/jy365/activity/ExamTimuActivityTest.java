/*
 * Tests the exam screen against the test server. Each test opens an exam by ID and time limit,
 * answers question by question as a user would, and checks what is shown. It then checks the score
 * in the submit dialog and the score the server stored. The helpers read the screen and the
 * server's data: answer checks a question's type label before tapping, confirm goes through the
 * dialog, and waitForStored checks the stored record once the screen closes.
 */
package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cc.jalnotra.jy365.AppTestBase;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.xj.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExamTimuActivityTest extends AppTestBase {

	private ExamTimuActivity exam;

	private void open(String examId, String timeLimit) {
		// Setting the stored mail is enough for the exam to know the user, so no login screen is
		// run.
		LightDBHelper.setUserMail(app, "13800000001"); // the exam needs no more of a login
		exam = start(ExamTimuActivity.class, new Intent(app, ExamTimuActivity.class)
				.putExtra("ExamID", examId).putExtra("Time_Limit", timeLimit));
		// The question text is empty until the questions arrive from the server.
		waitFor(() -> text(R.id.timuTv).length() > 0);
	}

	private String text(int id) {
		return ((TextView) exam.findViewById(id)).getText().toString();
	}

	/** Picks the options and taps "next"; with none picked, "next" must refuse and stay. */
	private void answer(String type, int... options) {
		assertEquals(type, text(R.id.examTv));
		for (int id : options) {
			click(exam, id);
		}
		// Cleared so that a toast from an earlier question cannot pass for this refusal.
		ShadowToast.reset();
		click(exam, R.id.examNextTv);
		if (options.length == 0) {
			assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
			// The same type label shows that the screen stayed on this question.
			assertEquals(type, text(R.id.examTv));
		}
	}

	/** Submits, checks the score shown, taps OK and waits for the server to store it. */
	private void submit(String examId, String score) {
		confirm(score);
		waitForStored(examId, score);
	}

	private void confirm(String score) {
		assertEquals("题目作答完毕", text(R.id.examTv));
		assertEquals(View.GONE, exam.findViewById(R.id.examNextTv).getVisibility());
		click(exam, R.id.examSubmitBt);
		// The two searches run in order, so found.get(0) is the message and found.get(1) is the OK
		// button.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<>();
		dialog.findViewsWithText(found, "恭喜您！考试完毕!分数：" + score, View.FIND_VIEWS_WITH_TEXT);
		dialog.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
		// The exact text is checked because a text search also matches views that only contain it:
		// score "10" would match "100".
		assertEquals("恭喜您！考试完毕!分数：" + score, ((TextView) found.get(0)).getText().toString());
		found.get(1).performClick();
	}

	/** The exam closes once the server has answered; it must then hold the score for the user and exam. */
	private void waitForStored(String examId, String score) {
		waitFor(() -> exam.isFinishing());
		assertEquals("成绩上传成功！", ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			JsonArray scores = server.data.getAsJsonArray("ExamScores");
			JsonObject s = scores.get(scores.size() - 1).getAsJsonObject();
			// All four values are joined in one string so a failure shows them together. A count
			// of 2 means exactly one score was added to the one the server starts with.
			assertEquals("2 13800000001 " + examId + " " + score, scores.size() + " " + s.get("UserID").getAsString()
					+ " " + s.get("ExamID").getAsString() + " " + s.get("Score").getAsString());
		}
	}

	@Test
	public void rightAnswersScoreInFullAndOkSendsTheScore() {
		open("101", "0");
		// A time limit of "0" hides the countdown.
		assertEquals(View.GONE, exam.findViewById(R.id.shengyutimeTv).getVisibility());
		answer("判断题", R.id.panduanRight);
		answer("单选题", R.id.danxuanTwo);
		answer("单选题", R.id.danxuanFour);
		// boxes ticked and unticked again are no answer: A and C are
		answer("多选题", R.id.duoxuancheckBox1, R.id.duoxuancheckBox2, R.id.duoxuancheckBox2,
				R.id.duoxuancheckBox4, R.id.duoxuancheckBox4, R.id.duoxuancheckBox3);
		answer("多选题", R.id.duoxuancheckBox1, R.id.duoxuancheckBox3, R.id.duoxuancheckBox4);
		submit("101", "100");
	}

	@Test
	public void questionsShowInOrderNeedAnAnswerAndWrongOnesScoreNothing() {
		open("101", "0");
		assertEquals("党员应当自觉遵守党的纪律。", text(R.id.timuTv));
		assertEquals("A正确", text(R.id.panduanRight));
		// An empty answer is refused before every question type, and the correct answer is given
		// afterwards.
		answer("判断题");
		answer("判断题", R.id.panduanError);
		assertEquals("D中央纪律检查委员会", text(R.id.danxuanFour));
		answer("单选题");
		answer("单选题", R.id.danxuanTwo);
		answer("单选题", R.id.danxuanOne);
		assertEquals("C组织纪律", text(R.id.duoxuancheckBox3));
		answer("多选题");
		answer("多选题", R.id.duoxuancheckBox1, R.id.duoxuancheckBox2);
		answer("多选题", R.id.duoxuancheckBox1, R.id.duoxuancheckBox3, R.id.duoxuancheckBox4);
		// Only the first single choice and the last multiple choice are right here, and together
		// they give 40.
		submit("101", "40");
	}

	@Test
	public void oneQuestionExamCanBeSubmitted() {
		// Exam 103 has a single question, so the first "next" leads straight to the finished
		// state.
		open("103", "0");
		answer("单选题", R.id.danxuanOne);
		submit("103", "100");
	}

	@Test
	public void timedExamCountsDownAndSendsTheScoreWhenTimeRunsOut() {
		// A time limit of "1" is one minute, shown as 00:01:00. It may already read 00:00:59 if a
		// second passes before the read.
		open("102", "1");
		assertTrue(text(R.id.shengyutimeTv).matches("考试倒计时:00:(01:00|00:59)"));
		answer("判断题", R.id.panduanError);
		answer("单选题", R.id.danxuanThree);
		// idleFor moves the main looper's clock ahead, so the countdown ticks without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(text(R.id.shengyutimeTv).matches("考试倒计时:00:00:(50|49)"));
		// When the time runs out the score is sent without the submit dialog, so only the stored
		// result is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		waitForStored("102", "60");
	}

	@Test
	public void anAnswerCountsOnlyForItsOwnQuestionAndAllOptionsShow() {
		// true/false A, single choice A (two options), true/false A, single choice A (four options):
		// no answer may score the question after it again
		String tf = "{ThemeType:0,ThemeTitle:t,ThemeSolution:A,ThemeScore:'10',ItemString:[{ThemeItemFlag:A},{}]}";
		// This string is deliberately left open. The first use closes it after two items, and the
		// second adds two more items, giving a four-option single choice.
		String sc = "{ThemeType:1,ThemeTitle:s,ThemeSolution:A,ThemeScore:'10',ItemString:[{},{}";
		// The parsed exam has four questions: true/false, single choice with 2 options,
		// true/false, single choice with 4 options. Each is worth 10.
		server.data.getAsJsonArray("Exams").add(JsonParser.parseString("{ExamID:'104',Questions:[" + tf
				+ "," + sc + "]}," + tf + "," + sc + ",{},{}]}]}"));
		open("104", "0");
		answer("判断题", R.id.panduanRight);
		// The two-option question hides its third option.
		assertEquals(View.INVISIBLE, exam.findViewById(R.id.danxuanThree).getVisibility());
		answer("单选题", R.id.danxuanOne);
		answer("判断题", R.id.panduanRight);
		assertEquals(View.VISIBLE, exam.findViewById(R.id.danxuanThree).getVisibility());
		assertEquals(View.VISIBLE, exam.findViewById(R.id.danxuanFour).getVisibility());
		answer("单选题", R.id.danxuanOne);
		// 40 is the four scores of 10, each counted once.
		submit("104", "40");
	}

	@Test
	public void anExamWithoutQuestionsOrThatFailsToLoadSaysSo() {
		// Exam 105 has an empty question list, and exam 106 has no question list at all.
		server.data.getAsJsonArray("Exams").add(JsonParser.parseString("{ExamID:'105',Questions:[]}"));
		server.data.getAsJsonArray("Exams").add(JsonParser.parseString("{ExamID:'106'}")); // the server fails on it
		for (String id : new String[] {"105", "106"}) {
			// Each ID starts a fresh screen, and both must end in the same "no questions" state
			// with "next" hidden.
			exam = start(ExamTimuActivity.class, new Intent(app, ExamTimuActivity.class)
					.putExtra("ExamID", id).putExtra("Time_Limit", "0"));
			waitFor(() -> "暂无题目".equals(text(R.id.examTv)));
			assertEquals(View.GONE, exam.findViewById(R.id.examNextTv).getVisibility());
		}
	}

	@Test
	public void aScoreTheServerRefusesIsNotReportedSentAndCanBeSentAgain() {
		open("103", "0");
		answer("单选题", R.id.danxuanOne);
		// Switched after answering, so only the score upload is sent as the unknown user.
		LightDBHelper.setUserMail(app, "13800000009"); // no such user: the server refuses the score
		confirm("100");
		waitForToast("成绩上传失败！");
		// A refused score leaves the exam open, so it can be submitted again.
		assertFalse(exam.isFinishing());
		LightDBHelper.setUserMail(app, "13800000001");
		// The stored count is still 2 after this submit, which shows the refused score was never
		// stored.
		submit("103", "100");
	}
}

/*
 * Tests registration: the department picker built from the server's group tree, the format checks
 * on phone, ID card and password, and account creation. register always confirms the picker's
 * default choice before filling the other fields, so every attempt has a department. Picker views
 * are gathered from the latest dialog in layout order, and the tests rely on that order to find
 * the three columns and then the confirm button.
 */
package cc.jalnotra.jy365.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import cc.jalnotra.jy365.AppTestBase;
import cc.jalnotra.jy365.appinterface.ValidateUser;
import cc.jalnotra.xj.R;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterActivityTest extends AppTestBase {

	private RegisterActivity register(String phone, String idCard, String password) {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Index 3 is the confirm button after the three columns, so this accepts the default
		// choice.
		pickerViews(activity).get(3).performClick();
		type(activity, R.id.username_text, phone);
		type(activity, R.id.usercard_text, idCard);
		type(activity, R.id.password_text, password);
		click(activity, R.id.register_bt);
		return activity;
	}

	/**
	 * Walks the view tree depth first, collecting pickers and buttons without descending into
	 * them, so the list keeps layout order.
	 */
	private static void collect(View view, List<View> found) {
		if (view instanceof NumberPicker || view instanceof Button) {
			found.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/** Opens the department picker: its three columns, then its confirm button. */
	private static List<View> pickerViews(RegisterActivity activity) {
		click(activity, R.id.tv_department);
		// The picker is the dialog just opened by clicking the department field.
		Dialog picker = ShadowDialog.getLatestDialog();
		List<View> views = new ArrayList<View>();
		collect(picker.getWindow().getDecorView(), views);
		return views;
	}

	@Test
	public void departmentPickerListsTheGroupTreeAndFillsTheField() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		List<View> views = pickerViews(activity);
		assertArrayEquals(new String[] { "市委", "市政府" }, ((NumberPicker) views.get(0)).getDisplayedValues());
		assertArrayEquals(new String[] { "组织部", "宣传部" }, ((NumberPicker) views.get(1)).getDisplayedValues());
		assertArrayEquals(new String[] { "干部科", "组织科" }, ((NumberPicker) views.get(2)).getDisplayedValues());
		views.get(3).performClick();
		// Confirming with the defaults joins the first entry of each column.
		assertEquals("市委组织部干部科", ((TextView) activity.findViewById(R.id.tv_department)).getText().toString());
	}

	@Test
	public void malformedEntriesGetTheirMessages() {
		// 2380000000 has ten digits and does not start with 1.
		register("2380000000", "", "123456");
		waitForToast("请输入正确的手机号");
		// This ID number has 17 digits, one fewer than the 18-digit number that registers
		// successfully below.
		register("13811112222", "11010119900101123", "123456");
		waitForToast("身份证格式不正确");
		register("13811112222", "", "密码123");
		waitForToast("密码不能使用汉字");
	}

	@Test
	public void newPhoneCreatesTheAccountAndOpensTheMainScreen() {
		RegisterActivity activity = register("13811112222", "110101199505051238", "newpass");
		waitForStarted(activity, MainActivity.class);
		assertEquals(1, (int) new ValidateUser("13811112222", "newpass", null).connect());
		JsonArray users = server.data.getAsJsonArray("Users");
		// The user the server added last gets group 111 from the default department choice.
		assertEquals(111, users.get(users.size() - 1).getAsJsonObject().get("UserGroup").getAsInt());
	}

	@Test
	public void registeredPhoneGetsItsMessage() {
		// 13800000001 is already a user on the server.
		register("13800000001", "", "123456");
		waitForToast("该手机号已经注册过！");
	}
}

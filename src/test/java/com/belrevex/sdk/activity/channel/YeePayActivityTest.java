/*
 * Tests the YeePay card-charge screen end to end. A YeePay order started from the game activity
 * opens YeePayActivity, and the test fills its two spinners and two text fields through send. Each
 * rejected card must leave the screen open with an error toast. A valid card then goes to the
 * charge server and is recorded there as an order.
 */
package com.belrevex.sdk.activity.channel;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.Spinner;

import com.belrevex.sdk.ScreenTestCase;
import com.belrevex.sdk.activity.channel.yee.YeePay;
import com.belrevex.sdk.activity.channel.yee.YeePayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import sdkserver.SdkServerStandIn.Order;

public class YeePayActivityTest extends ScreenTestCase {

	private YeePayActivity card;

	/**
	 * Returns the latest toast, so when the click shows nothing new, the answer is a toast left
	 * over from an earlier send.
	 */
	private String send(int type, int face, String number, String password) {
		((Spinner) view(card, "Spinner01")).setSelection(type, false);
		((Spinner) view(card, "Spinner02")).setSelection(face, false);
		((EditText) view(card, "hl_pay_account")).setText(number);
		((EditText) view(card, "hl_pay_pwd")).setText(password);
		// Spinner selection listeners are posted to the main looper, so they are run here, before
		// the click, so that the activity sees the chosen indexes.
		ShadowLooper.idleMainLooper();
		click(card, "btn_yeepay");
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void checksTheCardThenSendsItToTheChargeServer() {
		initSdk();
		// Price 3000 and uid "g7" come back unchanged in the recorded order at the end of this
		// test.
		new YeePay("宝石", 3000, "cb1", server.chargeUrl(), 0L, "g7", 201).process(activity);
		card = open(YeePayActivity.class, started(activity));
		assertEquals(List.of("移动神州行卡", "联通卡", "电信卡"), items(view(card, "Spinner01")));
		assertEquals(List.of("10元", "20元", "30元", "100元"), items(view(card, "Spinner02")));
		String szxNo = "12345678901234567", szxPwd = "123456789012345678";
		// Face index 3 (100元) is rejected against price 3000. Index 2 (30元) passes that check in
		// every later send.
		assertEquals("面值必须与支付金额一致！", send(0, 3, szxNo, szxPwd));
		assertEquals("卡号输入错误！", send(0, 2, szxNo + "8", szxPwd));
		assertEquals("密码输入错误！", send(0, 2, szxNo, szxPwd + "9"));
		assertEquals("卡号输入错误！", send(1, 2, szxNo, szxPwd));
		// With a 19-digit number and password, card type 2 reports the password, not the number.
		assertEquals("密码输入错误！", send(2, 2, "1234567890123456789", "1234567890123456789"));
		assertFalse(card.isFinishing());
		// Type 1 turns down the 17-digit number but accepts a 15-digit number with a 19-digit
		// password.
		send(1, 2, "123456789012345", "1234567890123456789");
		waitFor(card::isFinishing);
		assertEquals("充值卡已提交，请等待处理结果", ShadowToast.getTextOfLatestToast());
		// Six toasts: the five rejections above plus the submission notice.
		assertEquals(6, ShadowToast.shownToastCount());
		Order o = server.orders().get(0);
		assertEquals(Arrays.asList("yeepay", "3000", "g7"), Arrays.asList(o.channel, o.money, o.notLoginUid));
	}

	/**
	 * Reads the spinner's adapter rows as strings, so the test can compare them with the labels it
	 * expects.
	 */
	private static List<String> items(Spinner spinner) {
		String[] items = new String[spinner.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = spinner.getItemAtPosition(i).toString();
		}
		return Arrays.asList(items);
	}
}

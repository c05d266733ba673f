/*
 * Tests PayActivity against the inherited server. It covers the order summary, the channel rows
 * chosen by the switch string, and keeping exactly one row ticked after list rows are recycled. It
 * also covers the detail and return controls, closing when the switches are null or empty, and
 * turning WePay results into game callbacks. find resolves ids by name against the row's activity.
 * assertRow checks a row's icon resource, title, description visibility and tick visibility.
 */
package com.belrevex.sdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrevex.sdk.R;
import com.belrevex.sdk.ScreenTestCase;
import com.belrevex.sdk.activity.channel.yee.YeePayActivity;
import com.talrinor.wepay.TradeInfo;
import com.talrinor.wepay.TradeResultInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import sdkserver.SdkServerStandIn.PayLog;

public class PayActivityTest extends ScreenTestCase {

	@Test
	public void showsTheOrderListsTheSwitchedOnChannelsAndPaysWithTheTickedOne() {
		initSdk();
		// Switch "72" gives two rows in string order: the baidu row first, ticked and with a
		// description, then the card row with neither.
		PayActivity pay = openPay("72", 1250);
		assertEquals("宝石", text(view(pay, "hl_TextView_ali")));
		// The amount 1250 is shown divided by 100, as ￥12.5.
		assertEquals("￥12.5", text(view(pay, "hl_TextView_ali02")));
		ListView list = view(pay, "layout_options_list");
		View baidu = list.getChildAt(0), card = list.getChildAt(1);
		assertRow(baidu, R.drawable.hl_sdk_bd, "百度钱包支付", View.VISIBLE, View.VISIBLE);
		assertEquals("推荐百度钱包用户使用", text(find(baidu, "hl_pay_channl_name2")));
		assertRow(card, R.drawable.hl_sdk_yee, "充值卡支付", View.GONE, View.INVISIBLE);
		// The tap moves the tick to the card row, and the baidu row's tick is hidden with
		// INVISIBLE rather than GONE.
		card.performClick();
		assertEquals(View.INVISIBLE, find(baidu, "hl_pay_checkbox").getVisibility());
		assertEquals(View.VISIBLE, find(card, "hl_pay_checkbox").getVisibility());

		click(pay, "hl_btn_doPay");
		Intent yee = started(pay);
		assertEquals(YeePayActivity.class.getName(), yee.getComponent().getClassName());
		assertEquals(1250, yee.getIntExtra("amount", 0));
		// The channel receives the wrapped callBackInfo rather than the raw cb1 from the extras.
		assertEquals(wrappedCallBackInfo(), yee.getStringExtra("callBackInfo"));
		assertEquals(server.chargeUrl() + "/validate_yeepay.hl", yee.getStringExtra("notifyUrl"));

		// The pay log reaches the server after the click returns, hence the wait. Its fields are
		// compared as strings, with productId 1001.
		waitFor(() -> server.payLogs().size() == 1);
		PayLog log = server.payLogs().get(0);
		assertEquals(Arrays.asList("201", "1001", "1250", "cb1"),
				Arrays.asList(log.channelId, log.productId, log.amount, log.callBackInfo));
	}

	@Test
	public void aRowTappedAfterScrollingIsTheOnlyTickedOne() {
		initSdk();
		server.setSwitchString("12345678");
		ListView list = view(open(PayActivity.class, payIntent(1250)), "layout_options_list");
		waitFor(() -> list.getChildCount() > 0);
		// Eight rows don't fit, so scrolling down two rows and back one hands row views to other rows.
		int rowHeight = list.getChildAt(0).getHeight();
		for (int rows : new int[] { 2, -1 }) {
			list.scrollListBy(rows * rowHeight);
			waitFor(() -> true);
		}
		// The rows are tapped from the last visible to the first, and every visible row is checked
		// after each tap, so a recycled view that kept another row's tick shows up as a second
		// VISIBLE.
		for (int tapped = list.getChildCount() - 1; tapped >= 0; tapped--) {
			list.getChildAt(tapped).performClick();
			for (int i = 0; i < list.getChildCount(); i++) {
				assertEquals(i == tapped ? View.VISIBLE : View.INVISIBLE, find(list.getChildAt(i), "hl_pay_checkbox").getVisibility());
			}
		}
	}

	private static View find(View row, String id) {
		// The row's context is cast to Activity because getResID takes one, so a row inflated from
		// another context would fail here.
		return row.findViewById(Util.getResID((android.app.Activity) row.getContext(), id, "id"));
	}

	private static void assertRow(View row, int icon, String title, int description, int tick) {
		assertEquals(icon, shadowOf(((ImageView) find(row, "hl_pay_icon")).getDrawable()).getCreatedFromResId());
		assertEquals(title, text(find(row, "hl_pay_channl_name")));
		assertEquals(description, find(row, "hl_pay_channl_name2").getVisibility());
		assertEquals(tick, find(row, "hl_pay_checkbox").getVisibility());
	}

	@Test
	public void theDetailButtonOpensTheTradesWithTheSameExtrasAndReturnCloses() {
		initSdk();
		PayActivity pay = open(PayActivity.class, payIntent(1250));
		click(pay, "hl_detail_btn01");
		Intent detail = started(pay);
		assertEquals(TradDetailActivity.class.getName(), detail.getComponent().getClassName());
		Bundle given = pay.getIntent().getExtras(), passed = detail.getExtras();
		// The same key set with equal values shows the detail screen gets the pay extras
		// unchanged.
		assertEquals(given.keySet(), passed.keySet());
		for (String key : given.keySet()) {
			assertEquals(key, given.get(key), passed.get(key));
		}
		click(pay, "hl_return_btn01");
		assertTrue(pay.isFinishing());
		// A second screen is needed to check hl_return_view, because the first is already
		// finishing.
		PayActivity other = open(PayActivity.class, payIntent(1250));
		click(other, "hl_return_view");
		assertTrue(other.isFinishing());
	}

	@Test
	public void aFailedOrEmptySwitchRequestClosesTheScreen() {
		initSdk();
		// A null switch string and an empty one are separate cases with different toasts, but both
		// close the screen.
		server.setSwitchString(null);
		PayActivity failed = open(PayActivity.class, payIntent(1250));
		waitFor(failed::isFinishing);
		assertEquals("没有支付渠道开关配置", ShadowToast.getTextOfLatestToast());
		server.setSwitchString("");
		PayActivity none = open(PayActivity.class, payIntent(1250));
		waitFor(none::isFinishing);
		assertEquals("当前版本不支持支付功能", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theJdPayResultSavesTheTokenForTheNextTradeAndReachesTheGame() {
		initSdk();
		installWePay();
		// Switch "8" with WePay installed makes the pay button start WePay's intent. Each
		// receiveResult below is fed back as that intent's result.
		PayActivity pay = openPay("8", 1250);
		click(pay, "hl_btn_doPay");
		Intent jd = started(pay);
		// success is expected to give paySuccess, undo a cancel failure, and both fail and a
		// result without payResult a plain failure.
		shadowOf(pay).receiveResult(jd, 0, result(TradeResultInfo.createForTest("t1", "success")));
		shadowOf(pay).receiveResult(jd, 0, result(TradeResultInfo.createForTest("t2", "undo")));
		shadowOf(pay).receiveResult(jd, 0, result(TradeResultInfo.createForTest(null, "fail")));
		shadowOf(pay).receiveResult(jd, 0, new Intent().putExtra("other", 1));
		assertEquals(Arrays.asList("paySuccess:订单支付成功", "payFail:用户主动取消支付", "payFail:支付失败", "payFail:支付失败"),
				heard.subList(1, heard.size()));
		click(pay, "hl_btn_doPay");
		// t2 shows that the undo result's token replaced t1, and that neither the null-token
		// result nor the result without payResult cleared it.
		assertEquals("t2", ((TradeInfo) started(pay).getSerializableExtra("tradeInfo")).token);
	}

	private static Intent result(TradeResultInfo info) {
		return new Intent().putExtra("payResult", info);
	}
}

/*
 * Tests TradDetailActivity's order history. Orders are created on the server with
 * AccessHttpService.doGet and some are marked paid; then the screen is opened for one notLoginUid.
 * The screen is a TabHost of three tabs: all, paid and unpaid. Each tab's list belongs to the
 * activity that getLocalActivityManager reports as current. rowsOf waits until every item has a
 * child view, and shown renders each row as type, amount, result and time. titles marks the title
 * drawn in blue with *, and any colour other than blue or black with ?.
 */
package com.belrevex.sdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.sdk.R;
import com.belrevex.sdk.ScreenTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServerStandIn.Order;

public class TradDetailActivityTest extends ScreenTestCase {

	private void order(String path, String channel, int amount) {
		Map<String, String> p = new HashMap<>();
		// Amounts are sent as strings and listed divided by 100: 1250 as 12.5元, 600 as 6.0元.
		p.put("amount", "" + amount);
		p.put("itemName", "宝石");
		// Each notify URL follows validate_<channel>.hl, for example validate_alipay.hl.
		p.put("notifyUrl", server.chargeUrl() + "/validate_" + channel + ".hl");
		p.put("callBackInfo", wrappedCallBackInfo());
		// A null reply would stop the test here, before any screen is opened.
		assertNotNull(AccessHttpService.doGet(server.chargeUrl() + path, p, null));
	}

	private TradDetailActivity openTrades(String user) {
		// payIntent is reused with its class and user replaced, so the history screen gets the
		// same extras PayActivity passes on.
		Intent intent = payIntent(1250).setClass(activity, TradDetailActivity.class).putExtra("notLoginUid", user);
		TradDetailActivity trades = open(TradDetailActivity.class, intent);
		TabHost tabs = trades.findViewById(android.R.id.tabhost);
		// The tabs appear after start-up, so the helper waits for all three before returning.
		waitFor(() -> tabs.getTabWidget().getTabCount() == 3);
		return trades;
	}

	private static ListView rowsOf(TradDetailActivity trades) {
		// The current activity changes with setCurrentTab, so each call reads the list of the
		// selected tab.
		ListView list = ((DetailList) trades.getLocalActivityManager().getCurrentActivity()).getListView();
		// Waiting until the child count equals the item count relies on every row fitting on
		// screen; with no items the condition holds at once.
		waitFor(() -> list.getChildCount() == list.getCount());
		return list;
	}

	private static List<String> shown(TradDetailActivity trades) {
		List<String> rows = new ArrayList<>();
		ListView list = rowsOf(trades);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.hl_pay_type) + " " + text(row, R.id.hl_pay_count) + " " + text(row, R.id.hl_result) + " "
					+ text(row, R.id.hl_pay_time));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> titles(TradDetailActivity trades, int blue) {
		TabWidget tabs = ((TabHost) trades.findViewById(android.R.id.tabhost)).getTabWidget();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TextView title = tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			int colour = title.getCurrentTextColor();
			// A title in neither blue nor black gets ?, so an unexpected colour fails the
			// comparison instead of passing as unselected.
			titles.add(title.getText() + (colour == blue ? "*" : colour == Color.BLACK ? "" : "?"));
		}
		return titles;
	}

	@Test
	public void listsTheUsersOrdersInTabsForAllPaidAndUnpaid() {
		initSdk();
		order("/getOrderInfo.hl", "alipay", 1250);
		order("/getPayUrl.hl", "tenpay", 600);
		order("/getBaiduPayOrderInfo.hl", "baidupay", 1999);
		order("/getOrderInfo.hl", "yeepay", 3000);
		List<Order> o = server.orders();
		// Only the first order is paid, so the paid tab shows one row and the unpaid tab shows the
		// other three in creation order.
		server.markPaid(o.get(0).orderNo);
		TradDetailActivity trades = openTrades("g7");
		int blue = trades.getColor(R.color.TextColorBlue);
		TabHost tabs = trades.findViewById(android.R.id.tabhost);
		String paid = "支付宝支付 12.5元 成功 " + o.get(0).date, ten = "财付通支付 6.0元 未成功 " + o.get(1).date;
		String baidu = "百度钱包支付 19.99元 未成功 " + o.get(2).date, card = "充值卡支付 30.0元 未成功 " + o.get(3).date;
		assertEquals(List.of("全部*", "成功", "未成功"), titles(trades, blue));
		assertEquals(List.of(paid, ten, baidu, card), shown(trades));
		tabs.setCurrentTab(1);
		assertEquals(List.of("全部", "成功*", "未成功"), titles(trades, blue));
		assertEquals(List.of(paid), shown(trades));
		tabs.setCurrentTab(2);
		assertEquals(List.of("全部", "成功", "未成功*"), titles(trades, blue));
		assertEquals(List.of(ten, baidu, card), shown(trades));
	}

	@Test
	public void bankCardPaysOfTwoUsersShowUnpaidEachInItsUsersHistory() {
		initSdk();
		// Switch "5" gives a single channel row, so one pay click starts that channel's page for
		// each user.
		server.setSwitchString("5");
		for (String user : List.of("g7", "g8")) {
			PayActivity pay = open(PayActivity.class, payIntent(1250).putExtra("notLoginUid", user));
			ListView channels = view(pay, "layout_options_list");
			waitFor(() -> channels.getChildCount() == 1);
			click(pay, "hl_btn_doPay");
			// The started page's url is fetched directly, and it must contain the close link. The
			// orders read below are those on the server after both fetches.
			String page = AccessHttpService.doGet(started(pay).getStringExtra("url"), null, null);
			assertTrue(page, page.contains("objc://close.objc.view"));
		}
		List<Order> o = server.orders();
		// There is one order per user, in the order paid, each keyed by its own notLoginUid.
		assertEquals(List.of("g7", "g8"), List.of(o.get(0).notLoginUid, o.get(1).notLoginUid));
		for (int i = 0; i < 2; i++) {
			TradDetailActivity trades = openTrades(o.get(i).notLoginUid);
			List<String> unpaid = List.of("银行卡支付 12.5元 未成功 " + o.get(i).date);
			// The all tab and the unpaid tab (index 2) must both show the user's single row and
			// nothing of the other user's.
			assertEquals(unpaid, shown(trades));
			((TabHost) trades.findViewById(android.R.id.tabhost)).setCurrentTab(2);
			assertEquals(unpaid, shown(trades));
		}
	}

	@Test
	public void aTappedOrderShowsItsStatusAndNoOrdersShowTheEmptyBackground() {
		initSdk();
		order("/getOrderInfo.hl", "alipay", 1250);
		order("/getPayUrl.hl", "tenpay", 600);
		// Only the second order, at list position 1, is paid, so tapping position 1 toasts the
		// paid status and position 0 the waiting one.
		server.markPaid(server.orders().get(1).orderNo);
		ListView list = rowsOf(openTrades("g7"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("等待支付", ShadowToast.getTextOfLatestToast());
		ListView none = rowsOf(openTrades("g8"));
		// g8 has no orders, so the list is empty and shows the empty-history background drawable.
		assertEquals(0, none.getCount());
		assertEquals(R.drawable.hl_sdk_trad_detail_bg, shadowOf(none.getBackground()).getCreatedFromResId());
	}
}

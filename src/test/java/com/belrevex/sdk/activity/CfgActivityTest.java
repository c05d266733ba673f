/*
 * Tests CfgActivity's WebView page: how a URL without a scheme is loaded, which links the page's
 * WebViewClient takes over and what the game hears from them, the back key in community and pay
 * mode, and the file chooser that hands a picked Uri to the web chrome callback. page opens the
 * activity with the url and isCommunity extras. follow calls shouldOverrideUrlLoading directly, so
 * true means the page handled the link itself. Pictures is a content provider that answers any
 * query with one path row, so content Uris can be resolved.
 */
package com.belrevex.sdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belrevex.sdk.ScreenTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CfgActivityTest extends ScreenTestCase {

	private CfgActivity page(String url, boolean community) {
		return open(CfgActivity.class, new Intent(activity, CfgActivity.class).putExtra("url", url).putExtra("isCommunity", community));
	}

	private static WebView web(CfgActivity page) {
		return view(page, "webview");
	}

	private static boolean follow(CfgActivity page, String url) {
		return shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), url);
	}

	private static void back(CfgActivity page) {
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void loadsTheUrlWithHttpAddedWhenItHasNoScheme() {
		initSdk();
		String result = server.chargeUrl() + "/callback_url.hl";
		assertEquals(result, shadowOf(web(page(result.substring("http://".length()), false))).getLastLoadedUrl());
		assertEquals("https://pay.example/a", shadowOf(web(page("https://pay.example/a", false))).getLastLoadedUrl());
	}

	@Test
	public void payBackUrlsReachTheGameAndCloseThePage() {
		initSdk();
		String paid = "http://belrevex.tenpay.payback.success?orderNo=1", failed = "http://belrevex.tenpay.payback.fail?orderNo=2";
		String yee = "http://mobiletest.yeepay.com/demo/pay/callback?r1_Code=1";
		// Each link gets a fresh page, because a handled pay-back or close link finishes the page
		// it came from.
		for (String url : new String[] { paid, failed, yee, "objc://close.objc.view" }) {
			CfgActivity page = page(server.chargeUrl() + "/callback_url.hl", false);
			assertTrue(url, follow(page, url));
			assertTrue(url, page.isFinishing());
		}
		// heard's first entry is skipped. The three pay links add one entry each, and the close
		// link adds none.
		assertEquals(Arrays.asList("paySuccess:" + paid, "payFail:" + failed, "paySuccess:" + yee), heard.subList(1, heard.size()));
		CfgActivity page = page(server.chargeUrl() + "/callback_url.hl", false);
		// The photo link is taken over but the page stays open, and a charge-server page is left
		// to the WebView; neither adds to heard, which stays at four.
		assertTrue(follow(page, "objc://open.select.photo"));
		assertFalse(follow(page, server.chargeUrl() + "/pay/tenpay_page.hl?orderNo=3"));
		assertFalse(page.isFinishing());
		assertEquals(4, heard.size());
	}

	@Test
	public void backGoesBackInTheCommunityPageWhileItCan() {
		initSdk();
		CfgActivity community = page("community.example/board", true);
		// canGoBack is set on the shadow, so back is decided by this flag rather than by real
		// history.
		shadowOf(web(community)).setCanGoBack(true);
		back(community);
		assertEquals(1, shadowOf(web(community)).getGoBackInvocations());
		assertFalse(community.isFinishing());
		shadowOf(web(community)).setCanGoBack(false);
		back(community);
		assertTrue(community.isFinishing());
		// In pay mode back closes the page and never calls goBack, even when the WebView could go
		// back.
		CfgActivity pay = page(server.chargeUrl() + "/callback_url.hl", false);
		shadowOf(web(pay)).setCanGoBack(true);
		back(pay);
		assertEquals(0, shadowOf(web(pay)).getGoBackInvocations());
		assertTrue(pay.isFinishing());
	}

	/** Pictures whose only column is named by the Uri's last segment */
	public static class Pictures extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The column is named after the Uri's last segment, so a query for _data or for
			// _display_name each finds a column of that name holding the same path.
			MatrixCursor cursor = new MatrixCursor(new String[] { uri.getLastPathSegment() });
			cursor.addRow(new Object[] { "/sdcard/DCIM/b.png" });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theChosenFileIsHandedBackToThePage() {
		initSdk();
		Robolectric.setupContentProvider(Pictures.class, "pictures.standin");
		CfgActivity page = page("community.example/board", true);
		WebChromeClient chrome = shadowOf(web(page)).getWebChromeClient();
		List<Uri> given = new ArrayList<>();
		// given collects every value the page passes to the callback, including null.
		chrome.openFileChooser(given::add, "image/*", "");
		Intent chooser = started(page);
		Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList(Intent.ACTION_CHOOSER, Intent.ACTION_GET_CONTENT, "image/*"),
				Arrays.asList(chooser.getAction(), get.getAction(), get.getType()));
		for (String chosen : new String[] { "file:///sdcard/DCIM/a.png", "content://pictures.standin/_data",
				"content://pictures.standin/_display_name", null }) {
			// There are four results: a file Uri, a content Uri ending in _data, one ending in
			// _display_name, and a result with no data.
			Intent result = chosen == null ? null : new Intent().setData(Uri.parse(chosen));
			shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, result);
			// The chooser is opened again after each result, so every result goes to a new
			// callback and is matched against a newly started chooser intent.
			chrome.openFileChooser(given::add, "image/*", "");
			chooser = started(page);
		}
		// The file Uri comes back as is, and the _data Uri comes back as a file Uri of the
		// provider's path. The _display_name Uri and the empty result both give null.
		assertEquals(Arrays.asList(Uri.parse("file:///sdcard/DCIM/a.png"), Uri.parse("file:///sdcard/DCIM/b.png"), null, null), given);
	}
}

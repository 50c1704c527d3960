/*
 * Coordinates client reward requests and the callbacks they produce. The constructor fills the
 * settings object g from the context and seeds m and n from it. A reward request either uses g.h()
 * directly when g.j() is true, or waits for an asynchronous advertising-id lookup that comes back
 * through the static access$ methods; either way a URL is built and a daemon j thread is started.
 * Server responses are parsed into the shared reward state o and passed to listener k. The static
 * listeners, the dialog r and the last signature e are shared by every instance.
 */
package com.igaworks.adpopcorn.cores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;

import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.popup.APDialogCreator;
import com.igaworks.adpopcorn.cores.c.d;
import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.e.a.a;
import com.igaworks.adpopcorn.cores.e.b.b;
import com.igaworks.adpopcorn.cores.e.b.c;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornExtensionEventListener;
import com.igaworks.core.DeviceIDManger;
import com.igaworks.impl.CommonFrameworkImpl;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;

import java.util.List;

import org.json.JSONException;

public class e_2 {

	/**
	 * Only the most recently started j is kept; each new request overwrites this reference without
	 * touching the earlier thread.
	 */
	protected j q;

	/**
	 * Appended as the category value of every ad page URL; while empty the URL carries "category="
	 * with no value.
	 */
	protected String b = "";
	protected String f_2 = "";

	/**
	 * Static, so a listener set through any instance serves all of them; the static close
	 * notifiers do nothing while these are null. The field j is distinct from the type j used for
	 * q.
	 */
	protected static IAdPOPcornEventListener i = null;
	protected static IAdPOPcornExtensionEventListener j = null;

	/**
	 * Last signature sent in a completion request; b(String, Context) hands it back as
	 * callbackData, so it must be set before the request thread starts.
	 */
	protected static String e;
	protected String h = null;

	public static APDialogCreator.CouponBoxDialog r;
	public static boolean a_3 = false;

	protected IgawRewardItemEventListener k = null;
	protected com.igaworks.adpopcorn.cores.common.h l = new com.igaworks.adpopcorn.cores.common.h();
	protected b m = new b();
	protected a n = new a();
	protected c o = new c();

	protected boolean p = false;
	
	protected e_2 d;
	protected a_2 g;
	protected Context c_3;

	/**
	 * The settings argument is cast to a_2, so any other implementation throws ClassCastException
	 * here. g must be filled before m and n are seeded below.
	 */
	public e_2(Context context, com.igaworks.adpopcorn.interfaces.b adpopcornSettings) {

		this.c_3 = context;
		g = (a_2) adpopcornSettings;

		g.b(com.igaworks.adpopcorn.cores.common.a.b(context));
		g.c(com.igaworks.adpopcorn.cores.common.a.c(context));
		g.h(com.igaworks.adpopcorn.cores.common.a.f(context));
		g.a(com.igaworks.adpopcorn.cores.common.a.d(context));
		
		// A null or empty g.d() is replaced through g.e(g.b()), the same setter that d(String)
		// uses, before m is seeded with g.d().
		if(g.d() == null || g.d().equals("")) {
			g.e(g.b());			
		}
		
		// m takes c, d and e, while n takes only c and e; b(String, String) and d(String) repeat
		// these calls whenever their inputs change.
		m.a(g.c(), g.d(), g.e(), context);	
		n.a(g.c(), g.e(), context);
		
		Log.d("IGAW_QA", "adpopcorn sdk version : "+ APUpdateLog.SDK_VERSION);
		Log.d("IGAW_QA", "adpopcorn sdk usn : "+ g.d());
		Log.d("IGAW_QA", "adpopcorn sdk media key : "+ g.c());
		
		d = this;
	}
	
	/**
	 * Bound to the main looper, so messages sent to s are handled on the UI thread whatever thread
	 * posts them.
	 */
	Handler s = new f(this, Looper.getMainLooper());

	// Accessors used by the advertising id callback classes
	static void access$3800(e_2 manager, String serverUrl) {
		manager.f(serverUrl);
	}

	static void access$3900(e_2 manager, String signature, String adId) {
		manager.c(signature, adId);
	}

	static void access$4000(e_2 manager, String key, String signature, String adId) {
		manager.a(key, signature, adId);
	}

	/**
	 * usn and media come from o, which a(String) fills from the last parsed response; before any
	 * response, they hold whatever a new c starts with.
	 */
	private void a(String key, String signature, String adId) {
		try {

			String usn = o.e();
			String media = o.c();
			String url = n.a(usn, media, key, signature, adId);

			e = signature;

			// Completion requests use mode 3 and the server-URL request in f uses mode 2. On an
			// exception no thread is started and nothing is rethrown.
			q = new j(this, url, 3);
			q.setDaemon(true);
			q.start();
		} catch (Exception e) {
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "sendCompleteClientRewardRequestForUnity Exception - \n "
					+ e.getMessage(), 0);
			e.printStackTrace();
		}
	}

	/**
	 * Same as the three-argument a, except that o.d() (channel) takes the place of the caller's
	 * key when the URL is built.
	 */
	private void c(String signature, String adId) {
		try {
			
			String usn = o.e();
			String media = o.c();
			String channel = o.d();
			
			String url = n.a(usn, media, channel, signature, adId);
			
			e = signature;

			q = new j(this, url, 3);
			q.setDaemon(true);
			q.start();
		} catch (Exception e) {
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "sendCompleteClientRewardRequest Exception - \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}

	public static void d() {
		if (i != null) {
			Log.d("IGAW_QA", "called onClosedOfferWallPage");
			i.OnClosedOfferWallPage();
		}
	}

	public static void e() {
		if (j != null) {
			Log.d("IGAW_QA", "called onClosedAdPage");
			j.OnClosedAdPage();
		}
	}

	/**
	 * Dismisses the coupon dialog before notifying, so the listener sees it already closed.
	 */
	public static void f() {
		if (r != null) {
			r.dismiss();
		}
		if (j != null) {
			Log.d("IGAW_QA", "called onClosedCouponWindow");
			j.OnClosedCouponWindow();
		}
	}

	/**
	 * m.b converts the URL; a null result starts no request and sends no callback.
	 */
	private void f(String serverUrl) {
		try {
			String convertServerURL = m.b(serverUrl);
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "CONNECT TO ADPOPCORN REWARD SERVER by URL : "+ convertServerURL, Log.VERBOSE);
			if (convertServerURL != null) {
				q = new j(this, convertServerURL, 2);
				q.setDaemon(true);
				q.start();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies seven parsed values into o; the three o.a calls are separate overloads picked by
	 * argument type. The returned list may be null.
	 */
	protected List a(String responseText) throws JSONException {
		d parser = new d(responseText, d);
		List<IgawRewardItem> items = parser.a();
		o.a(parser.b());
		o.a(parser.d());
		o.a(parser.c());
		o.b(parser.h());
		o.d(parser.e());
		o.c(parser.f());
		o.e(parser.g());
		return items;
	}

	/**
	 * The sentinel default means a missing key leaves the current usn unchanged.
	 */
	public void a(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
		String usnInPreferences = prefs.getString("adpopcorn_sdk_usn",
				"__UNDEFINED__USN__");
		if (!usnInPreferences.equals("__UNDEFINED__USN__")) {
			d(usnInPreferences);
		}
	}

	public void a(IAdPOPcornEventListener listener) {
		i = listener;
	}

	public void a(IAdPOPcornExtensionEventListener listener) {
		j = listener;
	}

	public void a(IgawRewardItemEventListener listener) {
		this.k = listener;
	}

	protected void a(Exception ex, int logLevel) {
		StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
		l.a("IGAW_ADPOPCORN", stackTraceElements, ex.toString(), 0);
	}

	/**
	 * A null list is only logged, and an empty list triggers no callback. For example, two parsed
	 * items become a two-element array passed with o.a() and o.b().
	 */
	public void a(String json, Context context) {
		try {

			List<IgawRewardItem> rewardItemList = a(json);
			if (rewardItemList == null) {
				l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "rewardItem null", 0);
			}
			if (rewardItemList != null && rewardItemList.size() > 0) {
				IgawRewardItem[] rewards = rewardItemList.toArray(new IgawRewardItem[0]);
				onGetRewardInfo(o.a(), o.b(), rewards);
			}
		} catch (Exception e) {
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "아이템 지급 요청 실패 = \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}

	/**
	 * When g.j() is false, key and signature go to h through the advertising-id lookup, so the
	 * request starts later, off this call.
	 */
	public void a(String key, final String signature) {
		l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "Did Give Reward Item For Unity", Log.VERBOSE);
		try {
			
			if(g.j() == true) {
				a(key, signature, g.h());
			} else {
				DeviceIDManger.getInstance(c_3).getAndroidADID(c_3, new h(this, key, signature));
			}
			
		} catch (Exception e) {
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "didGiveRewardItemForUnity Exception - \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}

	/**
	 * The status bar height is the top of the visible display frame. c_3 must be an Activity;
	 * otherwise the cast throws, the exception is caught and printed, and no page opens.
	 */
	public void a(String adpageUrl, String logo, String trackingId, boolean isPopup) {
		l.a("IGAW_ADPOPCORN", "SHOW AD PAGE ", Log.VERBOSE);
		boolean isInline = g.f();
		
		try {
			Rect rectangle = new Rect();
			Window window = ((Activity) c_3).getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			int statusBarHeight = rectangle.top;
			Intent intent = new Intent(c_3, ApBridgeActivity.class);
			// For an adpageUrl ending "?id=5" with b empty and trackingId "t1", this gives
			// "?id=5&category=&trackid=t1", so adpageUrl is expected to already carry a query
			// string.
			intent.putExtra("adpopcorn_link_url", adpageUrl + "&category=" + this.b + "&trackid=" + trackingId);
			intent.putExtra("adpopcorn_statusbar_h", statusBarHeight);
			intent.putExtra("isPopiconMode", true);
			intent.putExtra("calledByOtherActivity", true);
			intent.putExtra("isInlineMode", isInline);
			intent.putExtra("logo", logo);
			intent.putExtra("adpopocorn_bridge_tracking_id", trackingId);
			c_3.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void a(boolean inline) {
		this.p = inline;

	}

	/**
	 * Lazily adopts the framework-wide listener when none is set, then reports whether any
	 * listener exists.
	 */
	public boolean a() {
		if (k == null) {
			if (CommonFrameworkImpl.getClientRewardListener() != null) {
				a(CommonFrameworkImpl.getClientRewardListener());
			}

		}

		return (k != null);

	}

	/**
	 * Does nothing unless a listener is available; otherwise it takes the same direct-or-lookup
	 * branch as the other requests.
	 */
	public void b() {
		try {

			if (a()) {
				if(g.j() == true) {
					f(g.h());
				} else {
					DeviceIDManger.getInstance(c_3).getAndroidADID(c_3, new i(this));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void b(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
		String marketInPreferences = prefs.getString("adpopcorn_sdk_market",
				"__UNDEFINED__MARKET__");
		if (!marketInPreferences.equals("__UNDEFINED__MARKET__")) {
			e(marketInPreferences);
		}
	}

	public void b(final String signature) {
		l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "Did Give Reward Item", Log.VERBOSE);
		try {
			if(g.j() == true) {
				c(signature, g.h());
			} else {
				DeviceIDManger.getInstance(c_3).getAndroidADID(c_3, new g(this, signature));
			}
			
		} catch (Exception e) {
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "didGiveRewardItem Exception - \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}

	/**
	 * callbackData is the static e, which is the signature of the last completion request from any
	 * instance.
	 */
	public void b(String json, Context context) {
		try {
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "아이템 지급 처리 확정 요청", Log.VERBOSE);
			com.igaworks.adpopcorn.cores.c.c rewardResult = c(json);

			boolean isSuccess = rewardResult.b();
			int errorInt = rewardResult.c();
			String errorString = rewardResult.d();

			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "callback On Reward Completed " + isSuccess + "/" + errorString + "/"
					+ errorInt, Log.VERBOSE);
			 onDidGiveRewardItemResult(isSuccess, errorString, errorInt, e);

		} catch (Exception e) {
			l.a("IGAW_ADPOPCORN_CLIENT_REWARD", "아이템 지급 처리 확정 완료 실패 - \n" + e.getMessage(), 0);
			e.printStackTrace();
		}
	}

	/**
	 * Only the app key and hash key re-seed m and n, both branches identically; any other key is
	 * stored in g alone.
	 */
	public void b(String keyName, String value) {
		g.a(keyName, value);
		if(keyName.equals("igaworks_app_key")) {
			m.a(g.c(), g.d(), g.e(), c_3);
			n.a(g.c(), g.e(), c_3);
		} else if(keyName.equals("igaworks_hash_key")) {
			m.a(g.c(), g.d(), g.e(), c_3);
			n.a(g.c(), g.e(), c_3);
		}
	}

	/**
	 * result.a() runs before returning, so callers read the fields it prepares.
	 */
	protected com.igaworks.adpopcorn.cores.c.c c(String data) throws JSONException {
		l.a("IGAW_ADPOPCORN_CLIENT_REWARD", new Throwable().getStackTrace(), "HTTP JSON Response = " + data,
				Log.DEBUG);

		com.igaworks.adpopcorn.cores.c.c result = new com.igaworks.adpopcorn.cores.c.c(data);
		result.a();
		return result;
	}

	public boolean c() {
		return p;
	}

	/**
	 * Only m is re-seeded because n never takes g.d().
	 */
	public void d(String usn) {
		Log.d("IGAW_QA", "adpopcorn sdk setUsn :"+usn);
		g.e(usn);
		m.a(g.c(), g.d(), g.e(), c_3);
	}

	public void e(String marketID) {
		g.a(marketID);
	}

	public a_2 g() {
		return g;
	}
	
	/**
	 * Results are dropped silently when no listener k is set.
	 */
	public void onDidGiveRewardItemResult(boolean isSuccess, String errorString, int errorInt, String callbackData) {
		if (k != null) {
			this.k.onDidGiveRewardItemResult(isSuccess, errorString, errorInt, callbackData);
		}
	
	}

	public void onGetRewardInfo(boolean pendingItemsReceived, String couponPlacementId, IgawRewardItem[] rewardItems) {
		if (k != null) {
			k.onGetRewardInfo(pendingItemsReceived, couponPlacementId, rewardItems);
			
		}
	}

}

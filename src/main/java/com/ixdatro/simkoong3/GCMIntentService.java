/*
 * Receives push messages, uses the user's alarm settings to decide whether to show each one, and
 * posts a status-bar notification whose tap opens a screen chosen by the message type. onMessage
 * takes a CPU wake lock and either drops the message or passes it to sendNotification(Context,
 * Intent). That method builds the notification, first loading a profile image for one type. It
 * then hands off to sendNotification(Builder, String), which attaches the tap target, posts the
 * notification and releases the lock. Registration stores the push token in UserInfoPreference,
 * and the notification manager field is filled lazily and shared across messages.
 */
package com.ixdatro.simkoong3;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.ixdatro.simkoong3.cardlist.CardListActivity;
import com.ixdatro.simkoong3.chatting.ChattingListActivity;
import com.ixdatro.simkoong3.main.IntroActivity;
import com.ixdatro.simkoong3.main.MainActivity;
import com.ixdatro.simkoong3.sidemenu.MyProfileActivity;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.PushWakeLock;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.google.android.gcm.GCMBaseIntentService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * ID used for the posted notification
	 */
	private static final int NOTIFICATION_ID = 0;
	/**
	 * Set on the first call to sendNotification(Context, Intent) and reused afterwards;
	 * sendNotification(Builder, String) relies on it being set by that call first.
	 */
	private NotificationManager mNotificationManager = null;

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    public void onReceive(Context ctx, Intent intent) {
    }

    @Override
    protected void onRegistered(Context context, String regId) {
    	UserInfoPreference.getInstance(this).setPushToken(regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
    }

    @Override
    protected void onMessage(final Context context, Intent intent) {
    	LogFunc.e("GCMBaseIntentService", "onMessage");
		// The CPU wake lock taken here is released in sendNotification(Builder, String) after the
		// notification is posted (for PUSH00001 later, from the image loader callback), and at
		// once when the message is dropped.
		PushWakeLock.acquireCpuWakeLock(this);
		// A missing alarmType skips the whole check below and falls through to releasing the lock,
		// so such a message is never shown.
		final String alarmtype = intent.getStringExtra("alarmType");
		LogFunc.e("GCMBaseIntentService", "alarmType : " + alarmtype);

		if (alarmtype != null) {
			UserInfoPreference userInfoPreference = UserInfoPreference.getInstance(context);

			// A message is dropped only when its own alarm switch reads "N". For example,
			// alarmLike with getAlarmLike() "N" is dropped, but alarmLike with "Y", or any
			// alarmType not listed here, goes on to the notification.
			if ("alarmCard".equals(alarmtype) && "N".equals(userInfoPreference.getAlarmCard())) {
				LogFunc.e("GCMBaseIntentService", "alarmCard : N");
			} else if ("alarmLike".equals(alarmtype) && "N".equals(userInfoPreference.getAlarmLike())) {
				LogFunc.e("GCMBaseIntentService", "alarmLike : N");
			} else if ("alarmMsg".equals(alarmtype) && "N".equals(userInfoPreference.getAlarmMsg())) {
				LogFunc.e("GCMBaseIntentService", "alarmMsg : N");
			} else {
				sendNotification(context, intent);
				// Returning here keeps the lock held until sendNotification has finished with it.
				return;
			}
		}
		PushWakeLock.releaseCpuLock();
    }

    @Override
    protected void onError(Context context, String errorId) {

    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

    private void sendNotification(final Context context, Intent intent) {
    	LogFunc.e("GCMBaseIntentService", "sendNotification");
    	// Sets up the image loader, which the PUSH00001 branch below uses.
    	MainUtils.initImageLoader(this);
		final String type = intent.getStringExtra("type");
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String img = intent.getStringExtra("profileImg");
		String badge = intent.getStringExtra("badge");

		// A missing or empty profileImg becomes an empty URL; otherwise the file name is appended
		// to the fixed profile image path, so "a.jpg" gives that path ending in a.jpg.
		if (TextUtils.isEmpty(img)) {
			img = "";
		} else {
			img = "https://images.example/profiles/" + img;
		}

    	LogFunc.e("GCMBaseIntentService", "type : " + type);
    	LogFunc.e("GCMBaseIntentService", "title : " + title);
    	LogFunc.e("GCMBaseIntentService", "content : " + content);
    	LogFunc.e("GCMBaseIntentService", "img : " + img);
		LogFunc.e("GCMBaseIntentService", "badge : " + badge);

		if (badge != null) {
			MainUtils.updateIconBadge(context, badge);
		}

        // Obtain the notification manager on first use
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        }

        // A new builder is created for each message. The image loader callbacks below hold this
        // message's own builder, so a later message cannot replace it while the image loads.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setTicker(intent.getStringExtra("content"));
        // PUSH00002 and PUSH00003 share the push_1 title, PUSH00009 uses push_2, and every other
        // type, null included, gets the app name.
        if ("PUSH00002".equals(type) ||
				"PUSH00003".equals(type)) {
            builder.setContentTitle(getResources().getString(R.string.push_1));
        } else if ("PUSH00009".equals(type)) {
			builder.setContentTitle(getResources().getString(R.string.push_2));
		} else {
			builder.setContentTitle(getResources().getString(R.string.app_name));
		}
        builder.setContentText(intent.getStringExtra("content"));
        builder.setSmallIcon(R.drawable.ic_noti);
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		// Timings in milliseconds that alternate between waiting and vibrating, starting with a
		// 500 ms wait.
		builder.setVibrate(new long[]{ 500, 200, 300, 200, 100, 100, 100, 100 });
        builder.setPriority(Notification.PRIORITY_MAX);

		Resources res = getResources();
		// The bundled logo is scaled to the system large-icon size and used as the default large
		// icon; getDimension returns pixels, which are truncated to int.
		int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
		int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.simkoong);
		Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, width, height, false);

		builder.setLargeIcon(bitmapScaled);

		// Only PUSH00001 waits for the profile image. On success the loaded image replaces the
		// default large icon, and on failure the notification is posted with the default. On
		// cancellation nothing is posted, but the wake lock is still released.
		if ("PUSH00001".equals(type)) {
			ImageLoader.getInstance().loadImage(img, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (builder != null) {
						sendNotification(builder, type);
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (builder != null) {
						builder.setLargeIcon(loadedImage);
						sendNotification(builder, type);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					PushWakeLock.releaseCpuLock();
				}
			});
		} else {
			sendNotification(builder, type);
		}
    }

	/**
	 * Picks the screen the notification opens, posts the notification and releases the wake lock
	 * taken in onMessage. It runs either directly or from the image loader callbacks.
	 */
	private void sendNotification(NotificationCompat.Builder builder, String type) {
		Intent intent = new Intent();

		// When the app's task is not in front, every type goes through IntroActivity with PUSHTYPE
		// attached; otherwise the type picks the target, and only the MainActivity route carries
		// PUSHTYPE.
		if (!isLaunched(this, this.getPackageName())) {
			intent.setClass(this, IntroActivity.class);
			intent.putExtra("PUSHTYPE", type);
		} else {
			if ("PUSH00001".equals(type) ||
					"PUSH00012".equals(type) ||
					"PUSH00013".equals(type) ||
					"PUSH00014".equals(type) ||
					"PUSH00002".equals(type) ||
					"PUSH00003".equals(type)) {
				intent.setClass(this, MainActivity.class);
				intent.putExtra("PUSHTYPE", type);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if ("PUSH00004".equals(type) ||
                    "PUSH00005".equals(type) ||
					"PUSH00007".equals(type) ||
					"PUSH00008".equals(type) ||
					"PUSH00015".equals(type) ||
					"PUSH00016".equals(type) ||
					"PUSH00017".equals(type) ||
					"PUSH00018".equals(type) ||
					"PUSH00019".equals(type) ||
					"PUSH00020".equals(type)) {
				intent.setClass(this, CardListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if ("PUSH00006".equals(type) ||
					"PUSH00009".equals(type)) {
				intent.setClass(this, ChattingListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if ("PUSH00010".equals(type) ||
					"PUSH00011".equals(type)) {
				intent.setClass(this, MyProfileActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		}

		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and overwrites
		// its extras, so a tap carries the latest PUSHTYPE.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pIntent);
		mNotificationManager.notify(NOTIFICATION_ID, builder.build());
		PushWakeLock.releaseCpuLock();
	}

	/**
	 * Returns true only when the top activity of the most recent running task belongs to the given
	 * package. An empty task list, or any other exception during the lookup, gives false.
	 */
	private static boolean isLaunched(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

		try {
			ComponentName topActivity = tasks.get(0).topActivity;
			LogFunc.e("GCMBaseIntentService", "packageName : " + packageName);
			LogFunc.e("GCMBaseIntentService", "topActivity.getPackageName() : " + topActivity.getPackageName());

			if (topActivity.getPackageName().equals(packageName)) {
				return true;
			}
		} catch (Exception e) {

		}

		return false;
	}

	/*
	 * 휴대폰 전원 켜져있는지 확인한다.
	 * */
	private static boolean isScreenOn(Context context) {
		return ((PowerManager)context.getSystemService (Context.POWER_SERVICE)).isScreenOn();
	}
}

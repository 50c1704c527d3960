/*
 * Mostly static helpers shared by the app's screens: image loader setup, launcher badge updates,
 * input checks, date and age arithmetic, photo resizing and temp-file handling, runtime permission
 * requests, and server calls whose failures go through onErrorCode and whose network errors offer
 * a retry through dialogNetError. Most state sits in preference singletons (UserInfoPreference,
 * ProfileInfoPreference, UserBoastPreference, UserReviewPreference) that these methods read and
 * write, plus the static width cached by setWidth. Facebook sign-in runs getFacebookInfo, which
 * stores the profile and, in join mode, chains into the two getProfileAlbum requests that save up
 * to six profile photos as temp files. initImageLoader has to run before that download, because
 * the download uses the shared ImageLoader instance.
 */
package com.ixdatro.simkoong3.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.chatting.ChattingListActivity;
import com.ixdatro.simkoong3.configs.Configs;
import com.ixdatro.simkoong3.dialog.AttendanceDialog;
import com.ixdatro.simkoong3.dialog.BoastDialog;
import com.ixdatro.simkoong3.dialog.LoadingDialog;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.main.BoastActivity;
import com.ixdatro.simkoong3.main.IntroActivity;
import com.ixdatro.simkoong3.main.JoinActivity;
import com.ixdatro.simkoong3.main.LoginActivity;
import com.ixdatro.simkoong3.main.TutorialActivity;
import com.ixdatro.simkoong3.model.ProfileInfo;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.sidemenu.ReviewActivity;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Application only so that checkSim can call getSystemService on an instance; every other
 * member is static and takes its Context as an argument.
 */
public class MainUtils extends Application {
	protected static final String TAG = "MainUtil";
	
	/**
	 * Usable content width in pixels, written by setWidth; it stays 0 until setWidth has run, so
	 * getWidth returns 0 before then.
	 */
	public static int mWidth = 0;
	public static int mPhotoCount = 0;
	
	// Universal Image Loader 초기화
	public static void initImageLoader( Context context ) {
		
		// Builds the one configuration for the ImageLoader singleton; every later
		// ImageLoader.getInstance() call, such as the profile photo download in getProfileAlbum,
		// depends on this init having run first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder( context )
				.threadPriority(Thread.NORM_PRIORITY - 2) // 작업 스레드의 우선순위
				.denyCacheImageMultipleSizesInMemory() // 메모리에 캐시 되는 이미지가 여러 크기로 저장되는 것 방어해주는 메소드
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 메모리, 디스크 캐시 관련 메소드: 캐시 파일의 이름을 정하는 작업
				.diskCacheSize(100 * 1024 * 1024) // 메모리, 디스크 캐시 관련 메소드:캐시 디렉토리의 최대 용량을 설정 (바이트 단위)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new ServerImageDownloader(context)) // image URLs go to the server of the simkoong.server setting, when set
				.build();
		
		// The singleton is initialised with this configuration; the library treats a second init
		// call as already done, so the first configuration stays in effect.
		ImageLoader.getInstance().init( config );
	}

    /**
     * 앱아이콘에 뱃지 생성
     *
     * @param cnt : 표시할 숫자
     */
    public static void updateIconBadge(Context context, String cnt) {
        // An empty string means "no badge" and becomes 0; any other text must be a whole number or
        // parseInt throws NumberFormatException.
        int badgeCount = "".equals(cnt)?0:Integer.parseInt(cnt);
        // A broadcast rather than a direct call: only launchers that listen for this action redraw
        // the badge, and the others ignore it.
        Intent mIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        mIntent.putExtra("badge_count", badgeCount);
        mIntent.putExtra("badge_count_package_name", context.getPackageName());
        // The launcher needs the entry activity's class name to find the icon; if
        // getLauncherClassName finds none, the extra is null.
        mIntent.putExtra("badge_count_class_name",  getLauncherClassName(context));
        context.sendBroadcast(mIntent);
    }

    /**
     * Returns the first activity of this package that answers MAIN plus LAUNCHER, or null when
     * none does; activities of other packages in the result are skipped.
     */
    public static String getLauncherClassName(Context context) {
        String className = null;
        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);

        // Launcher activity must be found from Intent(ACTION_MAIN,
        // CATEGORY_LAUNCHER both)
        for (ResolveInfo info : infos) {
            String pkgName = info.activityInfo.applicationInfo.packageName;
            // queryIntentActivities returns launcher entries of every installed app, so entries
            // whose package differs from ours are passed over.
            if (pkgName.equalsIgnoreCase(context.getPackageName()) == false) {
                continue;
            }

            className = info.activityInfo.name;
            return className;
        }

        return className;
    }

	
	
	public boolean checkSim() {
		TelephonyManager tm = (TelephonyManager) getSystemService (TELEPHONY_SERVICE);
		// Any state other than SIM_STATE_ABSENT counts as present, so a locked or not yet ready
		// SIM also gives true.
		return (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) ? true : false;
	}
	
	
	/**
	 * Accepts only Latin letters and complete Hangul syllables, with no digits, spaces or jamo;
	 * the empty string fails, and a null argument throws.
	 */
	public static boolean checkFormValid(String str){
		boolean check = Pattern.matches("[A-Za-z가-힣]+", str);
		return (str.length() > 0 && check);
     }
	
	/**
	 * Broader check for free text: letters, Hangul syllables and jamo, digits, space, newline and
	 * a wide set of punctuation and currency symbols; any other character makes the whole string
	 * fail.
	 */
	public static boolean checkFormValid2(String str){
		boolean check = Pattern.matches("[A-Za-z가-힣0-9ㄱ-ㅎㅏ-ㅣ-/\\\\:;&@'\".,?!_~<>$#%^*=₩£¥•’‘`¡¿”“„»«§€‰☆◇○●□■♤♡♧※¤《》°×÷￦–—\\n[-][*][+][$][|]\\(\\)\\{\\}\\^\\[\\] ]+", str);
		return (str.length() > 0 && check);
     }
	
	
	/**
	 * Turns an age into a decade plus a third of it: last digit 0 to 3 is early, 4 to 6 is middle,
	 * 7 to 9 is late, e.g. 23 gives "20대 초반" and 37 gives "30대 후반".
	 */
	public static String getAge( int age ){
		int age_ten = age / 10;
		int age_one = age % 10;
		
		if( age_one < 4 ){
			 return age_ten+"0대 초반";
		}else if( age_one > 6 ){
			return age_ten+"0대 후반";
		}else{
			return age_ten+"0대 중반";
		}
	}
	
	
	
    // 비트맵이미지 리사이즈 함수
    public static File copyAndResize(Context context, Uri imgUri) {
        Bitmap bm;
        File file = null;

        try {
            if (imgUri != null) {
                // Decodes the full-size image into memory before any scaling, so a very large
                // photo can raise OutOfMemoryError, which the catch below turns into a null
                // result.
                bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imgUri);

                int x = bm.getWidth();
                int y = bm.getHeight();

                // Only wider images are scaled; the new height comes from DisplayUtils.getCodi
                // with the old width, the new width and the old height, so the aspect ratio is
                // meant to carry over.
                if(x > Configs.IMAGE_MAX_SIZE) {
                    int temp = x;
                    x = Configs.IMAGE_MAX_SIZE;
                    y = DisplayUtils.getCodi(temp, x, y);
                    // The last argument false turns off filtering, which makes scaling faster at
                    // some cost in smoothness.
                    bm = Bitmap.createScaledBitmap(bm, x, y, false);
                }

                // Rotation is read from the media store row; -1 means no single row was found, and
                // the image is then kept as it is.
                int ori = getOrientation(context, imgUri);
                if (ori != -1) {
                    bm = DisplayUtils.rotateBitmap(bm, ori);
                }

                // bitmapToFile compresses and then recycles the bitmap it is given, so bm must not
                // be drawn after this call.
                file = bitmapToFile(context, bm);
                bm.recycle();

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }catch(NullPointerException e){
			e.printStackTrace();
			// On a NullPointerException the original URI's path is returned as the file, so a
			// caller may get back the unresized source instead of a temp copy.
			file = new File( imgUri.getPath() );
		}

        return file;
    }

    /**
     * Returns the ORIENTATION column for the URI in degrees, or -1 when the query yields no cursor
     * or a row count other than exactly one.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        // Zero rows (for example a URI the media store doesn't index) and several rows are treated
        // the same, and the cursor is still closed before returning.
        if (cursor == null || cursor.getCount() != 1) {
            if (cursor != null) cursor.close();
            return -1;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a fresh temp file from createFile, then
     * recycles it; returns null when creating or writing fails.
     */
    public static File bitmapToFile(Context context, Bitmap imageToSave) {
    	File f = createFile();
        FileOutputStream out = null;
        try {
            f.createNewFile();
            out = new FileOutputStream(f);
            imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
            imageToSave.recycle();
        } catch (Exception e) {
        	e.printStackTrace();
        	// Nulling f signals failure to the caller, even if a partly written file is left on
        	// disk.
        	f = null;
        }finally{
        	try{
        		// out is still null when the failure happened before the stream opened; that
        		// NullPointerException is caught just below.
        		out.close();
        	}catch(IOException e){
        		e.printStackTrace();
        	}catch(NullPointerException e){
				e.printStackTrace();
			}
        }
        return f;
    }

	/**
	 * Stores the screen width minus an 18dp margin on each side in mWidth; e.g. on a
	 * 1080-pixel-wide screen at 3x density the margin is 54 pixels per side, leaving 972.
	 */
	public static void setWidth( Context context ){
		int margin = 18;
		
		// Display.getWidth() is the display width in pixels for the current orientation, so the
		// result changes if this runs again after rotation.
		Display display = ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
		mWidth = display.getWidth() - ( DisplayUtils.pxFromDp(context, margin) * 2 );
	}
	
	public static int getWidth(){
		return mWidth;
	}
	
	/**
	 * Today as an eight-digit int (year, month, day), so a later day always compares greater than
	 * an earlier one.
	 */
	public static int getDate(){
		Date date = new Date( System.currentTimeMillis() );
		SimpleDateFormat CurDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		
		return Integer.parseInt( CurDateFormat.format(date) );
	}

	public static String getDateTime(){
		Date date = new Date( System.currentTimeMillis() );
		SimpleDateFormat CurDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

		return CurDateFormat.format(date);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch milliseconds; text that
	 * doesn't parse gives 0.
	 */
	public static long getTime(String date) {
		long time = 0;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = formatter.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Birth year from an age counted from 1 at birth: current year minus (age - 1), so with
	 * current year Y an age of 25 gives Y - 24.
	 */
	public static int getYearDateToAge( int age ){
		Date date = new Date( System.currentTimeMillis() );
		SimpleDateFormat CurDateFormat = new SimpleDateFormat("yyyy");
		
		int nYear = Integer.parseInt( CurDateFormat.format(date) );
		return nYear-( age-1 );
	}
	
	/**
	 * Days from saveDate to currentDate, each given as year, month (1-12) and day strings; the
	 * result is positive when currentDate is later and negative when it is earlier.
	 */
	public static int getDifferenceOfDate(String[] saveDate , String[] currentDate ) {
	    int nTotalDate1 = 0;

	    // One Calendar is reused for every step; only year, month and day are set on it, while the
	    // time of day stays as now, which does not affect DAY_OF_YEAR.
	    Calendar cal = Calendar.getInstance();

		int nDiffOfYear = 0;
	    int nYear1 = Integer.parseInt(saveDate[0]);
		int nMonth1 = Integer.parseInt(saveDate[1]);
		int nDate1 = Integer.parseInt(saveDate[2]);

		int nDiffOfDay = 0;
	    int nYear2 = Integer.parseInt(currentDate[0]);
		int nMonth2 = Integer.parseInt(currentDate[1]);
		int nDate2 = Integer.parseInt(currentDate[2]);

	    int nTotalDate2 = 0;

	    // The earlier of the two years is the base: the full day counts of the years between are
	    // added to the later date's running total, so both totals count days from the start of the
	    // same base year.
	    if(nYear1 > nYear2) {
	        for(int i=nYear2; i<nYear1; i++) {
	            // Month 12 with day 0 rolls over to 31 December of year i on a lenient Calendar,
	            // so DAY_OF_YEAR gives the length of that year, 365 or 366.
	            cal.set(i, 12, 0);
	            nDiffOfYear = nDiffOfYear + cal.get(Calendar.DAY_OF_YEAR);
	        }

	        nTotalDate1 = nTotalDate1 + nDiffOfYear;
	        
	    } else if(nYear1 < nYear2) {
	        for(int i=nYear1; i<nYear2; i++) {
	            cal.set(i, 12, 0);
	            nDiffOfYear = nDiffOfYear+cal.get(Calendar.DAY_OF_YEAR);
	        }
	        nTotalDate2 = nTotalDate2 + nDiffOfYear;
	    }

	    // Month is 1-based in the input and 0-based in Calendar, hence the minus one.
	    cal.set(nYear1, nMonth1 - 1, nDate1);
	    nDiffOfDay = cal.get(Calendar.DAY_OF_YEAR);
	    nTotalDate1 = nTotalDate1 + nDiffOfDay;
	    
	    cal.set(nYear2, nMonth2 - 1, nDate2);
	    nDiffOfDay = cal.get(Calendar.DAY_OF_YEAR);
	    nTotalDate2 = nTotalDate2 + nDiffOfDay;

	    // Example: saveDate is 31 December of year Y (365 days) and currentDate is 1 January of
	    // Y+1; total 2 is 365 + 1 and total 1 is 365, so the result is 1.
	    int nTotalDateResult = nTotalDate2 - nTotalDate1;
	    return nTotalDateResult;
    }
	
	public static boolean isEmail( String email ) {
	    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
	    
	    // Uses Android's built-in email address pattern; the whole string has to match, not just a
	    // part of it.
	    return emailPattern.matcher( email ).matches();
	}
	
	public static void showToast( Context context , String msg ) {
		Toast.makeText( context , msg , Toast.LENGTH_SHORT ).show();
	}
	
	public static void showToast( Context context , int msg ) {
		Toast.makeText( context , msg , Toast.LENGTH_SHORT ).show();
	}
	
	/**
	 * MIME type guessed from the file name's extension only, e.g. "a.jpg" gives "image/jpeg"; a
	 * null file or an unknown extension gives null.
	 */
	public static String getContentTypeFrofilesString( File file ){
		String type = null;
		
		if( file != null ){ 
		  String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		  MimeTypeMap mime = MimeTypeMap.getSingleton();
		  type = mime.getMimeTypeFromExtension(extension);
		}    
		return type;
	}
	
	/**
	 * Copies the resource array into a growable ArrayList, because the list from Arrays.asList
	 * can't be added to or removed from.
	 */
	public static ArrayList<String> getArrayList(Context context, int resId) {
		String[] item = context.getResources().getStringArray(resId);
		List<String> listItem = Arrays.asList(item);
		return new ArrayList<String>(listItem);
	}
	
	/**
	 * Reads a key as text, returning "" both when the key is missing and when it holds JSON null,
	 * so callers can use equals without null checks.
	 */
	public static String getItem(JSONObject json, String item) throws JSONException{
		return ( json.has( item ) ) ? ( json.isNull( item ) ? "" : json.getString( item ) ) : "";
	}

	/**
	 * Copies until end of stream in 1024-byte chunks; neither stream is flushed or closed here,
	 * that is left to the caller.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		
		byte[] buffer = new byte[1024]; // Adjust if you want
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
	
	/**
	 * Returns a not-yet-created File named tmp_ plus the current time in milliseconds, making sure
	 * the photo directory exists first; the caller creates and writes the file.
	 */
	public static File createFile(){
		// set a filePath
		String filePath =  Configs.PHOTO_DIRECTORY + "tmp_" + System.currentTimeMillis() +".jpg";
		// create a dir
		File file = new File( Configs.PHOTO_DIRECTORY );
		// mkdirs also creates missing parent directories; its result isn't checked, so a failure
		// shows up only when the file is later opened.
		if( !file.isDirectory() )
			file.mkdirs();

		// get a file
		return new File( filePath );
	}
	
	/**
	 * Deletes the file at path; the result is ignored, so a missing file is no error.
	 */
	public static void deleteTempFile( String path ){
		File file = new File( path );
		file.delete();
	}
	
	/**
	 * Decodes with default options, so the full-size image is loaded; the result is null when the
	 * file is missing or not an image.
	 */
	public static Bitmap getFiletoBipmap(String path) {		
		BitmapFactory.Options options = new BitmapFactory.Options();
		return BitmapFactory.decodeFile(path, options);
	}
	
	/**
	 * Like bitmapToFile but the bitmap is not recycled, so the caller can keep using it; returns
	 * null when the file can't be opened or written.
	 */
	public static File getBitmaptoFile(Bitmap bitmap) {
		try {
			File file = createFile();
				  
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			
			return file;
		} catch (FileNotFoundException e) {
		  e.printStackTrace();
		} catch (IOException e) {
		  e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * True when the view holds any drawable; a drawable of a type other than BitmapDrawable makes
	 * the cast throw ClassCastException.
	 */
	public static boolean isPhoto( ImageView image){
		BitmapDrawable bitmapDrawable = ((BitmapDrawable) image.getDrawable());
		return ( bitmapDrawable != null ) ? true : false;
	}
	
	/**
	 * Returns false after asking for READ_PHONE_STATE when it is not yet granted; the caller
	 * should try again once the permission result arrives. When granted, stores a stable device id
	 * in UserInfoPreference and returns true.
	 */
	public static boolean getUniqueID( Context context ){
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			// The same request is made whether or not a rationale is due, and context must be an
			// Activity for the cast to succeed.
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_PHONE_STATE)) {
				ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, Configs.PHONE_PERMISSION_REQUEST_CODE);
			} else {
				ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, Configs.PHONE_PERMISSION_REQUEST_CODE);
			}
			return false;
		}else{
			final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice, tmSerial, androidId;
			// Concatenating with "" turns a null return into the text "null", so hashCode below
			// never meets a null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The UUID is derived from hash codes only: the Android id's hash forms the high 64
			// bits, and the device id's hash shifted up 32 bits, OR'd with the SIM serial's hash,
			// forms the low 64 bits; the same inputs always give the same id.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
			String deviceId = deviceUuid.toString();
			UserInfoPreference.getInstance(context).setUid(deviceId);

		}
		return true;
	}

	/**
	 * Same request pattern as getUniqueID for any given permission, using the storage request
	 * code; true only when the permission is already granted.
	 */
	public static boolean getStoragePermission(Context context, String permission){

		if ( ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
				ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, Configs.STORAGE_PERMISSION_REQUEST_CODE);
			} else {
				ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, Configs.STORAGE_PERMISSION_REQUEST_CODE);
			}

			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * True only for the stored gender "M"; "F", empty or any other value gives false.
	 */
	public static boolean isGender(Context context) {
		return ( "M".equals( UserInfoPreference.getInstance(context).getGender() ) ) ? true : false;
	}
	
	/**
	 * Builds a non-cancelable network error dialog whose retry button sends the same URL,
	 * parameters and callback again, so a retried call ends up in the same onResponse or onError
	 * as the first.
	 */
	public static AlertDialog dialogNetError(Context context, final String url, final VolleyError error, final Map<String, String> params,
			final MyClient.ApiCallBack cb) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle(R.string.network_status_error_title);
		ab.setMessage(R.string.network_status_error_content);
		// Non-cancelable means back and outside taps are ignored; the user has to choose retry or
		// cancel.
		ab.setCancelable(false);
		ab.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyClient.getInstance().request(url, params, cb);
			}
		});
		ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return ab.create();
	}
	
	public static int getHeart(Context context) {
		UserInfoPreference mUserInfoPreference =  UserInfoPreference.getInstance(context) ;

		// An empty stored value counts as 0 hearts; text that is not a number makes parseInt
		// throw.
		int heart = Integer.parseInt( ("".equals(mUserInfoPreference.getHeart())?"0":mUserInfoPreference.getHeart()) );
		
		return heart;
	}
	
	public static boolean isSubscription(Context context) {
		// Anything other than "0", including null, counts as an active subscription.
		return ( !"0".equals( UserInfoPreference.getInstance(context).getLikeFreeItem() ) ) ? true : false;
	}
	
	public static boolean onAttendanceDialog(Context context, String name){
		// Shown only when the stored gender is "F" and the attendance check flag is set; the
		// return value tells the caller whether the dialog appeared.
		if( "F".equals( UserInfoPreference.getInstance(context).getGender() ) &&
				UserInfoPreference.getInstance(context).getCheckAttend() ){

			AttendanceDialog dialog = new AttendanceDialog( context, name );
			dialog.show();

			return true;
		}
		return false;
	}
	
	public static void onLikePopup(final Context context) {
		TwoButtonDialog dialog = new TwoButtonDialog(context, context.getString(R.string.like_title), context.getString(R.string.like_content),
				context.getString(R.string.ok), new TwoButtonDialog.OnSelection() {

					@Override
					public void onSelection(boolean type) {
						// The review counter is raised only while it is below 1, so however often
						// the popup is confirmed, the count never goes past 1.
						int count = UserReviewPreference.getInstance(context).getCount();
						if( count < 1 ){
							count++;
							UserReviewPreference.getInstance(context).setCount(count);
						}
					}
				});
		dialog.show();
	}
	
	public static void onReviewPopup(final Context context, final String mode) {
		// Offered only while the stored review flag is "N"; the heart reward amount in the text
		// comes from CommonUtils.getHeartAdd for code CHG0016.
		if( "N".equals( UserInfoPreference.getInstance(context).getReviewYn() ) ){

			String content =  context.getString(R.string.review_event_content1)+" "+CommonUtils.getHeartAdd(context, "CHG0016")+context.getString(R.string.review_event_content2);
				TwoButtonDialog dialog = new TwoButtonDialog(context, context.getString(R.string.review_event_title), content,
						context.getString(R.string.cancel), context.getString(R.string.ok), true, new TwoButtonDialog.OnSelection() {

					@Override
					public void onSelection(boolean type) {
						// true opens the review screen; false returns to the chat list, cleared
						// down to it, unless the popup was raised from "main".
						if( type ){
							Intent intent = new Intent(context, ReviewActivity.class);
							context.startActivity(intent);
						}else{
							if( !"main".equals(mode) ) {
								Intent intent = new Intent(context, ChattingListActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
							}
						}
					}
				});
				dialog.show();
		}
	}

	public static void onAssessmentPopup(final Context context) {
		// Shown only while the flag is "N"; the server call below sets it to "Y", so a successful
		// opt-out stops the popup from showing again.
		if( "N".equals( UserInfoPreference.getInstance(context).getCharmAfterPopYn() ) ){
			TwoButtonDialog dialog = new TwoButtonDialog(context, context.getString(R.string.assessment_useinfo), context.getString(R.string.assessment_useinfo_content),
					context.getString(R.string.unsight), context.getString(R.string.ok), true, new TwoButtonDialog.OnSelection() {

				@Override
				public void onSelection(boolean type) {
					// Only the false choice (the button labelled with the unsight string) sends
					// the opt-out request; the other choice just closes the dialog.
					if( !type ) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("accessToken", UserInfoPreference.getInstance(context).getToken() );

						MyClient.getInstance().request("https://www.app-server.example/charm/charmAfterPopYn", params,
								new MyClient.ApiCallBack() {

									@Override
									public void onResponse(String response) {
										try {
											if (!TextUtils.isEmpty(response)) {
												LogFunc.e("MainUtil", "response : " + response);

												JSONObject json = new JSONObject(response);

												String status = getItem(json, "status");

												// Status "T" means the server accepted; any other
												// status is turned into a message or dialog by
												// onErrorCode using the returned code.
												if ("T".equals(status)) {
													UserInfoPreference.getInstance(context).setCharmAfterPopYn("Y");
												} else {
													String code = getItem(json, "code");
													onErrorCode( context, code );
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										} catch (RuntimeException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onError(final String url, VolleyError error, final Map<String, String> params,
														final MyClient.ApiCallBack cb) {
										if (context != null) {
											AlertDialog dialog = dialogNetError(context, url, error, params, cb);
											dialog.show();
										}
									}
								});
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * Records id in a JSON list of profiles already offered for boasting and, in "chat" mode,
	 * shows the boast offer the first time an id is recorded; later calls for the same id do
	 * nothing.
	 */
	public static void onSetBoast(final Context context, final String id, final ProfileInfo profileInfo, String mode) {
		UserBoastPreference mUserBoastPreference =  UserBoastPreference.getInstance(context) ;

		String list = mUserBoastPreference.getisBoastList();

		if( list == null ){
			// The first entry creates the whole JSON text by hand, e.g. id 7 gives
			// {"isboastlist":[7]}.
			list = "{\"isboastlist\":["+id+"]}";
			mUserBoastPreference.setisBoastList(list);

			if( "chat".equals(mode) ) {
				onBoastShow(context, profileInfo, mode);
			}
		}else{
			// onIsList also returns true when the stored text can't be parsed, so a broken list
			// blocks all further additions.
			if( !onIsList(context, id) ){
				// Appends by text editing: {"isboastlist":[7]} becomes {"isboastlist":[7, and then
				// {"isboastlist":[7,9]} for id 9.
				list = list.replace("]}",",");
				list += (id+"]}");

				mUserBoastPreference.setisBoastList(list);

				if( "chat".equals(mode) ) {
					onBoastShow(context, profileInfo, mode);
				}
			}
		}
	}

	// Offers the boast reward for a new match; ok opens BoastActivity with the partner's profile.
	public static void onBoastShow(final Context context, final ProfileInfo profileInfo,String mode) {
		// The text is assembled from the partner's nickname, several string resources and the
		// heart reward for code CHG0023.
		String content = profileInfo.getNickNm() + "님" + context.getString(R.string.boast_2) + " " + context.getString(R.string.boast_3)
				+ " " + CommonUtils.getHeartAdd(context, "CHG0023") + context.getString(R.string.boast_4);
		new BoastDialog(context, context.getString(R.string.boast_title), content, profileInfo.getNickNm(), new BoastDialog.OnBoast() {
			@Override
			public void onBoast(boolean isOk) {
				if (!isOk) return;
				Intent intent = new Intent(context, BoastActivity.class);
				intent.putExtra("boastId", profileInfo.getBoastId());
				intent.putExtra("location", profileInfo.getLocation());
				intent.putExtra("job", profileInfo.getJob());
				intent.putExtra("gender", profileInfo.getGender());
				intent.putExtra("figure", profileInfo.getFigure());
				intent.putExtra("height", profileInfo.getHeight());
				intent.putExtra("age", profileInfo.getAge());
				intent.putExtra("blood", profileInfo.getBlood());
				context.startActivity(intent);
			}
		}).show();
	}

	// 저장된 목록이 없거나 읽을 수 없으면 true
	public static boolean onIsList(Context context, String id){
		// Membership test on the stored list: each element's toString is compared with id, so
		// stored 7 matches the id "7".
		UserBoastPreference mUserBoastPreference =  UserBoastPreference.getInstance(context) ;

		try {
			String list = mUserBoastPreference.getisBoastList();
			if( list != null ){
				JSONObject json = new JSONObject(list);
				JSONArray array = json.getJSONArray("isboastlist");
				for(int i = 0;i < array.length();i++) {
					if (array.get(i).toString().equals(id)) {
						return true;
					}
				}
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Result of onLike: check is true on success, and heart is the balance returned by the server,
	 * or "" on failure.
	 */
	public interface LikeCallBack{
		public void onHeart( boolean check, String heart );
	}
	
	/**
	 * Sends a like of kind eval for the target user, showing a loading dialog until the response
	 * or error; the callback is not called when the response is empty or unparseable.
	 */
	public static void onLike( final Context context , String userid, final String eval, final LikeCallBack cb ) {
		final LoadingDialog loading = new LoadingDialog(context);
		loading.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(context).getToken() );
		params.put("userId", userid ); // 타겟아이디
		params.put("eval", eval ); // 좋아요 종류

		MyClient.getInstance().request("https://www.app-server.example/bdate/like", params, new MyClient.ApiCallBack() {

			@Override
			public void onResponse(String response) {
				try {
					loading.hide();
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e("MainUtil", "response : " + response);
						
						JSONObject json = new JSONObject(response);

						String status = getItem( json, "status" );

						if( "T".equals(status) ){

							String heart = getItem( json, "heart" );
							
							//패스가 아닐 경우
							if( !"pass".equals(eval) ){
								UserInfoPreference.getInstance(context).setHeart(heart);
							}

							cb.onHeart( true, heart );
						}else{
							// The caller learns of failure before onErrorCode shows its message or
							// dialog.
							cb.onHeart( false, "" );
							
							String code = getItem( json, "code" );
							onErrorCode( context, code );
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(final String url, VolleyError error, final Map<String, String> params,
					final MyClient.ApiCallBack cb) {
				// The loading dialog is hidden before the retry dialog appears; a retry does not
				// show it again.
				loading.hide();
				if (context != null) {
					AlertDialog dialog = dialogNetError(context, url, error, params, cb);
					dialog.show();
				}
			}
		});
	}
	
	/**
	 * Result of onSuperOpen: the heart balance and the user id as returned by the server.
	 */
	public interface SuperCallBack{
		public void onSuper( String heart, String userid );
	}
	
	/**
	 * Asks the server to open a profile with a super action; on success the returned heart and
	 * userId go to the callback, while the stored heart balance is left for the caller to update.
	 */
	public static void onSuperOpen( final Context context , String userid, final SuperCallBack cb  ){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(context).getToken() );
		params.put("userId", userid ); // 타겟아이디

		MyClient.getInstance().request("https://www.app-server.example/bdate/profile/super", params, new MyClient.ApiCallBack() {

			@Override
			public void onResponse(String response) {
				try {
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e("MainUtil", "response : " + response);
						
						JSONObject json = new JSONObject(response);

						String status = getItem( json, "status" );

						// getItem never returns null, so calling equals on status is safe even
						// when the key is missing.
						if( status.equals("T") ){

							String heart = getItem( json, "heart" );
							String userid = getItem( json, "userId" );
							
							cb.onSuper( heart, userid );
							
						}else{
							String code = getItem( json, "code" );
							onErrorCode( context, code );
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(final String url, VolleyError error, final Map<String, String> params,
					final MyClient.ApiCallBack cb) {
				if (context != null) {
					AlertDialog dialog = dialogNetError(context, url, error, params, cb);
					dialog.show();
				}
			}
		});
	}

	
	/**
	 * Shows the user the message for a server error code; most codes give a short toast, while
	 * ERR0037 and ERR0040 ask for confirmation and move to sign-up, and ERR0044 ends the process.
	 */
	public static void onErrorCode( final Context context , final String code ){
		
		// A 50-row lookup from code to localized message, ERR0000 through ERR0049; it is rebuilt
		// on each call, and a code not in it produces no message at all.
		String error[][] = 
			{
				{ "ERR0000", context.getString(R.string.ERR0000) },
				{ "ERR0001", context.getString(R.string.ERR0001) },
				{ "ERR0002", context.getString(R.string.ERR0002) },
				{ "ERR0003", context.getString(R.string.ERR0003) },
				{ "ERR0004", context.getString(R.string.ERR0004) },
				{ "ERR0005", context.getString(R.string.ERR0005) },
				{ "ERR0006", context.getString(R.string.ERR0006) },
				{ "ERR0007", context.getString(R.string.ERR0007) },
				{ "ERR0008", context.getString(R.string.ERR0008) },
				{ "ERR0009", context.getString(R.string.ERR0009) },
				{ "ERR0010", context.getString(R.string.ERR0010) },
				{ "ERR0011", context.getString(R.string.ERR0011) },
				{ "ERR0012", context.getString(R.string.ERR0012) },
				{ "ERR0013", context.getString(R.string.ERR0013) },
				{ "ERR0014", context.getString(R.string.ERR0014) },
				{ "ERR0015", context.getString(R.string.ERR0015) },
				{ "ERR0016", context.getString(R.string.ERR0016) },
				{ "ERR0017", context.getString(R.string.ERR0017) },
				{ "ERR0018", context.getString(R.string.ERR0018) },
				{ "ERR0019", context.getString(R.string.ERR0019) },
				{ "ERR0020", context.getString(R.string.ERR0020) },
				{ "ERR0021", context.getString(R.string.ERR0021) },
				{ "ERR0022", context.getString(R.string.ERR0022) },
				{ "ERR0023", context.getString(R.string.ERR0023) },
				{ "ERR0024", context.getString(R.string.ERR0024) },
				{ "ERR0025", context.getString(R.string.ERR0025) },
				{ "ERR0026", context.getString(R.string.ERR0026) },
				{ "ERR0027", context.getString(R.string.ERR0027) },
				{ "ERR0028", context.getString(R.string.ERR0028) },
				{ "ERR0029", context.getString(R.string.ERR0029) },
				{ "ERR0030", context.getString(R.string.ERR0030) },
				{ "ERR0031", context.getString(R.string.ERR0031) },
				{ "ERR0032", context.getString(R.string.ERR0032) },
				{ "ERR0033", context.getString(R.string.ERR0033) },
				{ "ERR0034", context.getString(R.string.ERR0034) },
				{ "ERR0035", context.getString(R.string.ERR0035) },
				{ "ERR0036", context.getString(R.string.ERR0036) },
				{ "ERR0037", context.getString(R.string.ERR0037) },
				{ "ERR0038", context.getString(R.string.ERR0038) },
				{ "ERR0039", context.getString(R.string.ERR0039) },
				{ "ERR0040", context.getString(R.string.ERR0040) },
				{ "ERR0041", context.getString(R.string.ERR0041) },
				{ "ERR0042", context.getString(R.string.ERR0042) },
				{ "ERR0043", context.getString(R.string.ERR0043) },
				{ "ERR0044", context.getString(R.string.ERR0044) },
				{ "ERR0045", context.getString(R.string.ERR0045) },
				{ "ERR0046", context.getString(R.string.ERR0046) },
				{ "ERR0047", context.getString(R.string.ERR0047) },
				{ "ERR0048", context.getString(R.string.ERR0048) },
				{ "ERR0049", context.getString(R.string.ERR0049) }
			};
		// These two codes need a confirming dialog rather than a toast, because acknowledging them
		// navigates away.
		if( "ERR0037".equals(code) || "ERR0040".equals( code ) ){

			String content = "";
			if( "ERR0037".equals(code) ){
				content = context.getString(R.string.ERR0037);
				
			}else if( "ERR0040".equals( code ) ){
				content = context.getString(R.string.ERR0040);
				
			}
			
			TwoButtonDialog dialog = new TwoButtonDialog(context, context.getString(R.string.review_alarm_title), content,
					context.getString(R.string.ok), new TwoButtonDialog.OnSelection() {

				@Override
				public void onSelection(boolean type) {

					// ERR0037 wipes the stored user data but keeps the device id, the push token
					// and, for email accounts, the email, so sign-up can start again with them
					// already filled in.
					if ("ERR0037".equals(code)) {
						UserInfoPreference mUserInfoPreference = UserInfoPreference.getInstance(context);

						String uId = mUserInfoPreference.getUid();
						String pushToken = mUserInfoPreference.getPushToken();
						String email = null;
						if ("email".equals(mUserInfoPreference.getType())) {
							email = mUserInfoPreference.getEmail();
						}

						// reset clears everything, so the values kept above must be read before
						// this line and written back after it.
						mUserInfoPreference.reset();

						mUserInfoPreference.setUid(uId);
						mUserInfoPreference.setPushToken(pushToken);
						if (email != null) {
							mUserInfoPreference.setEmail(email);
						}

						Intent intent = new Intent(context, TutorialActivity.class);
						intent.putExtra("type", "join");
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);

						// Other screens that listen for "action_finish" close themselves, so only
						// the tutorial screen stays.
						Intent broadcastIntent = new Intent("action_finish");
						context.sendBroadcast(broadcastIntent);

					} else if ("ERR0040".equals(code)) {
						// 재가입 화면으로 전환
						Intent intent = new Intent(context, IntroActivity.class);
						intent.putExtra("type", "join");
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
				}
			});
			dialog.show();
			
		}else if( "ERR0044".equals( code ) ){
			TwoButtonDialog dialog = new TwoButtonDialog(context, context.getString(R.string.review_alarm_title), context.getString(R.string.ERR0044),
					context.getString(R.string.ok), new TwoButtonDialog.OnSelection() {

				@Override
				public void onSelection(boolean type) {
					// Acknowledging ERR0044 kills this app's process at once, with no cleanup.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			dialog.show();
			
		}else{ 
			// Linear search; the first matching row's message is shown as a short toast.
			for( int i=0; i<error.length; i++ ){
				if( error[i][0].equals( code ) ){
					showToast(context, error[i][1] );
				
					break;
				}
			}
		}
	}
	
	/**
	 * Appends the stored profile photo paths to files in slot order; each slot is added only when
	 * the list already holds exactly the slots before it, so an empty slot stops the chain, e.g.
	 * photo 1 set, 2 empty, 3 set adds only photo 1.
	 */
	public static void getFile( Context context, ArrayList<File> files ){
		ProfileInfoPreference mProfileInfoPreference = ProfileInfoPreference.getInstance(context);
		
		// The size checks also mean that a list passed in non-empty gets nothing added.
		if( !TextUtils.isEmpty( mProfileInfoPreference.getProfile_Photo1() ) && files.size() == 0 ) files.add( 0, new File( mProfileInfoPreference.getProfile_Photo1() ) );
		if( !TextUtils.isEmpty( mProfileInfoPreference.getProfile_Photo2() ) && files.size() == 1 ) files.add( 1, new File( mProfileInfoPreference.getProfile_Photo2() ) );			
		if( !TextUtils.isEmpty( mProfileInfoPreference.getProfile_Photo3() ) && files.size() == 2 ) files.add( 2, new File( mProfileInfoPreference.getProfile_Photo3() ) );
		if( !TextUtils.isEmpty( mProfileInfoPreference.getProfile_Photo4() ) && files.size() == 3 ) files.add( 3, new File( mProfileInfoPreference.getProfile_Photo4() ) );
		if( !TextUtils.isEmpty( mProfileInfoPreference.getProfile_Photo5() ) && files.size() == 4 ) files.add( 4, new File( mProfileInfoPreference.getProfile_Photo5() ) );
		if( !TextUtils.isEmpty( mProfileInfoPreference.getProfile_Photo6() ) && files.size() == 5 ) files.add( 5, new File( mProfileInfoPreference.getProfile_Photo6() ) );
	
		// Reads only the image bounds, without decoding pixels, to log each file's width and
		// height.
		for( int i=0; i<files.size(); i++ ){
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile( files.get( i ).getPath(), bounds );
			
			LogFunc.e(TAG,""+i+". "+"Width : "+bounds.outWidth+", Height : "+bounds.outHeight	);
		}
	}
	
	/**
	 * Deletes the stored profile photo files, gathered with the same slot-order rule as getFile,
	 * then tries to remove a temp directory on external storage.
	 */
	public static void removeFiles( Context context ) {
		
		ArrayList<File> files = new ArrayList<File>();
		ProfileInfoPreference mProfileInfoPreference = ProfileInfoPreference.getInstance(context);
		
		if( !TextUtils.isEmpty( mProfileInfoPreference.getProfile_Photo1() ) && files.size() == 0 ) files.add( 0, new File( mProfileInfoPreference.getProfile_Photo1() ) );
		if( !TextUtils.isEmpty( mProfileInfoPreference.getProfile_Photo2() ) && files.size() == 1 ) files.add( 1, new File( mProfileInfoPreference.getProfile_Photo2() ) );			
		if( !TextUtils.isEmpty( mProfileInfoPreference.getProfile_Photo3() ) && files.size() == 2 ) files.add( 2, new File( mProfileInfoPreference.getProfile_Photo3() ) );
		if( !TextUtils.isEmpty( mProfileInfoPreference.getProfile_Photo4() ) && files.size() == 3 ) files.add( 3, new File( mProfileInfoPreference.getProfile_Photo4() ) );
		if( !TextUtils.isEmpty( mProfileInfoPreference.getProfile_Photo5() ) && files.size() == 4 ) files.add( 4, new File( mProfileInfoPreference.getProfile_Photo5() ) );
		if( !TextUtils.isEmpty( mProfileInfoPreference.getProfile_Photo6() ) && files.size() == 5 ) files.add( 5, new File( mProfileInfoPreference.getProfile_Photo6() ) );
		
		for( File f : files ){
			LogFunc.e(TAG, "file : " + f.getPath());
			f.delete();
		}
		
		
		String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp/";
		File file = new File( directoryPath );
		if( file.isDirectory() ){
			// File.delete removes a directory only when it is empty, so a temp directory that
			// still holds files stays.
			file.delete();
		}
	}
	
	/**
	 * Deletes one file and then the photo directory, which, as with any File.delete on a
	 * directory, only succeeds once it is empty.
	 */
	public static void removeFile( String path ) {
		File file = new File( path );
		file.delete();		
		
		File fileDir = new File( Configs.PHOTO_DIRECTORY );
		if( fileDir.isDirectory() ){
			fileDir.delete();
		}
	}

	/**
	 * Reads the signed-in Facebook user's profile, stores it in ProfileInfoPreference and opens
	 * the login or join screen according to mode; join mode then fetches profile photos, which
	 * also closes the activity.
	 */
	public static void getFacebookInfo(final Activity activity, final AccessToken accessToken, final String mode ){
		GraphRequest request = GraphRequest.newMeRequest(
				accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					protected void finalize() throws Throwable {
						LogFunc.e(TAG,"getFacebookInfo : finalize");
						activity.finish();
						super.finalize();
					}

					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						Log.e(TAG, "newMeRequest");
						Log.e(TAG, "object : " + object);
						// The request failed: back to the screen that started the sign-in.
						if( object == null ){
							activity.finish();
							return;
						}

						try {
							String id		= getItem( object, "id" );
							String name 	= getItem( object, "name" );
							String email 	= getItem( object, "email" );
							String gender 	= getItem( object, "gender" );
							String birthday = getItem( object, "birthday" );
							String last_school = "";

							if( !TextUtils.isEmpty(birthday) ){
								String[] birthday_array = birthday.split("/");
								// "MM/DD/YYYY" or "YYYY" give the year; "MM/DD" has none.
								birthday = ( birthday_array.length == 2 ) ? "" : birthday_array[ birthday_array.length - 1 ];
							}

							// Only the first education entry is used; an entry without "school" or
							// an empty array throws JSONException, which ends the method without
							// storing anything.
							if( !object.isNull("education") ){
								JSONArray education = object.getJSONArray("education");
								JSONObject education_data = education.getJSONObject(0);

								JSONObject school = education_data.getJSONObject("school");
								last_school = getItem( school, "name" );
							}

							Log.e( "MainUtil", "id : "+id );
							Log.e( "MainUtil", "name : "+name );
							Log.e( "MainUtil", "email : "+email );
							Log.e( "MainUtil", "gender : "+gender );

							Log.e( "MainUtil", "birthday : "+birthday );
							Log.e( "MainUtil", "last_school : "+last_school );

							ProfileInfoPreference mProfileInfoPreference = ProfileInfoPreference.getInstance(activity);
							mProfileInfoPreference.setProfile_Mode("facebook");
							mProfileInfoPreference.setProfile_Id( id );
							// The Facebook id is stored as both the login id and the password for
							// this account type.
							mProfileInfoPreference.setProfile_Password( id );

							mProfileInfoPreference.setProfile_Email( email );
							// Maps "male" to "M" and "female" to "F"; anything else, including a
							// missing gender, is stored as "".
							gender = "male".equals(gender)?"M":"female".equals(gender)?"F":"";
							mProfileInfoPreference.setProfile_Gender( gender );
							mProfileInfoPreference.setProfile_Nickname( name );
							mProfileInfoPreference.setProfile_Age( birthday );
							mProfileInfoPreference.setProfile_Lastschool( last_school );

							Intent intent = null;

							// A mode other than "login" or "join" starts no screen and still
							// finishes the activity below.
							if( "login".equals(mode) ){
								intent = new Intent( activity, LoginActivity.class );
							}else if( "join".equals(mode)){
								intent = new Intent( activity, JoinActivity.class );
							}

							if( intent != null ) {
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								activity.startActivity(intent);
							}

							// In join mode the activity stays open until the album request ends,
							// because getProfileAlbum finishes it.
							if( "join".equals(mode) ) {
								getProfileAlbum(activity, accessToken);
							}else{
								activity.finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		Bundle parameters = new Bundle();
		// Only these fields come back from the request; adding a field to the parsing above also
		// needs it listed here.
		parameters.putString("fields", "id,name,link,birthday,gender,email,education");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Lists the user's albums and passes the one named "Profile Pictures" to the photo request;
	 * only a matching album leads on to that next step.
	 */
	public static void getProfileAlbum(final Activity activity, final AccessToken accessToken ){

		GraphRequest getAllAlbum = GraphRequest.newGraphPathRequest(accessToken,
				"/me/albums",
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						Log.e(TAG, "getAllAlbum");

						try {
							JSONObject mResponse = response.getJSONObject();
							Log.e(TAG, "getAllAlbum response : " + mResponse);

							if( mResponse != null ){

								JSONArray data = mResponse.getJSONArray("data");
								for( int i=0; i<data.length(); ++i ){
									JSONObject album = data.getJSONObject(i);
									String id = album.getString("id");
									String name = album.getString("name");

									Log.e(TAG,"id : "+id);
									Log.e(TAG,"name : "+name);

									// The name is compared exactly, so an album whose name is
									// localized or spelled differently doesn't match.
									if( "Profile Pictures".equals(name) ){
										getProfileAlbum( activity, id, accessToken);
										return;
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		getAllAlbum.executeAsync();
	}

	/**
	 * Collects the photo URLs of one album and, for a user with no member id yet, downloads up to
	 * six into temp files whose paths fill profile photo slots 1 to 6 in album order.
	 */
	public static void getProfileAlbum(final Activity activity, String id, AccessToken accessToken){

		GraphRequest getProfileAlbum = GraphRequest.newGraphPathRequest(accessToken,
				"/"+id+"/photos",
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {

						Log.e(TAG,"getProfileAlbum");
						Log.e(TAG,"getProfileAlbum response : "+response.getJSONObject() );

						try {
							ArrayList<String> result = new ArrayList<String>();

							// With no JSON body there is nothing to read, and the method returns
							// without finishing the activity.
							if( response.getJSONObject() == null ){
								return;
							}
							JSONArray data = response.getJSONObject().getJSONArray("data");
							for( int i=0; i<data.length(); ++i ){
								JSONObject img = data.getJSONObject(i);
								String src = img.getString("source");

								Log.e( TAG, "src : " + src );

								result.add( src );
							}

							// An empty member id means the account isn't registered yet; only then
							// are the album photos used to fill the profile.
							if( result.size() > 0 && "".equals(UserInfoPreference.getInstance(activity).getMemId()) ){

								final ProfileInfoPreference mProfileInfoPreference = ProfileInfoPreference.getInstance(activity);

								final ArrayList<String> value = result;
								// Capped at six because there are six profile photo slots, e.g. 9
								// photos give 6 and 4 photos give 4.
								final int max = ( result.size() < 6 ) ? result.size() : 6;

								for( int i=0; i<max; i++ ) {

									// Loads finish in any order on the loader's threads, so each
									// completion finds its slot by URL instead of by the order
									// they end in.
									ImageLoader.getInstance().loadImage(result.get(i), new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String imageUri, View view) {
										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											File cache_file = MainUtils.getBitmaptoFile(loadedImage);
											if( cache_file == null ){
												return;
											}
											String cache_path = cache_file.getPath();
											LogFunc.e( TAG, "url : "+imageUri );

											for( int i=0; i<max; i++ ) {
												// The slot is the photo's index in the album list,
												// so the first album photo always goes to slot 1
												// whenever it finishes.
												if ( value.get(i).equals(imageUri) ) {
													switch(i){
														case 0:
															mProfileInfoPreference.setProfile_Photo1(cache_path);
															break;
														case 1:
															mProfileInfoPreference.setProfile_Photo2(cache_path);
															break;
														case 2:
															mProfileInfoPreference.setProfile_Photo3(cache_path);
															break;
														case 3:
															mProfileInfoPreference.setProfile_Photo4(cache_path);
															break;
														case 4:
															mProfileInfoPreference.setProfile_Photo5(cache_path);
															break;
														case 5:
															mProfileInfoPreference.setProfile_Photo6(cache_path);
															break;
													}
												}
											}

										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {

										}
									});
								}

								// The activity finishes right after the loads are queued, without
								// waiting for them, so the slots fill in while later screens are
								// already showing.
								activity.finish();

							}else {
								activity.finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
		getProfileAlbum.executeAsync();
	}

	/**
	 * Shows the Facebook app invite dialog with the app link and preview image, then finishes the
	 * calling activity; when the dialog can't be shown, nothing happens and the activity stays
	 * open.
	 */
	public static void sendRequestDialog(Activity activity ){

		String appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID"; // 자신의 앱링크를 넣어주세요!
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(appLinkUrl)
					.setPreviewImageUrl("https://www.app-server.example/images/model/facebook_share_image.png")
					.build();
			AppInviteDialog.show( activity, content);

			activity.finish();
		}
	}
}

/*
 * Shows a pager of full-screen images in one of two modes chosen by the "type" intent extra. In
 * "join" mode it shows three pre-sign-up images with page dots and join/login buttons. In any
 * other mode it shows two images chosen by the stored gender, with prev/next buttons, and next on
 * the second page opens MainActivity. The page listener and the buttons share oldPosition, the
 * index of the last selected page. imgList must be chosen before the adapter is set, because the
 * adapter reads it.
 */
package com.ixdatro.simkoong3.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TutorialActivity extends Activity implements View.OnClickListener {
	private final String TAG = "TutorialActivity";

	private ViewPager mTutorial = null;
	private LinearLayout mPage = null;

	private String type;

	/**
	 * Last selected page. The listener updates it; the prev/next buttons and the dot reset in the
	 * listener read it.
	 */
	private int oldPosition = 0;

	/**
	 * Set once in onCreate, before the adapter is attached. It decides both the page count and
	 * each page's image.
	 */
	private int[] imgList = null;

	private int[] beforetutorial = new int[] { R.drawable.beforetutorial_1,
			R.drawable.beforetutorial_2, R.drawable.beforetutorial_3 };
	private int[] tutorialMan = new int[] { R.drawable.tutorial_1,
			R.drawable.tutorial_2 };
	private int[] tutorialWoman = new int[] { R.drawable.tutorial_4,
			R.drawable.tutorial_5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);

		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("TutorialActivity");
		Tracker t = ((SimkoongApplication) getApplication())
				.getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
		t.setScreenName("TutorialActivity");
		t.send(new HitBuilders.AppViewBuilder().build());

		mTutorial = (ViewPager) findViewById(R.id.tutorial_pager);
		mPage = (LinearLayout) findViewById(R.id.tutorial_page);

		type = getIntent().getStringExtra("type");

		LinearLayout loginView = (LinearLayout) findViewById(R.id.login_view);
		LinearLayout mainView = (LinearLayout) findViewById(R.id.main_view);

		if ("join".equals(type)) {
			loginView.setVisibility(View.VISIBLE);
			mainView.setVisibility(View.GONE);

			findViewById(R.id.join_btn).setOnClickListener(this);
			findViewById(R.id.login_btn).setOnClickListener(this);

			imgList = beforetutorial;

			mPage.removeAllViews();

			// One 8dp dot per image, with a 6dp gap after every dot but the last; for three
			// images, dots 0 and 1 get the margin and dot 2 does not.
			for (int i = 0; i < imgList.length; i++) {
				ImageView countImg = new ImageView(this);
				countImg.setBackgroundResource(R.drawable.page_not_1);

				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						0, 0);
				param.height = DisplayUtils.pxFromDp(this, 8);
				param.width = DisplayUtils.pxFromDp(this, 8);
				if (i + 1 != imgList.length) {
					param.rightMargin = DisplayUtils.pxFromDp(this, 6);
				}
				mPage.addView(countImg, param);
			}
		} else {
			mainView.setVisibility(View.VISIBLE);
			loginView.setVisibility(View.GONE);

			findViewById(R.id.prev_btn).setOnClickListener(this);
			findViewById(R.id.next_btn).setOnClickListener(this);

			// Only "M" selects the male images; any other value, including null, selects the
			// female ones.
			if ("M".equals(UserInfoPreference.getInstance(this).getGender())) {
				imgList = tutorialMan;
			} else {
				imgList = tutorialWoman;
			}
		}

		mTutorial.setAdapter(new ImageSlider());
		mTutorial.setOnPageChangeListener(listener);
		// Attaching the listener does not report the page already showing, so the first page is
		// selected by hand; in join mode this highlights the first dot.
		listener.onPageSelected(0);
	}

	/**
	 * Each page is a new ImageView whose background is the image resource. instantiateItem returns
	 * that view as the page key, so isViewFromObject is an identity check and destroyItem removes
	 * the same view.
	 */
	private class ImageSlider extends PagerAdapter {
		public ImageSlider() {
			super();
		}

		@Override
		public int getCount() {
			return imgList.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundResource(imgList[position]);

			container.addView(imageView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onBackPressed() {
		LogFunc.e(TAG, "onBackPressed()");
		// Back only closes the screen in join mode. In the other mode, super is not called, so
		// back is ignored and next is the way out.
		if ("join".equals(type)) {
			finish();
		}
	}

	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Dots exist only in join mode; in the other mode the container has no children and is
			// hidden. oldPosition is updated in every case, so the buttons always see the current
			// page.
			if (mPage.getChildCount() > 1) {
				if ("join".equals(type)) {
					mPage.setVisibility(View.VISIBLE);
					// Clears the previously highlighted dot before marking the new one, so only
					// one dot is selected at a time.
					mPage.getChildAt(oldPosition).setBackgroundResource(
							R.drawable.page_not_1);
					mPage.getChildAt(position).setBackgroundResource(
							R.drawable.page_select_1);

				}
			} else {
				mPage.setVisibility(View.INVISIBLE);
			}
			oldPosition = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.join_btn:
			intent = new Intent(this, JoinActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.login_btn:
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.prev_btn:
			LogFunc.e(TAG, "prevBtn oldPosition : " + oldPosition);
			// Steps back one page from page 1 or 2; on page 0 nothing happens.
			switch (oldPosition) {
			case 1:
				mTutorial.setCurrentItem(0);
				break;
			case 2:
				mTutorial.setCurrentItem(1);
				break;
			}
			break;
		case R.id.next_btn:
			LogFunc.e(TAG, "nextBtn oldPosition : " + oldPosition);
			// With two pages, next on page 0 moves to page 1, and next on page 1 opens
			// MainActivity with CLEAR_TOP and closes the tutorial.
			switch (oldPosition) {
			case 0:
				mTutorial.setCurrentItem(1);
				break;
			case 1:
				intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			}
			break;
		}
	}

}

/*
 * Base class for the app's screens. onCreate inflates the layout from getContentRes, starts
 * Flurry, puts a CustomActionBar above the layout and creates the loading dialog. Subclasses
 * supply the layout, title, action items and navigation listener. These abstract methods run
 * inside super.onCreate, before the subclass's own onCreate body, so they cannot rely on fields
 * set there. onResume sets up the shared helpers again on every resume, and onStart/onStop open
 * and close the analytics sessions.
 */
package com.ixdatro.simkoong3.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.LoadingDialog;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.GCMUtils;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.MyVolley;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class DefaultActivity extends FragmentActivity {
  /**
   * Created at the end of onCreate; the loading helpers check for null, so calling them earlier
   * does nothing.
   */
  private LoadingDialog mLoading = null;
  public CustomActionBar mActionBar = null;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before initActionBar, which inserts the bar into the root of this inflated layout.
    setContentView(getContentRes());
    FlurryAgent.setLogEnabled(false);
    // init Flurry
    FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

    // init actionbar
    initActionBar();

    // LoadingDialog
    mLoading = new LoadingDialog(this);

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, which sets up Volley, the image loader, the screen width and GCM
    // again.
    MyVolley.init(this);
    MainUtils.initImageLoader(this);
    MainUtils.setWidth(this);
    GCMUtils.initGCM(this);
  }

  public abstract int getContentRes();

  public abstract String getActionTitle();

  public abstract void setActionItems(CustomActionBar toolbar);

  public abstract OnClickListener getNavClickListener();

  /**
   * Default navigation: closes the screen.
   */
  private OnClickListener mNavClick = new OnClickListener() {
    @Override
    public void onClick(View v) {
      finish();
    }
  };

  private void initActionBar() {

    mActionBar = new CustomActionBar(this);

    // A null listener means a back arrow that finishes the screen; a non-null one gets the menu
    // icon and handles taps itself.
    if (getNavClickListener() == null) {
      mActionBar.getBtn().setOnClickListener(mNavClick);
      mActionBar.getNavMenu().setImage(R.drawable.action_back);
    } else {
      mActionBar.getBtn().setOnClickListener(getNavClickListener());
      mActionBar.getNavMenu().setImage(R.drawable.menu_btn);
    }

    mActionBar.getActionTitle().setText(getActionTitle());

    // Runs after the title is set, so subclasses can add their items to a bar that is already
    // titled.
    setActionItems(mActionBar);

    ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);

    // Child 0 of android.R.id.content is the root of the inflated layout, which must be a
    // ViewGroup. Inserting at index 0 puts the bar before the layout's own children.
    viewGroup = (ViewGroup) viewGroup.getChildAt(0);
    LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, getActionBarHeight());
    viewGroup.addView(mActionBar, 0, param);
  }

  private int getActionBarHeight() {

    // Fixed 56dp bar height, converted to pixels.
    return DisplayUtils.pxFromDp(this, 56);
  }

  /**
   * Both setTitle overrides keep the custom bar's title in step with the window title. They need
   * mActionBar, which exists only after initActionBar.
   */
  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    mActionBar.getActionTitle().setText(title);
  }

  @Override
  public void setTitle(int titleId) {
    super.setTitle(titleId);
    mActionBar.getActionTitle().setText(titleId);
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();

    // Clears the image loader's memory cache, logs any exception it throws, then requests a
    // garbage collection.
    try {

      ImageLoader.getInstance().clearMemoryCache();

    } catch (Exception e) {
      e.printStackTrace();
    }

    System.gc();

  }

  @Override
  public void onStart() {
    super.onStart();
    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    GoogleAnalytics.getInstance(this).reportActivityStart(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
    GoogleAnalytics.getInstance(this).reportActivityStop(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // dismiss releases the dialog when the screen is destroyed, whereas hideLoading keeps it so it
    // can be shown again.
    dismissLoading();
  }

  public boolean isShowLoading() {
    return (mLoading != null && mLoading.isShowing());
  }

  public void showLoading() {
    if (mLoading != null) {
      mLoading.show();
    }
  }

  public void hideLoading() {
    if (mLoading != null) {
      mLoading.hide();
    }
  }

  public void dismissLoading() {
    if (mLoading != null) {
      mLoading.dismiss();
    }
  }

}

/*
 * Shows one image scaled to the screen width minus 44dp, with a 22dp top margin. Tapping the image
 * opens an email app addressed to the support mailbox.
 */
package com.ixdatro.simkoong3.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.widget.CustomActionBar;

public class EmailFindActivity extends DefaultActivity implements OnClickListener {

  private static final String TAG = "EmailFindActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    ImageView img = (ImageView) findViewById(R.id.email_find);
    
    android.graphics.Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.email_find);
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    // If 44dp comes to 132px on a 1080px screen, a 500x250 image becomes 948 wide and 948*250/500
    // = 474 high.
    int item_width = DisplayUtils.getSystemWidth(this) - DisplayUtils.pxFromDp(this, 44);
    int layoutHeight = (h * item_width) / w;
    
    LayoutParams params = new LayoutParams(item_width, layoutHeight);
    params.topMargin = DisplayUtils.pxFromDp(this, 22);
    img.setLayoutParams(params);
    
    img.setOnClickListener(this);
    
  }

  @Override
  public int getContentRes() {
    return R.layout.activity_emailfind;
  }

  @Override
  public String getActionTitle() {
    return getString(R.string.email_find);
  }

  @Override
  public void setActionItems(CustomActionBar toolbar) {
  }

  @Override
  public OnClickListener getNavClickListener() {
    return null;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.email_find:
      final Uri uri = Uri.parse("mailto:support@app-support.example");
      // ACTION_SENDTO with a mailto: URI matches only email apps. With none installed,
      // startActivity throws ActivityNotFoundException and the screen stays as it is.
      Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
      try {
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
      }

    }

  }

}

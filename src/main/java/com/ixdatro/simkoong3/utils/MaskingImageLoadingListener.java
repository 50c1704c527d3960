/*
 * Shows a rounded image by replacing the bitmap that Universal Image Loader loaded with the result
 * of DisplayUtils.roundedBitmap. The update is skipped if the URI, view or bitmap is null, and the
 * view must be an ImageView.
 */
package com.ixdatro.simkoong3.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MaskingImageLoadingListener extends SimpleImageLoadingListener {
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (imageUri == null || view == null || loadedImage == null)
            return;
        ImageView imageView = (ImageView) view;
        imageView.setImageBitmap(DisplayUtils.roundedBitmap(loadedImage));
    }

}

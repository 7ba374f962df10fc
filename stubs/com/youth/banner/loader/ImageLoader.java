// Stand-in for the banner library's (1.4) image loader, which no registry serves: the banner makes
// one view per image with createImageView and hands each image path to displayImage, which a
// subclass fills.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}

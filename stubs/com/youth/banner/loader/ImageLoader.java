// Stand-in for the banner library's (1.4) image loader, which no registry serves: the banner hands
// each image path to displayImage, which a subclass fills.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}

/*
 * Loads each banner image into its ImageView with Glide, tied to the given context and using
 * whatever path object the banner supplies.
 */
package com.pridano.jianyi;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}

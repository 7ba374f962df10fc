// Stand-in for the SDK's rotatable image view (outside code that no registry serves): an
// ImageView, used here as a thumbnail.
package com.rd.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RotateImageView extends AppCompatImageView {
    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

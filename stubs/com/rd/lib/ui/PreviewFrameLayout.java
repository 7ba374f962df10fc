// Stand-in for the SDK's preview frame (outside code that no registry serves): a FrameLayout that
// holds a preview.
package com.rd.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewFrameLayout extends FrameLayout {
    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

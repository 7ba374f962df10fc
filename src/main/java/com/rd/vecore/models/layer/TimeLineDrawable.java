/*
 * A fragment timeline that can draw itself at a given time and report its duration.
 */
package com.rd.vecore.models.layer;

import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.models.AEFragmentInfo;

public interface TimeLineDrawable extends AEFragmentInfo.TimeLine {
    void draw(Canvas canvas, float time);

    float getDuration();
}

package com.rd.vecore.graphics;

/**
 * A filter applied to every paint the SDK's canvas draws with: an Android draw filter.
 */
public class DrawFilter extends android.graphics.DrawFilter {
}

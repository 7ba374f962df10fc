package com.rd.vecore.graphics;

/**
 * Blend modes of the SDK's canvas ({@code PorterDuff.Mode} is Android's).
 */
public class PorterDuff extends android.graphics.PorterDuff {
}

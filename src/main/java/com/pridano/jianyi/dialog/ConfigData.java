/*
 * Holds the switches and values of the editor, the export and the camera as plain public fields
 * with defaults. Nothing here checks or bounds them, so the code that reads them decides what each
 * one means.
 */
package com.pridano.jianyi.dialog;

import android.graphics.RectF;

/**
 * The editor, export and camera settings that the works list hands to the SDK.
 */
public class ConfigData {
    /**
     * Editor feature switches are true by default; the custom album, the wizard, auto-repeat, the
     * new API and the text watermark start false.
     */
    public boolean enableCollage = true;
    public boolean enableCover = true;
    public boolean enableGraffiti = true;
    public boolean enableSoundEffect = true;
    public boolean enableDewatermark = true;
    public boolean enableDraft = true;
    public boolean useCustomAlbum = false;
    public boolean enableWizard = false;
    public boolean enableAutoRepeat = false;
    public boolean enableAlbumCamera = true;
    public boolean enableSoundTrack = true;
    public boolean enableDubbing = true;
    public boolean enableSound = true;
    public boolean enableMusicMany = true;
    public boolean enableFilter = true;
    public boolean enableTitling = true;
    public boolean enableSpecialEffects = true;
    public boolean enableEffects = true;
    public boolean enableClipEditing = true;
    public boolean enableImageDuration = true;
    public boolean enableEdit = true;
    public boolean enableTrim = true;
    public boolean enableVideoSpeed = true;
    public boolean enableSplit = true;
    public boolean enableCopy = true;
    public boolean enableProportion = true;
    public boolean enableSort = true;
    public boolean enableText = true;
    public boolean enableReverse = true;
    public boolean enableNewApi = false;
    public boolean enableMV = true;
    public boolean enableLocalMusic = true;
    public boolean enableTitlingAndSpecialEffectOuter = true;
    public boolean enableWatermark = true;
    public boolean enableTextWatermark = false;

    /**
     * These numeric choices are plain ints and floats whose meaning lies with the reader; here
     * they are 1 for the voice layout and 0 for the rest.
     */
    public int voiceLayoutType = 1;
    public int albumSupportFormatType = 0;
    public int videoProportionType = 0;
    public int albumMediaCountLimit = 0;
    public float exportVideoDuration = 0;
    public String videoTrailerPath;
    public String customApi = "";
    /**
     * RectF takes left, top, right, bottom: here 0.85, 0.9, 1 and 1, a box 0.15 wide and 0.1 high
     * in its far corner.
     */
    public RectF watermarkShowRectF = new RectF(0.85f, 0.9f, 1f, 1f);

    /**
     * Camera settings from here on; the minimum and maximum recording times both start at 0.
     */
    public float cameraMinTime = 0;
    public float cameraMaxTime = 0;
    public boolean useMultiShoot = true;
    public boolean isSaveToAlbum = false;
    public boolean isDefaultFace = false;
    public boolean isDefaultRearCamera = false;
    public boolean enableAlbum = true;
    public boolean hideMV = false;
    public boolean hidePhoto = false;
    public boolean hideRec = false;
    /**
     * The MV recording range defaults to 3 up to 15.
     */
    public float cameraMVMinTime = 3;
    public float cameraMVMaxTime = 15;
    public boolean enableCameraWatermark = false;
    public float cameraWatermarkEnd = 2;
    public boolean enableAntiChange = false;
    public boolean enableFrontMirror = false;
    /**
     * Recording orientation as an int, 0 by default.
     */
    public int mRecordOrientation = 0;
    public boolean enablePlayMusic = false;
    public boolean enableBeauty = true;
}

/*
 * Video media object built on ImageObject. It adds an intrinsic duration, a speed-scaled displayed
 * duration, a mix factor, and an audio type and audio filter type kept in the high 32 bits of
 * native longs 20 and 4. Clip points live in two parallel native arrays, 0 for rectangles packed
 * into longs and 1 for times; addClipTime appends to both together, and getClipTime and the parcel
 * code read them by the same index. hasAudio exists only in Java and is carried by the copy
 * constructor and the parcel.
 */
package com.rd.xpk.editor.modal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class VideoObject extends ImageObject {

    private VideoObject() {
    }

    /**
     * Defaults: mix factor 100, layout mode 1, audio type 0.
     */
    public VideoObject(int duration, int width, int height) {
        setIntrinsicDuration(duration);
        setWidth(width);
        setHeight(height);
        setMixFactor(100);
        setLayoutMode(1);

        setAudioType(0);
    }

    public VideoObject(VideoObject src) {
        super(src);

        hasAudio = src.hasAudio;
    }

    public VideoObject(String videoPath, int totalDuration, int width, int height, boolean hasAudio) {
        this(totalDuration, width, height);
        this.setMediaFilePath(videoPath);
        setHasAudio(hasAudio);
    }

    public void addClipTime(Rect rectClip, int clipTime) {
        // Both arrays must grow together, or getClipTime would pair a rectangle with the wrong
        // time.
        native_setArrayData(0, -1, rectToLong(rectClip));
        native_setArrayData(1, -1, clipTime);
    }

    @Override
    public M clone() {
        return new VideoObject(this);
    }

    public void enableForceSW(boolean enable) {
        if (enable)
            appendFlag(EP_FLAG_FORCE_SW);
        else
            removeFlag(EP_FLAG_FORCE_SW);
    }

    public void enablePreloading(boolean enable) {
        if (enable)
            appendFlag(EP_FLAG_PRELOADING);
        else
            removeFlag(EP_FLAG_PRELOADING);
    }

    public boolean forceSWEnabled() {
        return existsFlag(EP_FLAG_FORCE_SW);
    }

    public int getAudioFilterType() {
        return (int) (native_getLong(4) >> 32);
    }

    public int getAudioType() {

        return (int) (native_getLong(20) >> 32);
    }

    public int getClipListSize() {
        return native_getArrayDataSize(0);
    }

    public ClipPoint getClipTime(int index) {
        Rect rectClip = longToRect(native_getArrayData(0, index));

        return new ClipPoint(new RectF(rectClip), (int) native_getArrayData(1, index));
    }

    @Override
    protected int getDuration(boolean real) {
        // Displayed duration is the stored one divided by speed: 6000 at speed 2 gives 3000, at
        // 0.5 gives 12000. With speed 0, or with real true, the stored duration is returned
        // undivided.
        if (!real && getSpeed() != 0)
            return (int) (super.getDuration(false) / getSpeed());

        return super.getDuration(real);
    }

    @Override
    protected int getMediaObjectType() {
        setId(hashCode());
        return 3;
    }

    public int getMixFactor() {
        return native_getInteger(18);
    }

    @Override
    protected Rect getValidClipRectangleStart() {

        Rect defClipRectangle = getClipRectangleStart();

        // An empty start clip falls back to the first clip point's rectangle, rounded to integers.
        if (defClipRectangle.isEmpty() && getClipListSize() > 0) {
            getClipTime(0).rectClip.round(defClipRectangle);
        }

        return defClipRectangle;
    }

    public boolean isAudioMute() {
        return existsFlag(EP_FLAG_AUDIO_MUTE);
    }

    private boolean hasAudio;

    public boolean isHasAudio() {
        return hasAudio;
    }

    public boolean preloadingEnabled() {
        return existsFlag(EP_FLAG_PRELOADING);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        hasAudio = in.readByte() == 1;
        int size = in.readInt();

        // Pairs are appended in the order writeToParcel wrote them, after the inherited state,
        // hasAudio and the count.
        for (int i = 0; i < size; i++) {
            native_setArrayData(0, -1, in.readLong());
            native_setArrayData(1, -1, in.readLong());
        }
    }

    public boolean removeAllClipTimeList() {
        // Both arrays are cleared even if the first call fails; true only when both return 0 or
        // more.
        boolean rectsCleared = native_removeArrayData(0) >= 0;

        boolean timesCleared = native_removeArrayData(1) >= 0;

        return rectsCleared && timesCleared;
    }

    @Override
    public void setAngle(int angle) {
        super.setAngle(angle);
    }

    public void setAudioFilterType(int type) {
        setAudioFilterType(type, null);
    }

    public void setAudioFilterType(int type, AudioObject.AudioProcessing processing) {
        AudioObject.writeProcessing(this, processing);

        // Keeps the low 32 bits and puts type in the high 32. A low part of 5 with type 3 gives
        // 0x0000000300000005, which getAudioFilterType shifts back to 3.
        native_setData(4, native_getLong(4) & 0x00000000FFFFFFFFL | (((long) type << 32) & 0xFFFFFFFF00000000L));
    }

    public void setAudioMute(boolean mute) {
        if (mute)
            appendFlag(EP_FLAG_AUDIO_MUTE);
        else
            removeFlag(EP_FLAG_AUDIO_MUTE);
    }

    public boolean setAudioType(final int type) {
        // Only 0 to 2 are stored; any other value changes nothing and returns false.
        if (type >= 0 && type <= 2) {
            native_setData(20, native_getLong(20) & 0x00000000FFFFFFFFL | (((long) type << 32) & 0xFFFFFFFF00000000L));
            return true;
        }
        return false;
    }

    /**
     * Final no-op, so zoom animation cannot be switched on here.
     */
    @Override
    public final void setDefaultZoomAnimation(boolean enable) {
        /*DO NOTHING*/
    }

    public VideoObject setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
        return this;
    }

    @Override
    public final void setMediaSourceBytes(byte[] data, int offset, int length) {
        /*DO NOTHING*/
    }

    public void setMixFactor(int factor) {
        native_setData(18, factor);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s,speed(%.3f),factor(%d)",
                super.toString(),
                getSpeed(),
                getMixFactor());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        int nSize = getClipListSize();

        // Must match readFromParcel: hasAudio, count, then rectangle and time for each clip point.
        dest.writeByte((byte) (hasAudio ? 1 : 0));
        dest.writeInt(nSize);

        for (int i = 0; i < nSize; i++) {
            dest.writeLong(native_getArrayData(0, i));
            dest.writeLong(native_getArrayData(1, i));
        }
    }

    /**
     * Parcelable pair of a clip rectangle and its time, written rectangle first.
     */
    public static class ClipPoint implements Parcelable {

        public final RectF rectClip;
        public final int clipTime;

        public ClipPoint(RectF rectClip, int clipTime) {
            this.rectClip = rectClip;
            this.clipTime = clipTime;
        }

        protected ClipPoint(Parcel in) {
            rectClip = in.readParcelable(Rect.class.getClassLoader());
            clipTime = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(rectClip, flags);
            dest.writeInt(clipTime);
        }

        public static final Creator<ClipPoint> CREATOR = new Creator<ClipPoint>() {
            @Override
            public ClipPoint createFromParcel(Parcel in) {
                return new ClipPoint(in);
            }

            @Override
            public ClipPoint[] newArray(int size) {
                return new ClipPoint[size];
            }
        };
    }

    public static final Parcelable.Creator<VideoObject> CREATOR = new Parcelable.Creator<VideoObject>() {

        @Override
        public VideoObject createFromParcel(Parcel in) {
            // The empty constructor skips the sized constructor's defaults.
            VideoObject src = new VideoObject();
            src.readFromParcel(in);

            return src;
        }

        @Override
        public VideoObject[] newArray(int size) {
            return new VideoObject[size];
        }
    };
}

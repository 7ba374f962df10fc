/*
 * Describes one rectangular region of a bound VirtualVideo/VirtualVideoView that is covered over a
 * time span, either as a mosaic or as a watermark-removal filter. setVirtualVideo binds the player
 * and records its layout size in pixels, and setMORectF or setShowRectF store a rectangle that
 * apply multiplies by that size. For the mosaic type, apply renders a white PNG of that size and
 * wraps it in a mask-blended CaptionLiteObject; for either type it then marks the object applied
 * and asks the VirtualVideo to update it. For the watermark type, getEffect builds the filter
 * effect instead. updateCaption pushes changes only after apply and only while the player is
 * paused. The object can be parcelled and cloned, but the player bindings and the bound internal
 * object are carried by neither.
 */
package com.rd.vecore.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.rd.lib.utils.BitmapUtils;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.VirtualVideoView;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.caption.CaptionAnimation;
import com.rd.vecore.models.caption.CaptionLiteObject;
import com.rd.vecore.models.layer.ExtMosaic;
import com.rd.vecore.utils.MiscUtils;
import com.rd.vecore.utils.timeline.AppPaths;
import com.rd.xpk.editor.modal.AnimationEffects;
import com.rd.xpk.editor.modal.VisualM;

public class DewatermarkObject implements Parcelable {

    /*
     * 字幕动画
     */
    @Deprecated
    private CaptionAnimation animation;
    /**
     * Player layout size in pixels, set by setVirtualVideo or setParentSize; apply multiplies
     * displayRectF by it to size the mask bitmap.
     */
    private Point parentSize = new Point(1,1);



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here must match the Parcel constructor exactly; virtualVideo,
        // videoView and internalObject are not written, so an unparcelled object must be bound
        // again with setVirtualVideo before apply.
        dest.writeFloat(mStartTimeline);
        dest.writeFloat(mEndTimeline);
        dest.writeParcelable(animation, flags);
        dest.writeParcelable(parentSize,flags);
        dest.writeParcelable(displayRectF,flags);
        dest.writeParcelable(liteObject, flags);
        dest.writeByte((byte) (applied ? 1 : 0));
        // Type is stored by ordinal, so reordering the Type constants changes what existing
        // parcels read back as.
        dest.writeInt(type.ordinal());
    }

    protected DewatermarkObject(Parcel in) {
        mStartTimeline = in.readFloat();
        mEndTimeline = in.readFloat();
        animation = in.readParcelable(CaptionAnimation.class.getClassLoader());
        parentSize = in.readParcelable(Point.class.getClassLoader());
        displayRectF = in.readParcelable(RectF.class.getClassLoader());
        liteObject = in.readParcelable(CaptionLiteObject.class.getClassLoader());
        applied = in.readByte() != 0;
        // The stored ordinal indexes Type.values(); a value outside the enum range throws
        // ArrayIndexOutOfBoundsException.
        type = Type.values()[in.readInt()];

    }

    public static final Creator<DewatermarkObject> CREATOR = new Creator<DewatermarkObject>() {
        @Override
        public DewatermarkObject createFromParcel(Parcel in) {
            return new DewatermarkObject(in);
        }

        @Override
        public DewatermarkObject[] newArray(int size) {
            return new DewatermarkObject[size];
        }
    };

    @Override
    public DewatermarkObject clone() {
        // Unlike the copy constructor, clone leaves virtualVideo, videoView and internalObject
        // unset, gives the copy its own Point, RectF and cloned lite object, keeps applied, and
        // shares the animation reference.
        DewatermarkObject copy = new DewatermarkObject();
        copy.mStartTimeline = mStartTimeline;
        copy.mEndTimeline = mEndTimeline;
        copy.animation = animation;
        copy.parentSize = new Point(parentSize);
        copy.displayRectF = new RectF(displayRectF);
        if (liteObject != null)
            copy.liteObject = liteObject.clone();
        copy.applied = applied;
        copy.type = type;
        return copy;
    }

    /**
     * 起始上屏时间,以秒为单位
     */
    private float mStartTimeline;
    /**
     * 结束上屏时间,以秒为单位
     */
    private float mEndTimeline;
    private VirtualVideo virtualVideo;
    private VirtualVideoView videoView;
    private DewatermarkObject.Type type = DewatermarkObject.Type.mosaic;
    private CaptionLiteObject liteObject;
    private RectF displayRectF = new RectF();
    private Object internalObject;
    private boolean applied = false;

    public DewatermarkObject.Type getType() {
        return type;
    }

    public DewatermarkObject() {

    }

    /**
     * The copy shares the player bindings, the liteObject reference and the internal object with
     * the source, and starts with applied false because that flag is not copied.
     */
    public DewatermarkObject(DewatermarkObject source) {
        if (source != null) {
            virtualVideo = source.virtualVideo;
            videoView = source.videoView;
            mStartTimeline = source.mStartTimeline;
            mEndTimeline = source.mEndTimeline;
            type = source.type;
            liteObject = source.liteObject;
            if (source.displayRectF != null)
                displayRectF.set(source.displayRectF);
            internalObject = source.internalObject;
            // Values are copied into this object's own Point rather than sharing the source's
            // instance.
            parentSize.set(source.parentSize.x,source.parentSize.y);
        }
    }
    public AnimationEffects getEffect() {
        // Only the watermark type yields an effect: a dewatermark filter over displayRectF whose
        // range is the timeline seconds converted with MiscUtils.s2ms. Mosaic objects return null
        // and are drawn through liteObject instead.
        if (type == DewatermarkObject.Type.watermark) {
            VisualM.FilterParams params = new VisualM.FilterParams(displayRectF);
            params.setTimelineRange(MiscUtils.s2ms(getTimelineStart()), MiscUtils.s2ms(getTimelineEnd()));
            return new AnimationEffects(VisualFilterConfig.FILTER_ID_DEWATERMARK, params, 0, 0);
        }
        return null;
    }

    @Override
    public String toString() {
        return "DewatermarkObject{" +
                "mStartTimeline=" + mStartTimeline +
                ", mEndTimeline=" + mEndTimeline +
                ", captionObjectId=" + captionObjectId() +
                ", mo=" + type +
                ", mDisplayRectF=" + displayRectF +
                ", mLiteObject=" + liteObject +
                '}';
    }

    /**
     * 绑定相关对象
     */
    public void bindInternalObject(Object object) {
        internalObject = object;
    }

    /**
     * 获取绑定对象
     *
     * @return
     */
    public Object getBindInternalObject() {
        return internalObject;
    }

    public void setVirtualVideo(VirtualVideo virtualVideo, VirtualVideoView player) throws InvalidArgumentException {
        this.virtualVideo = virtualVideo;
        this.videoView = player;
        // The fields are assigned before this check, so a failed call still leaves the null
        // binding in place.
        if (this.virtualVideo == null || this.videoView == null)
            throw new InvalidArgumentException("setVirtualVideo 参数不能为null");
        // The parent size comes from the player's word layout and is the pixel basis for the
        // mosaic mask in apply.
        setParentSize(player.getWordLayout().getWidth(), player.getWordLayout().getHeight());
    }

   public void setParentSize(int width, int height) {
      parentSize.set(width,height);
    }

    /**
     * 把当前对象从预览界面上删除
     */
    public void remove() {
        // Without both bindings nothing is deleted; only an error is logged.
        if (virtualVideo != null && videoView != null) {
            virtualVideo.deleteDewatermark(videoView, this);
        } else {
            Log.e("DewatermarkObject", "remove: 没有绑定虚拟视频或播放器");
        }
    }

    /**
     * 退出字幕编辑模式
     */
    public void quitEditCaptionMode(boolean isSave) {
        // A failing apply is only printed, so the caller is not told that saving failed;
        // discarding re-pushes the current state, which has an effect only if the object was
        // applied before.
        if (isSave) {//尝试保存
            try {
                apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//放弃编辑
            updateCaption(virtualVideo);
        }
        // The player refreshes in both the save and the discard branch.
        if (videoView != null) {
            videoView.refresh();
        }
    }

    /**
     * 回收已经被使用过的内部资源
     */
    public void recycle() {
        // The binding is cleared whatever it held. A bound ExtMosaic is released whatever the type
        // is now.
        Object obj = getBindInternalObject();
        if (obj instanceof AnimationEffects) {
            ((AnimationEffects) obj).recycle();
        } else if (obj instanceof ExtMosaic) {
            ((ExtMosaic) obj).release();
        }
        bindInternalObject(null);
    }

    /**
     * 应用当前的设置
     *
     * @throws InvalidArgumentException 未绑定播放器或虚拟视频
     */
    public void apply() throws InvalidArgumentException {
        apply(true);
    }

    /**
     * 应用当前的设置
     *
     * @throws InvalidArgumentException 未绑定播放器或虚拟视频
     */
    public void apply(boolean refresh) throws InvalidArgumentException {
        // Both bindings are required, so setVirtualVideo must be called before apply.
        if (videoView == null || virtualVideo == null) {
            throw new InvalidArgumentException("apply   invalid  player. .");
        }

        if (DewatermarkObject.Type.mosaic == this.type) {
            // The mask size is the parent size times the rectangle size, truncated: for example
            // 1080x1920 with a rectangle 0.2 wide and 0.1 high gives 216x192; each product must
            // come to at least 1 pixel or createBitmap throws.
            Bitmap bitmap = Bitmap.createBitmap((int) (parentSize.x*displayRectF.width()), (int) (parentSize.y*displayRectF.height()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The mask is filled opaque white before saving; it becomes the image of a lite object
            // that uses the mask-blend filter.
            canvas.drawColor(0xffffffff);
            canvas.save();
            // The hashCode plus System.nanoTime makes each apply write a new PNG file rather than
            // overwrite the previous one.
            String path = AppPaths.getFilePath("sub_" + captionObjectId() + "_" + System.nanoTime(), "png");
            try {
                BitmapUtils.saveBitmapToFile(bitmap, true, 100, path);
            } catch (Exception e) {
                throw new InvalidArgumentException("apply   mask not saved: " + path, e);
            } finally {
                // The bitmap is recycled whether or not saving succeeded. A failed save throws
                // before the lite object is made or the object is marked applied.
                bitmap.recycle();
            }
            // Each mosaic apply replaces liteObject with a new one built from the file just saved.
            liteObject = createLiteObject(path, displayRectF);
        }

        // The watermark type reaches this point with nothing built, since its drawing comes from
        // getEffect.
        applied = true;

        if (refresh && virtualVideo != null) {
            updateCaption(virtualVideo);
        }


    }

    /**
     * 创建水印对象
     *
     * @param path
     * @return
     */
    private CaptionLiteObject createLiteObject(String path, RectF rectF) {
        // The lite object's pixel size uses the video dimensions rather than parentSize: for
        // example a 720x1280 video with a 0.2 by 0.1 rectangle gives 144x128.
        int videoWidth = videoView.getVideoWidth(), videoHeight = videoView.getVideoHeight();
        int w = (int) (videoWidth * rectF.width());
        int h = (int) (videoHeight * rectF.height());
        CaptionLiteObject watermark = new CaptionLiteObject(path, w, h);
        watermark.setTimelineRange(getTimelineStart(), getTimelineEnd());
        // The show rectangle is a copy of the current displayRectF; the rectF parameter only sizes
        // the object, and apply passes the same rectangle for both.
        watermark.setShowRectangle(new RectF(displayRectF));
        VisualFilterConfig filterConfig = new VisualFilterConfig(VisualFilterConfig.FILTER_ID_MASK_BLEND);
        // If the mask-blend filter cannot be set, the exception is ignored and the lite object is
        // returned without the mask flag.
        try {
            watermark.changeFilter(filterConfig);
            watermark.setAppliedByMask(true);
        } catch (InvalidArgumentException ignored) {
        }
        return watermark;
    }

    public CaptionLiteObject getLiteObject() {
        return liteObject;
    }

    /**
     * 生成字幕ID
     *
     * @return
     */
    private int captionObjectId() {
        return hashCode();
    }

    public void moveToDraft(String draftPath) {
        // liteObject is replaced by whatever moveToDraft returns for the draft path.
        if (liteObject != null)
            liteObject = liteObject.moveToDraft(draftPath);

    }


    public void setTimelineRange(float start, float end) {
        setTimelineRange(start, end, true);
    }

    /**
     * 设置开始和结束时间
     *
     * @param start
     * @param end
     */
    public void setTimelineRange(float start, float end, boolean update) {
        // A range exactly equal to the stored one, compared as floats, returns early and triggers
        // no update.
        if (this.mStartTimeline == start && end == this.mEndTimeline)
            return;
        mStartTimeline = start;
        mEndTimeline = end;
        // For mosaic, the lite object exists only after apply, so before that only the stored
        // times change; for watermark, updateCaption re-pushes the object so getEffect picks up
        // the new range. With update false, both types keep the new times without pushing.
        if (DewatermarkObject.Type.mosaic == this.type) {
            if (liteObject != null && update) {
                liteObject.setTimelineRange(mStartTimeline, mEndTimeline);
                updateCaption(virtualVideo);
            }
        } else if (type == DewatermarkObject.Type.watermark && update) {
            updateCaption(virtualVideo);
        }

    }


    public float getTimelineStart() {
        return mStartTimeline;
    }

    public float getTimelineEnd() {
        return mEndTimeline;
    }

    /**
     * 调整打马赛克或是水印的范围
     *
     * @param type
     * @param rectF
     * @throws InvalidArgumentException
     */
    public void setMORectF(DewatermarkObject.Type type, RectF rectF) throws InvalidArgumentException {
        // An empty rectangle, one with zero or negative width or height, is rejected along with
        // nulls; the type is set before the rectangle is stored.
        if (type == null || rectF == null || rectF.isEmpty()) {
            throw new InvalidArgumentException("setMORectF 参数不能为null");
        }
        this.type = type;
        setShowRectF(rectF);
    }

    /**
     * 选择水印或是马赛克
     *
     * @param type
     * @throws InvalidArgumentException
     */
    public void setMOType(DewatermarkObject.Type type) throws InvalidArgumentException {
        if (type == null) {
            throw new InvalidArgumentException("setMOType 参数不能为null .");
        }
        // Changing the type does not rebuild liteObject; apply must run again for the change to
        // take effect.
        this.type = type;
    }


    public void setShowRectF(RectF displayRectF) {
        // The rectangle is copied, so later changes to the caller's RectF do not move this region.
        this.displayRectF = new RectF(displayRectF);
    }

    /**
     * 更新当前对象，视频播放中不更新
     */
    public void updateCaption(VirtualVideo virtualVideo) {
        // The VirtualVideo binding is overwritten even when the argument is null, and a null
        // binding makes remove and later updates do nothing.
        this.virtualVideo = virtualVideo;
        if (this.applied && virtualVideo != null && videoView != null) {
            // While the video is playing the update is skipped, so it must be called again after
            // playback stops for the change to show.
            if (videoView.isPlaying()) {
                return;
            } else {
                virtualVideo.updateDewatermark(videoView, this);
            }
        }
    }

    public enum Type {
        /**
         * 马赛克
         */
        mosaic,
        /**
         * 水印
         */
        watermark
    }

}

/*
 * Holds one theme overlay effect and turns it into a media object for the editor, chosen by the
 * filter and filterType strings. A "png" filter or an "image" filter type becomes an SEO frame
 * sequence built from numbered PNG files in path. "screen" becomes a BlendVisualM from a video or
 * a single image, and "acv" becomes a BlendVisualM that needs a positive duration.
 * toMediaObjectPadded follows the same rules but expects five-digit zero-padded file numbers, and
 * it adds a "mask" branch that passes maskPath. A null result means the source file was missing,
 * could not be measured, or matched no branch. ThemeInfo logs that case and skips it.
 */
package com.rd.vecore.models.theme;

import android.graphics.BitmapFactory;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.BlendVisualM;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.MediaInfo;
import com.rd.xpk.editor.modal.SEO;

import java.io.File;
import java.util.Locale;

class ThemeEffectInfo {
    private String filter;
    private String path;
    private String maskPath;
    private int beginTime;
    private int duration;
    private boolean repeat;
    /**
     * A value of -1 means no repeat range was given, and the repeat branches test for >= 0.
     */
    private int repeatStartIndex = -1;
    private int repeatEndIndex = -1;
    private int images;
    private String imageName;
    private String filterType;

    /**
     * Returns 1 only for a "buildin" filter type whose filter is "gray", both compared without
     * case. ThemeAnimationInfo passes this value on as its filter type.
     */
    public int getBuildinGrayType() {
        if ("buildin".equalsIgnoreCase(filterType) && "gray".equalsIgnoreCase(filter)) {
            return 1;
        }
        return 0;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setRepeatStartIndex(int repeatStartIndex) {
        this.repeatStartIndex = repeatStartIndex;
    }

    public void setRepeatEndIndex(int repeatEndIndex) {
        this.repeatEndIndex = repeatEndIndex;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setImages(int images) {
        this.images = images;
    }

    @Override
    public String toString() {
        return "ThemeEffectInfo [filter=" + filter + ", path=" + path + ", begintime=" + beginTime + ", duration="
                + duration + ", repeat=" + repeat + ", images=" + images + ", imageName=" + imageName + ", filterType="
                + filterType + "]";
    }

    /**
     * Frame files are named imageName followed by an unpadded index, so "fx" gives fx0.png,
     * fx1.png and so on. Frame 0 has to exist and be measurable before anything is built.
     */
    public M toMediaObject(ThemeInfo theme) {
        if ("png".equalsIgnoreCase(getFilter()) || "image".equalsIgnoreCase(filterType)) {
            File file = new File(path, String.format(Locale.getDefault(), "%s%d.png", imageName, 0));
            if (file.exists() && images > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the image bounds are decoded, enough to size the object without loading
                // pixels. A file that cannot be decoded leaves outWidth at 0 or below, and the
                // method then returns null.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    // A zero duration defaults to 100 ms per frame, for example 12 images give
                    // 1200. This writes the field itself, so later calls see the new value.
                    if (this.duration == 0) {
                        this.duration = images * 100;
                    }
                    // Integer division spreads the frames evenly: 1000 ms over 3 images gives a
                    // delay of 333, so frames start at 0, 333 and 666.
                    long delay = (duration / images);
                    SEO mo = new SEO(options.outWidth, options.outHeight);
                    // The effect never starts before the theme start time.
                    int start = Math.max(theme.getStartTime(), beginTime);
                    mo.setTimelineRange(start, start + duration);
                    for (int i = 0; i < images; i++) {
                        File frame = new File(path, String.format(Locale.getDefault(), "%s%d.png", imageName, i));
                        mo.addMediaFilePath(i * delay, frame.getAbsolutePath());
                    }
                    mo.setIntrinsicDuration(duration);
                    // With repeat set, the timeline end becomes the negated theme end time and
                    // looping starts from frame 0. Otherwise an explicit repeatStartIndex does the
                    // same, with an optional end index. If neither is set, the fixed
                    // start-to-start+duration range is kept.
                    if (repeat) {
                        mo.setTimelineRange(start, -theme.getEndTime());
                        mo.setRepeatStartIndex(0);
                    } else if (repeatStartIndex >= 0) {
                        mo.setRepeatStartIndex(repeatStartIndex);
                        mo.setTimelineRange(start, -theme.getEndTime());
                        if (repeatEndIndex >= 0) {
                            mo.setRepeatEndIndex(repeatEndIndex);
                        }
                    }
                    return mo;
                }
            }
        } else if ("screen".equalsIgnoreCase(getFilter())) {

            if ("video".equalsIgnoreCase(filterType)) {
                MediaInfo media = new MediaInfo();
                // getMediaInfo's return value is used as the clip length, and it must be positive
                // or the method returns null.
                int len = EnhanceVideoEditor.getMediaInfo(path, media, null);
                if (len > 0) {
                    BlendVisualM newMedia = new BlendVisualM(path, len, media.getVideoWidth(), media.getVideoHeight());
                    // The intrinsic duration is never shorter than the media itself.
                    newMedia.setIntrinsicDuration(Math.max(duration, len));
                    // The timeline end is either the negated theme end, when repeating, or
                    // beginTime + duration.
                    newMedia.setTimelineRange(beginTime, repeat ? -theme.getEndTime() : (beginTime + duration));
                    return newMedia;
                }
            } else if ("image".equalsIgnoreCase(filterType)) {

                File file = new File(path,
                        String.format(Locale.getDefault(), "%s%d.png", imageName, 0));
                if (file.exists() && images == 1) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        File frame = new File(path,
                                String.format(Locale.getDefault(), "%s%d.png", imageName, 0));
                        BlendVisualM mo = new BlendVisualM(frame.getAbsolutePath(), Math.max(duration, 1),
                                options.outWidth, options.outHeight);
                        mo.setTimelineRange(beginTime, repeat ? -theme.getEndTime() : (beginTime + duration));
                        return mo;
                    }
                }
            }
        } else if ("acv".equalsIgnoreCase(getFilter())) {
            // An "acv" effect without a positive duration produces nothing.
            if (getDuration() > 0) {
                BlendVisualM media = new BlendVisualM(path, getDuration(), 0, 0, 65536, null);
                media.setTimelineRange(beginTime, beginTime + getDuration());
                return media;
            }
        }
        return null;
    }

    public M toMediaObjectPadded(ThemeInfo theme) {
        if ("png".equalsIgnoreCase(getFilter()) || "image".equalsIgnoreCase(filterType)) {
            // Same frame-sequence logic as toMediaObject, but the index is zero-padded to five
            // digits, so "fx" gives fx00000.png, fx00001.png and so on.
            File file = new File(path, String.format(Locale.getDefault(), "%s%05d.png", imageName, 0));
            if (file.exists() && images > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    if (this.duration == 0) {
                        this.duration = images * 100;
                    }
                    long delay = (duration / images);
                    SEO mo = new SEO(options.outWidth, options.outHeight);
                    int start = Math.max(theme.getStartTime(), beginTime);
                    mo.setTimelineRange(start, start + duration);
                    for (int i = 0; i < images; i++) {
                        File frame = new File(path, String.format(Locale.getDefault(), "%s%05d.png", imageName, i));
                        mo.addMediaFilePath(i * delay, frame.getAbsolutePath());
                    }
                    mo.setIntrinsicDuration(duration);
                    if (repeat) {
                        mo.setTimelineRange(start, -theme.getEndTime());
                        mo.setRepeatStartIndex(0);
                    } else if (repeatStartIndex >= 0) {
                        mo.setRepeatStartIndex(repeatStartIndex);
                        mo.setTimelineRange(start, -theme.getEndTime());
                        if (repeatEndIndex >= 0) {
                            mo.setRepeatEndIndex(repeatEndIndex);
                        }
                    }
                    return mo;
                }
            }
        } else if ("screen".equalsIgnoreCase(getFilter())) {
            if ("video".equalsIgnoreCase(filterType)) {
                MediaInfo media = new MediaInfo();
                int len = EnhanceVideoEditor.getMediaInfo(path, media, null);
                if (len > 0) {
                    BlendVisualM newMedia = new BlendVisualM(path, len, media.getVideoWidth(), media.getVideoHeight());
                    newMedia.setIntrinsicDuration(Math.max(duration, len));
                    newMedia.setTimelineRange(beginTime, repeat ? -theme.getEndTime() : (beginTime + duration));
                    return newMedia;
                }
            } else if ("image".equalsIgnoreCase(filterType)) {
                File file = new File(path,
                        String.format(Locale.getDefault(), "%s%05d.png", imageName, 0));
                if (file.exists() && images == 1) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        File frame = new File(path,
                                String.format(Locale.getDefault(), "%s%05d.png", imageName, 0));
                        BlendVisualM mo = new BlendVisualM(frame.getAbsolutePath(), Math.max(duration, 1),
                                options.outWidth, options.outHeight);
                        mo.setTimelineRange(beginTime, repeat ? -theme.getEndTime() : (beginTime + duration));
                        return mo;
                    }
                }
            }
        } else if ("acv".equalsIgnoreCase(getFilter())) {
            if (getDuration() > 0) {
                BlendVisualM media = new BlendVisualM(path, getDuration(), 0, 0, 65536, null);
                media.setTimelineRange(beginTime, beginTime + getDuration());
                return media;
            }
        } else if ("mask".equalsIgnoreCase(getFilter())) {
            MediaInfo media = new MediaInfo();
            int len = EnhanceVideoEditor.getMediaInfo(path, media, null);
            if (len > 0) {
                BlendVisualM newMedia = new BlendVisualM(path, len, media.getVideoWidth(), media.getVideoHeight(), 4, maskPath);
                newMedia.setIntrinsicDuration(Math.max(duration, len));
                newMedia.setTimelineRange(beginTime, repeat ? -theme.getEndTime() : (beginTime + duration));
                return newMedia;
            }
        }
        return null;
    }
}

/*
 * Holds the media objects of one scene, with an optional transition, AE fragments, a tag and a
 * permutation mode that chooses whether the media play one after another (linear) or together
 * (combination). Filter changes are passed to every media object, while getFilterList reads only
 * the first. Duration and display aspect ratio are computed differently for each mode. In
 * combination mode, the background of each media object is hidden when the mode is set and when
 * media is added by path. A parcel starts with a marker string and a version so that parcels
 * without the newer fields, which start with the media list, can still be read.
 */
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.layer.AEFragmentInfoImpl;
import com.rd.vecore.models.layer.AEFragmentTimeLine;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.Effectable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Scene implements Parcelable, VisualFilterInterface, Effectable {
    protected Scene(Parcel in) {
        int start = in.dataPosition();
        // If the marker is missing, the read position is rewound and the older layout is read from
        // the media list onward, with disAspectRatio and tag keeping their defaults.
        if ("190105SceneObj".equals(in.readString())) {
            // The version int is read only to skip it; its value is not checked.
            in.readInt();
            disAspectRatio = in.readFloat();
            // -200 means a Parcelable tag and -201 a Serializable tag; any other value, including
            // the -202 written for other tags, leaves tag null.
            int type = in.readInt();
            if (type == -200) {
                tag = in.readParcelable(getClass().getClassLoader());
            } else if (type == -201) {
                tag = in.readSerializable();
            } else {
                tag = null;
            }
        } else {
            in.setDataPosition(start);
        }
        // A null list from the parcel is replaced with an empty one so the later loops need no
        // null check; AE fragments are never parcelled.
        mediaObjects = in.createTypedArrayList(MediaObject.CREATOR);
        if (mediaObjects == null) {
            mediaObjects = new ArrayList<>();
        }
        transition = in.readParcelable(Transition.class.getClassLoader());
        int mode = in.readInt();
        // -1 encodes a null mode; any other value is an ordinal into PermutationMode.values().
        permutationMode = mode == -1 ? null : PermutationMode.values()[mode];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString("190105SceneObj");
        dest.writeInt(1);
        dest.writeFloat(disAspectRatio);
        // Parcelable is checked first, so a tag that is both Parcelable and Serializable is
        // written as Parcelable; a tag of neither type is lost.
        if (tag instanceof Parcelable) {
            dest.writeInt(-200);
            dest.writeParcelable((Parcelable) tag, flags);
        } else if (tag instanceof Serializable) {
            dest.writeInt(-201);
            dest.writeSerializable((Serializable) tag);
        } else {
            dest.writeInt(-202);
        }
        dest.writeTypedList(mediaObjects);
        dest.writeParcelable(transition, flags);
        dest.writeInt(permutationMode == null ? -1 : permutationMode.ordinal());
    }

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel in) {
            return new Scene(in);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private List<MediaObject> mediaObjects = new ArrayList<>();
    private List<AEFragmentTimeLine> aeFragments;
    private Transition transition;
    /**
     * Linear by default: media play in sequence and durations add up.
     */
    private PermutationMode permutationMode = PermutationMode.LINEAR_MODE;
    private Object tag;
    /**
     * The ratio used only in combination mode; setDisAspectRatio keeps it between 0.1 and 2.
     */
    private float disAspectRatio = 1;

    public Scene() {

    }

    /**
     * 通过一个单独的媒体文件做为此场景
     *
     * @param filePath
     * @throws InvalidArgumentException
     */
    public Scene(String filePath) throws InvalidArgumentException {
        addMedia(filePath);
    }


    /**
     * 添加一个新的媒体文件到此场景
     *
     * @param filePath
     * @return
     */
    public MediaObject addMedia(String filePath) throws InvalidArgumentException {
        MediaObject mediaObject = new MediaObject(filePath);
        mediaObjects.add(mediaObject);
        // In combination mode every media object, including the new one, has its background
        // hidden, the same rule setPermutationMode applies.
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            for (MediaObject media : mediaObjects) {
                media.setBackgroundVisiable(false);
            }
        }
        return mediaObject;
    }

    public void addAEFragment(AEFragmentInfo source, float start, float end) {
        if (aeFragments == null) {
            aeFragments = new ArrayList<>();
        }
        // The fragment is stored as a start and a length, for example start 2 and end 5 give
        // length 3; the source must be an AEFragmentInfoImpl or the cast throws
        // ClassCastException.
        aeFragments.add(new AEFragmentTimeLine((AEFragmentInfoImpl) source, start, end - start, false));
    }

    public void addAEFragment(AEFragmentInfo source) {
        // With start and end both 0 the fragment gets a length of 0.
        addAEFragment(source, 0f, 0f);
    }

    /**
     * 添加对象
     *
     * @param mediaObject
     * @return
     */
    public Scene addMedia(MediaObject mediaObject) {
        // Unlike addMedia(String), this does not hide backgrounds in combination mode.
        mediaObjects.add(mediaObject);
        return this;
    }

    public List<AEFragmentTimeLine> getAllAEFragmentList() {
        return aeFragments;
    }

    /**
     * 设置此场景的显示比例（限制在0.1到2之间），并切换为{@link PermutationMode#COMBINATION_MODE}
     *
     * @param disAspectRatio
     */
    public void setDisAspectRatio(float disAspectRatio) {
        // Values are clamped, so 3 becomes 2 and 0.05 becomes 0.1; the mode is set directly, so
        // existing media keep their backgrounds, unlike with setPermutationMode.
        this.disAspectRatio = Math.max(0.1f,
                Math.min(disAspectRatio, 2f));
        this.permutationMode = PermutationMode.COMBINATION_MODE;
    }

    @Override
    public Scene clone() {
        // Media are cloned one by one, then setPermutationMode hides the clones' backgrounds if
        // the mode is combination; tag and AE fragments are not copied.
        Scene scene = new Scene();
        int len = mediaObjects.size();
        for (int i = 0; i < len; i++) {
            scene.addMedia(mediaObjects.get(i).clone());
        }
        scene.setPermutationMode(permutationMode);
        scene.disAspectRatio = disAspectRatio;
        if (transition != null)
            scene.setTransition(transition.clone());
        return scene;
    }

    @Override
    public void changeFilterList(List<VisualFilterConfig> filterConfigList) throws InvalidArgumentException {
        // Each media object gets the same list; an exception from one stops the loop and leaves
        // the earlier ones changed.
        int len = mediaObjects.size();
        for (int i = 0; i < len; i++) {
            mediaObjects.get(i).changeFilterList(filterConfigList);
        }
    }

    @Override
    public void changeFilter(int filterId, float... params) throws InvalidArgumentException {
        int len = mediaObjects.size();
        for (int i = 0; i < len; i++) {
            mediaObjects.get(i).changeFilter(filterId, params);
        }
    }

    @Override
    public void changeFilter(VisualFilterConfig filterConfig) throws InvalidArgumentException {
        if (mediaObjects != null) {
            int len = mediaObjects.size();
            for (int i = 0; i < len; i++) {
                mediaObjects.get(i).changeFilter(filterConfig);
            }
        }
    }


    @Override
    public List<VisualFilterConfig> getFilterList() {
        // The first media object's filters stand for the whole scene; an empty scene returns null.
        if (mediaObjects != null && mediaObjects.size() > 0) {
            return mediaObjects.get(0).getFilterList();
        }
        return null;
    }


    public List<MediaObject> getAllMedia() {
        return mediaObjects;
    }


    /**
     * 设置转场类型及灰度图路径
     *
     * @param path
     * @return
     */
    public Transition setTransition(TransitionType transitionType, String path) {
        if (transition == null) {
            transition = new Transition(transitionType, path);
        } else {
            transition.setType(transitionType);
            transition.setGrayAlphaPath(path);
        }
        return transition;
    }

    public void setTransition(Transition transition) {
        this.transition = transition;
    }

    public Transition getTransition() {
        return transition;
    }


    /**
     * 场景时长,当场景为{@link PermutationMode#COMBINATION_MODE}时，时长为最长的视频
     *
     * @return 场景时长
     */
    public float getDuration() {
        if (mediaObjects == null || mediaObjects.size() == 0)
            return 0;
        float duration = 0;
        // In combination mode the longest end time wins, and a timelineTo of 0 falls back to the
        // media duration: for example ends 4 and 0, with the second lasting 6, give 6.
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            for (MediaObject media : mediaObjects) {
                float end = media.getTimelineTo();
                if (end == 0)
                    end = media.getDuration();
                duration = Math.max(duration, end);
            }
        } else {
            // In linear mode durations are added up, with negative values counted as 0.
            for (MediaObject media : mediaObjects)
                duration += Math.max(0, media.getDuration());
        }
        return duration;
    }

    public float getTimeLineDuation(){
        if (mediaObjects == null || mediaObjects.size() == 0)
            return 0;
        float duration = 0;
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            for (MediaObject media : mediaObjects) {
                // Each media object counts the larger of timelineTo and duration, so timelineTo 4
                // with duration 6 gives 6 here, while getDuration gives 4.
                duration = Math.max(duration, Math.max(media.getTimelineTo(), media.getDuration()));
            }
        } else {
            for (MediaObject media : mediaObjects)
                duration += Math.max(0, media.getDuration());
        }
        return duration;
    }


    /**
     * 设置多媒体对象的展示模式
     *
     * @param mode
     * @see PermutationMode#LINEAR_MODE
     * @see PermutationMode#COMBINATION_MODE
     */
    public void setPermutationMode(PermutationMode mode) {
        // A null mode is ignored; switching back to linear does not show hidden backgrounds again.
        if (mode != null) {
            permutationMode = mode;
            if (permutationMode == PermutationMode.COMBINATION_MODE) {
                for (MediaObject media : mediaObjects) {
                    media.setBackgroundVisiable(false);
                }
            }
        }
    }


    public PermutationMode getPermutationMode() {
        return permutationMode;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public float getDisAspectRatioByCombination() {
        return disAspectRatio;
    }

    @Override
    public float getDisAspectRatio(float defaultRatio) {
        // Combination mode returns the stored ratio; one media object supplies its own ratio;
        // several are measured by getMediaObjectOutSize on a copy of the list with 640 as the base
        // size; an empty scene returns defaultRatio.
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            return disAspectRatio;
        }
        if (mediaObjects != null) {
            if (mediaObjects.size() == 1)
                return mediaObjects.get(0).getDisAspectRatio(defaultRatio);
            else if (mediaObjects.size() > 1)
                return EnhanceVideoEditor.getMediaObjectOutSize(new ArrayList<>(mediaObjects), null, defaultRatio, 640, false, false);
        }


        return defaultRatio;
    }

    public boolean isMultiMediaObjects() {
        return mediaObjects != null && mediaObjects.size() > 1;
    }
}

/*
 * Describes a transition between scenes as either a built-in TransitionType, optionally with a
 * gray alpha image, or a custom shader filter id with float parameters. Setters return this for
 * chaining. The parameter map is copied on the way in, clone builds a separate instance, and the
 * whole state travels through a Parcel as type ordinal, gray path, duration, filter id, then the
 * map as a Serializable.
 */
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 场景之间的转场
 */
public class Transition implements Parcelable {
    private TransitionType type;
    private String grayAlphaPath;
    /**
     * One second unless setDuration changes it; the Parcel constructor overwrites it with the
     * stored value.
     */
    private float duration = 1f;
    private int filterId = -1;
    private HashMap<String, Float> parameter;

    /**
     * @param type          转场类型
     * @param grayAlphaPath 灰度图路径（{@link TransitionType#TRANSITION_GRAY}）
     */
    public Transition(TransitionType type, String grayAlphaPath) {
        this.type = type;
        this.grayAlphaPath = grayAlphaPath;
    }

    /**
     * 自定义着色器转场
     *
     * @param filterId  滤镜id
     * @param parameter 着色器参数
     */
    public Transition(int filterId, Map<String, Float> parameter) {
        // A shader transition keeps TRANSITION_NULL as its type, so the filter id, not the type,
        // selects what is drawn.
        this(TransitionType.TRANSITION_NULL, null);
        this.filterId = filterId;
        setParameter(parameter);
    }

    protected Transition(Parcel in) {
        int t = in.readInt();
        // -1 stands for a null type, mirroring writeToParcel; other values index
        // TransitionType.values(), so that enum's order must stay fixed for stored parcels.
        type = t == -1 ? null : TransitionType.values()[t];
        grayAlphaPath = in.readString();
        duration = in.readFloat();
        filterId = in.readInt();
        // A HashMap is Serializable, and setParameter always stores a HashMap or null, so this
        // cast matches what writeToParcel wrote.
        parameter = (HashMap<String, Float>) in.readSerializable();
    }

    public TransitionType getType() {
        return type;
    }

    public Transition setType(TransitionType type) {
        this.type = type;
        return this;
    }

    public String getGrayAlphaPath() {
        return grayAlphaPath;
    }

    public Transition setGrayAlphaPath(String grayAlphaPath) {
        this.grayAlphaPath = grayAlphaPath;
        return this;
    }

    /**
     * @return 时长（秒）
     */
    public float getDuration() {
        return duration;
    }

    public Transition setDuration(float duration) {
        this.duration = duration;
        return this;
    }

    /**
     * @return 自定义着色器的滤镜id，-1 为内置转场
     */
    public int getFilterId() {
        return filterId;
    }

    /**
     * Returns the stored map itself, so edits made through it change this transition.
     */
    public Map<String, Float> getParameter() {
        return parameter;
    }

    public Transition setParameter(Map<String, Float> parameter) {
        // Copies the given map so later changes to the caller's map do not reach this transition;
        // null clears the parameters.
        this.parameter = parameter == null ? null : new HashMap<>(parameter);
        return this;
    }

    @Override
    public Transition clone() {
        Transition t = new Transition(type, grayAlphaPath);
        t.duration = duration;
        t.filterId = filterId;
        t.setParameter(parameter);
        return t;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(grayAlphaPath);
        dest.writeFloat(duration);
        dest.writeInt(filterId);
        dest.writeSerializable(parameter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Transition> CREATOR = new Creator<Transition>() {
        @Override
        public Transition createFromParcel(Parcel in) {
            return new Transition(in);
        }

        @Override
        public Transition[] newArray(int size) {
            return new Transition[size];
        }
    };
}

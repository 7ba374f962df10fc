/*
 * Pairs a filter id with an ordered list of float values and an optional feather value, and turns
 * them into engine FilterParams through build. The value array is copied on construction and on
 * clone, so callers' arrays never alias the stored one. The Parcel round-trip keeps id, values and
 * feather in that order.
 */
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.modal.VisualM;

import java.util.Arrays;

/**
 * 滤镜配置：滤镜id 与参数
 */
public class VisualFilterConfig implements Parcelable {
    /**
     * 无滤镜
     */
    public static final int FILTER_ID_NORMAL = 0;
    /**
     * ACV曲线
     */
    public static final int FILTER_ID_ACV = 65536;
    /**
     * 背景：高斯模糊
     */
    public static final int FILTER_ID_GAUSSIAN_BLUR = 65547;
    /**
     * 背景：暗化
     */
    public static final int FILTER_ID_DARK = 65548;
    /**
     * 聚光灯
     */
    public static final int FILTER_ID_SPOTLIGHT = 65552;
    /**
     * 蒙板混合
     */
    public static final int FILTER_ID_MASK_BLEND = 65554;
    /**
     * 去水印
     */
    public static final int FILTER_ID_DEWATERMARK = 65558;

    private final int id;
    private float[] values;
    private float featherX = Float.NaN;

    public VisualFilterConfig(int id) {
        // An empty value array makes build use the FilterParams defaults.
        this(id, new float[0]);
    }

    /**
     * @param values 第一个值为滤镜强度，其余依次为亮度、对比度、饱和度
     */
    public VisualFilterConfig(int id, float... values) {
        this.id = id;
        // A null array becomes an empty one, so build and writeToParcel never see null; a copy is
        // stored so later edits to the caller's array have no effect.
        this.values = values == null ? new float[0] : values.clone();
    }

    protected VisualFilterConfig(Parcel in) {
        id = in.readInt();
        // Reads values in the same position writeToParcel wrote them, between id and feather.
        values = in.createFloatArray();
        featherX = in.readFloat();
    }

    public int getId() {
        return id;
    }

    /**
     * 有效：不是空滤镜
     */
    public boolean isValid() {
        return id != FILTER_ID_NORMAL;
    }

    public float getFeatherX() {
        return featherX;
    }

    /**
     * 羽化，NaN 为未设置
     */
    public VisualFilterConfig setFeatherX(float featherX) {
        this.featherX = featherX;
        return this;
    }

    public VisualM.FilterParams build() {
        // Each position maps to one key, and only positions present are set; for example, values
        // {0.8, 0.1} give strength 0.8 and brightness 0.1, while contrast and saturation keep
        // their defaults.
        VisualM.FilterParams params = values.length > 0 ? new VisualM.FilterParams(values[0]) : new VisualM.FilterParams();
        if (values.length > 1) {
            params.put(VisualM.FilterParams.KEY_BRIGHTNESS, values[1]);
        }
        if (values.length > 2) {
            params.put(VisualM.FilterParams.KEY_CONTRAST, values[2]);
        }
        if (values.length > 3) {
            params.put(VisualM.FilterParams.KEY_SATURATION, values[3]);
        }
        // NaN marks an unset feather, so the key is added only after setFeatherX was given a real
        // number.
        if (!Float.isNaN(featherX)) {
            params.put(VisualM.FilterParams.KEY_FEATHER_X, featherX);
        }
        return params;
    }

    @Override
    public VisualFilterConfig clone() {
        // The constructor copies values again, so the clone gets its own array.
        return new VisualFilterConfig(id, values).setFeatherX(featherX);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeFloatArray(values);
        dest.writeFloat(featherX);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VisualFilterConfig> CREATOR = new Creator<VisualFilterConfig>() {
        @Override
        public VisualFilterConfig createFromParcel(Parcel in) {
            return new VisualFilterConfig(in);
        }

        @Override
        public VisualFilterConfig[] newArray(int size) {
            return new VisualFilterConfig[size];
        }
    };

    @Override
    public String toString() {
        return "VisualFilterConfig{id=" + id + ", values=" + Arrays.toString(values) + '}';
    }
}

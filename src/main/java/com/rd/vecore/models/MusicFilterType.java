/*
 * Lists the audio filter presets. MusicReverbOption is one echo or reverb tap that cannot change
 * once built; it crosses process boundaries as a Parcel and converts to the engine's EchoTap when
 * audio processing is set up.
 */
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.modal.AudioObject;

/**
 * 音频滤镜（序号传给引擎并被存储）
 */
public enum MusicFilterType {
    /**
     * 原声
     */
    MUSIC_FILTER_NORMAL,
    /**
     * 男声
     */
    MUSIC_FILTER_BOY,
    /**
     * 女声
     */
    MUSIC_FILTER_GIRL,
    /**
     * 怪兽
     */
    MUSIC_FILTER_MONSTER,
    /**
     * 卡通
     */
    MUSIC_FILTER_CARTOON,
    /**
     * 自定义：音调、回声、混响
     */
    MUSIC_FILTER_CUSTOM;

    /**
     * 回声 / 混响的一个抽头：延时（秒）与衰减（0~1）
     */
    public static class MusicReverbOption implements Parcelable {
        private final float delaySecond;
        private final float attenuation;

        public MusicReverbOption(float delaySecond, float attenuation) {
            this.delaySecond = delaySecond;
            this.attenuation = attenuation;
        }

        /**
         * Reads delay first, then attenuation, matching writeToParcel; swapping either side would
         * swap the two values.
         */
        protected MusicReverbOption(Parcel in) {
            delaySecond = in.readFloat();
            attenuation = in.readFloat();
        }

        public float getDelaySecond() {
            return delaySecond;
        }

        public float getAttenuation() {
            return attenuation;
        }

        /**
         * Builds a new engine tap from the same delay and attenuation each call, e.g. (0.2, 0.5)
         * gives a 0.2 s tap at half strength.
         */
        public AudioObject.AudioProcessing.EchoTap toReverOption() {
            return new AudioObject.AudioProcessing.EchoTap(delaySecond, attenuation);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(delaySecond);
            dest.writeFloat(attenuation);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MusicReverbOption> CREATOR = new Creator<MusicReverbOption>() {
            @Override
            public MusicReverbOption createFromParcel(Parcel in) {
                return new MusicReverbOption(in);
            }

            @Override
            public MusicReverbOption[] newArray(int size) {
                return new MusicReverbOption[size];
            }
        };
    }
}

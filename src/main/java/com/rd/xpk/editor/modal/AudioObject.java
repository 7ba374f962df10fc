/*
 * Represents an audio track whose settings (audio type, mix factor, speed, filter type and
 * processing) live in native data slots instead of Java fields. AudioProcessing, with its EchoTap
 * and SoxEffect parts, is flattened by writeProcessing into one byte array stored in slot 202.
 * Because this class keeps no Java fields, Parcel reading and writing rest entirely on the
 * superclass.
 */
package com.rd.xpk.editor.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.utils.ParcelBuffer;

/**
 * Background music and dubbing
 */
public class AudioObject extends MediaObject2 {
    /**
     * Audio type: Main audio, Audio in video clip
     */
    public static final int AUDIO_TYPE_MAIN = 0;
    /**
     * Audio type: Add background music
     */
    public static final int AUDIO_TYPE_BACKGROUND = 1;
    /**
     * Audio type: Add recording
     */
    public static final int AUDIO_TYPE_DUBBING = 2;

    /**
     * Delegates all copying to the superclass.
     */
    public AudioObject(AudioObject audio) {
        super(audio);
    }

    /**
     * Construct a music dubbing object
     *
     * @param path     dubbing music
     * @param duration dubbing music duration
     */
    public AudioObject(String path, int duration) {
        setIntrinsicDuration(duration);
        setMediaFilePath(path);
        // A new dubbing object starts with a mix factor of 75.
        setMixFactor(75);
        setAudioType(AUDIO_TYPE_DUBBING);
    }

    /**
     * Used only by the Parcel creator, which fills the object through readFromParcel.
     */
    private AudioObject() {
    }

    /**
     * Static and package-visible so any MediaObject2 in this package can receive a processing
     * block.
     */
    static void writeProcessing(MediaObject2 media, AudioProcessing audioProcessing) {
        ParcelBuffer buffer = ParcelBuffer.obtain();
        // Null processing stores null data in slot 202.
        byte[] data = null;
        if (audioProcessing != null) {
            audioProcessing.writeTo(buffer);
            data = buffer.marshall();
        }
        media.native_setData(202, data);
        // The buffer is recycled after its bytes are handed to native_setData, on both the null
        // and non-null paths.
        buffer.recycle();
    }

    @Override
    public MediaObject2 clone() {
        // Copies through the copy constructor.
        return new AudioObject(this);
    }

    public int getAudioFilterType() {
        return native_getInteger(4);
    }

    public int getAudioType() {
        // The audio type is read from a long slot and narrowed to int.
        return (int) native_getLong(20);
    }

    @Override
    protected int getDuration(boolean real) {
        // The played duration shrinks with speed, e.g. 10000 ms at speed 2.0 gives 5000; a
        // speed of 0 leaves the base duration unchanged.
        if (!real && getSpeed() != 0)
            return (int) (super.getDuration(real) / getSpeed());
        return super.getDuration(real);
    }

    @Override
    protected int getMediaObjectType() {
        // Asking for the type also sets the id from hashCode.
        setId(hashCode());
        return 1;
    }

    /**
     * Return the mix factor
     */
    public int getMixFactor() {
        return native_getInteger(18);
    }

    public float getSpeed() {
        // Speed is stored in hundredths, e.g. 150 reads as 1.5.
        return native_getInteger(19) / 100f;
    }

    @Override
    protected void readFromParcel(Parcel in) {
        // No fields of its own, so the superclass reads everything.
        super.readFromParcel(in);
    }

    /**
     * Set the audio filter type of this object
     *
     * @param type audio filter type
     */
    public void setAudioFilterType(int type) {
        // Null processing clears any processing block stored earlier.
        setAudioFilterType(type, null);
    }

    public void setAudioFilterType(int type, AudioProcessing audioProcessing) {
        // Processing data is written before the filter type.
        writeProcessing(this, audioProcessing);
        native_setData(4, type);
    }

    /**
     * Set the audio sub type of this object
     *
     * @param audioType One of AUDIO_TYPE_XXXX
     * @return whether success
     */
    public boolean setAudioType(int audioType) {
        // Only 0 to 2 are accepted; anything else returns false and leaves slot 20 unchanged.
        if (audioType < AUDIO_TYPE_MAIN || audioType > AUDIO_TYPE_DUBBING)
            return false;

        native_setData(20, audioType);
        return true;
    }

    @Override
    public void setMediaFilePath(String path) {
        super.setMediaFilePath(path);
    }

    /**
     * Set the mix factor
     *
     * @param factor audio factor
     */
    public void setMixFactor(int factor) {
        // Stored as given, with no range check.
        native_setData(18, factor);
    }

    /**
     * Set the playback speed
     *
     * @param speed playback speed (0.25~4)
     */
    public boolean setSpeed(float speed) {
        // Accepts 0.25 to 4 inclusive; out-of-range values return false and keep the old speed.
        if (speed < 0.25 || speed > 4.0f)
            return false;
        // Converting to hundredths truncates, e.g. 0.333 gives 33, which reads back as 0.33.
        native_setData(19, (int) (speed * 100f));
        return true;
    }

    @Override
    public String toString() {
        // Appends the mix factor to the superclass text.
        return String.format("%s,factor(%d)", super.toString(), getMixFactor());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No fields of its own, so the superclass writes everything.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<AudioObject> CREATOR = new Creator<AudioObject>() {
        @Override
        public AudioObject createFromParcel(Parcel in) {
            AudioObject audio = new AudioObject();
            audio.readFromParcel(in);
            return audio;
        }

        @Override
        public AudioObject[] newArray(int size) {
            return new AudioObject[size];
        }
    };

    /**
     * Mutable builder for tempo, pitch and rate, each defaulting to 1, plus optional echo taps,
     * reverb taps and one effect; its setters return this for chaining.
     */
    public static final class AudioProcessing {
        private double tempo = 1;
        private double pitch = 1;
        private double rate = 1;
        private EchoTap[] echoParams;
        private EchoTap[] reverbParams;
        private SoxEffect soxOption;

        public AudioProcessing() {
        }

        public AudioProcessing(double tempo, double pitch, double rate) {
            this.tempo = tempo;
            this.pitch = pitch;
            this.rate = rate;
        }

        /**
         * Layout: three doubles, echo count and taps, reverb count and taps, then a presence int
         * and the effect.
         */
        void writeTo(ParcelBuffer parcel) {
            parcel.writeDouble(tempo);
            parcel.writeDouble(pitch);
            parcel.writeDouble(rate);
            // Null and empty arrays both write a count of 0.
            if (echoParams != null && echoParams.length > 0) {
                parcel.writeInt(echoParams.length);
                // Each tap adds two floats.
                for (EchoTap echo : echoParams)
                    echo.writeTo(parcel);
            } else {
                parcel.writeInt(0);
            }
            if (reverbParams != null && reverbParams.length > 0) {
                parcel.writeInt(reverbParams.length);
                for (EchoTap reverbParam : reverbParams) reverbParam.writeTo(parcel);
            } else {
                parcel.writeInt(0);
            }

            // A presence int of 1 precedes the effect; without one the presence int is 0.
            if (soxOption != null) {
                parcel.writeInt(1);
                soxOption.writeTo(parcel);
            } else
                parcel.writeInt(0);

        }

        public EchoTap[] getEchoParam() {
            // Returns the stored array itself, so changes made to it appear in the next writeTo.
            return echoParams;
        }

        public double getPitch() {
            return pitch;
        }

        public double getRate() {
            return rate;
        }

        public EchoTap[] getReverbParam() {
            return reverbParams;
        }

        public SoxEffect getSoxOption() {
            return soxOption;
        }

        public double getTempo() {
            return tempo;
        }

        public AudioProcessing setEchoParam(EchoTap[] paramArray) {
            // Keeps the caller's array reference.
            echoParams = paramArray;
            return this;
        }

        public AudioProcessing setPitch(double pitch) {
            this.pitch = pitch;
            return this;
        }

        public AudioProcessing setRate(double rate) {
            this.rate = rate;
            return this;
        }

        public AudioProcessing setReverbParam(EchoTap[] paramArray) {
            reverbParams = paramArray;
            return this;
        }

        public AudioProcessing setSoxOption(SoxEffect sox) {
            soxOption = sox;
            return this;
        }

        public AudioProcessing setTempo(double tempo) {
            this.tempo = tempo;
            return this;
        }

        /**
         * Echo or reverb tap written as delay then attenuation.
         */
        public static class EchoTap {
            private float delaySecond;
            private float attenuation;

            public EchoTap(float delaySecond, float attenuation) {
                this.delaySecond = delaySecond;
                this.attenuation = attenuation;
            }

            void writeTo(ParcelBuffer parcel) {
                parcel.writeFloat(delaySecond);
                parcel.writeFloat(attenuation);
            }

            public float getAttenuation() {
                return attenuation;
            }

            public float getDelaySecond() {
                return delaySecond;
            }
        }

        /**
         * Effect settings; fields that a constructor leaves unset stay 0 or null and are still
         * written.
         */
        public static class SoxEffect {
            private int group;
            private int index;
            private String effectName;
            private String effectParam;
            private int reverberance;
            private int hfDamping;
            private int roomScale;
            private int stereoDepth;
            private int preDelay;
            private int wetGain;

            public SoxEffect() {
            }

            public SoxEffect(int effectGroup, int effectIndex) {
                this.group = effectGroup;
                this.index = effectIndex;
            }

            public SoxEffect(int effectGroup, int effectIndex, String effectName, String effectParam,
                             int reverberance, int hfDamping, int roomScale, int stereoDepth, int preDelay, int wetGain) {
                this.group = effectGroup;
                this.index = effectIndex;
                this.effectName = effectName;
                this.effectParam = effectParam;
                this.reverberance = reverberance;
                this.hfDamping = hfDamping;
                this.roomScale = roomScale;
                this.stereoDepth = stereoDepth;
                this.preDelay = preDelay;
                this.wetGain = wetGain;
            }

            public SoxEffect(int reverberance, int hfDamping, int roomScale, int stereoDepth, int preDelay, int wetGain) {
                this.reverberance = reverberance;
                this.hfDamping = hfDamping;
                this.roomScale = roomScale;
                this.stereoDepth = stereoDepth;
                this.preDelay = preDelay;
                this.wetGain = wetGain;
            }

            public SoxEffect(String effectName, String effectParam) {

                this.effectName = effectName;
                this.effectParam = effectParam;
            }


            void writeTo(ParcelBuffer parcel) {
                // Writes a fixed order of two ints, two strings and six ints.
                parcel.writeInt(group);
                parcel.writeInt(index);
                parcel.writeString(effectName);
                parcel.writeString(effectParam);
                parcel.writeInt(reverberance);
                parcel.writeInt(hfDamping);
                parcel.writeInt(roomScale);
                parcel.writeInt(stereoDepth);
                parcel.writeInt(preDelay);
                parcel.writeInt(wetGain);
            }

            public int getEffectGroup() {
                return group;
            }

            public String getEffectName() {
                return effectName;
            }

            public String getEffectParam() {
                return effectParam;
            }

            public int getHfDamping() {
                return hfDamping;
            }

            public int getIndex() {
                return index;
            }

            public int getPreDelay() {
                return preDelay;
            }

            public int getReverberance() {
                return reverberance;
            }

            public int getRoomScale() {
                return roomScale;
            }

            public int getStereoDepth() {
                return stereoDepth;
            }

            public int getWetGain() {
                return wetGain;
            }

            public SoxEffect setEffectGroup(int effectGroup) {
                group = effectGroup;
                return this;
            }

            public SoxEffect setEffectName(String effectName) {
                this.effectName = effectName;
                return this;
            }

            public SoxEffect setEffectParam(String effectParam) {
                this.effectParam = effectParam;
                return this;
            }

            public SoxEffect setHfDamping(int hfDamping) {
                this.hfDamping = hfDamping;
                return this;
            }

            public SoxEffect setIndex(int effectIndex) {
                index = effectIndex;
                return this;
            }

            public SoxEffect setPreDelay(int preDelay) {
                this.preDelay = preDelay;
                return this;
            }

            public SoxEffect setReverberance(int reverberance) {
                this.reverberance = reverberance;
                return this;
            }

            public SoxEffect setRoomScale(int roomScale) {
                this.roomScale = roomScale;
                return this;
            }

            public SoxEffect setStereoDepth(int stereoDepth) {
                this.stereoDepth = stereoDepth;
                return this;
            }

            public SoxEffect setWetGain(int wetGain) {
                this.wetGain = wetGain;
                return this;
            }

        }
    }
}

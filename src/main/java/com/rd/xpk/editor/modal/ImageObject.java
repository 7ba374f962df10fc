package com.rd.xpk.editor.modal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * A still image clip, and the base of the clips played from a picture source (videos, blended
 * images).
 */
public class ImageObject extends VisualM {

	public ImageObject() {
		// the played speed, in hundredths (slot 19); a clip plays at 1.0 until told otherwise
		native_setData(19, 100);
	}

	public ImageObject(ImageObject src) {
		// Does not call this(), so the speed comes from src instead of being reset to 1.0.
		super(src);
	}

	public ImageObject(String path, int duration, int width, int height) {
		this();
		setMediaFilePath(path);
		setIntrinsicDuration(duration);
		setIntrinsicSize(width, height);
	}

	@Override
	public M clone() {
		return new ImageObject(this);
	}

	@Override
	protected int getMediaObjectType() {
		setId(hashCode());
		return 2;
	}

	/**
	 * @param flipType 0 none, 1 horizontal, 2 vertical
	 */
	public void setFlipType(int flipType) {
		native_setData(3, flipType);
	}

	public ImageObject enableRepeat(boolean enable) {
		if (enable)
			appendFlag(EP_FLAG_REPEAT);
		else
			removeFlag(EP_FLAG_REPEAT);
		return this;
	}

	/**
	 * Whether the engine gives a still image its default slow zoom when no animation is set.
	 */
	public void setDefaultZoomAnimation(boolean enable) {
		native_setData(21, enable ? 1 : 0);
	}

	/**
	 * The picture from encoded bytes instead of a file.
	 */
	public void setMediaSourceBytes(byte[] data, int offset, int length) {
		// The range is copied, so later writes to data do not reach the object. A null array
		// clears the bytes. An out-of-range offset or length throws.
		native_setData(203, data == null ? null : Arrays.copyOfRange(data, offset, offset + length));
	}

	public byte[] getMediaSourceBytes() {
		return native_getByteArray(203);
	}

	public float getSpeed() {
		// A stored 150 reads as 1.5.
		return native_getInteger(19) / 100f;
	}

	/**
	 * Played speed: the played length is the source span divided by it.
	 */
	public void setSpeed(float speed) {
		// Rounded to hundredths: 1.234 is stored as 123 and read back as 1.23.
		native_setData(19, Math.round(speed * 100f));
	}

	public static final Parcelable.Creator<ImageObject> CREATOR = new Parcelable.Creator<ImageObject>() {
		@Override
		public ImageObject createFromParcel(Parcel in) {
			// Starts at speed 1.0, which readFromParcel then replaces with the parcelled values.
			ImageObject obj = new ImageObject();
			obj.readFromParcel(in);
			return obj;
		}

		@Override
		public ImageObject[] newArray(int size) {
			return new ImageObject[size];
		}
	};
}

/*
 * Passes the caller's objects to the keypad activity by reference. writeToParcel files this object
 * in a static map under a key made from its identity hash and writes only that key. CREATOR looks
 * the key up and removes the entry, so each write yields the object once, and a second read of the
 * same key gets null.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the caller's live objects to the keypad activity. They stay in this process, so only a key
 * into a static map crosses the parcel.
 */
public class XKParcelableParams implements Parcelable
{
	/**
	 * The map is shared by all instances and can be reached from any thread, so every access locks
	 * on the map itself.
	 */
	private static final Map<String, XKParcelableParams>	mParamsMap	= new HashMap<String, XKParcelableParams>();

	private XKCoreWrapper	mXKCoreWrapper		= null;
	private XKEditText		mXKEditText			= null;
	private Activity		mActivity			= null;
	private Drawable		mBlankLogoImage		= null;

	public XKParcelableParams(XKCoreWrapper coreWrapper, XKEditText xkEditText, Activity activity, Drawable blankLogoImage)
	{
		mXKCoreWrapper = coreWrapper;
		mXKEditText = xkEditText;
		mActivity = activity;
		mBlankLogoImage = blankLogoImage;
	}

	public Activity getActivity()
	{
		return mActivity;
	}

	public Drawable getBlankLogoImage()
	{
		return mBlankLogoImage;
	}

	public XKCoreWrapper getXKCoreWrapper()
	{
		return mXKCoreWrapper;
	}

	public XKEditText getXKEditText()
	{
		return mXKEditText;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writing the same object again gives the same key, so the entry is simply put again.
		String key = String.valueOf(System.identityHashCode(this));
		synchronized (mParamsMap)
		{
			mParamsMap.put(key, this);
		}
		dest.writeString(key);
	}

	public static final Creator<XKParcelableParams> CREATOR = new Creator<XKParcelableParams>()
	{
		@Override
		public XKParcelableParams createFromParcel(Parcel source)
		{
			synchronized (mParamsMap)
			{
				// Removing the entry on read keeps the map from holding the object after the
				// keypad has it.
				return mParamsMap.remove(source.readString());
			}
		}

		@Override
		public XKParcelableParams[] newArray(int size)
		{
			return new XKParcelableParams[size];
		}
	};
}

/*
 * Saves a device MDN string and a GUID byte array in the private "nbisdk" shared preferences of
 * the SDK's Android context. The GUID is stored as one int entry per byte, with its length under
 * guid_len, so hasGuid and getGuid both depend on that length key being present.
 */
package navbuilder.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class DeviceIdStore
{
	private NavigationSdk context;

	public DeviceIdStore(NavigationSdk inst)
	{
		context = inst;
	}

	private SharedPreferences getSharedPreferences()
	{
		Context c = context.getContext();
		return c.getSharedPreferences("nbisdk", Context.MODE_PRIVATE);
	}

	public final void setMdn(String mdn)
	{
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString("mdn", mdn);
		editor.commit();
	}

	public final byte[] getGuid()
	{
		if (!hasGuid()) return null;
		SharedPreferences prefs = getSharedPreferences();
		int size = prefs.getInt("guid_len", 0);
		byte[] id = new byte[size];
		// Each entry is cast back to a byte; for example, a stored -1 comes back as byte -1, and a
		// missing index reads as 0.
		for (int i = 0; i < size; ++i) id[i] = (byte) prefs.getInt("guid" + String.valueOf(i), 0);
		return id;
	}

	public final boolean hasGuid()
	{
		SharedPreferences prefs = getSharedPreferences();
		int size = prefs.getInt("guid_len", 0);
		if (size > 0) return true;
		return false;
	}

	public final String getMdn()
	{
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getString("mdn", "");
	}

	public final boolean hasMdn()
	{
		// An MDN that was never stored reads back as an empty string, so this stays false until
		// setMdn stores a non-empty value.
		return getMdn().length() > 0;
	}

	public final void setGuid(byte[] guid)
	{
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putInt("guid_len", guid.length);
		// A three-byte GUID writes guid_len=3 and the keys guid0, guid1 and guid2; commit then
		// writes them synchronously.
		for (int i = 0; i < guid.length; ++i) editor.putInt("guid" + String.valueOf(i), guid[i]);
		editor.commit();
	}
}

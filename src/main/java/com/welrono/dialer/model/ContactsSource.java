/*
 * Describes a contact source by its icon resource id and loads that icon on request.
 */
package com.welrono.dialer.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A source that contacts come from, shown by its icon.
 */
public class ContactsSource {

	/**
	 * The icon's drawable resource in this app, or 0 for none.
	 */
	public int iconRes;

	/**
	 * Gives null for id 0 without touching resources; any other id is loaded from the context's
	 * resources on every call.
	 */
	public Drawable getDisplayIcon(Context context) {
		return iconRes == 0 ? null : context.getResources().getDrawable(iconRes);
	}
}

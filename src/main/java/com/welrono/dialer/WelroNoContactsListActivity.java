/*
 * Binds every phone row of the contacts provider, sorted by localized display name, to name, type
 * label, number and a star checkbox. The cursor is queried anew on each resume and after each star
 * change, and closed on destroy. Star clicks write through ContactAPI and raise the static
 * isFavUpdated flag; row clicks go to ContactsUtils with the tag contacts.
 */
package com.welrono.dialer;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.welrono.dialer.contactAPI.ContactAPI;
import com.welrono.dialer.contactAPI.ContactAPISdk5;

/**
 * The contacts tab: every phone number of the address book by name. A tap calls the number, the
 * star adds the contact to or removes it from the favourites.
 */
public class WelroNoContactsListActivity extends ListActivity {

	/**
	 * Set when a contact was starred or unstarred here, so the favourites list reloads.
	 */
	public static boolean isFavUpdated = false;

	/**
	 * Order matters: the binder reads LABEL at index 3 and CONTACT_ID at 6, and the row click
	 * reads NUMBER at 4, all by position.
	 */
	private static final String[] PROJECTION = { Phone._ID, Phone.DISPLAY_NAME, Phone.TYPE, Phone.LABEL,
			Phone.NUMBER, Phone.STARRED, Phone.CONTACT_ID };

	private SimpleCursorAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_list_content);
		mAdapter = new SimpleCursorAdapter(this, R.layout.contacts_list_item, null,
				new String[] { Phone.DISPLAY_NAME, Phone.TYPE, Phone.NUMBER, Phone.STARRED },
				new int[] { R.id.name, R.id.label, R.id.number, R.id.star });
		mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, final Cursor cursor, int columnIndex) {
				if (view.getId() == R.id.label) {
					// A custom type maps to "", so the row's own LABEL is shown instead; for
					// example, TYPE_WORK shows Work.
					String label = ContactAPISdk5.getPhoneTypeLabel(cursor.getInt(columnIndex));
					((TextView) view).setText("".equals(label) ? cursor.getString(3) : label);
					return true;
				}
				if (view.getId() == R.id.star) {
					final String contactId = cursor.getString(6);
					CheckBox star = (CheckBox) view;
					// Views are recycled, so the box is reset from the cursor on each bind. The
					// favourite is written from a click listener rather than a checked-change one,
					// because setChecked fires no click, so binding never writes.
					star.setOnCheckedChangeListener(null);
					star.setChecked(cursor.getInt(columnIndex) == 1);
					star.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// onClick runs after the box has toggled, so isChecked already gives
							// the new state.
							setStarred(contactId, ((CheckBox) v).isChecked());
						}
					});
					return true;
				}
				return false;
			}
		});
		setListAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		// changeCursor closes the cursor it replaces, so repeated refreshes do not leak cursors.
		mAdapter.changeCursor(getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null,
				Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter.changeCursor(null);
	}

	private void setStarred(String contactId, boolean starred) {
		ContactAPI api = ContactAPI.getAPI();
		api.setCr(getContentResolver());
		if (starred) {
			api.addFavorite(contactId);
		} else {
			api.removeFavorite(contactId);
		}
		isFavUpdated = true;
		refresh();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Cursor cursor = (Cursor) l.getItemAtPosition(position);
		ContactsUtils.initiateCall(this, cursor.getString(4), null, "contacts");
	}
}

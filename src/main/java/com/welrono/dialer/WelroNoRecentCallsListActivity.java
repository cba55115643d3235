/*
 * Binds call-log rows, in the provider's default sort order, to name, number, call type and a
 * relative date. The cursor is queried anew on each resume, so calls made in the meantime appear,
 * and it is closed on destroy. A row click calls the row's number through ContactsUtils with the
 * tag call log.
 */
package com.welrono.dialer;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * The call-log tab: the latest calls first, each with who, when and which way. A tap calls the
 * number back.
 */
public class WelroNoRecentCallsListActivity extends ListActivity {

	/**
	 * Positions matter: both the name fallback and the row click read NUMBER at index 1.
	 */
	private static final String[] PROJECTION = { Calls._ID, Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE, Calls.DATE };

	private SimpleCursorAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_calls);
		mAdapter = new SimpleCursorAdapter(this, R.layout.recent_calls_list_item, null,
				new String[] { Calls.CACHED_NAME, Calls.NUMBER, Calls.TYPE, Calls.DATE },
				new int[] { R.id.line1, R.id.number, R.id.type, R.id.date });
		mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				TextView text = (TextView) view;
				switch (view.getId()) {
				case R.id.line1:
					// a caller not in the address book is shown by number
					String name = cursor.getString(columnIndex);
					text.setText(TextUtils.isEmpty(name) ? cursor.getString(1) : name);
					return true;
				case R.id.type:
					int type = cursor.getInt(columnIndex);
					// Any type other than incoming or outgoing, such as missed, is labelled
					// missed.
					text.setText(type == Calls.INCOMING_TYPE ? R.string.type_incoming
							: type == Calls.OUTGOING_TYPE ? R.string.type_outgoing : R.string.type_missed);
					return true;
				case R.id.date:
					// Measured from the current time when the row is bound; the text stays fixed
					// until the row is bound again.
					text.setText(DateUtils.getRelativeTimeSpanString(cursor.getLong(columnIndex)));
					return true;
				}
				// Number, the only other mapped column, keeps the adapter's default text binding.
				return false;
			}
		});
		setListAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdapter.changeCursor(getContentResolver().query(Calls.CONTENT_URI, PROJECTION, null, null,
				Calls.DEFAULT_SORT_ORDER));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter.changeCursor(null);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Cursor cursor = (Cursor) l.getItemAtPosition(position);
		ContactsUtils.initiateCall(this, cursor.getString(1), null, "call log");
	}
}

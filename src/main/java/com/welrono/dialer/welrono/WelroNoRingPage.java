/*
 * Builds the detail screen from a result taken by index from one of two static lists, adding a row
 * with call and text buttons for each number. The favourite button toggles the item in the store
 * reached through WelroNoFavouriteAdapter, which is opened and closed around each check or change.
 * The static log methods send statistics requests through HttpGetter and can be used without this
 * screen.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.R;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.util.WelroNoUtils;

import java.util.HashMap;

/**
 * The detail screen of one search result or saved favourite: its numbers to call or text, and
 * adding it to or removing it from the favourites.
 */
public class WelroNoRingPage extends Activity {

	/**
	 * Sent as the endPoint of calls and texts started from this screen.
	 */
	private static final String END_POINT = "RingPage";

	/**
	 * Set when a favourite was added or removed here, so the favourites list reloads.
	 */
	public static boolean isFavUpdated = false;

	private WelroNoResult item;
	private Button btnFavourite;
	private SharedPreferences settings;

	/**
	 * The extra selectedItemIndex points into WelroNo.listData, or into
	 * WelroNoFavouritesView.listData when the extra fromFav is true.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welrono_ringpage_new_view);
		settings = WelroNoUtils.getMySharedPreferences(this);

		// A missing index defaults to 0. The chosen list must still hold an item at that index, or
		// get throws.
		int index = getIntent().getIntExtra("selectedItemIndex", 0);
		item = getIntent().getBooleanExtra("fromFav", false) ? WelroNoFavouritesView.listData.get(index)
				: WelroNo.listData.get(index);

		setTitle(item.getTitle());
		((TextView) findViewById(R.id.text_title)).setText(item.getTitle());
		((TextView) findViewById(R.id.text_desc)).setText(item.getFormattedAddress());
		// The distance line is filled only when the distance is not empty; otherwise the view
		// keeps its layout text.
		if (!"".equals(item.getDistance())) {
			((TextView) findViewById(R.id.distance)).setText(getString(R.string.Ringpage_txtDistanceLabel) + " "
					+ item.getDistance());
		}

		ViewGroup numbers = (ViewGroup) findViewById(R.id.selected_item_view);
		LayoutInflater inflater = LayoutInflater.from(this);
		if (item.getNumbers() != null) {
			for (WelroNoResultNumber number : item.getNumbers()) {
				// Copied into a final local so that each row's click handlers call or text that
				// row's own number.
				final String phone = number.getNumber();
				View row = inflater.inflate(R.layout.result_item_detail_view, numbers, false);
				((TextView) row.findViewById(R.id.label)).setText(number.getNumberType());
				((TextView) row.findViewById(R.id.number)).setText(phone);
				row.findViewById(R.id.icon_tel).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ContactsUtils.initiateCall(WelroNoRingPage.this, phone, item, END_POINT);
					}
				});
				row.findViewById(R.id.icon_sms).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ContactsUtils.initiateSms(WelroNoRingPage.this, phone, item, END_POINT);
					}
				});
				numbers.addView(row);
			}
		}

		btnFavourite = (Button) findViewById(R.id.menuAddFavourite);
		btnFavourite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeFavourite();
			}
		});
		showFavouriteState();
	}

	/**
	 * Favourites belong to the signed-in email while loginStatus is "true", else to no one ("").
	 */
	private String getFavouriteId(WelroNoFavouriteAdapter fa) {
		String email = settings.getString("emailAddress", "");
		// The owner is written onto the item before checkFav sees it. Any loginStatus other than
		// exactly "true", including a missing one, gives the empty owner.
		item.setOwner(settings.getString("loginStatus", "").equals("true") ? email : "");
		return fa.checkFav(item);
	}

	private void showFavouriteState() {
		WelroNoFavouriteAdapter fa = new WelroNoFavouriteAdapter(this);
		fa.open();
		// An empty id means the item is not saved for the current owner, so the button offers to
		// add it; any other id offers removal.
		btnFavourite.setText("".equals(getFavouriteId(fa)) ? R.string.Ringpage_menu_addFavorite
				: R.string.Ringpage_menu_removeFavorite);
		fa.close();
	}

	private void changeFavourite() {
		WelroNoFavouriteAdapter fa = new WelroNoFavouriteAdapter(this);
		fa.open();
		String id = getFavouriteId(fa);
		// Toggles from the store's current state rather than from the button text, then reads the
		// state again so the label matches what was stored.
		if ("".equals(id)) {
			fa.insertFavNew(item);
		} else {
			fa.deleteFav(id);
		}
		fa.close();
		// Set on every toggle; nothing here clears it.
		isFavUpdated = true;
		showFavouriteState();
	}

	/**
	 * Reports, off the calling thread, that the result's detail screen was opened.
	 */
	public static void logRingPageEvent(final Context context, final WelroNoResult item, final String lat,
			final String lng, final String email, final String endPoint) {
		// Runs on a new thread because postStatistics does blocking network I/O.
		new Thread() {
			public void run() {
				postStatistics(context, "ringpage", null, item, lat, lng, email, endPoint);
			}
		}.start();
	}

	/**
	 * Reports a call or text to one of the result's numbers; it does network I/O, so it must run
	 * off the main thread.
	 */
	public static void logOutBoundCallEvent(String phoneNumber, WelroNoResult item, String lat, String lng,
			String email, String endPoint, Context context) {
		postStatistics(context, "outbound", phoneNumber, item, lat, lng, email, endPoint);
	}

	/**
	 * Sends the event to the statistics API with the ids ContactsUtils.logCall sends; failures are
	 * dropped.
	 */
	private static void postStatistics(Context context, String action, String phoneNumber, WelroNoResult item,
			String lat, String lng, String email, String endPoint) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("a", action);
		// Only outbound events carry the recipient number; the ring-page event passes null.
		if (phoneNumber != null) {
			params.put("recipNumber", phoneNumber);
		}
		// A null item sends an empty query, source and listing id instead of failing.
		params.put("qry", item == null ? "" : item.getQry());
		params.put("contactSource", item == null || item.getServiceName() == null ? "" : item.getServiceName());
		params.put("listingId", item == null ? "" : item.getListingId());
		// lat, lng and email go in as given, null included.
		params.put("lat", lat);
		params.put("long", lng);
		params.put("emailAddress", email);
		params.put("endPoint", endPoint);
		try {
			// The device, Android and SIM ids go straight into the query string, followed by the
			// event parameters joined by ContactsUtils.buildUrl.
			String url = context.getString(R.string.api) + "/statistics.json?clientDeviceId="
					+ ContactsUtils.getDeviceId(context) + "&clientAndroidId=" + ContactsUtils.getAndroidId(context)
					+ "&clientSIMId=" + WelroNoDialtactsActivity.clientSIMID + "&" + ContactsUtils.buildUrl(params);
			// The empty cookie sends none, and the response is ignored. executeGet returns "" on
			// failure and the catch drops anything thrown while the URL is built, so this method
			// never reports an error.
			new HttpGetter(context).executeGet(url, "");
		} catch (Exception e) {
		}
	}
}

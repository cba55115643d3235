package com.welrono.dialer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.omniture.android.AppMeasurement;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.model.ScenarioProperty;
import com.welrono.dialer.welrono.WelroNo;
import com.welrono.dialer.welrono.WelroNoFirstRunActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helper methods shared across the dialer
 */
public class WelroNoUtils {

	private static boolean isSendToNativeDailer = true;

	/**
	 * To Check network is available
	 * 
	 * @param ctx
	 *            Context from Application top layer
	 */
	public static boolean isNetWorkExist(Context ctx) {

		boolean hasActiveNetwork = false;

		try {

			ConnectivityManager conManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conManager.getActiveNetworkInfo() != null && conManager.getActiveNetworkInfo().isAvailable()) {
				hasActiveNetwork = true;
			}
		} catch (Exception e) {
		}

		return hasActiveNetwork;
	}

	/**
	 * Get local storage
	 */
	public static SharedPreferences getMySharedPreferences(Context ctx) {
		return WelroNoFirstRunActivity.settings == null ? ctx.getSharedPreferences("phonetellprefs", 0)
				: WelroNoFirstRunActivity.settings;
	}

	public static JSONFileUtil getLogFile(Context ctx) {
		JSONFileUtil jsonfile = new JSONFileUtil(ctx);
		jsonfile.initJsonFile();
		jsonfile.setData();
		return jsonfile;
	}

	/**
	 * Check whether a network is available and the mobile network type is UMTS
	 * 
	 * @param ctx
	 *            Context from Application top layer
	 */
	public static boolean chk3GNetworkAvailable(Context ctx) {

		TelephonyManager tm;
		boolean TypeMobile = false;
		if (isNetWorkExist(ctx)) {
			tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
				TypeMobile = true;
			}
		}

		return TypeMobile;
	}

	public static ScenarioProperty getScenarioProperty(Context ctx) {
		return WelroNoFirstRunActivity.scenario == null ? new ScenarioProperty(ctx) : WelroNoFirstRunActivity.scenario;
	}

	/**
	 * Check carrier
	 * 
	 * @param activity
	 *            Activity object from Application top layer
	 * @param number
	 *            Phone number to dial
	 * @return boolean false if the wrong carrier dialog was shown, else true
	 * 
	 * 
	 */
	public static boolean checkCarrier(final Context ctx, final Activity activity, final SharedPreferences settings, final String number) {
		boolean allowtoCall = true;

		// Any missing or non-numeric MCC or MNC value makes parseInt throw here, and nothing in
		// this method catches it.
		if (getScenarioProperty(ctx).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "enableCheckCarrier").equals("yes")) {

			// check current mcc and mnc from Android configuration
			String mmcAndMnc = new StringBuilder().append(Integer.toString(ctx.getResources().getConfiguration().mcc)).append(
					Integer.toString(ctx.getResources().getConfiguration().mnc)).toString();

			// get mcc and mnc from property
			int mmc = Integer.parseInt(getScenarioProperty(ctx).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "MCC"));
			int mnc = Integer.parseInt(getScenarioProperty(ctx).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "MNC"));
			String dbMmcAndMnc = new StringBuilder().append(Integer.toString(mmc)).append(Integer.toString(mnc)).toString();

			// true is only if sim card is not wright or not exist
			boolean case1 = "00".equals(mmcAndMnc) ? true : false;
			// true is wrong carrier
			boolean case2 = dbMmcAndMnc.equals(mmcAndMnc) ? false : true;
			// true is first show up "wrong carrier"
			boolean case3 = (settings.getString("lastMmcAndMnc", "")).equals(dbMmcAndMnc) ? false : true;

			// With no usable SIM (mcc and mnc both 0 give "00"), the dialog appears only while the
			// stored lastMmcAndMnc differs from the configured pair; otherwise the carrier pair
			// itself must match.
			if (case1) {
				// do nothing if already show up "wrong carrier"
				if (!case3)
					return allowtoCall;
				else
					showWrongCarrierDialog(ctx, activity, number);
			} else {
				// do nothing if is right carrier
				if (!case2)
					return allowtoCall;
				else
					showWrongCarrierDialog(ctx, activity, number);
			}

			// Reached only after a wrong-carrier dialog was shown, so the caller must not place
			// the call itself; the dialog's timer may hand the number to the system dialer.
			allowtoCall = false;
		}

		return allowtoCall;
	}

	/**
	 * Check is roaming
	 * 
	 * @return boolean if roaming return true else return false
	 * 
	 * 
	 */
	public static Boolean isRoaming(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.isNetworkRoaming();
	}

	/**
	 * @param ctx
	 *            Context from Application top layer
	 * @return boolean if Airplane Mode on return true else return false
	 * 
	 * 
	 */
	public static boolean isAirplaneMode(Context ctx) {
		boolean isAirplaneModeOn = false;
		int mode = 0;
		try {
			mode = Settings.System.getInt(ctx.getContentResolver(), Settings.System.AIRPLANE_MODE_ON);
			if (mode != 0)
				isAirplaneModeOn = true;
		} catch (Settings.SettingNotFoundException e) {
		}

		return isAirplaneModeOn;
	}

	/**
	 * Show wrong carrier dialog to the user
	 * 
	 * @param activity
	 *            Activity object from Application top layer
	 * @param number
	 *            Phone number to dial
	 * 
	 * 
	 */

	public static void showWrongCarrierDialog(final Context ctx, final Activity activity, final String number) {
		try {

			// Reset on every dialog so a Back or Search from an earlier dialog does not cancel
			// this one; the flag is static and shared by all dialogs.
			isSendToNativeDailer = true;
			Dialog dialog = new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.strWrongCarrierTitle)).setMessage(
					ctx.getString(R.string.strWrongCarrierMessage)).setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean globalCtrls = false;

					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						globalCtrls = true;

						// Only ACTION_DOWN cancels, so the matching ACTION_UP of the same press
						// does nothing further; returning true still consumes both events.
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							isSendToNativeDailer = false;
							activity.finish();
						}
						break;
					case KeyEvent.KEYCODE_SEARCH:
						globalCtrls = true;
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							isSendToNativeDailer = false;
							activity.finish();
						}
						break;

					default:
						globalCtrls = false;

						break;
					}

					return globalCtrls;

				}
			}).create();
			dialog.show();
			// After 3000 ms the number goes to the system dialer unless Back or Search cleared the
			// flag first. The Handler binds to the calling thread's looper, so this must run on a
			// thread that has one.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (isSendToNativeDailer) {
							openSystemDefaultDialer(ctx, number);
							activity.finish();
						}
					} catch (Exception e1) {

					}
				}

			}, 3000);
		} catch (Exception e) {
		}
	}

	/***
	 * invoke system dialer app
	 * 
	 * @param ctx
	 *            Context for the dialer
	 * @param number
	 *            Phone number to dial
	 */
	public static void openSystemDefaultDialer(Context ctx, String number) {
		// Known dialer activities are tried in order; each failure falls through to the next, and
		// the last attempt names no class and lets the system resolve ACTION_DIAL. Exceptions from
		// that last attempt are not caught.
		try {

			Intent invokeFrameworkDialer = new Intent();
			invokeFrameworkDialer.setClassName("com.android.phone", "com.android.phone.DialtactsActivity");
			invokeFrameworkDialer.setAction(Intent.ACTION_DIAL);
			// A null number opens the dialer with no number filled in.
			if (number != null) {
				invokeFrameworkDialer.setData(Uri.parse("tel:" + number));
			}
			invokeFrameworkDialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(invokeFrameworkDialer);
		} catch (Exception e) {
			try {
				// previous dialer not available
				Intent invokeFrameworkDialer = new Intent();
				invokeFrameworkDialer.setClassName("com.android.contacts", "com.android.contacts.DialtactsActivity");
				invokeFrameworkDialer.setAction(Intent.ACTION_DIAL);
				if (number != null) {
					invokeFrameworkDialer.setData(Uri.parse("tel:" + number));
				}
				invokeFrameworkDialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(invokeFrameworkDialer);
			} catch (Exception e1) {
				try {
					// previous dialer not available
					Intent invokeFrameworkDialer = new Intent();
					invokeFrameworkDialer.setClassName("com.android.htcdialer", "com.android.htcdialer.Dialer");
					invokeFrameworkDialer.setAction(Intent.ACTION_DIAL);
					if (number != null) {
						invokeFrameworkDialer.setData(Uri.parse("tel:" + number));
					}
					invokeFrameworkDialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(invokeFrameworkDialer);
				} catch (Exception e2) {
					
					try {
						// previous dialer not available
						Intent invokeFrameworkDialer = new Intent();
						invokeFrameworkDialer.setClassName("com.sec.android.app.dialertab",
								"com.sec.android.app.dialertab.DialerTabActivity");
						invokeFrameworkDialer.setAction(Intent.ACTION_DIAL);
						if (number != null) {
							invokeFrameworkDialer.setData(Uri.parse("tel:" + number));
						}
						invokeFrameworkDialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(invokeFrameworkDialer);
					} catch (Exception e3) {
						try {
							// previous dialer not available
							Intent invokeFrameworkDialer = new Intent();
							invokeFrameworkDialer.setClassName("com.android.contacts",
									"com.sec.android.app.contacts.PhoneBookTopMenuActivity");
							invokeFrameworkDialer.setAction(Intent.ACTION_DIAL);
							if (number != null) {
								invokeFrameworkDialer.setData(Uri.parse("tel:" + number));
							}
							invokeFrameworkDialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(invokeFrameworkDialer);
						} catch (Exception e4) {
							// no known dialer available, let the system resolve it
							Intent invokeFrameworkDialer = new Intent();
							invokeFrameworkDialer.setAction(Intent.ACTION_DIAL);
							if (number != null) {
								invokeFrameworkDialer.setData(Uri.parse("tel:" + number));
							}
							invokeFrameworkDialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(invokeFrameworkDialer);
						}
					}
					
				}
			}
		}
	}

	public static void dialEmergencyNumber(Context ctx, String number) {
		try {
			Intent invokeFrameworkDialer = new Intent();
			// ACTION_CALL places the call without the user confirming it, unlike ACTION_DIAL
			// above.
			invokeFrameworkDialer.setAction(Intent.ACTION_CALL);
			if (number != null) {
				invokeFrameworkDialer.setData(Uri.parse("tel:" + number));
			}
			invokeFrameworkDialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(invokeFrameworkDialer);
		} catch (Exception e) {
			// the call could not be placed, show the number in a dialer instead
			try {
				openSystemDefaultDialer(ctx, number);
			} catch (Exception e1) {
				Log.e("WelroNoUtils", "dialEmergencyNumber--no dialer available", e1);
			}
		}

	}

	/**
	 * kill application defined by packagename
	 * 
	 * @param mAct
	 *            Context from Application top layer
	 * 
	 */
	public static void killProcess(Context mAct) {

		String packageName = mAct.getPackageName();
		try {
			String inline;
			String processId = "";
			Runtime r = Runtime.getRuntime();
			Process p = r.exec("ps");
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Stops at the first ps line containing the package name; if none matches, inline is
			// null and this process is killed by its own pid instead.
			while ((inline = br.readLine()) != null) {
				if (inline.contains(packageName)) {
					break;
				}
			}
			br.close();
			if (inline == null) {
				android.os.Process.killProcess(android.os.Process.myPid());
				return;
			}

			StringTokenizer processInfoTokenizer = new StringTokenizer(inline);
			int count = 0;
			// Takes the second whitespace-separated column of that ps line as the process id, e.g.
			// "u0_a12 1234 ..." gives 1234.
			while (processInfoTokenizer.hasMoreTokens()) {
				count++;
				processId = processInfoTokenizer.nextToken();
				if (count == 2)
					break;
			}

			r.exec("kill -15 " + processId);
		} catch (IOException e) {
		}
	}

	public static String getLocaleTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		SimpleDateFormat tempDate = new SimpleDateFormat("MM/dd HH:mm:ss");
		return tempDate.format(calendar.getTime());
	}

	/**
	 * Get local storage
	 */
	public static JSONFileUtil getJsonFileUtil(Context ctx) {
		JSONFileUtil jsonfile = new JSONFileUtil(ctx);
		jsonfile.initJsonFile();
		jsonfile.setData();
		return jsonfile;
	}

	/**
	 * Look up a drawable resource id by field name, falling back to defaultVal
	 * 
	 * @param valName
	 * @param defaultVal
	 * @return the drawable resource id
	 */
	public static int getDrawableValue(String valName, String defaultVal) {
		Field f;
		int val = R.drawable.source_unknown;

		try {
			// Looks up a static field of R.drawable by name; passing f to get is accepted because
			// the object argument is ignored for static fields.
			f = R.drawable.class.getField(valName);
			try {
				val = Integer.parseInt(f.get(f).toString());
				return val;
			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (IllegalAccessException e) {

				e.printStackTrace();
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		// The default name is tried only when valName does not resolve; if both fail,
		// source_unknown is returned.
		try {
			if (defaultVal == null || "".equals(defaultVal))
				return val;

			f = R.drawable.class.getField(defaultVal);
			try {
				val = Integer.parseInt(f.get(f).toString());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * Log funcName and message with the level given by type (w, e, i, d, v)
	 * 
	 * @param debug
	 * @param tag
	 * @param funcName
	 * @param message
	 * @param type
	 */
	public static void log(boolean debug, String tag, String funcName, String message, String type) {
		if (!debug || type == null)
			return;

		String msg = funcName + "--" + message;
		if (type.equals("w")) {
			Log.w(tag, msg);
		} else if (type.equals("e")) {
			Log.e(tag, msg);
		} else if (type.equals("i")) {
			Log.i(tag, msg);
		} else if (type.equals("d")) {
			Log.d(tag, msg);
		} else if (type.equals("v")) {
			Log.v(tag, msg);
		}
	}

	public static String appendTag(String url) {
		String result = url;
		try {
			String connStr = "?";
			// Uses "&" when the url already has a query; e.g. "a?x=1" becomes
			// "a?x=1&clientDeviceId=...". A null url is returned unchanged.
			if (result != null) {
				if (result.contains("?")) {
					connStr = "&";
				}

				result = new StringBuilder().append(result).append(connStr).append("clientDeviceId=")
						.append(WelroNo.clientDeviceId).append("&clientAndroidId=").append(WelroNo.clientAndroidId)
						.append("&clientSIMId=").append(WelroNoDialtactsActivity.clientSIMID).append("&clientdevice=")
						.append(WelroNoDialtactsActivity.SCENARIO_TAG).toString();
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static void appViewAction(AppMeasurement s, String event, String eVarValue, String linkType, String linkName) {

		if (WelroNoFirstRunActivity.enableOmnitureTrack) {
			try {

				// A null event, linkType or linkName throws here and falls into the catch below,
				// so nothing is tracked.
				if (s != null && !event.equals("") && !linkType.equals("") && !linkName.equals("")) {
					s.events = event;

					if (event.equals("event46")) {
						s.eVar36 = eVarValue;
					} else if (event.equals("event44")) {
						s.eVar39 = eVarValue;
					} else if (event.equals("event1")) {
						s.eVar5 = eVarValue;
					} else if (event.equals("event48")) {
						s.eVar37 = eVarValue;
					} else if (event.equals("event45")) {
						// event44 and event45 both write eVar39.
						s.eVar39 = eVarValue;
					} else {

						Log.w("AppMeasurement test", "---------\u00e2\u20ac\u201dNO MATCH VALUES!!!!!");
					}
					Log.i("AppMeasurement test", new StringBuilder().append(linkName).append("----------AppMeasurement test").append(eVarValue)
							.toString());
					s.trackLink(null, linkType, linkName);
				} else {
					Log.e("AppMeasurement ERROR", "ERROR: some values wrong");
				}
			} catch (Exception e) {
				Log.i("appMeasure", "=====+=+======>appMeasure");

			}
		}
	}

	public static void unZipFolder(Context cx, String zipFileString, String outPathString) throws Exception {
		Log.v("XZip", "UnZipFolder(String, String)");
		// Always reads the asset tourdata.zip; the zipFileString argument is not used.
		ZipInputStream inZip = new ZipInputStream(cx.getAssets().open("tourdata.zip"));
		ZipEntry zipEntry = inZip.getNextEntry();
		String szName = "";

		do {
			// An archive with no entries leaves zipEntry null, and this line throws
			// NullPointerException.
			szName = zipEntry.getName();

			if (zipEntry.isDirectory()) {
				// strip the trailing separator from the folder name
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(outPathString + File.separator + szName);
				folder.mkdirs();

			} else {
				// Parent folders are not created here, so a file entry must come after its
				// directory entry in the archive.
				File file = new File(outPathString + File.separator + szName);
				file.createNewFile();
				// get the output stream of the file
				FileOutputStream out = new FileOutputStream(file);
				int len;
				byte[] buffer = new byte[1024];
				// read (len) bytes into buffer
				while ((len = inZip.read(buffer)) != -1) {
					// write (len) byte from buffer at the position 0
					out.write(buffer, 0, len);
					out.flush();
				}
				out.close();
			}
			zipEntry = inZip.getNextEntry();
		} while (zipEntry != null);
		inZip.close();
	}

}

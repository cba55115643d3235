package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.welrono.dialer.R;
import com.welrono.dialer.model.SearchCategory;
import com.welrono.dialer.util.Either;
import java.util.ArrayList;
import java.util.HashMap;

public class WelroNo extends Activity implements LocationListener, View.OnClickListener,
		View.OnCreateContextMenuListener, AdapterView.OnItemLongClickListener {

	/** Add all the search results into this data structure */
	public static ArrayList<WelroNoResult> list = new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listLocalRecent = new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listRemoteRecent = new ArrayList<WelroNoResult>();

	public static Context mContext;

	public static HashMap<String, Bitmap> productIcons;

	/** No Data Information **/
	public static String No_Data_Connection = "";

	/** Search Text at the Begining **/
	private static String Search_Text_Begin = "";

	/** Predefined string for the chicklets. */
	private static String SMART_SERVICE_NAME = "smartwp";

	private ProgressBar loading;

	/** Search text restored in the title after a failed search */
	private static String Search_Text = "";

	private EditText searchForContactTextView; /* used for search for user text. */

	/** Data sources whose results have been added to the list */
	public static ArrayList<String> incrementalList = new ArrayList<String>();

	private ListView contactsFoundListView; /*
											 * listview that shows the output of the results found (out of the results found).
											 */
	private ListView subcategoryListView; /*
											 * subcategories listview under the category, when the subcategory exists.
											 */

	private LinearLayout sortBar;/* used for the sort buttons at the top. */

	private TextView locationBarTitle; /*
										 * Text at the top that shows the current location of the user.
										 */
	private String lastSearchType; /* last search chickle that was clicked. */

	private LinearLayout searchCategory; /* linear layout area for search */

	private ImageView shoppingPromote; /* advertisement for the shopping category */

	/** This is to show messages for adv. and error messages */
	private WebView msgWebView;

	/** This is to show message to promote the deals links */
	private TextView moreResultsLinks;
	
	private String tempListNotifyUrl;

	private TextView searchTextTitle;
	private WelroNoSectionListViewAdapter sectionAdapter; /* adapter of the sectioned list. */
	private WelroNoListViewAdapter listAdapter; /* adapter of the list. */
	private ProgressDialog progressDialog = null;
	private ArrayList<String> toggleTag;
	private ProgressBar searchProgressSpinSmall;

	public String progressDialogText = "";
	public Intent notificationIntent = null;
	public boolean isNotified = false;
	public Boolean isUpdateAvailable = false;

	public boolean enableProgressDialog = true;
	public String subCategoryText = "";
	public String categoryName = "";

	private ArrayList<SearchCategory> searchCategoryList;

	private String inputSearchText = "";

	// keep track of category chosen
	private String chooseCategory = "";

	private String searchCategoryQuery = "";

	private boolean defaltLocalSource = true;

	private class WelroNoSearchChickletRemote extends
			AsyncTask<String, Integer, Either<Exception, HashMap<String, ArrayList<WelroNoResult>>>> {
		String toogleDataSource;

		@Override
		protected Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> doInBackground(String... dataSouces) {
			toogleDataSource = dataSouces[0];
			Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> ret = searchChickletRemoteResources(toogleDataSource);

			return ret;
		}
		

		@Override
		protected void onCancelled() {
			// A cancelled search never reaches onPostExecute, so the sort bar is hidden here
			// instead.
			hideSortBar();
		}
		@Override
		protected void onPreExecute() {
			// With no category chosen, the dialog text is built from the typed search; otherwise
			// the category's own text set in CategoryListener is kept.
			if (chooseCategory.equals("")) {
				progressDialogText = "Searching for " + inputSearchText + "...";
			}
			progressDialog = ProgressDialog.show(WelroNo.this, "", progressDialogText, true, true);
		}

		@Override
		protected void onPostExecute(Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> servicesMap) {
			// The array is sized to every remote result, but only results with a non-empty small
			// image URL fill a slot, in list order from the start.
			int size = listRemoteRecent.size();
			String[] params = new String[size];

			int i = 0;
			for (WelroNoResult res : listRemoteRecent) {
				if (res.getSmallImage() != null && !"".equals(res.getSmallImage())) {
					params[i] = res.getSmallImage();
					i++;
				}
			}
			if (params != null && params.length > 0) {
				new DownloadImageTask().execute(params);
			}

			loading.setVisibility(View.GONE);

			// The dialog was shown as cancelable, so it may already be gone by the time the search
			// ends.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Sorting and highlighting use the data source passed to execute, which doInBackground
			// stored before the search ran.
			sortResult(toogleDataSource);
			setSelectColor(toogleDataSource);
			Log.i("smart", "=======>>remote finish");
		}
	}

	

	private class DownloadImageTask extends AsyncTask<String, Void, HashMap<String, Bitmap>> {

		@Override
		protected HashMap<String, Bitmap> doInBackground(String... urls) {
			// The shared icon map is emptied before each batch, so icons from an earlier search
			// are dropped as soon as a new download starts.
			productIcons.clear();
			for (String url : urls) {
				productIcons.put(url, getBitmapFromURL(url));
				// Each published step runs onProgressUpdate on the UI thread, so both adapters
				// redraw after every single icon rather than once at the end.
				publishProgress();
			}

			return productIcons;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Both adapters are refreshed because a result may appear in either the plain list or
			// the sectioned list.
			listAdapter.notifyDataSetChanged();
			sectionAdapter.notifyDataSetChanged();

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(HashMap<String, Bitmap> result) {
			// The returned map is the same object the loop filled, so this assignment keeps the
			// field pointing at it.
			productIcons = result;
		}

	}

	// define a thread to start updating
	class DndUpdateThread extends Thread {

		// Create the Handler
		Handler dndUpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// mainHandler message is recieved, handle it
				dndUpdate();
			}
		};

		public void run() {
			// The message is sent to a Handler created with the thread object, so dndUpdate runs
			// on the looper of the thread that built DndUpdateThread, not on this thread.
			dndUpdateHandler.sendEmptyMessage(10);
		}
	}

	class DontDisturbSwitchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getIntExtra("dndwhatbroadcast", 0);
		}
	}

	// define a thread for inintThread
	class InitThread extends Thread {

		public void run() {

			doMain();
			Log.i("inintThread", "inintThreadDone!!!");
			// The update prompt starts only after doMain has returned; once the user has been
			// notified, the service started with the same intent is stopped instead.
			if (isUpdateAvailable) {
				if (!isNotified) {
					startActivityForResult(notificationIntent, 11);
				} else {
					stopService(notificationIntent);
				}
			}

		}

	}

	/**
	 * 
	 * Create the handler object to change the UI element, this is the best way to access a UI element outside the main thread (see run method)
	 * 
	 */
	class MyHan extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: 0 restores the location title, 1 shows the no-connection dialog, 2
			// adds a chicklet, 3 appends one data source's results, 4 re-applies the last
			// chicklet, 5 clears the sort bar, 6 and 7 report connection problems.
			switch (msg.what) {

			case 0:
				if (locationBarTitle != null && Search_Text_Begin != null) {
					locationBarTitle.setText(Search_Text_Begin);
				}
				break;
			case 1:
				dialogCreate(No_Data_Connection);
				break;
			case 2:
				// Chicklets are added under a lock on the sort bar so that two messages cannot
				// interleave their additions.
				synchronized (sortBar) {
					ImageView img = new ImageView(WelroNo.this);
					img.setBackgroundColor(0);
					// The address book source reuses the image of the "local" chicklet.
					if ("Address Book".equals((String) msg.obj)) {
						setBackImage(img, "local");
					} else {
						setBackImage(img, (String) msg.obj);
					}
					img.setMinimumHeight(35);
					img.setMinimumWidth(35);
					// The tag holds the data source name; case 4 and the click handler match
					// chicklets by this tag.
					img.setTag(msg.obj);
					img.setOnClickListener(WelroNo.this);
					sortBar.addView(img);
					sortBar.setVisibility(View.VISIBLE);
				}
				break;

			case 3:
				contactsFoundListView.setVisibility(View.VISIBLE);

				if (msg.obj != null) {
					// Local results are merged in only once, when the default smart source reports
					// and local results are enabled, so they are placed ahead of that source's
					// remote results.
					if (msg.obj.equals(SMART_SERVICE_NAME) && defaltLocalSource) {
						list.addAll(listLocalRecent);
						listAdapter.notifyDataSetChanged();
						((BaseAdapter) contactsFoundListView.getAdapter()).notifyDataSetChanged();
					}

					// Each source name is recorded once, however many times its results arrive.
					if (!incrementalList.contains(msg.obj)) {
						incrementalList.add(msg.obj.toString());
					}

					// Only remote results whose data source matches this message are appended, so
					// each source adds its own results as it completes.
					for (int i = 0; i < listRemoteRecent.size(); i++) {

						if (msg.obj != null && msg.obj.equals(listRemoteRecent.get(i).getDataSource())) {
							// The deals link is shown only for that source; results from any other
							// source hide it again.
							if ("yipit".equals(msg.obj)) {
								moreResultsLinks.setVisibility(View.VISIBLE);
								moreResultsLinks.setText(Html
										.fromHtml("<a href=\"http://www.yipit.com\">See more deals and coupons</a>"));

								moreResultsLinks.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent it = new Intent(mContext, WelroNoDealBuy.class);
										it.putExtra("buyurl", getString(R.string.yipitWebsite));
										startActivity(it);
									}
								});

							} else {
								moreResultsLinks.setVisibility(View.GONE);
							}
							list.add(listRemoteRecent.get(i));
							listAdapter.notifyDataSetChanged();
							((BaseAdapter) contactsFoundListView.getAdapter()).notifyDataSetChanged();
						}
					}
					// The notify call is made once per message, after the loop, not once per
					// matching result.
					if ("xad".equals(msg.obj)) {
						notifyXadEvent(WelroNo.this, tempListNotifyUrl,null);
					}

				}
				break;
			
			case 4:

				if (sortBar != null && sortBar.getChildCount() != 0) {
					sortBar.setVisibility(View.VISIBLE);
					for (int i = 0; i < sortBar.getChildCount(); i++) {

						// Only the chicklet whose tag equals the last search type is touched.
						if (lastSearchType != null && lastSearchType.equals(sortBar.getChildAt(i).getTag())) {

							// A chicklet that is not toggled gets the local results back and is
							// re-sorted by the smart and grey pages sources; a toggled one gets
							// the highlight border.
							if (!toggleTag.contains(lastSearchType)) {

								list.addAll(listLocalRecent);
								sortResult(SMART_SERVICE_NAME);
								sortResult("greypages");

							} else {
								sortBar.getChildAt(i).setBackgroundColor(R.color.smart_blue);
								sortBar.getChildAt(i).setBackgroundResource(R.layout.chicklet_border);
							}
						}
					}
				}
				// falls through: the sort bar is cleared afterwards

			case 5:
				if (sortBar != null) {
					sortBar.removeAllViews();
				}
				loading.setVisibility(View.GONE);
				break;
			case 6:
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(WelroNo.this, getString(R.string.noDataConnection), 0).show();
				searchProgressSpinSmall.setVisibility(View.GONE);
				// The title falls back to the saved search text, since no results arrived.
				searchTextTitle.setText(Search_Text);
				break;
			case 7:
				Toast.makeText(WelroNo.this, getString(R.string.weaksignals), 0).show();
				searchProgressSpinSmall.setVisibility(View.GONE);
				searchTextTitle.setText(Search_Text);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Click listener for a search category: prepares the search field and either shows the subcategories or
	 * starts the search for the category itself.
	 * 
	 */
	class CategoryListener implements View.OnClickListener {

		int index;

		CategoryListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {

			// The index is fixed when the listener is built, so it must stay valid for
			// searchCategoryList for as long as the view can be clicked.
			categoryName = searchCategoryList.get(index).getCategoryTitle();
			Log.i("Category Name", categoryName);

			// The category area is hidden at first; several branches below hide it fully with GONE
			// so that it no longer takes up space.
			searchCategory.setVisibility(View.INVISIBLE);

			/* different category from splash screen */
			if ("Deals".equals(categoryName)) {

				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_deals_hint);
				searchCategory.setVisibility(View.GONE);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_DEALS);

			} else if ("Gas Prices".equals(categoryName)) {

				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_gas_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_GAS);

			} else if ("Shopping".equals(categoryName)) {

				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_products_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_SHOPPING);
				searchCategory.setVisibility(View.GONE);

			} else if ("Restaurants".equals(categoryName)) {

				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_business_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_BUSINESS);
				searchCategory.setVisibility(View.GONE);

			} else if ("Pizza".equals(categoryName)) {
				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_pizza_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_BUSINESS);
			} else if ("Coffee".equals(categoryName)) {
				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_coffee_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_BUSINESS);
			} else if ("Jobs".equals(categoryName)) {

				searchForContactTextView.setText("");
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_JOBS);
				searchCategory.setVisibility(View.GONE);

			} else if ("Movies".equals(categoryName)) {

				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_movies_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_MOVIES);

			} else if ("Classifieds".equals(categoryName)) {

				searchForContactTextView.setText("");
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_CLASSIFIEDS);
				searchCategory.setVisibility(View.GONE);

			} else if ("Pubs".equals(categoryName)) {

				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_pubs_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_BUSINESS);

			} else if ("Take Out".equals(categoryName)) {

				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_takeout_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_BUSINESS);

			}

			/* different categroy will have subcategories list that should be shown on a listview */
			ArrayList<String> subCategories = searchCategoryList.get(index).getSubCategories();
			String displayCategoryName = searchCategoryList.get(index).getCategoryTitle();
			Log.i("Display Category Name", displayCategoryName);

			// The chosen category id is read without a null check, so every category title shown
			// here must resolve to a SearchCategoryName.
			SearchCategoryName cateName = SearchCategoryName.getCategoryByName(displayCategoryName);

			// save the category chosen
			chooseCategory = cateName.getSearchCategoryId();

			/* subCategoryListView has values */
			if (subCategories != null && subCategories.size() > 0) {

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(WelroNo.this, R.layout.subcateadapter,
						searchCategoryList.get(index).getSubCategories());

				subcategoryListView.setAdapter(adapter);

				subcategoryListView.setVisibility(View.VISIBLE);
				msgWebView.setVisibility(View.GONE);
				moreResultsLinks.setVisibility(View.GONE);

				/* search for the subcategory the user picks */
				subcategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// The dialog is shown here directly, and enableProgressDialog is cleared
						// so that the search path does not open a second one.
						WelroNo.this.progressDialog = ProgressDialog.show(WelroNo.this, "", progressDialogText,
								true, true);
						enableProgressDialog = false;
						searchProgressSpinSmall.setVisibility(View.GONE);
						subcategoryListView.setVisibility(View.GONE);
						inputSearchText = searchCategoryList.get(index).getSubCategories().get(position);
						subCategoryText = inputSearchText;

						// A subcategory that names a known category is searched by that category's
						// id; any other subcategory is searched by its display text.
						SearchCategoryName cateName = SearchCategoryName.getCategoryByName(inputSearchText);
						if (cateName != null) {
							String displayCategoryName = cateName.getSearchCategoryId();

							inputSearchText = displayCategoryName;
						}

						// The query keeps the resolved value, so later searches can tell a
						// subcategory search from free text.
						searchCategoryQuery = inputSearchText;

						/* set the content of searchTextview */
						searchForContactTextView.setText(inputSearchText);

					}
				});

			} else if ("Shopping".equals(displayCategoryName)) {

				// Shopping, Jobs and Classifieds do not search right away; they show a promotion
				// image and a red hint, then wait for typed input.
				shoppingPromote.setImageResource(R.drawable.shopping_promote_img);
				shoppingPromote.setVisibility(View.VISIBLE);
				searchForContactTextView.setHint(R.string.search_products_hint);
				searchForContactTextView.setTextColor(getResources().getColor(R.color.red));

			} else if ("Jobs".equals(displayCategoryName)) {

				shoppingPromote.setImageResource(R.drawable.jobs_splash_screen);
				shoppingPromote.setVisibility(View.VISIBLE);
				searchForContactTextView.setHint(R.string.jobs_search_hint);
				searchForContactTextView.setTextColor(getResources().getColor(R.color.red));

			} else if ("Classifieds".equals(displayCategoryName)) {

				shoppingPromote.setImageResource(R.drawable.classifieds_splash_screen);
				shoppingPromote.setVisibility(View.VISIBLE);
				searchForContactTextView.setHint(R.string.classifieds_search_hint);
				searchForContactTextView.setTextColor(getResources().getColor(R.color.red));

			} else {

				progressDialog = ProgressDialog.show(WelroNo.this, "", progressDialogText, true, true);
				enableProgressDialog = false;

				subcategoryListView.setVisibility(View.GONE);
				/* if subCategoryListView has no values then do search for category itself */

				inputSearchText = searchCategoryList.get(index).getCategoryTitle();
				searchCategoryQuery = "";

				/* set the content of searchTextview */
				searchForContactTextView.setText(inputSearchText);
				searchProgressSpinSmall.setVisibility(View.GONE);
			}

		}
	}

}

package com.welrono.dialer.welrono;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.flurry.android.FlurryAgent;
import com.omniture.android.AppMeasurement;
import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.util.Either;
import com.welrono.dialer.util.FlurryUtil;
import com.welrono.dialer.util.WelroNoUtils;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Connects to the WelroNo server and extracts the remote services information
 * into the result lists.
 */
public class WelroNo extends Activity implements LocationListener,
        View.OnClickListener, View.OnCreateContextMenuListener,
        AdapterView.OnItemLongClickListener {
    public static String CLIENTVERSION = "0.00";
    public static String clientDeviceId = "";
    public static String clientAndroidId = "";
    public static ArrayList<WelroNoResult> list = new ArrayList<WelroNoResult>();
    public static ArrayList<WelroNoResult> listRemoteTemp = new ArrayList<WelroNoResult>();
    public static ArrayList<WelroNoResult> listRemoteRecent = new ArrayList<WelroNoResult>();
    private static SharedPreferences settings;
    private AppMeasurement appMeasurement;
    private static String chickletUrlToSend = "";

    private String inputSearchText = "";
    private String tempListNotifyUrl;
    private String chooseCategory = "";
    private String searchCategoryQuery = "";

    public static int numOfPrivate = 0;
    public static int numOfPublic = 0;
    private static String SMART_SERVICE_NAME = "smartwp";

    private ListView contactsFoundListView;
    private ProgressBar searchProgressSpinSmall;
    private TextView searchTextTitle;
    public static ArrayList<String> incrementalList = new ArrayList<String>();
    private MyHan myHandler;
    private LinearLayout sortBar;

    private String lastSearchType;
    private String orderRmoteDataSource;
    private HashMap<Integer, String> showMap = new HashMap<Integer, String>();
    private HashMap<String, SearchInfo> searchInfo = new HashMap<String, SearchInfo>();
    private ArrayList<String> toggleTag;

    private Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> searchRemoteResources(String input) {
        HashMap<String, ArrayList<WelroNoResult>> servicesMap = new HashMap<String, ArrayList<WelroNoResult>>();
        ArrayList<WelroNoResult> resultsList = new ArrayList<WelroNoResult>();
        HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();
        String[] SERVICES_CHOICES = new String[]{"facebook", "google", "twitter", "salesforce", "linkedin"};
        ArrayList<String> serviceOrder = new ArrayList<String>();
        ArrayList<String> serviceNames = new ArrayList<String>();
        boolean is_private_fav = false;
        HttpGetter httpGetter;
        double latValue = 0;
        double longValue = 0;
        String userPrefLocationSetting = settings.getString("user_address", "");
        try {
            // With no saved address the device location is requested and lat and long stay 0. A
            // saved but unparsable coordinate throws NumberFormatException, which is swallowed,
            // leaving that coordinate at 0.
            if (userPrefLocationSetting.equals("")) {
                setCurrentLocation();
            } else {

                String lat = settings.getString("user_lat", "");
                if (!lat.equals("")) {
                    latValue = Double.parseDouble(lat);
                }
                String lng = settings.getString("user_lng", "");
                if (!lng.equals("")) {
                    longValue = Double.parseDouble(lng);
                }
            }
        } catch (NumberFormatException nfe) {

        }

        String SERVER_NAME = getString(R.string.api);
        String req = "/search.json?";
        if (!"".equals(chooseCategory)) {
            req = "/searchcate.json?";
            searchUrlParams.put("category", chooseCategory);
            searchUrlParams.put("searchquery", searchCategoryQuery);
        }
        String APIUSERNAMES = "clientDeviceId=" + clientDeviceId + "&clientAndroidId=" + clientAndroidId + "&clientSIMId=" + WelroNoDialtactsActivity.clientSIMID + "&clientdevice=" + WelroNoDialtactsActivity.SCENARIO_TAG + "&" + "clientversion=" + CLIENTVERSION + "&";
        String urlToSend = "";
        String dataJsonString = "";
        searchUrlParams.put("a", "swp");
        searchUrlParams.put("qry", input.trim());
        searchUrlParams.put("lat", latValue);
        searchUrlParams.put("long", longValue);
        searchUrlParams.put("time", System.currentTimeMillis());
        searchUrlParams.put("incremental", true);
        // searchInfo must already hold an entry for this input; otherwise these get(input) calls
        // throw a NullPointerException.
        if (!WelroNoUtils.isNetWorkExist(this)) {
            searchInfo.get(input).isRemoteFinished = true;
            // Returns null rather than an Either when there is no network, so callers must check
            // for null.
            return null;
        }
        try {
            urlToSend = SERVER_NAME + req + APIUSERNAMES + ContactsUtils.buildUrl(searchUrlParams);
            // Saved before servicenames is added, so chicklet requests can add their own single
            // service name to the same base query.
            chickletUrlToSend = urlToSend;
            if (lastSearchType != null && !"".equals(lastSearchType)) {
                urlToSend += "&servicenames=" + lastSearchType;
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        int minOrder = 100;
        try {
            Log.d("WelroNo", urlToSend);
            httpGetter = new HttpGetter(this);
            String s = httpGetter.getSearchData(urlToSend, dataJsonString);
            // An empty reply counts as no results: it is logged, message 7 goes to the handler,
            // and the input maps to null. The earlier put of the empty list is overwritten.
            if (s.equals("")) {
                // tell the handler that the remote search returned nothing
                Map<String, String> noresults = new HashMap<String, String>();
                noresults.put("keyWords", input.trim());
                FlurryAgent.logEvent(FlurryUtil.SEARCH_SIGNAL_INSUFFICIENT, noresults);
                servicesMap.put(input, resultsList);
                Message msg = new Message();
                msg.what = 7;
                myHandler.sendMessage(msg);
                servicesMap.put(input, null);
                searchInfo.get(input).isRemoteFinished = true;
                return Either.right(servicesMap);
            }
            JSONObject jsondata = new JSONObject(s);
            JSONArray listArray = jsondata.optJSONArray("results");
            numOfPrivate = jsondata.optInt("privateCloud", 0);
            numOfPublic = jsondata.optInt("publicCloud", 0);
            // optString returns an empty string rather than null for a missing key, so only a
            // non-empty "defultLocal" changes the shared service name.
            if (jsondata.optString("defultLocal") != null && !jsondata.optString("defultLocal").equals("")) {
                SMART_SERVICE_NAME = jsondata.optString("defultLocal");
            }
            if (listArray != null) {
                // Iterate through each service
                int listArrayLength = listArray.length();
                int totalSize = 0;
                String displayChicklets = "";
                for (int i = 0; i < listArrayLength; i++) {
                    JSONObject serviceObject = listArray.optJSONObject(i);
                    String dataSource = serviceObject.optString("dataSource");
                    if ("".equals(displayChicklets)) {
                        displayChicklets = dataSource;
                    } else {
                        displayChicklets = displayChicklets + "," + dataSource;
                    }
                    // displayOrder is the order that the service is shown in on the screen
                    int displayOrder = Integer.valueOf(serviceObject.optString("displayOrder"));
                    // order is the order for creating the toggle
                    int order = Integer.valueOf(serviceObject.optString("order"));

                    // remember the first data source seen for each toggle order
                    if (showMap.get(order) == null || showMap.get(order).equals("")) {
                        showMap.put(order, dataSource);
                    }

                    // Keeps the data source with the smallest displayOrder, starting from 100.
                    // Once a displayOrder of 0 is seen, minOrder becomes 0 and later services can
                    // no longer replace it.
                    if (minOrder != 0 && displayOrder < minOrder) {
                        minOrder = displayOrder;
                        orderRmoteDataSource = dataSource;
                    }
                    int resultsArrayLength = 0;
                    if (!dataSource.equals("")) {
                        // The results for this service
                        JSONArray sectionResultsArray = serviceObject.optJSONArray("results");
                        // For each provider section
                        for (int j = 0; j < sectionResultsArray.length(); j++) {
                            JSONArray records = sectionResultsArray.optJSONObject(j).optJSONArray("records");
                            if (records != null) {
                                resultsArrayLength += records.length();
                            }
                        }
                    }
                    totalSize += resultsArrayLength;
                }
                hideSortBar();
                int maxOrder = getMax(showMap.keySet());
                // Walks every slot from 0 to the largest order so toggles are added in ascending
                // order; gaps in the orders are skipped.
                for (int i = 0; i < maxOrder + 1; i++) {
                    if (showMap.get(i) != null && !"".equals(showMap.get(i))) {
                        sortViewControl(showMap.get(i));
                    }
                }
                // Sized by the first pass so the second pass can place records by index. Example:
                // services with 3 and 2 records give 5 slots, indexed 0 to 4.
                WelroNoResult[] resultsArray = new WelroNoResult[totalSize];
                // Second pass through the JSON, storing the data
                for (int i = 0; i < listArrayLength; i++) {
                    JSONObject serviceObject = listArray.optJSONObject(i);
                    String dataSource = serviceObject.optString("dataSource");
                    String listNotificationUrl = serviceObject.optString("listNotificationUrl");
                    String listType = serviceObject.optString("listType");
                    if (!dataSource.equals("")) {
                        // Service names are only collected while a sort bar exists, so without one
                        // toggleTag gets nothing from this response.
                        if (sortBar != null && !serviceNames.contains(dataSource)) {
                            serviceNames.add(dataSource);
                        }
                        int sectionResultsArrayLength = 0;
                        if (listArray.optJSONObject(i).optJSONArray("results") != null) {
                            sectionResultsArrayLength = listArray.optJSONObject(i).optJSONArray("results").length();
                        }
                        // For each provider section
                        for (int serviceResultsArrayIndex = 0; serviceResultsArrayIndex < sectionResultsArrayLength; serviceResultsArrayIndex++) {
                            JSONObject sectionResultObject = serviceObject.optJSONArray("results").optJSONObject(serviceResultsArrayIndex);
                            String banner = sectionResultObject.optString("banner");
                            String bannerLogo = sectionResultObject.optString("bannerLogo");
                            int resultArrayLength = 0;
                            if (sectionResultObject.optJSONArray("records") != null) {
                                resultArrayLength = sectionResultObject.optJSONArray("records").length();
                            }
                            // For each record within the provider section
                            for (int resultsArrayIndex = 0; resultsArrayIndex < resultArrayLength; resultsArrayIndex++) {

                                JSONObject resultObject = sectionResultObject.optJSONArray("records").optJSONObject(resultsArrayIndex);
                                JSONArray serviceResultNumbersArray = resultObject.optJSONArray("numbers");
                                JSONObject resultAddressObject = resultObject.optJSONObject("address");
                                ArrayList<WelroNoResultNumber> resultNumbersList = new ArrayList<WelroNoResultNumber>();
                                HashMap<String, String> resultNumbersMap = new HashMap<String, String>();
                                // A record without a "numbers" array or "address" object makes
                                // these opt calls return null and throws a NullPointerException.
                                int numbersArrayLength = serviceResultNumbersArray.length();
                                for (int serviceResultsNumbersArrayindex = 0; serviceResultsNumbersArrayindex < numbersArrayLength; serviceResultsNumbersArrayindex++) {
                                    JSONObject numberObject = serviceResultNumbersArray.optJSONObject(serviceResultsNumbersArrayindex);
                                    String formatNum = numberObject.optString("formatnumber", "");
                                    String type = numberObject.optString("type", "");
                                    if (!formatNum.trim().equals("")) {
                                        resultNumbersList.add(new WelroNoResultNumber(formatNum, type));
                                        // Only the first entry of the numbers array can fill
                                        // resultNumbersMap, and only when its formatted number is
                                        // not blank.
                                        if (serviceResultsNumbersArrayindex < 1) {
                                            for (int j = 0; j < SERVICES_CHOICES.length; j++) {
                                                if (SERVICES_CHOICES[j].equals(dataSource)) {
                                                    // is_private_fav is declared for the whole method
                                                    // and never reset, so after one listed service
                                                    // matches, every later record in this response is
                                                    // keyed by phone type too.
                                                    is_private_fav = true;
                                                    break;
                                                }
                                            }
                                            if (is_private_fav) {
                                                resultNumbersMap.put(ContactsUtils.getPhoneTypeRemote(numberObject.optString("type")), numberObject.optString("formatnumber"));
                                            } else {
                                                // Non-listed services store their number under the
                                                // empty key, so the map holds at most one entry for
                                                // them.
                                                resultNumbersMap.put("", numberObject.optString("formatnumber"));
                                            }
                                        }
                                    }
                                }
                                WelroNoResult welronoResult = new WelroNoResult(resultObject.optString("title"),
                                        serviceObject.optString("dataSource"),
                                        serviceObject.optString("service"),
                                        resultObject.optString("photoUrl"),
                                        resultObject.optString("url"),
                                        resultObject.optLong("ranking"),
                                        resultObject.optLong("order"),
                                        resultObject.optDouble("rating"),
                                        resultObject.optInt("reviewCount"),
                                        resultAddressObject.optString("addressLine1"),
                                        resultAddressObject.optString("addressLine2"),
                                        resultAddressObject.optString("street"),
                                        resultAddressObject.optString("city"),
                                        resultAddressObject.optString("state"),
                                        resultAddressObject.optString("zip"),
                                        resultAddressObject.optString("country"),
                                        resultAddressObject.optString("formattedAddress"),
                                        resultObject.optString("pageUrl"),
                                        resultObject.optString("distance"),
                                        resultNumbersList,
                                        resultNumbersMap,
                                        "-1");
                                welronoResult.setQry(input);
                                welronoResult.setBanner(banner);
                                welronoResult.setListType(listType);
                                welronoResult.setBannerLogo(bannerLogo);
                                welronoResult.setPrice(resultObject.optString("price"));
                                welronoResult.setDiscount(resultObject.optString("discount"));
                                welronoResult.setWorth(resultObject.optString("worth"));
                                welronoResult.setBuyUrl(resultObject.optString("buyurl"));
                                welronoResult.setSmallImage(resultObject.optString("smallImage"));
                                int order = (int) resultObject.optLong("order");
                                // Each record is stored at the slot given by its own "order"
                                // field, not in arrival order, so the list follows the server's
                                // ranking. An order of 0 to totalSize-1 is assumed; a duplicate
                                // order overwrites an earlier record and leaves another slot null,
                                // and an order at or past totalSize throws, which the outer catch
                                // turns into a left result.
                                resultsArray[order] = welronoResult;
                                welronoResult.setNotificationUrl(resultObject.optString("notifyUrl"));
                                welronoResult.setListNotificationUrl(listNotificationUrl);
                                if (listNotificationUrl != null && !"".equals(listNotificationUrl)) {
                                    tempListNotifyUrl = listNotificationUrl;
                                }
                            }
                        }
                    }
                }
                // reset the tag order about toggle
                for (int i = 0; i < serviceOrder.size(); i++) {
                    if (serviceNames.contains(serviceOrder.get(i))) {
                        if (toggleTag != null && !toggleTag.contains(serviceOrder.get(i)))
                            toggleTag.add(serviceOrder.get(i));
                    }
                }
                for (int i = 0; i < serviceNames.size(); i++) {
                    if (!serviceOrder.contains(serviceNames.get(i))) {
                        if (toggleTag != null && !toggleTag.contains(serviceNames.get(i)))
                            toggleTag.add(serviceNames.get(i));
                    }
                }
                // Slots that no record filled stay null in this list, because Arrays.asList copies
                // the array as it is.
                ArrayList<WelroNoResult> resultsList1 = new ArrayList<WelroNoResult>(Arrays.asList(resultsArray));
                servicesMap.put(input, resultsList1);
                listRemoteRecent = resultsList1;
                // Here containsKey guards the update, unlike the earlier paths, which assume the
                // entry exists.
                if (searchInfo.containsKey(input)) {
                    searchInfo.get(input).isRemoteFinished = true;
                }
                Map<String, String> data = new HashMap<String, String>();
                data.put("keyword", input.trim());
                data.put("DisplayedChicklets", displayChicklets);
                FlurryAgent.logEvent(FlurryUtil.SEARCH_DISPLAY_CHICKLETS, data);
                return Either.right(servicesMap);
            } else {
                servicesMap.put(input, null);
                return Either.right(servicesMap);
            }
        } catch (Exception e) {
            // The catch also handles a missing searchInfo entry or a null toggleTag; either one
            // throws a NullPointerException out of this handler instead of returning a left
            // result.
            searchInfo.get(input).isRemoteFinished = true;
            if (toggleTag.size() == 0) {
                if (list.size() != 0) {
                }
            }
            e.printStackTrace();
            return Either.left(e);
        }
    }

    /**
     * Fetches one service's results for a toggle, reusing the last base search URL, and appends
     * them to listRemoteRecent. The returned map only pairs the service name with an empty list.
     */
    private Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> searchChickletRemoteResources(
            String toogleDataSouce) {
        HashMap<String, ArrayList<WelroNoResult>> servicesMap = new HashMap<String, ArrayList<WelroNoResult>>();
        ArrayList<WelroNoResult> resultsList = new ArrayList<WelroNoResult>();
        if (!WelroNoUtils.isNetWorkExist(this)) {
            return null;
        }
        // chickletUrlToSend starts empty, so calling this before any search sends a URL with no
        // server or query.
        String urlToSend = chickletUrlToSend + "&servicenames=" + toogleDataSouce;
        String dataJsonString = "";
        HttpGetter httpGetter;
        try {
            Log.d("WelroNo", urlToSend);
            httpGetter = new HttpGetter(this);
            String s = httpGetter.getSearchData(urlToSend, dataJsonString);
            if (s.equals("")) {
                Message msg = new Message();
                msg.what = 7;
                myHandler.sendMessage(msg);
                return Either.right(servicesMap);
            }
            JSONObject jsondata = new JSONObject(s);
            // A reply without a "results" array makes listArray null, and length() throws, which
            // is returned as a left result.
            JSONArray listArray = jsondata.optJSONArray("results");
            // Iterate through each service
            int listArrayLength = listArray.length();
            for (int i = 0; i < listArrayLength; i++) {
                JSONObject serviceObject = listArray.optJSONObject(i);
                String dataSource = serviceObject.optString("dataSource");
                // Matching ignores case. Scanning stops at the first service that does not match,
                // so the requested service has to come first in the reply.
                if (toogleDataSouce.equalsIgnoreCase(dataSource)) {
                    String listNotificationUrl = serviceObject.optString("listNotificationUrl");
                    String listType = serviceObject.optString("listType");
                    int sectionResultsArrayLength = 0;
                    if (serviceObject.optJSONArray("results") != null) {
                        sectionResultsArrayLength = serviceObject.optJSONArray("results").length();
                    }
                    ArrayList<WelroNoResult> resultsArray = new ArrayList<WelroNoResult>();
                    // For each provider section
                    for (int serviceResultsArrayIndex = 0; serviceResultsArrayIndex < sectionResultsArrayLength; serviceResultsArrayIndex++) {
                        JSONObject sectionResultObject = serviceObject.optJSONArray("results").optJSONObject(serviceResultsArrayIndex);
                        String banner = sectionResultObject.optString("banner");
                        String bannerLogo = sectionResultObject.optString("bannerLogo");
                        int resultArrayLength = 0;
                        if (sectionResultObject.optJSONArray("records") != null) {
                            resultArrayLength = sectionResultObject.optJSONArray("records").length();
                        }
                        // For each record within the provider section
                        for (int resultsArrayIndex = 0; resultsArrayIndex < resultArrayLength; resultsArrayIndex++) {
                            JSONObject resultObject = sectionResultObject.optJSONArray("records").optJSONObject(resultsArrayIndex);
                            JSONArray serviceResultNumbersArray = resultObject.optJSONArray("numbers");
                            JSONObject resultAddressObject = resultObject.optJSONObject("address");
                            ArrayList<WelroNoResultNumber> resultNumbersList = new ArrayList<WelroNoResultNumber>();
                            HashMap<String, String> resultNumbersMap = new HashMap<String, String>();
                            int numbersArrayLength = serviceResultNumbersArray.length();
                            for (int serviceResultsNumbersArrayindex = 0; serviceResultsNumbersArrayindex < numbersArrayLength; serviceResultsNumbersArrayindex++) {
                                JSONObject numberObject = serviceResultNumbersArray.optJSONObject(serviceResultsNumbersArrayindex);
                                String formatNum = numberObject.optString("formatnumber", "");
                                String type = numberObject.optString("type", "");
                                if (!formatNum.trim().equals("")) {
                                    resultNumbersList.add(new WelroNoResultNumber(formatNum, type));
                                }
                            }

                            WelroNoResult welronoResult = new WelroNoResult(resultObject.optString("title"),
                                    serviceObject.optString("dataSource"),
                                    serviceObject.optString("service"),
                                    resultObject.optString("photoUrl"),
                                    resultObject.optString("url"),
                                    resultObject.optLong("ranking"),
                                    resultObject.optLong("order"),
                                    resultObject.optDouble("rating"),
                                    resultObject.optInt("reviewCount"),
                                    resultAddressObject.optString("addressLine1"),
                                    resultAddressObject.optString("addressLine2"),
                                    resultAddressObject.optString("street"),
                                    resultAddressObject.optString("city"),
                                    resultAddressObject.optString("state"),
                                    resultAddressObject.optString("zip"),
                                    resultAddressObject.optString("country"),
                                    resultAddressObject.optString("formattedAddress"),
                                    resultObject.optString("pageUrl"),
                                    resultObject.optString("distance"),
                                    resultNumbersList,
                                    resultNumbersMap,
                                    "-1");
                            welronoResult.setBanner(banner);
                            welronoResult.setListType(listType);
                            welronoResult.setBannerLogo(bannerLogo);
                            welronoResult.setPrice(resultObject.optString("price"));
                            welronoResult.setDiscount(resultObject.optString("discount"));
                            welronoResult.setWorth(resultObject.optString("worth"));
                            welronoResult.setBuyUrl(resultObject.optString("buyurl"));
                            welronoResult.setSmallImage(resultObject.optString("smallImage"));
                            resultsArray.add(welronoResult);
                            welronoResult.setNotificationUrl(resultObject.optString("notifyUrl"));
                            welronoResult.setListNotificationUrl(listNotificationUrl);
                            if (listNotificationUrl != null && !"".equals(listNotificationUrl)) {
                                tempListNotifyUrl = listNotificationUrl;
                            }

                        }
                    }
                    // Appends to the shared recent list, so toggling the same service twice adds
                    // its records twice; incrementalList also gets the name again.
                    listRemoteRecent.addAll(resultsArray);
                    incrementalList.add(toogleDataSouce);
                    servicesMap.put(toogleDataSouce, resultsList);
                } else {
                    break;
                }
            }
            return Either.right(servicesMap);
        } catch (Exception e) {
            e.printStackTrace();
            return Either.left(e);
        }
    }

    /**
     * Runs when a remote search ends. Results for a keyword that is no longer the current input
     * are dropped and their tracking entry is removed.
     */
    private void updateRemoteList(String keyWord,
                                  Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> maybeResultsMap) {
        if (searchInfo.containsKey(keyWord)) {
            searchInfo.get(keyWord).isRemoteFinished = true;
        }
        if (!inputSearchText.equals(keyWord)) {
            searchInfo.remove(keyWord);
            return;
        }
        // The temporary remote list is cleared only once the local search for the same keyword has
        // also finished.
        if (listRemoteTemp != null && !listRemoteTemp.isEmpty()) {
            if (searchInfo.containsKey(keyWord) && searchInfo.get(keyWord).isLocalFinished) {
                listRemoteTemp.clear();
            }
        }
        // If searchInfo has no entry for the current keyword, this throws a NullPointerException.
        if (searchInfo.get(keyWord).isFinished()) {
            searchProgressSpinSmall.setVisibility(View.GONE);
            searchTextTitle.setText("Search finished");
            WelroNoUtils.appViewAction(appMeasurement, "event1", "inputSearchText", "o", "Search");
            // An empty combined list counts as no results and also shows the no-connection
            // message.
            if (list == null || list.size() == 0) {
                showHomeMessage();
                toastNoConnection();
            } else {
                contactsFoundListView.setVisibility(View.VISIBLE);
                logSearchTerm();
            }
        }
    }
}

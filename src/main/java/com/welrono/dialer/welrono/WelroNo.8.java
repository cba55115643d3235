package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Contacts;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apsalar.sdk.Apsalar;
import com.flurry.android.FlurryAgent;
import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.android20.ContactsContract;
import com.welrono.dialer.contactAPI.Contact;
import com.welrono.dialer.contactAPI.ContactAPI;
import com.welrono.dialer.util.FlurryUtil;
import com.welrono.dialer.util.WelroNoUtils;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelroNo extends Activity implements LocationListener,
 View.OnClickListener,
 View.OnCreateContextMenuListener,
 AdapterView.OnItemLongClickListener {

    public static Context mContext;

    /**
     * Build.VERSION.SDK is a string on all releases, so it is parsed once here and used for the
     * SDK-level branch when adding contacts.
     */
    public static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    public static ArrayList<WelroNoResult> list = new ArrayList <WelroNoResult> ();
    public static ArrayList<WelroNoResult> listData = new ArrayList <WelroNoResult> ();
    private LinearLayout sortBar;
    private WelroNoSectionListViewAdapter sectionAdapter;
    public static ArrayList<WelroNoResult> listRemoteTemp = new ArrayList <WelroNoResult> ();
    public static ArrayList<WelroNoResult> listLocalRecent = new ArrayList <WelroNoResult> ();
    public static ArrayList<WelroNoResult> listRemoteRecent = new ArrayList <WelroNoResult> ();

    private static String Location_Location = "";

    public static ArrayList<String> incrementalList = new ArrayList <String> ();

    private TextView searchTextTitle;
    private static SharedPreferences settings;
    private ProgressBar searchProgressSpinSmall;

    private ListView contactsFoundListView;
    private WelroNoListViewAdapter listAdapter;

    private String inputSearchText = "";

    private ArrayList <String> toggleTag;
    private SearchCountDown searchCD = new SearchCountDown(2 * 1000, 1 * 1000);

    private AsyncTask<String, Integer, ArrayList<WelroNoResult>> localSearch;
    private boolean isFront = true;

    private int selectPosition;

    private HashMap<String,SearchInfo> searchInfo = new HashMap<String,SearchInfo>();

    class SearchInfo {
        public String keyWord;
        public boolean isLocalFinished;
        public boolean isRemoteFinished;
        public SearchInfo(String keyWord,boolean isLocalFinished, boolean isRemoteFinished) {
            super();
            this.keyWord=keyWord;
            this.isLocalFinished = isLocalFinished;
            this.isRemoteFinished = isRemoteFinished;
        }
        public boolean isFinished() {
            // True only when both local and remote halves have reported; single-character searches
            // start with remote already true.
            return isLocalFinished && isRemoteFinished ? true : false;
        }
    }

    public static class XadNotify implements Runnable {

        private Context ctx;
        private String notifyUrl;

        XadNotify(Context aContext, String url) {
            ctx = aContext;
            notifyUrl = url;
        }

        public void run() {
            try {
                // Any exception, including a bad URL, is caught and logged so the background
                // thread ends quietly.
                String s = new HttpGetter(ctx).executeGet(notifyUrl, "");
                Log.d("WelroNo", new StringBuilder().append("notify url:").append(notifyUrl)
                  .append(": ").append(s).toString());
            }
            catch (Exception e) {
                Log.e("WelroNo", new StringBuilder()
                  .append("Failed on sending notification to ").append(notifyUrl).toString(), e);
            }
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        int selectedId = 0;
        // selectPosition comes from the last long press; if the adapter changed since then, this
        // may fetch a different row or go out of range.
        WelroNoResult resultLocal = (WelroNoResult) contactsFoundListView.getAdapter().getItem(selectPosition);
        // Integer.valueOf throws NumberFormatException when getDbId is not a decimal string,
        // before any menu action runs; remote results must still carry a numeric id here.
        selectedId = Integer.valueOf(resultLocal.getDbId());

        // Menu ids 1-6 act on local contacts and 11-15 on remote listings; all paths read the row
        // saved by onItemLongClick, so selectPosition must be set before the menu opens.
        switch (item.getItemId()) {
        case 1:
            if ((resultLocal.getFirstNumber() != null) && (!resultLocal.getFirstNumber().equals(""))) {
                ContactsUtils.initiateCall(mContext, resultLocal.getFirstNumber(), resultLocal, "RingPage");
                if (WelroNoFirstRunActivity.enableApsalar) {
                    sendApsalarDialLog(resultLocal, resultLocal.getFirstNumber());
                }
            }
            break;
        case 2:
            Uri uri = Uri.parse("smsto:" + resultLocal.getFirstNumber());
            Intent intent = new Intent("android.intent.action.SENDTO", uri);
            startActivity(intent);
            break;
        case 3:
            setListChanged(true);
            changeLocalFavourites(resultLocal, 1, selectedId);
            break;
        case 4:
            setListChanged(true);
            changeLocalFavourites(resultLocal, 0, selectedId);
            break;
        case 5:
            setListChanged(true);
            break;
        case 6:
            setListChanged(true);
            dialogCreateForDelete(resultLocal, getString(R.string.Ringpage_delete_contact_message));
            break;

        case 11:
            setListChanged(true);
            menuAddContact(resultLocal);
            notifySmsEvent(resultLocal);

            Map flurryMap = new HashMap();
            flurryMap.put("Title", resultLocal.getTitle());
            FlurryAgent.logEvent(FlurryUtil.LONGPRESS_ADD_CONTACTS,flurryMap);

            break;
        case 12:
            menuShareSMS(resultLocal);
            notifySmsEvent(resultLocal);

            flurryMap = new HashMap();
            flurryMap.put("Title", resultLocal.getTitle());
            FlurryAgent.logEvent(FlurryUtil.LONGPRESS_SHARE_SMS,flurryMap);
            break;
        case 13:
            menuShareEmail(resultLocal);
            notifySmsEvent(resultLocal);

            flurryMap = new HashMap();
            flurryMap.put("Title", resultLocal.getTitle());
            FlurryAgent.logEvent(FlurryUtil.LONGPRESS_SHARE_EMAIL,flurryMap);
            break;
        case 14:
            addRemoteFaverites(resultLocal);
            notifySmsEvent(resultLocal);

            flurryMap = new HashMap();
            flurryMap.put("Title", resultLocal.getTitle());
            FlurryAgent.logEvent(FlurryUtil.LONGPRESS_ADD_FAVOUR,flurryMap);
            break;
        case 15:
            removeFavourites(resultLocal);
            break;
        }

        // Every case falls through to the superclass result rather than returning true, so the
        // menu item is reported through the parent's handling as well.
        return super.onContextItemSelected(item);
    }

    public void notifySmsEvent(WelroNoResult result) {
        // Only listings whose service name is exactly "xad" get a notification; getServiceName may
        // be null, which the reversed equals handles.
        if (! "xad".equals(result.getServiceName())) {
            return;
        }
        final String event = getString(R.string.smsNotify);
        notifyXadEvent(this, result.getNotificationUrl(), event);
    }

    public boolean onItemLongClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
        // Only records the row for the context menu; returning false lets the long press go on to
        // open the registered context menu.
        this.selectPosition = arg2;

        // Returning true here would consume the event and no context menu would appear.
        return false;
    }

    // Open the system editor for a local contact
    private void localEdit(WelroNoResult resultLocal) {
        try {
            ContactAPI mContact = ContactAPI.getAPI();
            Intent intent = new Intent("android.intent.action.EDIT", mContact.getEditUri(resultLocal.getDbId()));
            startActivity(intent);
        }
        catch (Exception e) {}
    }

    public void dialogCreateForDelete(final WelroNoResult result, String errMsg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.Ringpage_delete_contact_title));
            builder.setCancelable(false);
            builder.setMessage(errMsg).setCancelable(false)
            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick (DialogInterface dialog, int id) {
                        deleteContact(result);
                        // After a delete the current search is rerun from scratch so the removed
                        // contact drops out of the results; with an empty query nothing is
                        // refreshed.
                        if (inputSearchText.length() > 0) {
                            hideSortBar();
                            // show spin
                            searchProgressSpinSmall.setVisibility(View.VISIBLE);
                            searchTextTitle.setText(Location_Location + " " + settings.getString("user_address", "") + "......");
                            // Pending searches and the countdown are stopped before the shared
                            // lists are cleared, so no late result is added to the emptied lists.
                            stopChickSearch();
                            stopSearch();
                            searchCD.cancel();
                            // clear all search data
                            listAdapter.clear();
                            sectionAdapter.notifyDataSetChanged();
                            // These lists are static and shared by every instance of the activity,
                            // so clearing them here also empties what any other instance is
                            // showing.
                            list.clear();
                            listData.clear();
                            listRemoteTemp.clear();
                            incrementalList.clear();
                            listRemoteRecent.clear();
                            listLocalRecent.clear();
                            toggleTag.clear();
                            // A one-character query is marked remote-finished up front, because
                            // only the local search runs for it; otherwise isFinished would never
                            // become true.
                            if(inputSearchText.length() == 1){
                                searchInfo.put(inputSearchText,new SearchInfo(inputSearchText,false,true));
                                // a single character is searched locally only
                                localSearch =  new WelroNoSearchLocal().execute(new String[] {inputSearchText});
                            }else{
                                // Longer queries need both local and remote searches to report
                                // back before this entry counts as finished.
                                searchInfo.put(inputSearchText,new SearchInfo(inputSearchText,false,false));
                                search(inputSearchText);
                            }
                        }
                    }
                })
                .setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        }
                });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean res = false;
                    switch (keyCode) {
                    // Key code 84 is KeyEvent.KEYCODE_SEARCH; pressing it closes the dialog
                    // without deleting and opens the dialer screen instead.
                    case 84:
                        dialog.dismiss();
                        Intent welronoViewIntent = new Intent(WelroNo.this, WelroNoDialtactsActivity.class);
                        WelroNo.this.startActivity(welronoViewIntent);
                        res = true;
                        break;
                    }
                    return res;
                    }
                });
            AlertDialog alert = builder.create();
            alert.show();
        }
        catch (Exception e1) {
            Log.e("Error", "Show Dialog Error");
        }
    }

    private void deleteContact(WelroNoResult resultLocal) {
        try {
            ContactAPI mContact = ContactAPI.getAPI();
            mContact.setCr(getContentResolver());
            boolean result = mContact.deleteAContact(resultLocal.getDbId());

            if(result){
                Toast.makeText(this, "Delete successfully.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Delete error.", Toast.LENGTH_SHORT).show();
        }
    }

    // ***********************************************************************
    // WelroNo logger
    private void sendApsalarDialLog(WelroNoResult resultLocal, String phoneNumber) {
        try {
            Apsalar.event("RingPage Dialthrough",
                    "Number", phoneNumber,
                    "ListingSource", resultLocal.getServiceName(),
                    "SearchTerm", resultLocal.getQry(),
                    "Location", settings.getString("user_address", ""),
                    "Lat", settings.getString("user_lat", ""),
                    "Lng", settings.getString("user_lng", ""),
                    "ListingId", resultLocal.getURL(),
                    "&clientSIMId=", WelroNoDialtactsActivity.clientSIMID);
        } catch (Exception e) {
            // ignore error.
        }
    }

    private void menuAddContact(WelroNoResult resultLocal) {
        try {
            // SDK levels below 5 use the old Contacts.People provider; level 5 and up use the
            // ContactsContract insert URI with different extras.
            if (sdkVersion < 5) {
                Intent intent = new Intent("android.intent.action.INSERT", Contacts.People.CONTENT_URI);
                intent.putExtra("phone_type", 3);
                intent.putExtra("postal", resultLocal.getFormattedAddress());
                intent.putExtra("postal_type", 2);
                intent.putExtra("phone_isprimary", true);

                if ((resultLocal.getServiceName() != null) && (resultLocal.getServiceName().equals("linkedin"))) {
                    // For LinkedIn results on old SDKs the phone number is left empty and the
                    // service name is added to the display name.
                    intent.putExtra("name", new StringBuilder().append(resultLocal.getTitle()).append(" -- ").append("linkedin").toString());
                    intent.putExtra("phone", "");
                }  else {
                    intent.putExtra("name", resultLocal.getTitle());
                    intent.putExtra("phone", Uri.decode(resultLocal.getFirstNumber()));
                }

                startActivity(intent);
            } else {
                Uri insertUri = ContactsContract.Contacts.CONTENT_URI;
                Intent intent = new Intent("android.intent.action.INSERT", insertUri);
                // Uri.decode turns escaped characters back into plain text, e.g. "%2B61" becomes
                // "+61".
                intent.putExtra("phone", Uri.decode(resultLocal.getFirstNumber()));
                intent.putExtra("postal_type", 2);
                intent.putExtra("phone_type", 3);
                intent.putExtra("postal", resultLocal.getFormattedAddress());
                intent.putExtra("notes", "truelocal");

                // On newer SDKs the service name is appended in brackets for linkedin and
                // truelocal, e.g. "Joe's Cafe (truelocal)".
                if ((resultLocal.getServiceName() != null) && (resultLocal.getServiceName().equals("linkedin") || resultLocal.getServiceName().equals("truelocal"))) {
                    intent.putExtra("name", new StringBuilder().append(resultLocal.getTitle()).append(" (").append(resultLocal.getServiceName().toLowerCase()).append(")").toString());
                }  else {
                    intent.putExtra("name", resultLocal.getTitle());
                }

                startActivity(intent);
            }
        }
        catch (Exception e) {}

        // The list is marked changed even when the insert intent failed, since the exception above
        // is swallowed.
        setListChanged(true);
    }

    private void menuShareSMS(WelroNoResult resultLocal) {
        try {
            String msg = getMessgeBody(resultLocal);
            Intent sendIntent = new Intent("android.intent.action.VIEW");

            sendIntent.putExtra("sms_body", msg);
            sendIntent.setType("vnd.android-dir/mms-sms");
            startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getMessgeBody(WelroNoResult resultLocal) {
        String body = new StringBuilder().append(resultLocal.getTitle()).append("\n").toString();

        if ((resultLocal.getFormattedAddress() != null) && (!resultLocal.getFormattedAddress().equals(""))) {
            body = new StringBuilder().append(body).append(resultLocal.getFormattedAddress()).append("\n").toString();
        }

        // append the numbers of non-local results
        if (isLocal(resultLocal) == false) {
            List<WelroNoResultNumber> prs = resultLocal.getNumbers();

            if ((prs != null) && (prs.size() > 0)) {
                for (int i = 0; i < prs.size(); i++)
                    body = new StringBuilder().append(body).append(prs.get(i).getNumberType()).append(" : ").append(prs.get(i).getNumber()).append("\n").toString();
            } else {
                body = new StringBuilder().append(body).append(resultLocal.getFirstNumber()).append("\n").toString();
            }
        }

        // The share text always ends with the scenario's "urlPandingInShare" value, appended
        // without a separator.
        String urlPanding = WelroNoUtils.getScenarioProperty(this)
            .getValue(WelroNoDialtactsActivity.SCENARIO_TAG,
              "urlPandingInShare");
        body = new StringBuilder().append(body).append(urlPanding).toString();

        return body;
    }

    private void menuShareEmail(WelroNoResult resultLocal) {
        try {
            Intent it = new Intent("android.intent.action.SEND");

            it.putExtra("android.intent.extra.TEXT", getMessgeBody(resultLocal));
            it.setType("message/rfc822");
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String chkExistLocalContact(WelroNoResult resultLocal) {
        ContactAPI ca = ContactAPI.getAPI();
        ca.setCr(getContentResolver());
        ca.setContext(getBaseContext());

        String aContactForLinkin;
        // For LinkedIn results the match is by title and service name; otherwise by phone number
        // and an exact display-name match.
        if ((resultLocal.getServiceName() != null) && (resultLocal.getServiceName().equals("linkedin"))) {
            aContactForLinkin = ca.getAContactForLinkin(resultLocal.getTitle(), "linkedin");
            
        } else {
            // Assumes getAContactByPhoneNumber never returns null; a null here throws before the
            // id check.
            Contact c = ca.getAContactByPhoneNumber(resultLocal.getFirstNumber());
            if ((c.getId() != null) && (c.getDisplayName().equals(resultLocal.getTitle()))) {
                // On a match the local id is written back into the result, so later actions on it
                // treat it as that local contact.
                resultLocal.setDbId(c.getId());
                aContactForLinkin = c.getId();
                
            } else {
                aContactForLinkin = "";
            }
        }
        return aContactForLinkin;
    }

    private void setSelectColor(String selectTag) {
        for (int i = 0; i < sortBar.getChildCount(); i++) {
            if (sortBar.getChildAt(i).getTag().toString().equals(selectTag)) {
                // The color call is overridden at once by the background resource on the next
                // line; only the border drawable takes effect.
                sortBar.getChildAt(i).setBackgroundColor(R.color.smart_blue);
                sortBar.getChildAt(i).setBackgroundResource(R.layout.chicklet_border);
                break;
            }
        }
    }

    /**
     * checks sort bar if tag exists
     *
     */
    private boolean inSortBar(String Tag) {
        return toggleTag.contains(Tag);
    }

    private void toastNoConnection() {
        // The toast is shown only while the activity is in front and no network is present.
        if (isFront) {
            if (!WelroNoUtils.isNetWorkExist(this)) {
                Toast.makeText(this, this.getString(R.string.noDataConnection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, FlurryUtil.flurryKey);
        FlurryAgent.logEvent(FlurryUtil.PAGE_SEARCH);
    }

    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        try {
            // Null or empty sources return null without opening a connection.
            if ((null != src) && (!"".equals(src))) {
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                try {
                    // The stream is closed in finally even when decoding fails; an IOException
                    // from connecting or reading yields null.
                    bitmap = BitmapFactory.decodeStream(input, null, null);
                    return bitmap;
                } finally {
                    input.close();
                }
            }
            return null;
        } catch (IOException e) {
        }

        return bitmap;
    }

    class AContactObj {
        public String type = "";
        public WelroNoResult obj;

        public AContactObj(String type, WelroNoResult obj) {
            this.type = type;
            this.obj = obj;
        }
    }

    public static void notifyXadEvent(final Context aContext,
            final String aUrl, final String aEvent) {
        // A null or empty notification URL means the listing has nothing to report, so no thread
        // is started.
        if ( aUrl == null || aUrl.length() ==0 ) {
            return;
        }
        String eventUrl;
        if (aEvent == null) {
            eventUrl = aUrl;
        }
        else {
            eventUrl = aUrl + "&t=" + aEvent;
        }
        XadNotify xad = new XadNotify(aContext, eventUrl);
        // The GET runs on a plain background thread, since network access on the UI thread is not
        // allowed; failures are only logged by XadNotify.run.
        Thread notifyThread = new Thread(xad);
        notifyThread.start();
    }

}

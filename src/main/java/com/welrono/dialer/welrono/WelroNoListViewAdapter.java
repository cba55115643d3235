/*
 * Builds one list row per search result, choosing a deal, product, gas or common layout from the
 * item's list type name and inflating a fresh layout on every call without reusing convertView.
 * Each row method fills a small holder with the layout's views and passes it to a matching build
 * method, which re-reads the item by position and fills in text, icons, ratings and button
 * listeners. Tapping call or SMS goes through the static getPhoneNumber or sendSMS, which gather
 * the item's numbers and either act on a single number or open a chooser dialog when there are
 * several. The rows share adapter state: the static context, the region flag set by deal rows, the
 * call icon id that is re-resolved per row, and a one-decimal number format.
 */
package com.welrono.dialer.welrono;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.omniture.android.AppMeasurement;
import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.PhoneDisambigDialog2;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.util.FlurryUtil;
import com.welrono.dialer.util.WelroNoUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backed by the list handed to the superclass; every row builder fetches its item again through
 * getItem(position) instead of receiving it, so each one has to handle a position that cannot be
 * read.
 */
public final class WelroNoListViewAdapter extends ArrayAdapter<WelroNoResult> {
    
    
    
    /**
     * Used to inflate a brand-new row layout on each getView call, with no parent attached.
     */
    private LayoutInflater mInflater;
    
    /**
     * Static, so every new adapter overwrites it; the static getPhoneNumber uses this field for
     * the notification string and event even though it also receives a context argument.
     */
    private static Context mContext;
    
    
    /**
     * Optional listener run after a call-button tap has been handled; it stays null with the short
     * constructor, in which case the tap only dials or shows the chooser.
     */
    private View.OnClickListener mCallBackEvent;
    
    /**
     * Passed to the dial-out measurement call on each call-button tap; it stays null with the
     * short constructor.
     */
    private AppMeasurement mAppMeasurement;
    
    /**
     * Name of the screen showing the list: "Favorites" suppresses distances, and "Search" turns on
     * ratings and picks the event labels. It is null with the short constructor, and buildView
     * treats null like any screen other than Favorites.
     */
    private String mEndPoint;
    
    //call button icon
    private String callIcon ="optus_call_icon";
    
    //call button drawable resource id
    private int callIconValue;
    
    /**
     * Resolves the call icon drawable once from the scenario's "callIcon" property, using the
     * default icon name as a fallback; the product and common row builders resolve it again for
     * each row.
     */
    WelroNoListViewAdapter(Context ctx, ArrayList<WelroNoResult> resultsMergedList) {
        super(ctx, R.layout.search_results_list_view, resultsMergedList);
        mInflater = LayoutInflater.from(ctx);
        mContext = ctx;
        
        callIconValue = WelroNoUtils.getDrawableValue(
                WelroNoUtils.getScenarioProperty(mContext).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "callIcon"),
                callIcon);
        
        digits = new DecimalFormat( "0.0" );
    }
    
    /**
     * Same setup as the short constructor, plus the tap callback, screen name and measurement
     * object that the row listeners use.
     */
    WelroNoListViewAdapter(Context ctx, ArrayList<WelroNoResult> resultsMergedList, View.OnClickListener event, String endPoint, AppMeasurement appMeasurement) {
        super(ctx, R.layout.search_results_list_view, resultsMergedList);
        mInflater = LayoutInflater.from(ctx);
        mContext = ctx;
        mCallBackEvent = event;
        mEndPoint = endPoint;
        mAppMeasurement = appMeasurement;
       
        
        callIconValue =  WelroNoUtils.getDrawableValue(
                WelroNoUtils.getScenarioProperty(mContext).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "callIcon"),
                callIcon);
        
        digits = new DecimalFormat( "0.0" );
    }
    
    
    
    /**
     * Dispatches on the item's list type name. A null or empty type, or a type that maps to
     * anything other than deal, product or gas, falls through to the common row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Return view based on the list type of the WelroNoResult
        WelroNoResult re = getItem(position);
        String listType = re.getListType();
        
        if (listType != null && !"".equals(listType)) {
            ListSeparatorType reslistType = ListSeparatorType.getListSeparatorTypeByName(listType);
            switch (reslistType) {
                case DEAL:
                    return getDealListingView(position,convertView,parent);
                case PRODUCT:
                    return getProductListingView(position,convertView,parent);
                    //for gas station
                case GAS:
                    return getGasListingView(position,convertView,parent);
                default:    
                    break;
            }
        }
        return getCommonListingView(position,convertView,parent);
    }
    
    /**
     * Inflates a new deal row, decides from the service name whether the row shows a service icon
     * or a buy area, then lets buildDealView fill it. It returns null if the position cannot be
     * read, and it must run before buildDealView because it sets the isPhilippines flag that
     * method reads.
     */
    public View getDealListingView(final int position,View convertView, ViewGroup parent) {
        View dealView = mInflater.inflate(R.layout.deal_search_results_list_view, null);
       
       
        WelroNoResult item = null;
        try {
            item = getItem(position);
        }
        catch (Exception e) {
            return null;
        }
        
        DealListViewHolder holder = new DealListViewHolder();
        holder.txtName = (TextView) dealView.findViewById(R.id.name);
        holder.txtAddress = (TextView) dealView.findViewById(R.id.address);
        holder.txtPrice = (TextView) dealView.findViewById(R.id.price);
        holder.txtDiscount = (TextView) dealView.findViewById(R.id.discount);
        holder.txtWorth = (TextView) dealView.findViewById(R.id.worth);
        holder.serviceIcon = (ImageView) dealView.findViewById(R.id.service_icon);
        holder.txtDistance = (TextView) dealView.findViewById(R.id.distance);
        //it should be gone always for now.
        holder.txtDistance.setVisibility(View.GONE);
        
        // Recomputes the shared region flag from the stored user coordinates before buildDealView
        // reads it. If the lookup throws, the flag keeps whatever value an earlier row left in it.
        try {
            if (!ContactsUtils.getZoneSufix(WelroNoUtils.getMySharedPreferences(mContext).getString("user_lat", ""), WelroNoUtils.getMySharedPreferences(mContext).getString("user_lng", "")).equals("_ph"))
                isPhilippines = false;
            else
                isPhilippines = true;
        } catch (Exception e) {
        }
        //Groupon & Ensogo icons are hidden in the Philippines
        if (item.getServiceName().matches("groupon") || item.getServiceName().matches("ensogo")) {
            // The icon reference is dropped here, and buildDealView checks the same flag before
            // touching the service icon, so these rows never reach the null reference.
            if (isPhilippines) {
                holder.serviceIcon.setVisibility(View.GONE);
                holder.serviceIcon = null;
            }
        }
        
        // String.matches needs the whole name to match, so these literal patterns work as exact
        // comparisons. Any other source gets the buy button and no service icon. The three named
        // sources lose the whole right-side area and the buy button, and only the third one has
        // its service icon forced visible.
        if (!item.getServiceName().matches("groupon") && !item.getServiceName().matches("yipit") && !item.getServiceName().matches("ensogo")) {
            holder.buyButton = (ImageView) dealView.findViewById(R.id.buy_button);
            holder.serviceIcon.setVisibility(View.GONE);
        } else {
            //for these deal sources, BUY button is disabled
            LinearLayout rv = (LinearLayout) dealView.findViewById(R.id.right_side);
            rv.setVisibility(View.GONE);
            holder.buyButton = null;
            
            if (item.getServiceName().matches("yipit")) {
                holder.serviceIcon.setVisibility(View.VISIBLE);
            }
        }

        buildDealView(holder, position);
        return dealView;
    }
    
    
    /**
     * Unlike the other row builders, this one does not read the item itself. buildGasView returns
     * early when the position cannot be read, which leaves the inflated row unfilled but still
     * returned.
     */
    public View getGasListingView(final int position,View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.gas_search_results_list_view, null);
       
        GasListViewHolder holder = new GasListViewHolder();
        holder.txtName = (TextView) view.findViewById(R.id.name);
        holder.txtAddress = (TextView) view.findViewById(R.id.address);
        holder.txtPrice = (TextView) view.findViewById(R.id.price);
        holder.distance = (TextView) view.findViewById(R.id.distance);
        
        buildGasView(holder, position);
            
        return view;
    }
    
    
    
    /**
     * Written only by getDealListingView and read by buildDealView; it starts false, so deal rows
     * show their icons until a lookup reports the region.
     */
    private boolean isPhilippines = false;
    /**
     * Chooses between two source-icon views depending on whether a formatted address exists, then
     * calls buildView with isCommonList false, so price and the service image are filled instead
     * of numbers and ratings. Any exception while finding views makes it return null.
     */
    public View getProductListingView(final int position,View convertView, ViewGroup parent) {
        View productView = mInflater.inflate(R.layout.product_search_results_list_view, null);
        ViewHolder holder = new ViewHolder();
        holder.textName = (TextView)productView.findViewById(R.id.name); 
        holder.textAddress = (TextView)productView.findViewById(R.id.address);
        holder.price = (TextView)productView.findViewById(R.id.price);
        holder.distance = (TextView)productView.findViewById(R.id.distance);
        holder.serviceIcon = (ImageView)productView.findViewById(R.id.service_icon);
       
        WelroNoResult item = null;
        
        try {
            item = getItem(position);
            if (item != null) {
                if (item.getFormatAddress() != null && !item.getFormatAddress().equals("")) {
                        holder.icon = (ImageView)productView.findViewById(R.id.toggleviewline3);    
                } else {
                    holder.icon = (ImageView)productView.findViewById(R.id.toggleviewline2);
                }
                holder.icon.setVisibility(View.VISIBLE);
            }
            holder.divider = (ImageView) productView.findViewById(R.id.list_divider);
            holder.callButton = (ImageView)productView.findViewById(R.id.call_button);
            if (holder.callButton != null) {
                // Overwrites the shared icon id with the same scenario lookup the constructors
                // use, once for every product row drawn.
                callIconValue =  WelroNoUtils.getDrawableValue(
                        WelroNoUtils.getScenarioProperty(mContext).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "callIcon"),
                        "optus_call_icon");
                holder.callButton.setImageResource(callIconValue);
            }
        }
        catch (Exception e) {
            return null;
        }
        buildView(holder, position, false);
        return productView;
    }
    
    
    
    /**
     * Inflates a common row, picks one of three source-icon views from the item's content, adds
     * the SMS button for address-book rows and the in-network marker, then fills it through
     * buildView with isCommonList true. Any exception during this, including one from buildView,
     * makes the method return null instead of a row.
     */
    public View getCommonListingView(final int position,View convertView, ViewGroup parent) {
        View commonView = mInflater.inflate(R.layout.search_results_list_view, null);
       
        ViewHolder holder = new ViewHolder();
        holder.textName = (TextView)commonView.findViewById(R.id.text1); 
        holder.textNumber = (TextView)commonView.findViewById(R.id.text2);
        holder.textAddress = (TextView)commonView.findViewById(R.id.text3);
        //yelp rating stars
        holder.review = (TextView) commonView.findViewById(R.id.reviews);
        holder.rating = (ImageView) commonView.findViewById(R.id.rate);
        holder.distance = (TextView)commonView.findViewById(R.id.distance);
       
        WelroNoResult item = null;
        
        try {
            item = getItem(position);
        }
        catch (Exception e) {
            return null;
        }
        
        try {
            if (item != null) {
               // A rating within (0, 5] wins over the address check. For example, a rating of 4.5
               // uses the fourth-line icon, while a rating of 0 with a non-empty address uses the
               // third-line icon.
               if (item.getRating() > 0 && item.getRating() <= 5) {
                       //5 stars
                        holder.icon = (ImageView)commonView.findViewById(R.id.toggleviewline4); 
               } else if (item.getFormatAddress() != null && !item.getFormatAddress().equals("")) {
                        //address   
                        holder.icon = (ImageView)commonView.findViewById(R.id.toggleviewline3);    
                } else {
                    //No address
                    holder.icon = (ImageView)commonView.findViewById(R.id.toggleviewline2);
                }
                holder.icon.setVisibility(View.VISIBLE);
            }
            holder.divider = (ImageView) commonView.findViewById(R.id.list_divider);
            holder.callView = commonView.findViewById(R.id.call_view);
            holder.callButton = (ImageView)commonView.findViewById(R.id.call_button);
            if (holder.callButton != null) {
                callIconValue =  WelroNoUtils.getDrawableValue(
                        WelroNoUtils.getScenarioProperty(mContext).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "callIcon"),
                        "optus_call_icon");
                holder.callButton.setImageResource(callIconValue);
            }
            
            // Only address-book rows get an SMS button, with its icon taken from the scenario's
            // "smsIcon" property or the default name. In other rows smsButton stays null, and
            // buildView checks for that before wiring the SMS tap.
            if (item.getServiceName().matches("Address Book")) {
                 holder.smsButton = (ImageView)commonView.findViewById(R.id.sms_button);
                 Log.i("SCENATIO SMS", WelroNoUtils.getScenarioProperty(mContext).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "smsIcon"));
                 holder.smsButton.setImageResource(
                                                    WelroNoUtils.getDrawableValue(
                                                            WelroNoUtils.getScenarioProperty(mContext).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "smsIcon"),
                                                            "welrono_sms_icon"));
            }
            // The marker appears only when the item is flagged in-network and the scenario
            // property enables the indication.
            if (item.isInNetwork && isShowNetworkIndication(mContext)) {
                commonView.findViewById(R.id.on_net).setVisibility(View.VISIBLE);
            }
            
            commonView.setTag(holder);
            buildView(holder, position, true);
        } catch (Exception e) {
            commonView = null;
        }   
         
        return commonView;
    }
    
   
    /**
     * Fills a deal row: the title with a distance suffix cut to fit about two lines, an address
     * line built from the discount or the formatted address, the cached service image, and the buy
     * button's tap.
     */
    public void buildDealView(final DealListViewHolder holder, int position) {
        WelroNoResult item = null;
        try {
            item = getItem(position);
        }
        catch (Exception e) {
            return;
        }
        
        Context ctx = holder.txtName.getContext();
        WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE); 
        Display display = wm.getDefaultDisplay();
        
        String name = item.getTitle(); 
        
        //display the distance after the name 
        String distance = item.getDistance();
       
        // The distance is parsed as miles. It is labelled in miles when some comma-separated part
        // of the address label is "USA" or "US", and otherwise converted to km; for example, "3.2"
        // outside the US becomes "(5.1 Km)". Any exception falls back to the miles form.
        if (!distance.equals("")) {
             boolean isUSA = false;
            try {
                String addressAsLabel = ContactsUtils.getAddressNameLabel(getContext());
                // Spaces are removed from each part before comparing, so " US" matches but "United
                // States" does not.
                String str[] = addressAsLabel.split(",");
                for(int i=0; i<str.length; i++) {
                    if ("USA".equals(str[i].replaceAll(" ", "")) || "US".equals(str[i].replaceAll(" ", ""))) {
                        isUSA = true;
                        break;
                    }
                }
                //outside the USA the distance is shown in km
                if (isUSA) {
                    distance = String.format("(%.1f mi)", Float.parseFloat(distance));
                } else {
                    distance = String.format("(%.1f Km)", Float.parseFloat(distance)*1.609344);
                }
            } catch (Exception e) {
                distance = String.format("(%.1f mi)", Float.parseFloat(distance));
            }
        }
        
        holder.txtName.setVisibility(View.VISIBLE);
        
        //distance replaced Name part when it is longer
        float charsPerLine = (display.getWidth() - 65) / (holder.txtName.getPaint().measureText("iw.H01I2()R") / 10.0f);
        if (!distance.equals("")) {
            if ((int) (2.0f * charsPerLine) < (name + distance).length()) {
                name = name.substring(0, (int) charsPerLine * 2 - (distance.length() + 4)) + "...";
            }
        }
        
        holder.txtName.setText(name + distance);
        
        String dealAddress = "";
       
        /*
         * exam the discount part and deal address part
         * the address part in catalog source is "formatted address"
         * while the address part in other deal source are stored in address_line1 and city
         * 
         * address_line1 and city are both empty for catalog resource;
         * and formatted address are both empty for other deal sources;
         * 
         * */

        if (!item.getDiscount().equals("")) {
            // For example, discount "50%", line "12 Main St" and city "Springfield" give "50% off
            // at 12 Main St in Springfield", with a double space because both pieces carry spaces.
            dealAddress = item.getDiscount() + " off ";
            
            
            if (!item.getAddressLine1().equals("")) {
                dealAddress  =  dealAddress + " at " + item.getAddressLine1();
            }
            if (!item.getCity().equals("")) {
                dealAddress  =  dealAddress + " in " + item.getCity();
            }
        } else {
            if (!item.getFormattedAddress().equals("")) {
                //display the formatted address
                dealAddress = item.getFormatAddress();
            }       
        }
       
        // An empty address uses INVISIBLE instead of GONE, so the line keeps its layout space.
        if (!dealAddress.equals("")) {
            holder.txtAddress.setVisibility(View.VISIBLE);
            holder.txtAddress.setText(dealAddress);
        } else {
            holder.txtAddress.setText("");
            holder.txtAddress.setVisibility(View.INVISIBLE);
        }
        
        holder.txtDistance.setText(item.getDistance());

        if (item.getPrice() != null && !"".equals(item.getPrice())) {
            holder.txtPrice.setVisibility(View.GONE);
        }
        
        if (item.getDiscount() != null && !"".equals(item.getDiscount())) {
            holder.txtDiscount.setVisibility(View.GONE);
        }
        
        if (item.getWorth() != null && !"".equals(item.getWorth())) {
            holder.txtWorth.setVisibility(View.GONE);
        }

        // The image comes from the shared icon cache keyed by the item's small-image value, and a
        // missing or null entry shows the no-photo drawable. In the Philippines this is skipped
        // for every one of the three sources except the third, which matches the icon
        // getDealListingView hid and nulled.
        if (item.getServiceName().matches("groupon") || item.getServiceName().matches("yipit") || item.getServiceName().matches("ensogo")) {
            if (!isPhilippines || item.getServiceName().matches("yipit")) {

                if (WelroNo.productIcons.containsKey(item.getSmallImage()) && WelroNo.productIcons.get(item.getSmallImage()) != null) {
                    holder.serviceIcon.setImageBitmap(WelroNo.productIcons.get(item.getSmallImage()));
                } else {
                    holder.serviceIcon.setImageResource(R.drawable.no_photo);
                }
            }
        }
        
        // Wired only when a buy URL exists and the row kept its buy button. The item is stored on
        // the view tag, so the listener reads the item bound to that view, logs an event with the
        // data source, and opens the buy screen with the URL under "buyurl".
        if (item.getBuyUrl() != null && !"".equals(item.getBuyUrl())) {
            if (holder.buyButton != null) {
                holder.buyButton.setVisibility(View.VISIBLE);
                holder.buyButton.setImageResource(R.drawable.btn_buy);
            }
            if (holder.buyButton != null) {
                holder.buyButton.setTag(item);
                holder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(mContext,WelroNoDealBuy.class);
                        WelroNoResult item = (WelroNoResult) v.getTag();
                        String url = item.getBuyUrl();
                        
                        //add a event stat
                        String event = FlurryUtil.format(FlurryUtil.BUY_FROM_LIST, item.getDataSource());
                        Log.i("WelroNo", "buy event on list:" + event);
                        FlurryAgent.logEvent(event);
                        
                        it.putExtra("buyurl", url);
                        mContext.startActivity(it);
                    }
                });
            }
        }
    }

    /**
     * Fills a gas row: the title in bold HTML, the distance with one decimal and the distance unit
     * string in parentheses, the address in bold or hidden with GONE, and an enlarged price.
     */
    public void buildGasView(final GasListViewHolder holder, int position) {
        WelroNoResult item = null;
        try {
            item = getItem(position);
        }
        catch (Exception e) {
            return;
        }
        
        String name = "<b><large>" + item.getTitle() + "</large></b>";
        Spanned sp = Html.fromHtml(name);
        holder.txtName.setText(sp);
        // For example, a distance of "2.46" gives "  (2.5" followed by the unit string and ")".
        if (item.getDistance() != null && !item.getDistance().equals("")) {
            holder.distance.setText("  ("+digits.format(Double.valueOf(item.getDistance())) + mContext.getString(R.string.distanceper)+")");
        }
        
        if (item.getFormatAddress() != null && !item.getFormatAddress().equals("")) {
                holder.txtAddress.setVisibility(View.VISIBLE);
                holder.txtAddress.setText(Html.fromHtml("<b>" + item.getFormatAddress() + "</b>"));
            } else {
                holder.txtAddress.setVisibility(View.GONE);
                holder.txtAddress.setText("");
        }
        
        if (item.getPrice() != null && !"".equals(item.getPrice())) {
            holder.txtPrice.setVisibility(View.VISIBLE);
            try {
                // Only the first five characters of the price are shown, for example "3.4599"
                // becomes "3.459", followed by a small superscript suffix. A price shorter than
                // five characters throws, and the catch leaves the price view visible with its
                // text unset.
                Spanned gasPrice = Html.fromHtml("<b><large><strong>"+ item.getPrice().substring(0, 5) + "</strong></large></b><sup><small> 9</small></sup>");
                holder.txtPrice.setTextSize(25);
                holder.txtPrice.setText(gasPrice);
            } catch (Exception e) {
            }
        }   
        
    }

    
    /**
     * Shared by product and common rows. The flag chooses between number and rating handling for
     * common rows and price and service image for product rows; after that, per-service overrides,
     * the source icon and the call and SMS listeners apply to both kinds.
     */
    public void buildView(final ViewHolder holder, int position,boolean isCommonList) {
        WelroNoResult item = null;
        try {
            item = getItem(position);
            
        }
        catch (Exception e) {
            return;
        }
        String servicename = item.getServiceName();
        
        String phoneNumers = "";
        ArrayList<String> mPhoneItemList = new ArrayList<String>();
        String name_distance = "<b><large>" + item.getTitle() + "</large></b>";
        
        // Distance is shown on every screen except Favorites, including when the screen name is
        // null; for example, "0.86" becomes " 0.9" followed by the unit string.
        if (mEndPoint == null || !mEndPoint.equals("Favorites")) {
            if (item.getDistance() != null && !item.getDistance().equals("")) {
                holder.distance.setText(" " + digits.format(Double.valueOf(item.getDistance())) + mContext.getString(R.string.distanceper));
            }
        }
        
        Spanned sp = Html.fromHtml(name_distance);
        holder.textName.setText(sp);

        // Rows of these three service types let the title wrap over several lines instead of one.
        if (servicename.equals("retailigence") || servicename.equals("job") || servicename.equals("sulit")) {
            holder.textName.setSingleLine(false);
        }

        if (item.getFormatAddress() != null && !item.getFormatAddress().equals("")) {
            holder.textAddress.setVisibility(View.VISIBLE);
            holder.textAddress.setText(item.getFormatAddress());
        } else {
            holder.textAddress.setVisibility(View.GONE);
            holder.textAddress.setText("");
        }
        
        
        //for retailigence the distance is appended to the name
        if (servicename.equals("retailigence")) {
            
            // Replaces the bold HTML title with plain text plus the distance in miles, cut with
            // the same two-line estimate used for deal rows. An empty or non-numeric distance
            // throws in parseFloat, and the catch shows just the bare title.
            try {
                Context ctx = holder.textName.getContext();
                WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE); 
                   Display display = wm.getDefaultDisplay();
                   
                   String distance = item.getDistance();
                   distance = String.format(" (%.1f mi)", Float.parseFloat(distance));
                   String name = item.getTitle();
                   
                   float charsPerLine = (display.getWidth() - 65) / (holder.textName.getPaint().measureText("iw.H01I2()R") / 10.0f);
                   if(!distance.equals("")){
                       if((int) (2.0f * charsPerLine) < (name + distance).length()){
                           name = name.substring(0, (int) charsPerLine * 2 - (distance.length()+4)) + "...";
                       }
                   }
                   
                   holder.textName.setText(name + distance);
            } catch (Exception e) {
                holder.textName.setText(item.getTitle());
            }
         
        }
        
        
        if (isCommonList) {
            HashMap<String, String> map = item.getNumbersMap();
            try{
                // The number text stays blank when (the map is empty and the data source is null)
                // or when the data source equals SPECIL_DATA_SOURCE. Otherwise it is chosen in
                // this order: the first number for items with a URL, then the primary type and
                // value, then the key picked by selectNumber. For example, {"Home": "555",
                // "Mobile": ""} shows "Home: 555".
                if (map.isEmpty() && item.getDataSource()==null || (item.getDataSource().equals(SPECIL_DATA_SOURCE))) {
                    holder.textNumber.setText("");
                } else {
                    // The "All : " entry, when present, holds comma-separated numbers that serve
                    // as a fallback list when the item has no structured numbers.
                    String phoneValue = map.get("All : ");
                    if(phoneValue!=null){
                        phoneNumers = phoneValue;
                    }
                    
                    Set<String> keys = map.keySet(); 
                    
                    if (item.getURL()!=null && !item.getURL().equals("") ) {
                        //for catalogue/catalog_combined
                        holder.textNumber.setText(item.getFirstNumber());
                    } else if (map.containsKey("PrimaryValue") && map.get("PrimaryValue")!= null && !map.get("PrimaryValue").toString().equals("")) {
                        //phone: ***
                        holder.textNumber.setText(map.get("PrimaryType").toString()+ ": " +map.get("PrimaryValue").toString());
                    } else if (keys != null && keys.size() != 0) {
                        String key = selectNumber(keys,map);
                        holder.textNumber.setText(key + ": " + map.get(key).toString());
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            List<WelroNoResultNumber> resultNumbers = item.getNumbers();
         
            if (resultNumbers != null && resultNumbers.size() != 0) {
                for(WelroNoResultNumber welronoResultNumber : resultNumbers){
                    String number = welronoResultNumber.getNumber();
                    if(number!=null){
                        mPhoneItemList.add(number);
                    }
                }
            }else{
                if(!phoneNumers.equals("")) {
                    String[] numbers = phoneNumers.split(",");
                    if(numbers!=null && numbers.length!=0){
                        for(String number : numbers){
                            mPhoneItemList.add(number);
                        }
                    }
                }
            }
            
            if ( !holder.textNumber.getText().equals("") ) {
                holder.textNumber.setVisibility(View.VISIBLE);
                holder.textNumber.setText(holder.textNumber.getText());
            } else {
                holder.textNumber.setVisibility(View.GONE);
                holder.textNumber.setText("");
            }

            //When search,show different images according different sources
            if ("Search".equals(mEndPoint) && !"Address Book".equals(item.getDataSource())) {
                if ("yelp".equals(item.getDataSource()) ) {
                    setRateImage(holder.rating, holder.review, item.getRating(), item.getReview());
                } else {
                    //for local.com
                    if (item.getReview() > 0) {
                        setNomalRateImage(holder.rating, holder.review, item.getRating(), item.getReview());
                    } else {
                        holder.review.setVisibility(View.INVISIBLE);
                        holder.rating.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }   else {
            // Product rows show the raw price and the cached service image, falling back to the
            // no-photo drawable exactly as deal rows do.
            holder.price.setText(item.getPrice());
            //For Favorites & product.show different images according different sources
            if (WelroNo.productIcons.containsKey(item.getSmallImage()) && WelroNo.productIcons.get(item.getSmallImage()) != null){
                holder.serviceIcon.setImageBitmap(WelroNo.productIcons.get(item.getSmallImage()));
            } else {
                holder.serviceIcon.setImageResource(R.drawable.no_photo);
            }
        }
        
        
        
        // The call button is shown only when the item has a first number. The service overrides
        // below can still hide it completely.
        if (item.getFirstNumber() != null && !item.getFirstNumber().equals("")) {
            holder.callButton.setVisibility(View.VISIBLE);
        } else {
            holder.callButton.setVisibility(View.INVISIBLE);
        }
        
        // This service type hides call, icon, address and distance, and puts the address into the
        // price line instead, for example "$19.99 at 12 Main St".
        if (servicename.equals("retailigence")) {
            holder.callButton.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.textAddress.setVisibility(View.GONE);
            if(item.getAddressLine1().equals("")){
                holder.price.setText(item.getPrice());
            }else{
                holder.price.setText(item.getPrice() + " at " + item.getAddressLine1());
            }
            holder.distance.setVisibility(View.GONE);
        }
        
        if (servicename.equals("job")) {
            holder.callButton.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.distance.setVisibility(View.GONE);
        }
        
       
        // The price is rounded to a whole number and placed before the address text already set.
        // For example, "1500.4" and "Block 5" give "1500P -- Block 5"; a non-numeric price is used
        // as it is.
        if (servicename.equals("sulit")) {
            holder.callButton.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.distance.setVisibility(View.GONE);
            holder.textNumber.setVisibility(View.GONE);
            try {
                String price = String.format("%.0f", Float.parseFloat(item.getPrice())) + "P" + " -- " + holder.textAddress.getText();
                holder.textAddress.setText(price);
            } catch (Exception e) {
                String price = item.getPrice() + "P" + " -- " + holder.textAddress.getText();
                holder.textAddress.setText(price);
            }
        }
        
        
        
        // Address-book rows keep the icon's space but show nothing; every other row loads its
        // source icon through setBackImage.
        if (servicename.matches("Address Book")) {
            //for address book, hide the source icon
            holder.icon.setVisibility(View.INVISIBLE);
        }else{
            setBackImage(holder.icon, servicename, position + 1);
        }
        
        if (holder.callButton != null) {
            holder.callButton.setTag(item);
            // getPhoneNumber runs first, so the call or the chooser starts before any logging. A
            // null result means the item had no numbers at all and triggers the alert, while ""
            // means the chooser was shown. Any screen other than "Search", including null, is
            // logged as "Favorite", and exceptions inside the tap are caught and dropped.
            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        WelroNoResult item = (WelroNoResult)view.getTag();
                        String phone = WelroNoListViewAdapter.getPhoneNumber(mContext,item,mEndPoint);
                        WelroNoUtils.appViewAction(mAppMeasurement, "event44", mEndPoint, "o", "Dial Out");
                        
                        Map<String, String> flurryMap = new HashMap<String, String>();
                        flurryMap.put("phoneNumber", phone);
                        //Welrono flurry setting
                        if("Search".equals(mEndPoint)) {
                            flurryMap.put("from", "Search");
                            FlurryAgent.logEvent(FlurryUtil.CALL_ALL, flurryMap); 
                        }else {
                            flurryMap.put("from", "Favorite");
                            FlurryAgent.logEvent(FlurryUtil.CALL_ALL, flurryMap);
                        }

                        //Call icon from result list
                        Map<String, String> flurryMap1 = new HashMap<String, String>();
                        flurryMap1.put("dialNumber", phone);
                        flurryMap1.put("from", item.getServiceName()+" search result list");
                        FlurryAgent.logEvent(FlurryUtil.CALL_ALL, flurryMap1); 

                        if (mCallBackEvent != null) {
                            mCallBackEvent.onClick(view);
                        }
                        if (phone == null) {
                            // Display the alert dialog when there is no phone number.
                            String message = "No valid phone number.";
                            dialogCreate(message);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
        
        if (servicename.matches("Address Book") && holder.smsButton != null) {
            holder.smsButton.setVisibility(View.VISIBLE);
            holder.smsButton.setTag(item);
            // Sends through sendSMS, which opens the messaging flow or a chooser; the event is
            // logged only when the screen is "Search".
            holder.smsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WelroNoResult item = (WelroNoResult)v.getTag();
                    String phone = WelroNoListViewAdapter.sendSMS(mContext,item,mEndPoint);
                    Map<String, String> flurryMap = new HashMap<String, String>();
                    flurryMap.put("phoneNumber", phone);
                    //Welrono flurry setting
                   if("Search".equals(mEndPoint)) {
                        flurryMap.put("from", "Search");
                        FlurryAgent.logEvent(FlurryUtil.SMS_ALL, flurryMap); 
                    }
                }
            });
        }
    }
  

    /**
     * Checks by reflection whether R.drawable declares a field with this exact name, returning
     * false when the field does not exist or access is denied.
     */
    private boolean isExist(String valName) {
        boolean flag = false;
        try{
            R.drawable.class.getField(valName);
            flag = true;
        }catch(SecurityException se){
        }catch(NoSuchFieldException nfe){
        }
        return flag;
    }
    
    /**
     * Gathers numbers from the structured list, or if that is empty, from the "All : " string
     * split on commas without trimming. One number is dialled directly and returned, several open
     * the chooser and return "", and none returns null without doing anything. sendSms is always
     * false here, so the single-number path always calls. For example, "555-1,555-2" opens the
     * chooser with "555-1" and " 555-2".
     */
    public static String getPhoneNumber(Context c, WelroNoResult item,String endPoint) {
        String phone = null;
        boolean sendSms = false;
        String phoneNumers = "";
        HashMap<String, String> map = item.getNumbersMap();
        if(!map.isEmpty()){
         String phoneValue = map.get("All : ");
         if(phoneValue!=null){
             phoneNumers = phoneValue;
         }
        }
        List<WelroNoResultNumber> resultNumbers = item.getNumbers();
        ArrayList<String> mPhoneItemList = new ArrayList<String>();
        
        if (resultNumbers != null && resultNumbers.size() != 0) {
            for(WelroNoResultNumber welronoResultNumber : resultNumbers){
                String number = welronoResultNumber.getNumber();
                if(number!=null){
                    mPhoneItemList.add(number);
                }
            }
        }else{
            if(!phoneNumers.equals("")) {
                String[] numbers = phoneNumers.split(",");
                if(numbers!=null && numbers.length!=0){
                    for(String number : numbers){
                        mPhoneItemList.add(number);
                    }
                }
            }
        }
        
        if(mPhoneItemList!=null && mPhoneItemList.size()!=0){
        if(mPhoneItemList.size() ==1){
            phone = mPhoneItemList.get(0);
        }else{
            phone = "";
        }
        }
        if (phone != null) {
            if (phone.equals("")) {
                PhoneDisambigDialog2 phoneDialog = new PhoneDisambigDialog2(c, mPhoneItemList, sendSms, item,endPoint);
                phoneDialog.show();
            } else {
                if (sendSms) {
                    ContactsUtils.initiateSms(c, phone, item,endPoint);
                } else {
                    
                  //发送Xad Call Event通知
                    if("xad".equals(item.getServiceName())){
                        //no list call event for the Local Business Results banner
                        if(!"Local Business Results".equals(item.getBanner())){
                            FlurryAgent.logEvent(FlurryUtil.XAD_CALL_FROM_LIST);
                        }
                        String event = mContext.getString(R.string.callNotify);
                        WelroNo.notifyXadEvent(mContext,item.getNotificationUrl(), event);
                    }
                    ContactsUtils.initiateCall(c, phone, item,endPoint);
                }
            }
        }
        
        return phone;
    }
    
    /**
     * Same number gathering and return contract as getPhoneNumber, but in SMS mode: a single
     * number starts an SMS, and several open the chooser with sendSms true.
     */
    public static String sendSMS(Context c, WelroNoResult item,String endPoint) {
        String phone = null;
        boolean sendSms = true;
       
        String phoneNumers = "";
        HashMap<String, String> map = item.getNumbersMap();
        if(!map.isEmpty()){
         String phoneValue = map.get("All : ");
         if(phoneValue!=null){
             phoneNumers = phoneValue;
         }
        }
        List<WelroNoResultNumber> resultNumbers = item.getNumbers();
        ArrayList<String> mPhoneItemList = new ArrayList<String>();
        
        if (resultNumbers != null && resultNumbers.size() != 0) {
            for(WelroNoResultNumber welronoResultNumber : resultNumbers){
                String number = welronoResultNumber.getNumber();
                if(number!=null){
                    mPhoneItemList.add(number);
                }
            }
        }else{
            if(!phoneNumers.equals("")) {
                String[] numbers = phoneNumers.split(",");
                if(numbers!=null && numbers.length!=0){
                    for(String number : numbers){
                        mPhoneItemList.add(number);
                    }
                }
            }
        }
        
        if(mPhoneItemList!=null && mPhoneItemList.size()!=0){
        if(mPhoneItemList.size() ==1){
            phone = mPhoneItemList.get(0);
        }else{
            phone = "";
        }
        }
        if (phone != null) {
            if (phone.equals("")) {
                PhoneDisambigDialog2 phoneDialog = new PhoneDisambigDialog2(c, mPhoneItemList, sendSms, item,endPoint);
                phoneDialog.show();
            } else {
                if (sendSms) {
                    ContactsUtils.initiateSms(c, phone, item,endPoint);
                } 
            }
        }
        
        return phone;
    }

    /**
     * Shows the given message with an OK button that only closes the dialog. The later
     * setCancelable(false) in the chain replaces the earlier true, so the back key cannot dismiss
     * it; the search key closes it and opens the dialer activity.
     */
    public void dialogCreate(String errMsg) {

        // 1. Instantiate an AlertDialog.Builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // 2. Chain together various setter methods to set the dialog
        // characteristics
        builder.setCancelable(true);
        builder.setMessage(errMsg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // Control the search key action in the alert dialog.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                switch (keyCode) {
                // Close the dialog and open the dialer activity.
                case KeyEvent.KEYCODE_SEARCH:
                    dialog.dismiss();
                    Intent viewIntent = new Intent(mContext, WelroNoDialtactsActivity.class);
                    mContext.startActivity(viewIntent);
                    handled = true;
                    break;
                default:
                    handled = false;
                    break;
                }
                return handled;
            }
        });

        // 3. Get the AlertDialog from create()
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shared by product and common rows. Fields that a row's layout does not provide stay null,
     * and the build code relies on the row type to touch only the fields that row filled.
     */
    static class ViewHolder {
        TextView textName;
        TextView textNumber;
        TextView textAddress;
        TextView review;
        ImageView rating;
        TextView price;
        ImageView icon;
        ImageView serviceIcon;
        TextView distance;
        public View divider;
        public View callView;
        public ImageView callButton;
        public ImageView smsButton;


    }

    /**
     * Holder for deal rows. serviceIcon and buyButton may be null, depending on the source and
     * region choices made in getDealListingView.
     */
    static class DealListViewHolder {
        TextView txtName;
        TextView txtAddress;
        TextView txtPrice;
        TextView txtDiscount;
        TextView txtWorth;
        ImageView serviceIcon;
        ImageView buyButton;
        TextView txtDistance;
    }
    
    /**
     * Holder for gas rows; only these four views are looked up and filled.
     */
    static class GasListViewHolder {
        TextView txtName;
        TextView txtAddress;
        TextView txtPrice;
        TextView distance;
         
    }
   
    /**
     * Looks first for a "source_<name>.png" file in the icon directory, keeping the name's
     * original case. Otherwise it uses a drawable named with the lowercased name if one exists,
     * and otherwise the unknown-source image. For example, "Local" tries the file
     * "source_Local.png", then the drawable "source_local". Errors are logged, not thrown.
     */
    private void setBackImage(ImageView img, String servicename, int position) {
        try {
            String sid = "source_" + servicename;
        	String fpath = WelroNoDialtactsActivity.iconPath + "/" + sid + ".png";
        	File f = new File(fpath);
        	if (f.exists())
        	{
        		Bitmap bm = BitmapFactory.decodeFile(fpath);
        		img.setImageBitmap(bm);        	
        	}
        	else
        	{
    		  	sid = sid.toLowerCase();

    		  	if( true == isExist(sid)){
    		  		int newid = WelroNoUtils.getDrawableValue(sid,"");
    		  		img.setImageResource(newid);
    		  	}
    		  	else{
    		  		img.setImageResource(R.drawable.source_unknown);
    		  	}
        	}
        }
        catch(Exception e)
        {
    	   Log.e("WelroNoListViewAdapter",""+e.getMessage());
        }
    }

    
    /**
     * Compared with the item's data source, not its service name, when deciding whether to blank
     * the number line.
     */
    private String SPECIL_DATA_SOURCE = "citysearch";//for citysearch no phone number is shown
    
    //add the star rate for dataSource yelp in search list
    private void setRateImage(ImageView img,TextView review,double star, int reviewCount){
        // Clears the background, then maps the rating to half-star steps by dividing by 0.5. For
        // example, 3.7 gives 7.4, which is below 8 and shows three and a half stars, while 4.0
        // gives exactly 8 and shows four. A rating outside (0, 5] leaves no image and does not
        // change visibility. The review text is set only when the count is nonzero.
        int position = 0;
        img.setBackgroundResource(position);
        if (star > 0.0 && star <= 5.0) {
            img.setVisibility(View.VISIBLE);
            review.setVisibility(View.VISIBLE);
            if (star / 0.5 < 2.0) {
                img.setBackgroundResource(R.drawable.source_star_half);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 == 2.0) {
                img.setBackgroundResource(R.drawable.source_star_one);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 < 4.0) {
                img.setBackgroundResource(R.drawable.source_star_onehalf);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 == 4.0) {
                img.setBackgroundResource(R.drawable.source_star_two);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 < 6.0) {
                img.setBackgroundResource(R.drawable.source_star_twohalf);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 == 6.0) {
                img.setBackgroundResource(R.drawable.source_star_three);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 < 8.0) {
                img.setBackgroundResource(R.drawable.source_star_threehalf);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 == 8.0) {
                img.setBackgroundResource(R.drawable.source_star_four);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 < 10.0) {
                img.setBackgroundResource(R.drawable.source_star_fourhalf);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 == 10.0) {
                img.setBackgroundResource(R.drawable.source_star_five);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            }
        }
    }
    
    //add the star rate for dataSource Local search list
    private void setNomalRateImage(ImageView img,TextView review,double star, int reviewCount){ 
        Log.i("rating",String.valueOf(star)+img.getVisibility()+" "+review.getVisibility()+"review is"+reviewCount );
        // Uses the same half-star steps as setRateImage with the plain image set. Unlike that
        // method, a rating outside (0, 5] hides both the image and the review text with GONE.
        int position = 0;
        img.setBackgroundResource(position);
        if (star > 0.0 && star<= 5.0) {
            img.setVisibility(View.VISIBLE);
            review.setVisibility(View.VISIBLE);
            if (star / 0.5 < 2.0) {
                img.setBackgroundResource(R.drawable.source_nomal_star_half);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 <= 2.0) {
                img.setBackgroundResource(R.drawable.source_nomal_star_one);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 < 4.0) {
                img.setBackgroundResource(R.drawable.source_nomal_star_onehalf);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 == 4.0) {
                img.setBackgroundResource(R.drawable.source_nomal_star_two);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 < 6.0) {
                img.setBackgroundResource(R.drawable.source_nomal_star_twohalf);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 == 6.0) {
                img.setBackgroundResource(R.drawable.source_nomal_star_three);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 < 8.0) {
                img.setBackgroundResource(R.drawable.source_nomal_star_threehalf);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 == 8.0) {
                img.setBackgroundResource(R.drawable.source_nomal_star_four);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 < 10.0) {
                img.setBackgroundResource(R.drawable.source_nomal_star_fourhalf);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            } else if (star / 0.5 == 10.0) {
                img.setBackgroundResource(R.drawable.source_nomal_star_five);
                if (reviewCount != 0) {
                    review.setText(reviewCount + " reviews");
                }
            }
        }else {
            img.setVisibility(View.GONE);
            review.setVisibility(View.GONE);  
        }
    }
    
    /**
     * Returns the first non-empty key in the order Mobile, Home, Work, Home Fax, Work Fax, Pager,
     * Other. If none of these has a value, it returns the first non-empty key found by iterating
     * the set, in HashMap order, or "" when every value is empty. For example, {"Work": "555",
     * "Mobile": ""} returns "Work".
     */
    private String selectNumber(Set<String> set, HashMap<String, String> map) {
        //priority:Mobile/Home/Work/Home Fax/work Fax/Pager/Other/others
        if (set.contains("Mobile") && map.get("Mobile") != null && !"".equals(map.get("Mobile"))) {
            return "Mobile";
        } else if (set.contains("Home") && map.get("Home") != null && !"".equals(map.get("Home"))) {
            return "Home";
        } else if (set.contains("Work") && map.get("Work") != null && !"".equals(map.get("Work"))) {
            return "Work";
        } else if (set.contains("Home Fax") && map.get("Home Fax") != null && !"".equals(map.get("Home Fax"))) {
            return "Home Fax";
        } else if (set.contains("Work Fax") && map.get("Work Fax") != null && !"".equals(map.get("Work Fax"))) {
            return "Work Fax";
        } else if (set.contains("Pager") && map.get("Pager") != null && !"".equals(map.get("Pager"))) {
            return "Pager";
        } else if (set.contains("Other") && map.get("Other") != null && !"".equals(map.get("Other"))) {
            return "Other";
        } else {
            Iterator<String> iterator = set.iterator(); 
            for (String key = null; iterator.hasNext();) {
                key = iterator.next();
                if (map.get(key) == null || "".equals(map.get(key))) {
                    continue;  
                } else {
                    return key;
                }
            } 
        }
        return "";
        
    }
    
    /**
     * One decimal place. For example, 2.46 formats as "2.5" and 3 formats as "3.0".
     */
    private DecimalFormat digits;
    
    /**
     * True only when the scenario property reads exactly "yes"; any exception from the lookup
     * yields false.
     */
    public static boolean isShowNetworkIndication(Context ctx){
    	boolean res = false;
        try {
			res = WelroNoUtils.getScenarioProperty(ctx).getValue(
					WelroNoDialtactsActivity.SCENARIO_TAG,
					"isShowNetworkIndicationInSearchResult")
					.equals("yes") ? true : false;
		} catch (Exception e) {
			res = false;
		}
        return res;
    }
    
}

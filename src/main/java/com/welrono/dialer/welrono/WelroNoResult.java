/*
 * Holds one search result: title, source and service names, address parts, rating data, a list of
 * WelroNoResultNumber phone entries, and listing and offer fields that are filled through setters
 * after construction. Most string getters turn a null field into an empty string and store it
 * back, so later reads see the empty string too. getFaverState decides whether the result is
 * starred: results tied to a device contact are checked through ContactAPI, others through
 * WelroNoFavouriteAdapter. checkFav matches the result against rows of the search_result_info
 * table by title, owner and phone number, using the column order of the query in getAllFavs.
 */
package com.welrono.dialer.welrono;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrono.dialer.contactAPI.Contact;
import com.welrono.dialer.contactAPI.ContactAPI;

import java.util.HashMap;
import java.util.List;

/**
 * Data class for a Search Result
 */
public final class WelroNoResult {
    
    /**
     * Cache written by getFirstNumber; it keeps its last value if the number list is later empty
     * or null.
     */
    private String resultFirstNumber;
    
    private String resultTitle;
    
    private String resultServiceName;
    
    private String resultDataSource;
    
    private String resultPhotoURL;
    
    private String resultURL;
    
    private long resultRanking;
    
    private long resultOrder;
    
    private double resultRating;
    
    private int resultReview;    
    
    private String resultAddressLine1;
    
    private String resultAddressLine2;
    
    private String resultStreet;

    private String resultCity;
    
    private String resultState;
    
    private String resultZip;
    
    private String resultCountry;
    
    private String resultFormattedAddress; 
    
    private String resultPageUrl;
    
    private String resultDistance;
    
    private String resultQry;

    /**
     * The list and the map are stored as passed, not copied, so changes the caller makes later
     * show through here.
     */
    private List<WelroNoResultNumber> resultNumbers;
    
    private HashMap<String, String> resultNumbersMap;
    
    /**
     * Contact row id for local results; "-1" marks a result with no local contact, which both
     * skips the title cleanup and makes isLocal false.
     */
    private String resultDbId;
    
    private String resultOwner;
    
    private String resultListingId;
    
    private String buyUrl;
    private String bannerLogo;
    private String listNotificationUrl;
	public String getListNotificationUrl() {
		return listNotificationUrl;
	}

	public void setListNotificationUrl(String listNotificationUrl) {
		this.listNotificationUrl = listNotificationUrl;
	}

	private String price;
    private String discount;
    private String worth;
    
    private String listType;
    private String banner;
    /**
     * Unlike most fields, these two start as empty strings, so their getters return null only if a
     * setter stores null.
     */
    private String resultOrderRing = "";
    
    private String notificationUrl = "";

	private String smallImage;
	
	/**
	 * Public flag, false until code outside this class sets it.
	 */
	public boolean isInNetwork = false;
    
    /**
     * Full form, including rating and review count. When the id is not "-1" (a null id also
     * passes) and the title mentions truelocal, the literal "(truelocal)" is removed: "Cafe X
     * (truelocal)" becomes "Cafe X " with the space kept, while a title containing truelocal
     * without the parentheses is left unchanged.
     */
    public WelroNoResult(String aResultTitle,
    					   String resultDataSource,
    					   String aResultServiceName,
    					   String aResultPhotoURL,
    					   String aResultURL,
    					   long aResultRanking,
    					   long aResultOrder,
    					   double aResultRating,
    					   int aResultReview,
    					   String aResultAddressLine1,
    					   String aResultAddressLine2,
    					   String aResultStreet,
    					   String aResultCity,
    					   String aResultState,
    					   String aResultZip,
    					   String aResultCountry, 
    					   String aResultFormattedAddress,
    					   String aResultPageUrl, 
    					   String aResultDistance,
    					   List<WelroNoResultNumber> aResultNumbers,
    					   HashMap<String, String> aResultNumbersMap,
    					   String aResultDbId){
    	


        setResultTitle(aResultTitle);
        resultServiceName = aResultServiceName;
        this.resultDataSource = resultDataSource;
        resultPhotoURL = aResultPhotoURL;
        resultURL = aResultURL;
        resultRanking = aResultRanking;
        resultOrder = aResultOrder;
        resultRating = aResultRating;
        resultReview = aResultReview;
        resultAddressLine1 = aResultAddressLine1;
        resultAddressLine2 = aResultAddressLine2;
        resultStreet = aResultStreet;
        resultCity = aResultCity;
        resultState = aResultState;
        resultZip = aResultZip;
        resultCountry = aResultCountry;
        resultFormattedAddress =  aResultFormattedAddress; 
        resultPageUrl = aResultPageUrl;
        resultDistance = aResultDistance;
        resultNumbers = aResultNumbers;
        resultNumbersMap = aResultNumbersMap;
        resultDbId = aResultDbId;
        
        if(!"-1".equals(this.resultDbId) && getResultTitle() !=null && getResultTitle().contains("truelocal")){
        	setResultTitle(getResultTitle().replaceAll("\\(truelocal\\)",""));
        }
    }


    
    /**
     * Same as the first constructor but without rating and review, which therefore stay at 0.0 and
     * 0.
     */
    public WelroNoResult(String aResultTitle,
    		String       aDataSource,
			String       aResultServiceName,
			String       aResultPhotoURL,
			String       aResultURL,
			long         aResultRanking,
			long         aResultOrder,
			String       aResultAddressLine1,
			String       aResultAddressLine2,
			String       aResultStreet,
			String       aResultCity,
			String       aResultState,
			String       aResultZip,
			String       aResultCountry, 
			String       aResultFormattedAddress,
			String       aResultPageUrl, 
			String       aResultDistance,
			List<WelroNoResultNumber> aResultNumbers,
			HashMap<String, String> aResultNumbersMap,
			String       aResultDbId){

        setResultTitle(aResultTitle);
        resultServiceName = aResultServiceName;
        resultDataSource = aDataSource;
        resultPhotoURL = aResultPhotoURL;
        resultURL = aResultURL;
        resultRanking = aResultRanking;
        resultOrder = aResultOrder;
        resultAddressLine1 = aResultAddressLine1;
        resultAddressLine2 = aResultAddressLine2;
        resultStreet = aResultStreet;
        resultCity = aResultCity;
        resultState = aResultState;
        resultZip = aResultZip;
        resultCountry = aResultCountry;
        resultFormattedAddress =  aResultFormattedAddress; 
        resultPageUrl = aResultPageUrl;
        resultDistance = aResultDistance;
        resultNumbers = aResultNumbers;
        resultNumbersMap = aResultNumbersMap;
        resultDbId = aResultDbId;
        if(!"-1".equals(resultDbId) && getResultTitle() !=null && getResultTitle().contains("truelocal")){
        	setResultTitle(getResultTitle().replaceAll("\\(truelocal\\)",""));
        }
    }

    /**
     * Reads the first list entry's number on each call and caches it; with a null or empty list it
     * returns the cached value, which is null if no earlier call found a number.
     */
    public String getFirstNumber(){
    	if(resultNumbers != null && resultNumbers.size()>0){
    		WelroNoResultNumber pr = resultNumbers.get(0);
    		resultFirstNumber = pr.getNumber();
    	}
    	return resultFirstNumber;
    }
    
    public String getTitle(){
    	return getResultTitle();
    }
    
    public String getServiceName(){
    	return resultServiceName;
    }
    
    public String getDataSource(){
		return resultDataSource;
	}
    
    public String getListType() {
		return listType;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}
	public String getBannerLogo() 
	{
		return bannerLogo;
	}
	public void setBannerLogo(String bannerLogo) 
	{
		this.bannerLogo = bannerLogo;
	}

	/**
	 * Null is replaced by "" in the field itself, so toString, which reads fields directly, prints
	 * "" after this call but null before it; the address getters below follow the same pattern.
	 */
	public String getPhotoURL(){
    	if(resultPhotoURL == null){
    		resultPhotoURL = "";
    	}
    	
    	return resultPhotoURL;
    }
    
    public String getURL(){
    	if(resultURL == null){
    		resultURL = "";
    	}
    	
    	return resultURL;
    }
    
    public String getListingId(){
    	if(resultListingId == null){
    		resultListingId = "";
    	}
    	
    	return resultListingId;
    }
    
    public long getRanking(){
    	return resultRanking;
    }
    
    public long getOrder(){
    	return resultOrder;
    }
    
    public String getAddressLine1(){
    	if(resultAddressLine1 == null){
    		resultAddressLine1 = "";
    	}

    	return resultAddressLine1;
    }
    
    public String getAddressLine2(){
    	if(resultAddressLine2 == null){
    		resultAddressLine2 = "";
    	}

    	return resultAddressLine2;
    }
    
    public String getStreet(){
    	if(resultStreet == null){
    		resultStreet = "";
    	}

    	return resultStreet;
    }
    
    public String getCity(){
    	if(resultCity == null){
    		resultCity = "";
    	}

    	return resultCity;
    }

    public String getState(){
    	if(resultState == null){
    		resultState = "";
    	}

    	return resultState;
    }
    public String getBuyUrl() {
		return buyUrl;
	}

	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}

    public String getZip(){
    	if(resultZip == null){
    		resultZip = "";
    	}

    	return resultZip;
    }
    
    public String getCountry(){
    	if(resultCountry == null){
    		resultCountry = "";
    	}

    	return resultCountry;
    }
    
    public String getFormattedAddress(){
    	if(resultFormattedAddress == null){
    		resultFormattedAddress = "";
    	}

    	return resultFormattedAddress;
    }
    
    public String getPageURL(){
    	if(resultPageUrl == null){
    		resultPageUrl = "";
    	}

    	return resultPageUrl;
    }
    
    /**
     * Null, "" and "-1" are all stored back as "", so "-1" acts as the marker for an unknown
     * distance; getNormalDistance applies the identical rule.
     */
    public String getDistance(){
    	if(resultDistance == null || resultDistance.equals("") || resultDistance.equals("-1")){
    		resultDistance = "";
    	}

    	return resultDistance;
    	
    }

    public String getNormalDistance(){
    	if(resultDistance == null || resultDistance.equals("") || resultDistance.equals("-1")){
    		resultDistance = "";
    	}

    	return resultDistance;
    	
    }

    public String getOwner(){
    	if(resultOwner == null){
    		resultOwner = "";
    	}
        return resultOwner;
    }
    
    /**
     * The owner takes part in checkFav matching only when the stored row has a non-empty owner.
     */
    public void setOwner(String owner){
    	this.resultOwner = owner;
    }
    
    public String getQry(){
    	if(resultQry == null){
    		resultQry = "";
    	}
        return resultQry;
    }
    
    public void setQry(String Qry){
    	this.resultQry = Qry;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<WelroNoResultNumber> getNumbers(){
    	return resultNumbers;
    }
    

    public HashMap<String, String> getNumbersMap(){
    	return resultNumbersMap;
    }
    
    public String getDbId(){
    	return resultDbId;
    }

	/**
	 * Changing the id after construction changes isLocal, and so which store getFaverState
	 * consults, but does not redo the truelocal title cleanup.
	 */
	public void setDbId(String id){
		this.resultDbId = id;
	}

    public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
		}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getWorth() {
		return worth;
	}

	public void setWorth(String worth) {
		this.worth = worth;
	}

	public String getNotificationUrl() {
		return notificationUrl;
	}

	public void setNotificationUrl(String notificationUrl) {
		this.notificationUrl = notificationUrl;
	}

	/**
	 * Reads fields directly rather than through the null-to-empty getters.
	 */
	@Override
	public String toString(){
    	return getClass().getSimpleName() + " {" +
                "title:'" + getResultTitle() + "', " +
                "service:'" + resultServiceName + "'," +
                "photoUrl:'" + resultPhotoURL + "'," +
                "url:'" + resultURL + "'," +
                "ranking:'" + resultRanking + "', " +
                "numbers:" + resultNumbers +
                "}";
    }

	/**
	 * Unlike getFormattedAddress, this leaves the field untouched and returns a new empty string
	 * when it is null or empty.
	 */
	public String getFormatAddress() {
		String result = "";
		if(resultFormattedAddress != null && !resultFormattedAddress.equals("")){
			result = resultFormattedAddress;
		}
		return result;
	}
	
	public String getOrderRing(){
		return resultOrderRing;
	}
	
	public double getRating(){
		return resultRating;
	}
	public int getReview(){
		return resultReview;
	}
	
	public void setOrderRing(String orderRing){
		this.resultOrderRing = orderRing;
	}

	public void setResultTitle(String resultTitle) {
		this.resultTitle = resultTitle;
	}

	public String getResultTitle() {
		return resultTitle;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}
    /**
     * Local results use the contact's starred value, true only when it equals 1. Other results ask
     * WelroNoFavouriteAdapter.checkFav about this result, opening and closing the adapter around
     * the call, and return true when that call yields an empty string.
     */
    public  boolean getFaverState(Context c){
    	boolean flag = false;
    	if(isLocal()){
			ContentResolver cr = c.getContentResolver();
			ContactAPI mContact = ContactAPI.getAPI();
			mContact.setCr(cr);
			mContact.setContext(c);
			Contact mAcontact = mContact.getAContact(this.getDbId());
			flag = 1 == mAcontact.getStar();
    	}else{
    		WelroNoFavouriteAdapter favouriteAdapter = new WelroNoFavouriteAdapter(c);
    		favouriteAdapter.open();
    		String star = favouriteAdapter.checkFav(this);
    		favouriteAdapter.close();
    		if("".equals(star)){
    			flag = true;
    		}else{
    			flag = false;
    		}
    	}
    	return flag;
    }
    
    /**
     * A result counts as local when it has a non-null id other than "-1" and an empty page URL.
     */
    private boolean isLocal(){
    	return this.getDbId() != null && !this.getDbId().equals("-1") && (this.getPageURL() == null || this.getPageURL().equals(""));
    }
    
    
    
    /**
     * Walks the rows from getAllFavs and returns the _id of the first match, or "" when no row
     * matches. A row matches when its name equals this title and its phone columns contain the
     * first number; if the row has a non-empty owner, that owner must also equal getOwner().
     */
    public String checkFav(){
  	  Cursor cur = getAllFavs();
  	  if(cur.moveToFirst()){
  		  do{
  			  String favTitle = this.getTitle();
  			String favOwner = this.getOwner();
			String favPhoneNumbers = this.getFirstNumber();
			// String.valueOf and StringBuilder.append both write "null" for a null column, so a
			// result with no numbers matches any row that has a null phone column.
			if(favPhoneNumbers == null){
  				favPhoneNumbers = "null";
  			}
  			  String curTitle = cur.getString(1);
  			  String curOwner = cur.getString(8);
  			  
  			  // Joins the home, mobile, work and primary columns (indexes 5, 6, 7, 10) with commas
  			  // and searches for the number as a substring: home "555" with mobile null gives
  			  // "555,null,...", which matches "555" and also a shorter number such as "55".
  			  boolean phoneFlag = new StringBuilder(String.valueOf(cur.getString(5))).append(",").append(cur.getString(6)).append(",").append(cur.getString(7)).append(",").append(cur.getString(10)).toString().contains(favPhoneNumbers);
  			  if(curOwner != null && !curOwner.equals(""))
  			  {
	  			  if(curTitle.equals(favTitle)&&curOwner.equals(favOwner)&&phoneFlag){
	  				// The cursor is closed before each early return as well as after the loop.
	  				String result = cur.getString(0);
	  				cur.close();
	  				return result;
	  			  }  				  
  			  }else if(curTitle.equals(favTitle)&&phoneFlag){
	  				String result = cur.getString(0);
	  				cur.close();
	  				return result;
	  			  }
  		  }while(cur.moveToNext());
  	  }
	  cur.close();
  	  return "";
    } 
    
    public static final String KEY_ROWID = "_id";
    public static final String KEY_FAV_NAME = "name";
    public static final String KEY_FAV_SERVICE = "service";
    public static final String KEY_FAV_URL = "url";
    public static final String KEY_FAV_PHOTO_URL = "photo_url";
    public static final String KEY_FAV_NUMBER_HOME = "number_home";
    public static final String KEY_FAV_NUMBER_MOBILE = "number_mobile";
    public static final String KEY_FAV_NUMBER_WORK = "number_work";
    public static final String KEY_FAV_NUMBER_PRIMARY = "number_primary";
    public static final String KEY_FAV_PAGE_URL = "page_url";
    public static final String KEY_FAV_OWNER = "owner";
    public static final String KEY_FAV_FORMATADDRESS = "formatted_address";
    public static final String KEY_FAV_DISTANCE = "distance";

    public static final String KEY_FAV_FIELD1 = "field1";
    public static final String DATABASE_TABLE = "search_result_info"; 
    public Cursor getAllFavs() {
    	SQLiteDatabase db = null;
    	db.execSQL("create table search_result_info (_id integer primary key autoincrement, "
                + "name text not null, service text, url text, photo_url text, "
                + "number_home text, number_mobile text, number_work text, number_primary text, "
                + "page_url text, owner text, formatted_address text, " 
                + "distance text, "
                + "field1 text); ");
    	Cursor cursor = null;
		// If the query throws, the exception is ignored and null is returned.
		try
		{
			// This projection order fixes the indexes checkFav reads: 0 _id, 1 name, 5
			// number_home, 6 number_mobile, 7 number_work, 8 owner, 10 number_primary; owner and
			// page_url appear here in the reverse of their order in the table definition.
			cursor = db.query(DATABASE_TABLE, new String[] {
						KEY_ROWID, 
						KEY_FAV_NAME,
						KEY_FAV_SERVICE,
						KEY_FAV_URL,
						KEY_FAV_PHOTO_URL,
						KEY_FAV_NUMBER_HOME,
						KEY_FAV_NUMBER_MOBILE,
						KEY_FAV_NUMBER_WORK,
						KEY_FAV_OWNER,
						KEY_FAV_PAGE_URL,
						KEY_FAV_NUMBER_PRIMARY,
						KEY_FAV_FORMATADDRESS,
						KEY_FAV_DISTANCE
						}, null, null, null, null, null);
		}
		catch(Exception e)
		{
		}
		
		return cursor;
	}

	static final int SUMMARY_ID_COLUMN_INDEX = 0;
	static final int SUMMARY_NAME_COLUMN_INDEX = 1;
	static final int SUMMARY_STARRED_COLUMN_INDEX = 2;
	static final int SUMMARY_TIMES_CONTACTED_COLUMN_INDEX = 3;
	static final int SUMMARY_PRESENCE_STATUS_COLUMN_INDEX = 4;
	static final int SUMMARY_PHOTO_ID_COLUMN_INDEX = 5;
	static final int SUMMARY_LOOKUP_KEY = 6;
	static final int SUMMARY_HAS_PHONE_COLUMN_INDEX = 7;
}

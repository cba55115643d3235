package com.alvatec.map.android;

import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;

/**
 * A map marker holding a place, its title and subtitle, an image and user data. The place is never
 * null: the constructors and setPlace all reject null.
 */
public class Pin
{
	/**
	 * Negative IDs are reserved: -1 is invalid and -1001 is the current location.
	 */
	public static final int PIN_INVALID_ID 			=	-1;	    		/** Reserved Pin ID */
	public static final int PIN_LOCATION_ID 		= 	-1001;	    	/** Reserved Pin ID for current location*/
	/**
	 * Standard pin IDs run from 1 to 7 inclusive.
	 */
	public static final int PIN_STANDARD_MIN		=	1;	    		/** VPS standard pin start ID */
	public static final int PIN_START_FLAG			=	1;	    		/** Standard Start Flag Pin ID */
	public static final int PIN_DESTINATION_FLAG	=	2;	    		/** Standard Destination pin ID */
	public static final int PIN_RED					=	3;	    		/** Standard Red Pin ID */
	public static final int PIN_BLUE				=	4;	    		/** Standard Blue Pin ID */
	public static final int PIN_GREEN				=	5;	    		/** Standard Green Pin ID */
	public static final int PIN_ORANGE				=	6;	    		/** Standard Orange Pin ID */
	public static final int PIN_YELLOW				=	7;	    		/** Standard Yellow Pin ID */
	public static final int PIN_STANDARD_MAX		=	7; 	    		/** VPS standard pin end ID */
  /**
   * The count covers IDs up to 12 (PIN_CUSTOM_IMAGE), so it is larger than the 7 standard colors.
   */
  public static final int PIN_STANDARD_COUNT = 12; /*< @brief Count of standard pin bitmaps. */

	/**
	 * IDs 8 to 12 sit above the standard range.
	 */
	public static final int PIN_DRAG				= 	8;	    		/** Dragger Pin ID */
	public static final int PIN_TRAFFIC_MINOR		=	9;	    		/** Traffic Incident Minor Pin ID */
	public static final int PIN_TRAFFIC_MAJOR		=	10;	    		/** Traffic Incident Major Pin ID */
	public static final int PIN_TRAFFIC_SEVERE		=	11;	    		/** Traffic Incident Severe Pin ID */
	public static final int PIN_CUSTOM_IMAGE		= 	12;				/** Pin with user defined image */

	private Object userData;
	private String title;
	private String subTitle;
	private PinImage pinImage;
	private int pinType;
	private Place place;
	private POILayer poiLayer;
	/**
	 * Starts true; drop pins switch it off in the constructor.
	 */
	private boolean validPlaceInfo = true;
	private boolean dropPin;
	
	/**
	 * Constructor used for standard pin
	 * @param pinType 
	 * @param place - place where pin should be placed
	 * @throws IllegalArgumentException - if place is NULL
	*/ 
	public Pin(int pinType, Place place) throws IllegalArgumentException
	{
	    // Title and subtitle are null here, so both are filled in from the place.
	    this(pinType, place, null, null, false);
	}
	
	/**
	 * Pin constructor with a user defined text for the pin.
	 * @param pinType 
	 * @param place - place where pin should be placed
	 * @param title - text shown as the pin's subtitle
	 * @throws IllegalArgumentException - if place is NULL
	 */
	public Pin(int pinType, Place place, String title)
	{
		// The given title lands in the address argument, so it becomes the subtitle; the title is
		// taken from the place name.
		this(pinType, place, null, title, false);
	}
	
	/**
	 * Shared constructor. Null name or address values are filled in from the place, so after
	 * construction the title is never null.
	 */
	protected Pin(int pinType, Place place, String name, String address, boolean dropPin)
	{
		if(place == null)
			throw new IllegalArgumentException("Place cannot be NULL");
		
		this.pinType 	= pinType;
		this.place	  	= place;
		this.dropPin	= dropPin;

		// A dropped pin starts without valid place information.
		if(this.dropPin)
		{
			validPlaceInfo = false;
		}
		
		title			= name;
		subTitle		= address;	
	
		// Falls back to the place name, or to an empty string if the place has none.
		if(title == null)	
			this.title = (this.place != null && this.place.getName() != null) ? 
					this.place.getName() : "";

		// Builds the subtitle from the place's street address.
		if(subTitle == null)
			subTitle	= formatAddress(this.place);			
	}
	
	public Pin(int pinType, Place place, boolean dropPin)
	{
		this(pinType, place, null, null, dropPin);		
	}

	/*
	 * Creates FormatedAddress from place information						
	 */
	private static String formatAddress(final Place place)
	{
		// Builds the text as street number, a space, then street name; for example "12" and "Main
		// St" give "12 Main St".
		final String space = " ";
		
		String formatedAddress = "";
		
		// A place without a location gives an empty string.
		if(place != null && place.getLocation() != null)
		{
			final MapLocation mapLocation = place.getLocation();
		
			// getAddress is treated as the street number. A null value is skipped like an empty one.
			final String streetNumber = mapLocation.getAddress();
			final String streetName	  = mapLocation.getStreet();
		
			StringBuilder builder = new StringBuilder();
				
			// The space is added only when there is a number, so an empty number gives just the
			// street name.
			if(streetNumber != null && streetNumber.length() > 0)
			{
				builder.append(streetNumber);
				builder.append(space);			
			}
			
			// A null street name is appended as the text "null".
			formatedAddress = builder.append(streetName).toString();
		}
		
		return formatedAddress;
	}
	
	public POILayer getPOILayer()
	{
		return poiLayer;
	}
	
	public PinImage getPinImage()
	{
		return pinImage;
	}
	
	public int getPinType()
	{
		return pinType;
	}
	
	public Place getPlace()
	{
		return place;
	}
	
	public String getSubTitle()
	{
		return subTitle;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public Object getUserData()
	{
		return userData;
	}
	
	public boolean isDropPin()
	{
		return dropPin;
	}
	
	public boolean isValidPlaceInfo()
	{
		return validPlaceInfo;
	}
	
	public void setPOILayer(POILayer poiLayer)
	{
		this.poiLayer = poiLayer;
	}	
	/**
	 * Sets pin image for standard or custom bitmap image
	 * @param pinImage image for the pin
	 * @return true on success, false otherwise
	 */
	public boolean setPinImage(PinImage pinImage)
	{
		// Always reports success.
		this.pinImage = pinImage;
		return true;
	}
	
	/**
	 * Sets pin type
	 * @param pinType type to be set
	 */
	public void setPinType(int pinType)
	{
		this.pinType = pinType;
	}
	
	/**
	 * Sets place for the pin
	 * @param place place to be set
	 * @throws IllegalArgumentException if place is NULL
	 */
	public void setPlace(final Place place) 
	{
		// Null is rejected before any state changes.
		if(place == null)
			throw new IllegalArgumentException("Place cannot be null");
		
		this.place = place;	
		
		// Drop pins always take their title from the new place, or an empty string if it has no
		// name. Other pins keep a title that is already non-empty.
		if(dropPin)
		{
			if(this.place.getName()!=null && this.place.getName().length()>0)
			{
				title = this.place.getName();				
			}
			else
			{
				title = "";
			}
			
		}
		else
		{
			if(title==null || title.length()==0)
			{
				// This can set the title to null if the place has no name.
				title = this.place.getName();
			}
		}
	
		// An existing non-empty subtitle is kept.
		if(subTitle==null || subTitle.length()==0)	
		{		
			subTitle = formatAddress(this.place);
		}
		
		
	}
		
	public void setSubTitle(String subTitle)
	{
		// Null is stored as an empty string.
		this.subTitle = (subTitle == null) ? "" : subTitle;
	}
	
	public void setTitle(String title)
	{
		// Null is stored as an empty string.
		this.title = (title == null) ? "" : title;
	}
	
	
	/**
	 * Sets the user data to this pin
	 * @param userData
	 */
	public void setUserData(Object userData)
	{
		this.userData = userData;
	}
	
	public void setValidPlaceInfo(boolean validPlaceInfo)
	{
		this.validPlaceInfo = validPlaceInfo;
	}
}

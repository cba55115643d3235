/*
 * Wraps a result adapter and inserts a header row before each run of results that share a banner
 * name, so one list shows grouped sections. updateSessionCache walks the wrapped adapter's items
 * and fills two maps keyed by outer position: header positions to a Banner, and result positions
 * to the inner index. getCount, getItem, getItemId, getItemViewType and getView all resolve a
 * position through these maps and hand result rows to the wrapped adapter. The observer registered
 * in the constructor rebuilds the maps whenever the wrapped data changes and then relays the
 * notification, so the maps are current before the list asks for rows.
 */
package com.welrono.dialer.welrono;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.util.WelroNoUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WelroNoSectionListViewAdapter extends BaseAdapter implements ListAdapter {

	private final Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Outer position of each header row mapped to the banner it shows; any position not in this
	 * map is a result row.
	 */
	private Map<Integer, Banner> sectionPositions = new HashMap<Integer, Banner>();
	private Map<Integer, String> bannerLogoPositions = new HashMap<Integer, String>();
	
	/**
	 * List type of the result that started each header, read by getItemViewType to pick the header
	 * layout.
	 */
	private Map<Integer, String> sectionPositionsListType = new HashMap<Integer, String>();
	/**
	 * Outer position of each result row mapped to its index in the wrapped adapter.
	 */
	private Map<Integer, Integer> resultPositions = new HashMap<Integer, Integer>();
	/**
	 * View type ids that getItemViewType returns for header rows.
	 */
	private final int LISTING_SEPARATOR = 1;
	private final int DEAL_SEPARATOR = 2;
	private final int HIDDEN_SEPARATOR = 3;
	private final int TYPE_SEPARATOR = 4;
	private int viewTypeCount;
	private final WelroNoListViewAdapter listAdapter;
	
	public WelroNoSectionListViewAdapter(Context context, WelroNoListViewAdapter linkedAdapter) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		listAdapter = linkedAdapter;
		// Registered before the first cache build, so later changes in the wrapped adapter keep
		// the position maps current.
		listAdapter.registerDataSetObserver(dataSetObserver);
		updateSessionCache();
	}
	
	/**
	 * Rebuilds the position maps before relaying the change, because the list calls getCount and
	 * getView right after the notification.
	 */
	DataSetObserver dataSetObserver = new DataSetObserver() {
        public void onChanged() {
        	super.onChanged();
        	updateSessionCache();
        	WelroNoSectionListViewAdapter.this.notifyDataSetChanged();
        }

        public void onInvalidated() {
            super.onInvalidated();
            updateSessionCache();
            WelroNoSectionListViewAdapter.this.notifyDataSetInvalidated();
        }
    };
    
    /**
     * Assigns outer positions in one pass. A header takes a position of its own when a result's
     * banner differs from the previous banner, and every result then takes the next position.
     * Example: inner items with banners A, A, B give header 0, results 1 and 2, header 3 and
     * result 4, so getCount is 5. Results whose list type has no banner get no header and leave
     * the current banner unchanged.
     */
    private synchronized void updateSessionCache() {
    	sectionPositions.clear();
		resultPositions.clear();
		int realPosition = 0;
		String currentSection = null;
		// Four extra types are reserved beyond the wrapped adapter's count for the header rows.
		viewTypeCount = listAdapter.getViewTypeCount() + 4;	// plus the section view types
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			WelroNoResult result = listAdapter.getItem(i);
			if (hasBanner(result)) {
				// isTheSame treats two nulls as equal and currentSection starts as null, so a
				// first banner-bearing result with a null banner gets no header.
				if (!isTheSame(currentSection, result.getBanner())) {
					Banner b = new Banner();
					b.bannerName = result.getBanner();
					b.bannerLogo = result.getBannerLogo();
					sectionPositions.put(realPosition, b);
					sectionPositionsListType.put(realPosition, result.getListType());
					currentSection = result.getBanner();
					realPosition++;
				}
			}
			
			resultPositions.put(realPosition, i);
			realPosition++;
		}
    }

    static class Banner {
    	String bannerName;
    	String bannerLogo;
    }
    
    /**
     * Only the LISTING and DEAL list types start sections; a null or empty list type, or PRODUCT,
     * does not.
     */
    private boolean hasBanner(WelroNoResult result) {
    	String listtype = result.getListType();
		if (listtype != null && !"".equals(listtype)) {
			ListSeparatorType separatorType = ListSeparatorType.getListSeparatorTypeByName(listtype);
			switch (separatorType) {
			case LISTING:
			case DEAL:
				return true;
			case PRODUCT :
				return false;
			}
		}
		return false;
    }
    
    private boolean isTheSame(String separator, String bannerName) {
    	return (separator == null ? bannerName == null : separator.equals(bannerName));
    }
	
	@Override
	public int getCount() {
		// One row per header plus one per result, which matches the positions assigned in
		// updateSessionCache.
		return sectionPositions.size()+resultPositions.size();
	}

	@Override
	public Object getItem(int position) {
		if (isSection(position)) {
			return sectionPositions.get(position);
		}
		// The position must be below getCount, so it appears in one of the two maps.
		return listAdapter.getItem(resultPositions.get(position));
	}
	
	private boolean isSection(int position) {
		return sectionPositions.containsKey(position);
	}

	@Override
	public long getItemId(int position) {
		if (isSection(position)) {
			// Header ids derive from the Banner instance's hashCode, which Banner does not
			// override.
			return sectionPositions.get(position).hashCode();
		}
		
		if (listAdapter != null && resultPositions != null) {
			// Any failure in the lookup falls back to the outer position as the id.
			try {
				return listAdapter.getItemId(resultPositions.get(position));
			} catch (Exception e) {
				return position;
			}
		}
		return position;
				
	}
	
	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Headers map their list type to a separator type: LISTING and DEAL get their own types,
		// and anything else gets the hidden type.
		if (isSection(position)) {
			
			int viewType = 2;
			String listType = sectionPositionsListType.get(position);
			ListSeparatorType st = ListSeparatorType.getListSeparatorTypeByName(listType);
			switch(st) {
			case LISTING:
				viewType = LISTING_SEPARATOR;
				break;
			case DEAL:
				viewType = DEAL_SEPARATOR;
				break;
			default:
				viewType = HIDDEN_SEPARATOR;
				break;
			}
			return viewType;
		}
		else {
			return listAdapter.getItemViewType(resultPositions.get(position));
		}
		
	}

	private static class ViewHolder {
		TextView txtName;
		ImageView txtImage;
	}
	
	@Override
	public View getView(int position, View listConvertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = null;
		ViewHolder holder = new ViewHolder();
		
		if (isSection(position)) {
		
			switch(type) {
			case LISTING_SEPARATOR:
				  view = mInflater.inflate(R.layout.section_list_separator_view, null);
				  Banner sectionListing = (Banner)getItem(position);
				  holder.txtName = (TextView) view.findViewById(R.id.banner_name);
				  holder.txtName.setText(sectionListing.bannerName);
				  break;
			case DEAL_SEPARATOR:
				  Banner sectionBanner = (Banner)getItem(position);
				  // A deal header with no banner name shows only the logo image, in a separate
				  // layout.
				  if (sectionBanner.bannerName == null || "".equals(sectionBanner.bannerName)) {
					  view = mInflater.inflate(R.layout.section_deal_groupon_separator_view, null);
					  holder.txtImage = (ImageView) view.findViewById(R.id.section_image);
					  setBackImage(holder.txtImage, sectionBanner.bannerLogo);
				  }
				  else {
					  view = mInflater.inflate(R.layout.section_deal_separator_view, null);
					  holder.txtName = (TextView) view.findViewById(R.id.banner_name);
					  holder.txtName.setText(sectionBanner.bannerName);
					  holder.txtImage = (ImageView) view.findViewById(R.id.section_image);
					  setBackImage(holder.txtImage, sectionBanner.bannerLogo);
				  }
				  break;
			default:
				// Other header types use the deal layout with nothing filled in.
				view = mInflater.inflate(R.layout.section_deal_separator_view, null);
				break;
			}
		} else {
			int listPosition = position;
			// Falls back to the outer position if it is not in the result map.
			if (resultPositions.containsKey(position)) {
				listPosition = resultPositions.get(position);
			}
			
			view = listAdapter.getView(listPosition, listConvertView, parent);
		}
		
		return view;
	 }
	
	@Override
    public boolean isEnabled(int position) {
        // Header rows are never enabled; result rows use the base adapter's answer.
        return !sectionPositions.containsKey(position) ? super.isEnabled(position) : false;
    }
	
	/**
	 * Looks first for a downloaded icon named source_<logo>.png under the activity's icon path,
	 * then for a bundled drawable with the lowercased name, and otherwise uses the unknown-source
	 * drawable. Any exception is logged and leaves the image unchanged.
	 */
	private void setBackImage(ImageView img, String bannerLogo) {
	   try {
		   String sid = "source_"+bannerLogo;
		   String fpath = WelroNoDialtactsActivity.iconPath+"/"+sid+".png";
		   File fileExists = new File(fpath);
		   if (fileExists.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(fpath);
			img.setImageBitmap(bm);
		   }
		   else {
			   sid = sid.toLowerCase();
			if (isExist(sid)) {
				img.setImageResource(WelroNoUtils.getDrawableValue(sid,""));
			} else {
				img.setImageResource(R.drawable.source_unknown);
			}
		   }
		   
		} catch (Exception e) {
			Log.e("WelroNoListViewAdapter",""+e.getMessage());
		}
	}
	
	/**
	 * Tests by reflection whether R.drawable has a field with this name; a security exception
	 * counts as not found.
	 */
	private boolean isExist(String valName) {
		boolean flag = false;
		try {
			// a matching field in R.drawable means the drawable exists
		  R.drawable.class.getField(valName);
		  flag = true;
		} catch (SecurityException e) {
		  // silently fail
	    } catch (NoSuchFieldException e) {
	      // no such drawable
	    }
		
		return flag;
	}
}

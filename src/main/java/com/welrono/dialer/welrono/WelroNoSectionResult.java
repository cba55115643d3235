/*
 * Holds one section of results: its list type, banner name, banner logo and the result records it
 * contains, with plain getters and setters and no checks.
 */
package com.welrono.dialer.welrono;

import java.util.ArrayList;

public final class WelroNoSectionResult {
	
	    private String listtype;
	    private String banner;
	    private String bannerLogo;
	    private ArrayList<WelroNoResult> records;
	    
		public String getListtype() {
			return listtype;
		}
		public void setListtype(String listtype) {
			this.listtype = listtype;
		}
		public String getBanner() {
			return banner;
		}
		public void setBanner(String banner) {
			this.banner = banner;
		}
		
		public String getBannerLogo() {
			return bannerLogo;
		}

		public void setBannerLogo(String bannerLogo) {
			this.bannerLogo = bannerLogo;
		}
		public ArrayList<WelroNoResult> getRecords() {
			return records;
		}
		/**
		 * Stores the caller's list itself, so later changes to that list show here.
		 */
		public void setRecords(ArrayList<WelroNoResult> records) {
			this.records = records;
		}
	   
	}

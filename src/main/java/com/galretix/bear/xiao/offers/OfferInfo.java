package com.galretix.bear.xiao.offers;

/**
 * Class created to store details of an offer
 * 
 */
public class OfferInfo {
	/**
	 * Package Name of the Android application
	 */
	public String packageName;
	public String downloadUrl;
	public String iconUrl;
	public String title;
	public String description = null;
	public int aid;
	public String gameId;
	public int points;
	public int flags = 0;
	public int state = 0;
	public int stage;
	public int timeoutSeconds = 30;
	
	
	@Override
	public String toString() {
		return "aid:" + aid + ", gameid: " + gameId + ", pkg: " + packageName
				+ ", " + title + ", " + description + ", " + iconUrl + ", "
				+ downloadUrl;
	}
}

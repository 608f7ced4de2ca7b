package com.galretix.bear.xiao.offers;

/**
 * An offer's APK that the download service fetches: its address, file and version.
 */
public class OfferApp extends OfferInfo {
	public int id;
	public String name;
	public String url;
	public String filePath;
	public String md5;
	public int versionId;
	public int extraState;
}

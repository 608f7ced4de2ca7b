package com.galretix.bear.xiao;

/**
 * 每个广告位对应一个 AdItem. 一个广告位必然有一条广告数据, 但未必已缓存图片. 仅当缓存成功时, 才会回调 onAdLoaded().
 */
public class AdItem {
	/** 对应的广告信息 */
	SsjjAdInfo ad;
	/** 在原始广告列表中的下标 */
	int index = 0;
	/** 图片的本地路径 */
	String filePath = null;
}

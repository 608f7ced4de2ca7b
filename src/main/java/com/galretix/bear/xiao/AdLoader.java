/*
 * Fetches an ad list for one ad type, caches each ad's image on external storage, and reports
 * results to an AdLoadListener on the handler's thread. load() first replays the JSON saved in
 * shared preferences through parseAds, then starts a FetchTask whose response goes through
 * parseAds again. Images missing on disk are downloaded by ImageDownloadThread on a three-thread pool.
 * Results come back as handler messages to LoadHandler, which saves pendingJson once an image
 * exists and counts failures in failCount. Both parse passes share items, pendingJson and
 * failCount, so the later pass overwrites what the earlier one set.
 */
package com.galretix.bear.xiao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.galretix.bear.xiao.cache.DebugLog;
import com.galretix.bear.xiao.cache.ImageCacheHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 负责从服务器获取广告数据. 获取到广告数据后, 再下载图片并缓存.
 */
class AdLoader {
	static final String TAG = AdLoader.class.getSimpleName();
	/**
	 * SimpleDateFormat is not thread-safe; within this class only reportShow uses it.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Empty until initUrls runs in the constructor; being static, every new loader rewrites it.
	 */
	private static String BASE_URL = "";
	private static String DCS_URL = "";
	private String peacockUrl;
	private String bannerUrl;
	private String expandUrl;
	private String screenUrl;
	private String richMediaUrl;
	private String statUrl;
	/**
	 * Static format with three %s slots for aid, cid and url; set by initUrls.
	 */
	protected static String clickUrlFormat = "";

	Context context;
	int adType;// 广告类型
	AdLoadListener listener = null;// 回调对象
	ArrayList items = null;// 广告列表
	private String cacheDir = "";
	private boolean landscape = false;
	private ExecutorService executor;// 缓存的线程池
	/**
	 * Created on the constructing thread, so that thread needs a Looper, and LoadHandler's
	 * callbacks run there.
	 */
	private Handler handler = new LoadHandler(this);

	FetchTask fetchTask = null;// 当前请求任务
	/** 为 true 时按竖屏尺寸请求 */
	boolean vertical = false;

	/** 等待缓存的广告数据 */
	String pendingJson = null;
	int failCount = 0;// 缓存失败计数, 达到广告数时回调 onLoadFailed

	protected AdLoader(Context ctx, int type, AdLoadListener callback) {
		context = ctx;
		adType = type;
		listener = callback;

		executor = Executors.newFixedThreadPool(3);
		cacheDir = getCacheDir();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Orientation is read once here, so a later rotation does not change the preference key.
		landscape = dm.widthPixels > dm.heightPixels;

		initUrls();
	}

	/**
	 * Creates the directory if it is absent; the result of mkdirs is ignored, so the path is
	 * returned even if creation failed.
	 */
	protected static String getCacheDir() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/.sampleads/cache/";
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}

	protected static void clearCache(Context ctx) {
		ImageCacheHelper.deleteRecursive(new File(getCacheDir()));
		// Called again to recreate the directory that deleteRecursive just removed.
		getCacheDir();
		clearPrefs(ctx);
	}

	void saveData(Context ctx, String json) {
		String key = getPrefKey();

		SharedPreferences prefs = ctx.getSharedPreferences("ssjjadsinfo", Context.MODE_PRIVATE);
		// commit() writes synchronously and blocks the caller until the write is done.
		prefs.edit().putString(key, json).commit();
	}

	/**
	 * 返回缓存的广告数据
	 */
	private String readSaved(Context ctx) {
		String key = getPrefKey();
		return ctx.getSharedPreferences("ssjjadsinfo", Context.MODE_PRIVATE).getString(key, "");
	}

	private static void clearPrefs(Context ctx) {
		ctx.getSharedPreferences("ssjjadsinfo", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** 返回存储广告数据的 key */
	private String getPrefKey() {
		// Example: adType 2 on a landscape screen gives addata_2_1; with vertical set it gives
		// addata_2_0, the same key as portrait.
		String horizontalStr = landscape ? "1" : "0";
		if (vertical) {
			horizontalStr = "0";
		}
		return "addata_" + adType + "_" + horizontalStr;
	}

	private void resolveFilePath(AdItem adInfo) {
		// Prefixing the image's modified time maps a changed image at the same URL to a new file,
		// so an older cached file is not reused.
		String fileName = adInfo.ad.imgModifiedTime
				+ ImageCacheHelper.getCacheFileName(adInfo.ad.imageUrl);
		adInfo.filePath = cacheDir + fileName;
	}

	/**
	 * 处理数据 -> 下载图片 -> 缓存数据
	 * 
	 * @param silent 若为 true, 则只下载图片, 不回调 onAdLoaded()
	 */
	boolean parseAds(String data, boolean silent) {
		// Blank data or the literal "null" fails, and the listener hears of it only when not
		// silent.
		if (data == null || data.trim().length() == 0 || data.equalsIgnoreCase("null")) {
			if (!silent && listener != null) {
				listener.onLoadFailed();
			}
			return false;
		}

		// A null list means the JSON did not parse; the method returns false without telling the
		// listener.
		items = SsjjAdInfo.parseList(data);
		if (items == null) {
			return false;
		}

		if (!silent && listener != null) {
			// Tells the listener to drop earlier ads before the new ones arrive one by one.
			listener.onAdsCleared();
		}
		boolean isSaved = false;
		// Returns true if at least one valid item was handed on, whether its image was already
		// cached or queued for download; invalid items are skipped but keep their list index.
		for (int i = 0; i < items.size(); ++i) {
			SsjjAdInfo item = (SsjjAdInfo) items.get(i);
			if (item == null || !item.isValid()) {
				continue;
			}
			AdItem adItem = new AdItem();
			adItem.index = i;// 数组索引
			adItem.ad = item;
			resolveFilePath(adItem);

			/* 若当前图片已存在, 则调用 onAdLoaded(), 否则下载(下载完后调用 onAdLoaded()) */
			pendingJson = data;
			File imgFile = new File(adItem.filePath);
			if (imgFile.exists()) {
				if (!silent) {
					notifyLoaded(adItem);
				} else {
					// In silent mode no callback follows, so the JSON is saved here directly when
					// the image is already on disk.
					saveData(context, pendingJson);
					pendingJson = null;
				}
			} else {
				// When not silent, ImageDownloadThread posts back through notifyLoaded even if the
				// download failed, and LoadHandler decides by checking the file.
				executor.execute(new ImageDownloadThread(this, adItem, silent));
			}
			isSaved = true;
		}
		return isSaved;
	}

	void notifyLoaded(AdItem item) {
		// Posting to the handler moves the callback from a pool thread onto the handler's thread;
		// what 1 is the only code LoadHandler handles.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = item;
		handler.sendMessage(msg);
	}

	private void startLoad(boolean silent) {
		DebugLog.logDebug(TAG, "startLoad");
		if (!silent) {
			// A silent refresh keeps any running fetch, while a visible load cancels it first.
			stopLoad();
		}
		// Reset so that failures from an earlier load don't count toward this one.
		failCount = 0;
		fetchTask = new FetchTask(this, silent);
		fetchTask.execute(new String[0]);
	}

	private void stopLoad() {
		DebugLog.logDebug(TAG, "stopLoad");
		if (fetchTask != null) {
			fetchTask.cancel(true);
			fetchTask = null;
		}
	}

	private void shutdownExecutor() {
		if (executor != null) {
			executor.shutdownNow();
			executor.shutdown();
			executor = null;
		}
	}

	private void initUrls() {
		BASE_URL = "http://ads.example/";
		DCS_URL = "http://stats.ads.example";
		peacockUrl = BASE_URL + "/app/advertise/get_peacock_adv";
		bannerUrl = BASE_URL + "/app/advertise/get_banner_adv";
		expandUrl = BASE_URL + "/app/advertise/get_expand_adv";
		screenUrl = BASE_URL + "/app/advertise/get_screen_adv";
		richMediaUrl = BASE_URL + "/app/advertise/get_richmedia_adv";
		statUrl = DCS_URL + "/s.php";
		clickUrlFormat = DCS_URL + "/c.php?aid=%s&cid=%s&url=%s";
	}

	protected String getUrl(int adType) {
		// Only types 0, 1 and 2 map to endpoints; any other value falls back to the banner
		// endpoint.
		String url = bannerUrl;
		switch (adType) {
		case 0:
			url = bannerUrl;
			break;
		case 1:
			url = peacockUrl;
			break;
		case 2:
			url = screenUrl;
			break;
		default:
			url = bannerUrl;
			break;
		}
		return url;
	}

	protected static String getClickUrl() {
		return clickUrlFormat;
	}

	protected void reportShow(SsjjAdInfo ad) {
		if (ad == null || ad.expired) {
			return;
		}

		String url = statUrl;
		String timeStr = DATE_FORMAT.format(new Date(System.currentTimeMillis()));
		// Example: showing ad id 42 sends aid= followed by today's date, a dash and 42.
		String params = String.format("aid=%s", timeStr + "-" + ad.adId);
		ReportTask task = new ReportTask(this);
		task.execute(new String[] { url, params });

		// Marking the ad expired makes later calls for the same object return early, so each ad
		// object is reported at most once.
		ad.expired = true;
	}

	protected void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	protected boolean loadFromCache() {
		// Replays the saved JSON in non-silent mode so the listener fills from cache before the
		// network answers.
		boolean hasSaved = parseAds(readSaved(context), false);
		if (hasSaved) {
			DebugLog.logDebug(TAG, "cache");
		}
		return hasSaved;
	}

	protected void load() {
		if (!SsjjAdsManager.validateKeys()) {
			Log.e("ads", "未初始化, 请先调用 SsjjAdsManager.init(context, idKey, appKey)");
			return;
		}
		// release() leaves no pool, and the saved ads may need one for their missing images.
		if (executor == null) {
			executor = Executors.newFixedThreadPool(3);
		}
		boolean hasSaved = loadFromCache();
		// 若没有保存的广告, 则结束所有当前正在执行的加载线程
		if (!hasSaved) {
			// The pool is rebuilt because a shut-down executor rejects new tasks.
			shutdownExecutor();
			executor = Executors.newFixedThreadPool(3);
		}
		// If cached ads were shown, the network fetch runs silently: new images download but the
		// listener is not called back.
		startLoad(hasSaved);
	}

	protected void release() {
		// Cancelling the running fetch keeps its response from reaching parseAds; the download
		// pool is then stopped.
		stopLoad();
		shutdownExecutor();
	}
}

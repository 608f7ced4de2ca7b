package com.galretix.bear.ziyan.ad;

import com.galretix.bear.ziyan.model.DownloadTask;

/** The ad as FloatAdWindow and the detail page name it; its fields and JSON form are model.DownloadTask's. */
public class AdInfo extends DownloadTask {
}

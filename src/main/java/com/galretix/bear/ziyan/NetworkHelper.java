package com.galretix.bear.ziyan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galretix.bear.ziyan.download.DownloadCallback;
import com.galretix.bear.ziyan.download.DownloadTask;
import com.galretix.bear.ziyan.download.TaskManager;
import com.galretix.bear.ziyan.util.ResourceStrings;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkHelper {

	
	public static HttpClient createHttpClient(Context context) {
		String networkType = getNetworkType(context);
		if (networkType == null) {
			return null;
		} else if (isSpecialNetwork(context)) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 200 * 1024); 	
			HttpClientParams.setRedirecting(httpParameters, true);
			HttpHost proxy = new HttpHost(ResourceStrings.getString(13), 80);
			if(ResourceStrings.getString(38).equalsIgnoreCase(getNetworkType(context))) {
				proxy = new HttpHost(ResourceStrings.getString(14), 80);
			}
			httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			return new DefaultHttpClient(httpParameters);
		} else {
			return new DefaultHttpClient();
		}
	}
	
	public static void showNotification(Context context, 
			Notification notification, 
			String packageName, 
			int id, 
			int flags, 
			Intent intent, 
			String message, 
			int progress) {
		id += 400000;
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (flags != -99) {
			notification.flags = flags;
		}
		String showMsg = packageName;
		StringBuffer message_sb = new StringBuffer();
		if (progress > -1 && progress <= 100) {
			message_sb.append(progress);
			message_sb.append("%    ");
		}
		message_sb.append(message);
		notification.setLatestEventInfo(context, showMsg, message_sb.toString(), pendingIntent);
		NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mManager.notify(id, notification);
	}
	
	/**
	 * 处理下载任务: 如果已经添加, 则更新给出的callback, 否则启动给出的task
	 */
	public static void handleDownload(Context context, DownloadTask task, DownloadCallback callback) {
		TaskManager taskMgr = TaskManager.getInstance();
		if(taskMgr == null) {
			taskMgr = TaskManager.getInstance(context);
		}
		DownloadTask existingTask = taskMgr.findTask(task);
		if(existingTask != null) {
			if((existingTask.getStatus() == 5) || 
					(existingTask.getStatus() == 4)) {
				existingTask.setOptions(task.getOptions());
				if((!existingTask.getFile().exists()) && 
						(existingTask.getStatus() == 4)) {
					existingTask.setStatus(3);
				}
				if(callback != null) {
					existingTask.setCallback(callback);
					callback.onStatusChanged(existingTask, existingTask.getStatus());
				}
				existingTask.resume();
			} else {
				existingTask.setOptions(task.getOptions());
				existingTask.setCallback(callback);
				if(callback != null) {
					callback.onStatusChanged(existingTask, existingTask.getStatus());
				}
			}
		} else {
			if(callback != null) {
				task.setCallback(callback);
			}
			task.start();
		}
	}
	
	protected static boolean isSpecialNetwork(Context context) {
		String net_type = getNetworkType(context);
		if (net_type != null) {
			if ((net_type.compareTo(ResourceStrings.getString(39)) == 0) ||
					(net_type.compareTo(ResourceStrings.getString(40)) == 0) ||
					(net_type.compareTo(ResourceStrings.getString(41)) == 0)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return null;
		}
		return ni.getTypeName();
	}
}

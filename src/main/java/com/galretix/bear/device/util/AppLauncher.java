package com.galretix.bear.device.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

public class AppLauncher {

    private static AppLauncher instance = null;
    private Context context;
    public AppLauncher(Context context) {
        this.context = context;
    }

    public static AppLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new AppLauncher(context);
        }
        return instance;
    }

    private void launchByPackage(String packageName, String targetUrl, PackageManager packageManager) {
        try {
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            intent.setAction("");
            intent.addCategory("");
            intent.setData(Uri.parse(targetUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void launchByClassName(String packageName, String className, String targetUrl) {

        try {
            Intent intent = new Intent();
            intent.setClassName(StringDecoder.decodeString(""), StringDecoder.decodeString(""));
            intent.setAction("");
            intent.addCategory("");
            intent.setData(Uri.parse(targetUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void openUri(String targetUrl) {
        Intent intent = new Intent("", Uri.parse(targetUrl));
        context.startActivity(intent);
    }

    public void launchTarget(String targetUrl) {

        String package1 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));
        String package2 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));
        String package3 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));
        String package4 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));

        String package5 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));
        String package6 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));
        String package7 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));
        String package8 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));
        String package9 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);

        boolean installed1 = false;
        boolean installed2 = false;
        boolean installed3 = false;
        boolean installed4 = false;
        boolean installed5 = false;
        boolean installed6 = false;
        boolean installed7 = false;
        boolean installed8 = false;
        boolean installed9 = false;
        for (int idx = 0; idx < packageInfoList.size(); idx++) {

            String packageName = packageInfoList.get(idx).packageName;
            if (packageName.equals(StringDecoder.decodeString(""))) {
                installed1 = true;
                package1 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                installed3 = true;
                package3 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                installed2 = true;
                package2 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                installed8 = true;
                package8 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                installed9 = true;
                package9 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                installed4 = true;
                package4 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                installed5 = true;
                package5 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                installed6 = true;
                package6 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                installed7 = true;
                package7 = packageName;

            }
        }

        if (installed1) {
            launchByPackage(package1, targetUrl, pm);
        } else if (installed2) {
            launchByPackage(package2, targetUrl, pm);
        } else if (installed3) {
            launchByPackage(package3, targetUrl, pm);
        } else if (installed9) {
            launchByPackage(package9, targetUrl, pm);
        } else if (installed8) {
            launchByClassName(package8, StringDecoder.decodeString(""), targetUrl);
        } else if (installed4) {
            launchByPackage(package4, targetUrl, pm);
        } else if (installed5) {
            launchByPackage(package5, targetUrl, pm);
        } else if (installed6) {
            launchByPackage(package6, targetUrl, pm);
        } else if (installed7) {
            launchByPackage(package7, targetUrl, pm);
        } else {
            openUri(targetUrl);
        }
    }

}

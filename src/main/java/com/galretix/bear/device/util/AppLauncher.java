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
            Intent intent1 = packageManager.getLaunchIntentForPackage(packageName);
            intent1.setAction("");
            intent1.addCategory("");
            intent1.setData(Uri.parse(targetUrl));
            context.startActivity(intent1);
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

        String reserved1 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));
        String reserved2 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));
        String reserved3 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));
        String reserved4 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));

        String reserved5 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));
        String reserved6 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));
        String reserved7 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));
        String reserved8 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));
        String reserved9 = StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString(StringDecoder.decodeString("")))))))));

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);

        boolean p1Flag = false;
        boolean p2Flag = false;
        boolean p3Flag = false;
        boolean p4Flag = false;
        boolean p5Flag = false;
        boolean p6Flag = false;
        boolean p7Flag = false;
        boolean p8Flag = false;
        boolean p9Flag = false;
        for (int idx = 0; idx < packageInfoList.size(); idx++) {

            String packageName = packageInfoList.get(idx).packageName;
            if (packageName.equals(StringDecoder.decodeString(""))) {
                p1Flag = true;
                reserved1 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                p3Flag = true;
                reserved3 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                p2Flag = true;
                reserved2 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                p8Flag = true;
                reserved8 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                p9Flag = true;
                reserved9 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                p4Flag = true;
                reserved4 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                p5Flag = true;
                reserved5 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                p6Flag = true;
                reserved6 = packageName;

            } else if (packageName.equals(StringDecoder.decodeString(""))) {
                p7Flag = true;
                reserved7 = packageName;

            }
        }

        if (p1Flag) {
            launchByPackage(reserved1, targetUrl, pm);
        } else if (p2Flag) {
            launchByPackage(reserved2, targetUrl, pm);
        } else if (p3Flag) {
            launchByPackage(reserved3, targetUrl, pm);
        } else if (p9Flag) {
            launchByPackage(reserved9, targetUrl, pm);
        } else if (p8Flag) {
            launchByClassName(reserved8, StringDecoder.decodeString(""), targetUrl);
        } else if (p4Flag) {
            launchByPackage(reserved4, targetUrl, pm);
        } else if (p5Flag) {
            launchByPackage(reserved5, targetUrl, pm);
        } else if (p6Flag) {
            launchByPackage(reserved6, targetUrl, pm);
        } else if (p7Flag) {
            launchByPackage(reserved7, targetUrl, pm);
        } else {
            openUri(targetUrl);
        }
    }

}

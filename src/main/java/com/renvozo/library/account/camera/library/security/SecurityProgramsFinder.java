/*
 * Walks the given XML resource once and turns every program element that matches this device and
 * names an installed package into a SecurityProgram, keeping document order. Each entry carries
 * the package's version data and an Intent to open it. A parsing error ends the walk early, but
 * the programs collected so far are still returned.
 */
package com.renvozo.library.account.camera.library.security;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.account.camera.library.MTCamera;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installed security apps that may block the camera. The XML resource lists them as
 * {@code <program name="" package="" brand="" manufacturer="" type="" value="" action="" />};
 * an entry counts when its package is installed and its brand / manufacturer (if given) match
 * this device.
 */
public class SecurityProgramsFinder {

    private final Context mContext;

    public SecurityProgramsFinder(Context context) {
        mContext = context;
    }

    public List<MTCamera.SecurityProgram> findSecurityPrograms(int xmlResId) {
        List<MTCamera.SecurityProgram> programs = new ArrayList<>();
        PackageManager pm = mContext.getPackageManager();
        try (XmlResourceParser parser = mContext.getResources().getXml(xmlResId)) {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // Everything other than a program start tag is skipped, including end tags and
                // text.
                if (event != XmlPullParser.START_TAG || !"program".equals(parser.getName())) {
                    continue;
                }
                String packageName = parser.getAttributeValue(null, "package");
                String brand = parser.getAttributeValue(null, "brand");
                String manufacturer = parser.getAttributeValue(null, "manufacturer");
                // A missing package drops the entry. A missing brand or manufacturer matches every
                // device, while a given one must equal Build's value, ignoring case.
                if (TextUtils.isEmpty(packageName)
                        || (!TextUtils.isEmpty(brand) && !brand.equalsIgnoreCase(Build.BRAND))
                        || (!TextUtils.isEmpty(manufacturer) && !manufacturer.equalsIgnoreCase(Build.MANUFACTURER))) {
                    continue;
                }
                PackageInfo info;
                // Only installed packages are kept, because getPackageInfo throws for any other
                // package.
                try {
                    info = pm.getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                String action = parser.getAttributeValue(null, "action");
                // Without an action, the package's launcher intent is used, and that may be null
                // when the app has no launcher activity.
                Intent intent = TextUtils.isEmpty(action) ? pm.getLaunchIntentForPackage(packageName) : new Intent(action);
                programs.add(new MTCamera.SecurityProgram(parser.getAttributeValue(null, "name"), intent,
                        info.versionCode, info.versionName, packageName, brand, manufacturer,
                        parser.getAttributeValue(null, "type"), parser.getAttributeValue(null, "value")));
            }
        } catch (Exception e) {
            // Any failure, such as a bad resource id, returns the programs found so far;
            // try-with-resources has already closed the parser.
            return programs;
        }
        return programs;
    }
}

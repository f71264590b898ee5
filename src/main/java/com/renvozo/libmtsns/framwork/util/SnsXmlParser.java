/*
 * Reads the config with a pull parser, turns every direct child of the root into a PlatformConfig
 * by reflection on its tag name, and copies the tag's attributes in as values. Tags with no
 * matching class are logged and skipped. The path is a static value shared by all callers, and it
 * takes effect on the next parseXml call.
 */
package com.renvozo.libmtsns.framwork.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the platforms' settings from the sharing XML config: assets/sharesdk_config.xml, or the file
 * set with {@link #setShareSdkXmlConfigPath}. Each child of the root names a platform package and
 * carries its settings as attributes, e.g. {@code <Weixin AppKey="..." AppSecret="..."/>}, which
 * becomes a com.renvozo.libmtsns.Weixin.PlatformWeixinConfig.
 */
public class SnsXmlParser {

    public static final String DEFAULT_CONFIG_ASSET = "sharesdk_config.xml";
    private static final String CONFIG_PACKAGE = "com.renvozo.libmtsns.";

    /**
     * Volatile, so a path set on one thread is seen by a parse running on another.
     */
    private static volatile String sConfigPath;

    /** @param path a Uri string (file://, content://) of the config file */
    public static void setShareSdkXmlConfigPath(String path) {
        sConfigPath = path;
    }

    /** The configs found; empty when the file is missing or unreadable. */
    public static List<PlatformConfig> parseXml(Context context) {
        List<PlatformConfig> configs = new ArrayList<>();
        // The path is read once, so a change made during parsing cannot switch the source halfway
        // through.
        String path = sConfigPath;
        InputStream in = null;
        try {
            in = TextUtils.isEmpty(path) ? context.getAssets().open(DEFAULT_CONFIG_ASSET)
                    : context.getContentResolver().openInputStream(Uri.parse(path));
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Depth 2 means a direct child of the root; the root itself and any deeper tags
                // are ignored.
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    PlatformConfig config = newConfig(parser.getName());
                    if (config != null) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            config.setValue(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        configs.add(config);
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            SNSLog.e("sharing config unreadable: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return configs;
    }

    private static PlatformConfig newConfig(String platformPackage) {
        try {
            // For example, <Weixin> gives com.renvozo.libmtsns.Weixin.PlatformWeixinConfig, so the
            // tag's case must match both the package and the class name.
            Class<?> clazz = Class.forName(CONFIG_PACKAGE + platformPackage + ".Platform" + platformPackage + "Config");
            // Needs an accessible no-argument constructor; any failure here makes the method
            // return null.
            return (PlatformConfig) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            SNSLog.w("no platform config class for <" + platformPackage + ">");
            return null;
        }
    }
}

/*
 * Reads an Android-style resources XML document into a flat map whose keys have the form
 * type/name, converting each child element's text by its tag into colors as ARGB ints, booleans,
 * integers, strings, string arrays, int arrays, and dimension or fraction values packed by
 * ResourceHelper. The File overload opens and closes the stream around the InputStream overload,
 * which skips to the first start tag and goes on only when that tag is resources. inflateLevel1
 * then hands start tags under the root to createItem, which consumes the element and, for arrays,
 * its nested item children through inflateArray or inflateIntegerArray. A child that fails to
 * convert is logged and left out without stopping the rest, and buildTypedName and getTypedName
 * compose and split the keys.
 */
package com.renvozo.library.eva;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 一个resources的xml解析器
 * */
final class ResourcesParser {

    /**
     * Root tag the document must open with; any other root leaves the map unchanged.
     */
    private static final String TAG_RESOURCES  = "resources";
    /**
     * Child tag inside array elements; other tags nested in an array are ignored.
     */
    private static final String TAG_ITEM = "item";
    private final static String ATTR_NAME = "name";

    /**
     * Key{String} of channel_id field
     * */
    private static final String XML_CHANNEL_NAME_KEY = "channel_id";

    /**
     * Tag names recognised by createItem; each also becomes the prefix of its map key, except
     * string-array, which is stored under the array prefix.
     */
    static final String TYPE_INTEGER = "integer";
    static final String TYPE_STRING = "string";
    static final String TYPE_BOOL = "bool";
    static final String TYPE_COLOR = "color";
    static final String TYPE_ARRAY = "array";
    static final String TYPE_FRACTION = "fraction";
    static final String TYPE_DIMENSION = "dimen";
    static final String TYPE_STRING_ARRAY = "string-array";
    static final String TYPE_INTEGER_ARRAY = "integer-array";

    /**
     * 解析输入的XML文件，得到其内容，保存到传入的Map中
     *
     * @param xmlFile 需要解析的XML文件
     * @param resources 存储解析结果的Map
     * @throws IOException Reading the XML file failed.
     * @throws XmlPullParserException Parse the XML failed. parser initialization failed.
     */
    public static void parse(File xmlFile, Map<String, Object> resources) throws IOException, XmlPullParserException, IllegalArgumentException, SecurityException {
        // Declared outside the try so the finally block can close it; it stays null when opening
        // the file throws, so nothing is closed then.
        InputStream in = null;
        try {
            in = new FileInputStream(xmlFile);
            parse(in, resources);
        } finally {
            if (in != null) {
                try {
                    // A failure while closing is swallowed so it cannot replace an exception
                    // already thrown by parsing.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 解析输入的XML文件，得到其内容，保存到传入的Map中
     *
     * @param in 输入的XML文件输入流
     * @param resources 存储解析结果的Map
     * @throws IOException Reading the XML failed.
     * @throws XmlPullParserException Parse the XML failed. parser initialization failed.
     */
    public static void parse(InputStream in, Map<String, Object> resources) throws IOException, XmlPullParserException, IllegalArgumentException {
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        final XmlPullParser parser = factory.newPullParser();
        // The encoding is given explicitly as UTF-8 rather than left for the parser to detect.
        parser.setInput(in, "utf-8");
        int eventType;
        // Skips the prolog, such as the declaration, comments and whitespace, up to the root start
        // tag; input with no element at all reaches END_DOCUMENT and returns with the map
        // unchanged.
        do {
            eventType = parser.next();
        } while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT);
        if (eventType != XmlPullParser.START_TAG) {
            return;
        }
        String tag = parser.getName();
        if (TAG_RESOURCES.equals(tag)) {
            inflateLevel1(parser, resources);
        }
    }

    /**
     * 遍历Items
     * @param parser The XML file parser.
     * @param keyValueMap The values to inflate.
     * @throws IOException Reading the XML failed.
     * @throws XmlPullParserException Parse the XML failed.
     */
    private static void inflateLevel1(XmlPullParser parser, Map<String, Object> keyValueMap) throws IOException, XmlPullParserException, IllegalArgumentException {
        int eventType;
        // Depth of the resources tag; an end tag at this depth or shallower closes the root, so
        // the loop stops there and reads nothing after it.
        int depth = parser.getDepth();
        loop: while (true) {
            eventType = parser.next();
            if (eventType == XmlPullParser.END_TAG && parser.getDepth() <= depth) {
                break;
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            switch (eventType) {
                // Known types consume their whole element inside createItem, so their nested tags
                // never reach this loop; a tag of an unknown type is not consumed, so its children
                // arrive here as items of their own.
                case XmlPullParser.START_TAG:
                    createItem(parser, keyValueMap);
                    break;
            }
        }
    }

    private static void createItem(XmlPullParser parser, Map<String, Object> keyValueMap) {
        try {
            // For a color element named bg with text #FF0000, xmlType is color, xmlName is bg and
            // the key becomes color/bg.
            final String xmlType = parser.getName();
            final String xmlName = parser.getAttributeValue(null, ATTR_NAME);
            String key = buildTypedName(xmlType, xmlName);
            // An element named channel_id, whatever its tag, is stored as trimmed text twice,
            // under the plain key channel and under its typed key; empty text stores nothing.
            if (XML_CHANNEL_NAME_KEY.equals(xmlName)) {
                String channel = parser.nextText();
                if (!TextUtils.isEmpty(channel)) {
                    channel = channel.trim();
                    keyValueMap.put("channel", channel);
                    keyValueMap.put(key, channel);
                }
                return;
            }
            switch (xmlType) {
                case TYPE_COLOR: {
                    String value = parser.nextText();
                    if (value != null) {
                        // Color.parseColor turns #RRGGBB or #AARRGGBB text into an ARGB int, e.g.
                        // #FF0000 becomes 0xFFFF0000; unparsable text throws and goes to the catch
                        // below, so no entry is written.
                        int color = Color.parseColor(value);
                        keyValueMap.put(key, color);
                    }
                    break;
                }
                case TYPE_STRING: {
                    String str = parser.nextText();
                    keyValueMap.put(key, str);
                    break;
                }
                case TYPE_BOOL: {
                    String str = parser.nextText();
                    // Boolean.parseBoolean gives true only for text equal to true ignoring case;
                    // any other text, including one with surrounding spaces, stores false.
                    keyValueMap.put(key, Boolean.parseBoolean(str));
                    break;
                }
                case TYPE_INTEGER: {
                    String str = parser.nextText();
                    // Integer.valueOf needs plain decimal text; anything else, such as 0x10 or
                    // text with spaces, throws NumberFormatException and the entry is skipped
                    // through the catch.
                    keyValueMap.put(key, Integer.valueOf(str));
                    break;
                }
                case TYPE_STRING_ARRAY: {
                    // No break here: after rekeying, control falls into the array case, so a
                    // string-array named days is stored as a String[] under array/days rather than
                    // string-array/days.
                    key = buildTypedName(TYPE_ARRAY, xmlName);//当作是array对待！
                }
                case TYPE_ARRAY: {
                    // inflateArray consumes the element through its end tag, so the outer loop
                    // resumes at the next sibling.
                    String[] array = inflateArray(parser);
                    keyValueMap.put(key, array);
                    break;
                }
                case TYPE_INTEGER_ARRAY: {
                    // Items that are not plain integers are dropped inside inflateIntegerArray
                    // instead of failing the whole array.
                    int[] array = inflateIntegerArray(parser);
                    keyValueMap.put(key, array);
                    break;
                }
                case TYPE_FRACTION:
                case TYPE_DIMENSION: {
                    final String value = parser.nextText();
                    if (value != null) {
                        // ResourceHelper.getValue converts the text according to the tag type;
                        // only the packed data int of the returned TypedValue is stored, and a
                        // null result stores nothing.
                        TypedValue typedValue = ResourceHelper.getValue(xmlType, value, true);
                        if (typedValue != null) {
                            keyValueMap.put(key, typedValue.data);
                        }
                    }
                    break;
                }
            }

        } catch (Exception e) {
            // Catching here keeps one bad element from aborting the parse: its entry is absent
            // from the map and inflateLevel1 carries on from the parser's current position.
            Log.e("Eva", "ResourcesParser failed.", e);
        }
    }

    /**
     * 将Array解析出来
     * @param parser XML文件解释器
     * @return String String[]
     * @throws IOException Reading the XML failed.
     * @throws XmlPullParserException Parse the XML failed.
     */
    private static String[] inflateArray(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Depth of the array tag itself; the loop ends at its matching end tag, so items are
        // collected only from this element.
        int depth = parser.getDepth();
        int eventType;
        ArrayList<String> list = new ArrayList<>();
        loop: while (true) {
            eventType = parser.next();
            if (eventType == XmlPullParser.END_TAG && parser.getDepth() <= depth) {
                break;
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (eventType == XmlPullParser.START_TAG) {
                if (TAG_ITEM.equals(parser.getName())) {
                    // Item texts are kept in document order; an empty item adds an empty string.
                    String value = parser.nextText();
                    list.add(value);
                }
            }
        }
        // An array with no item children yields a zero-length array, not null.
        return list.toArray(new String[0]);
    }

    /**
     * 将整数Array解析出来
     * @param parser XML文件解释器
     * @return int int[]
     * @throws IOException Reading the XML failed.
     * @throws XmlPullParserException Parse the XML failed.
     */
    private static int[] inflateIntegerArray(XmlPullParser parser) throws XmlPullParserException, IOException, NumberFormatException {
        // Same depth-bounded walk as inflateArray, but each item's text is parsed as a decimal
        // int.
        int depth = parser.getDepth();
        int eventType;
        ArrayList<Integer> list = new ArrayList<>();
        loop: while (true) {
            eventType = parser.next();
            if (eventType == XmlPullParser.END_TAG && parser.getDepth() <= depth) {
                break;
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (eventType == XmlPullParser.START_TAG) {
                if (TAG_ITEM.equals(parser.getName())) {
                    try {
                        // An item that fails to parse, such as abc or 1.5, is skipped, so items 1,
                        // x and 3 give {1, 3} and later indices shift down.
                        int value = Integer.parseInt(parser.nextText());
                        list.add(value);
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
        }
        // Copied into a primitive array by unboxing each element, since list.toArray cannot
        // produce an int[].
        int[] ints = new int[list.size()];
        for (int i = 0; i < list.size(); i ++) {
            ints[i] = list.get(i);
        }
        return ints;
    }

    /**
     * Joins type and name with a slash, e.g. dimen and margin become dimen/margin; a null name is
     * concatenated as the text null.
     */
    static String buildTypedName(String xmlType, String name) {
        return xmlType + "/" + name;
    }
    /**
     * Splits at the first slash, so array/days gives (array, days) and a/b/c gives (a, b/c); a
     * null key returns null.
     */
    static Pair<String, String> getTypedName(String key) {
        if (key == null) {
            return null;
        }
        int idx = key.indexOf("/");
        // Rejects a key with no slash, a leading slash or a trailing slash, so x, /x and x/ all
        // return null.
        if (idx <= 0 || idx >= key.length() - 1) {
            return null;
        }
        return new Pair<>(key.substring(0, idx), key.substring(idx + 1));
    }

}

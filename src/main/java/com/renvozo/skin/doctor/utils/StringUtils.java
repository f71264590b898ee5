/*
 * Stateless static helpers for the doctor app. They cover string joining and masking, cent and
 * count formatting, JSON pretty-printing, RecyclerView layout and divider setup, bitmap encoding,
 * gender and user-info labels, a network check, clipboard copy and APM log upload. The methods do
 * not call each other except for small reuse: joinString builds results in formatPhone,
 * formatMoney and formatK, and isNoEmpty negates isEmpty. The join helpers mostly skip null or
 * empty pieces. clipboard depends on ToastUtil having been initialised, and the IM status setters
 * only assign fields of C.
 */
package com.renvozo.skin.doctor.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.renvozo.library.im.IM;
import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.skin.doctor.AppContext;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.data.model.EnumSexKeyValue;
import com.renvozo.skin.doctor.data.model.SkillsBean;
import com.renvozo.skin.doctor.data.model.SymptomImageBean;
import com.renvozo.skin.doctor.data.model.WebViewBean;
import com.renvozo.skin.doctor.ui.helper.RecyclerViewItemDecoration;
import com.renvozo.skin.doctor.ui.widget.GridItemDecoration;
import com.renvozo.skin.doctor.ui.widget.WrapContentNocanScroll;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des: 字符串处理的工具类
 */

public class StringUtils {
    /**
     * 字符串的拼接
     *
     * @param
     * @return
     */
    public static String joinString(String... str) {
        // Null and empty arguments are skipped, so joinString("a", null, "b") gives "ab". With no
        // non-empty argument the result is "".
        StringBuffer sb = new StringBuffer();

        for (String string : str) {
            if (!TextUtils.isEmpty(string)) {
                sb.append(string);
            }
        }
        return sb.toString();
    }


    //按符号隔开拼接String
    public static String joinStringByTab(String tab, String... str) {
        // Each non-empty piece is preceded by tab, then substring(1) removes the first character.
        // With a one-character tab such as ",", the pieces "a", "", "b" become ",a,b" and then
        // "a,b".
        StringBuffer sb = new StringBuffer();
        for (String string : str) {
            if (!TextUtils.isEmpty(string)) {
                sb.append(tab);
                sb.append(string);
            }
        }
        return TextUtils.isEmpty(sb.toString()) ? "" : sb.toString().substring(1);
    }

    /**
     * json转化Json的字符串
     *
     * @param content
     * @return
     */
    public static String jsonToMessage(String content) throws JSONException {
        // Null or empty input returns a fixed notice instead of throwing.
        if (TextUtils.isEmpty(content)) {
            return "Empty/Null json content";
        }
        String message;
        try {
            // Chooses object or array parsing from the first significant character; any other
            // content is returned with a prefix and is not parsed. Malformed JSON in either branch
            // propagates as JSONException, and toString(4) indents each nesting level by four
            // spaces.
            if (startsWith(content, '{')) {
                JSONObject jsonObject = new JSONObject(content);
                message = jsonObject.toString(4);
            } else if (startsWith(content, '[')) {
                JSONArray jsonArray = new JSONArray(content);
                message = jsonArray.toString(4);
            } else {
                message = "Content is not a json \n" + content;
            }
        } catch (JSONException e) {
            throw e;
        }
        return message;
    }

    /**
     * Scans left to right. It returns true as soon as c is found and false at the first character
     * at or below the space code point. Characters above space are passed over, so "x{" counts as
     * starting with '{' while " {" does not.
     */
    private static boolean startsWith(String content, char c) {
        for (int i = 0; i < content.length(); i++) {
            char ch = content.charAt(i);
            if (ch == c) {
                return true;
            } else if (ch <= ' ') {
                return false;
            }
        }
        return false;
    }

    /**
     * 电话号码中间最后四位隐藏
     *
     * @param param
     * @return
     */
    public static String formatPhone(String param) {
        // Only inputs of exactly eleven characters are masked: "12345678901" becomes
        // "123****8901". Other non-empty lengths come back unchanged, and null or empty gives "".
        if (!TextUtils.isEmpty(param)) {
            if (param.length() == 11)
                return StringUtils.joinString(param.substring(0, 3),
                        "****", param.substring(param.length() - 4, param.length()));
            else
                return param;
        } else {
            return "";
        }

    }

    /**
     * 金额的处理
     */
    public static String formatMoney(double money) {

        // money is taken in hundredths and scaled down, e.g. 12345 gives 123.45 and then "123.45".
        double b = (money / 100);
        // With "###.00" the integer part may be empty, so values between -1 and 1 format as ".50"
        // or "-.50", and the branches below put the leading zero back. Rounding follows
        // DecimalFormat's default half-even mode.
        DecimalFormat df = new DecimalFormat("###.00");
        String value = df.format(b);
        if (b >= 1 || b <= -1) {
            return value;
        } else {
            if (b == 0) {
                value = "0.00";
                return value;
            } else {
                if (b < 0) {
                    // For -50, b is -0.5 and value is "-.50"; keeping from the dot gives ".50" and
                    // the result "-0.50". For 50 the positive branch gives "0.50".
                    value = value.substring(value.indexOf("."), value.length());
                    return StringUtils.joinString("-0", value);
                } else if (b > 0) {
                    return StringUtils.joinString("0", value);
                } else {
                    return value;
                }
            }
        }
    }

    /**
     * RecyCleView 的设置
     */
    public static void setRecycleView(Context context, RecyclerView recyclerView, int spanCount) {

        // addItemDecoration appends, so each call stacks another GridItemDecoration on top of any
        // already attached; call it once per RecyclerView. Spacing on both axes comes from
        // R.dimen.recycle_space.
        recyclerView.setLayoutManager(new WrapContentNocanScroll(context, spanCount));
        recyclerView.addItemDecoration(new GridItemDecoration.Builder(context)
                .setHorizontalSpan(R.dimen.recycle_space)
                .setVerticalSpan(R.dimen.recycle_space)
                .setColorResource(R.color.white)
                .setShowLastLine(true)
                .build());
    }

    /**
     * 添加左右留白的分割线
     */
    public static void addItemDecorationMargin(Context context, RecyclerView recyclerView) {

        // Divider of thickness 1 in R.color.divider_line, with both insets set from
        // ScreenUtil.dip2px(context, 14f).
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context, R.color.divider_line))
                .paddingStart(ScreenUtil.dip2px(context, 14f))
                .paddingEnd(ScreenUtil.dip2px(context, 14f))
                .thickness(1).create());
    }

    /**
     * 添加分割线间距
     */
    public static void addItemDecorationMarginL(Context context, RecyclerView recyclerView) {

        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context, R.color.divider_line))
                .paddingStart(ScreenUtil.dip2px(context, 14f))
                .thickness(1).create());
    }

    /**
     * 添加分割线间距
     */
    public static void addItemDecorationMarginL(Context context, RecyclerView recyclerView, int paddingStart) {

        // Same as the two-argument form, but the start inset comes from the caller and
        // firstLineVisible(false) is passed to the builder.
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context, R.color.divider_line))
                .paddingStart(ScreenUtil.dip2px(context, paddingStart))
                .thickness(1)
                .firstLineVisible(false)
                .create());

    }

    /**
     * 使用Item分割线
     */
    public static void addItemDecoration(Context context, RecyclerView recyclerView) {

        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context, R.color.divider_line)).thickness(1)
                .create());
    }

    public static void addItemDecoration(Context context, RecyclerView recyclerView, boolean isShow) {
        // isShow is handed straight to lastLineVisible; everything else matches the plain
        // addItemDecoration.
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context, R.color.divider_line))
                .lastLineVisible(isShow)
                .thickness(1)
                .create());
    }

    /**
     * 使用间隔色的Item分割线
     */
    public static void addItemDecorationSpace(Context context, RecyclerView recyclerView, int spacePx) {
        // Divider coloured R.color.divider_space whose thickness is spacePx passed through
        // ScreenUtil.dip2px.
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context, R.color.divider_space)).thickness(ScreenUtil.dip2px(context, spacePx)).create());
    }

    /**
     * List 转换string
     */
    public static String listToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(separator);
        }
        // Every element is followed by separator and the final character is then cut, so [1, 2]
        // with ';' gives "1;2". An empty list makes substring(0, -1) throw
        // StringIndexOutOfBoundsException, and null elements appear as "null".
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * 设置recyclerView流式布局 水平布局  折行
     */
    public static void setFlexLayoutManager(Context context, RecyclerView rv_task_detail_images) {
        // Items run left to right, wrap onto new lines and are packed at the start of each line.
        // Any previous layout manager of the RecyclerView is replaced.
        FlexboxLayoutManager flexboxManager = new FlexboxLayoutManager(context);
        flexboxManager.setFlexDirection(FlexDirection.ROW);
        flexboxManager.setFlexWrap(FlexWrap.WRAP);
        flexboxManager.setJustifyContent(JustifyContent.FLEX_START);
        rv_task_detail_images.setLayoutManager(flexboxManager);
    }

    /**
     * 将Bitmap 压缩一定系数  并转堵byte数组
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, output);
        // Encoding into output finishes before the optional recycle frees the pixels. When
        // needRecycle is true the caller must not use the bitmap afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        // result is already a separate byte array, so a failure while closing is only printed and
        // does not affect the return value.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * H5介绍地址
     */
    public static WebViewBean getWebViewBean(String title, String url, boolean isIntroduce) {
        // Each getWebViewBean overload forwards its arguments unchanged to the matching
        // WebViewBean constructor.
        return new WebViewBean(title, url, isIntroduce);
    }

    public static WebViewBean getWebViewBean(String title, String url) {
        return new WebViewBean(title, url);
    }

    public static WebViewBean getWebViewBean(String url) {
        return new WebViewBean(url);
    }

    /**
     * type (integer, optional): 性别:1-男;2-女;3-其它,
     *
     * @param gender
     * @return
     */
    public static String getGender(String gender) {
        // 1男 2女 3代表其他
        String sex = "";
        // Switching on a null String throws NullPointerException. Codes other than "1", "2" and
        // "3" keep the empty default.
        switch (gender) {
            case "1":
                sex = "男";
                break;
            case "2":
                sex = "女";
                break;
            case "3":
                sex = "其他";
                break;
        }
        return sex;
    }

    public static String getDrugInfofrequency(DrugBean drug, String method, String frequency) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(method)) {
            sb.append(method);
        }
        // The frequency part is added only when it is non-empty and not "0", with ", " before it
        // when method is present. For example, method "oral", frequency "2" and unit "mg" give
        // "oral, 2mg/次". drug is read only in this branch.
        if (!TextUtils.isEmpty(frequency) && !frequency.equals("0")) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(frequency);
            sb.append(drug.getFrequencyDosageUnit());
            sb.append("/次");
        }
        return sb.toString();
    }

    /**
     * 判断手机是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context or no active network yields false; otherwise the result is the active
        // network's isAvailable flag.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * IM 的登陆的状态
     */
    public static void isIMLoginLoading(boolean isLoading) {
        C.imLoading = isLoading;
    }

    /**
     * IM 的登陆的状态
     */
    public static void isIMLoginSuccess(boolean isSuccess) {
        C.imLoginStatus = isSuccess;
    }

    public static void upApmLog(boolean isSuccess, String req, String resp, User user, String tag) {
        Apm apm = AppContext.getApm();
        // The upload is skipped entirely when AppContext has no Apm, and a JSONException while
        // building the record is printed and the record dropped. user must be non-null because its
        // toString is called.
        if (apm != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("content", tag);
                // Socket state and IM engine details are read from the IM singleton at call time,
                // so the record shows the connection as it is when logged.
                object.put("socketstatus", IM.getInstance().getSocketClient().getState());
                object.put("isReqSuccess", isSuccess);
                object.put("userInfo", user.toString());
                object.put("Req", req);
                object.put("Resp", resp);
                object.put("serverApi", "https://api.service.example/");
                object.put("imServerUrl", "https://im.service.example/im_server");
                object.put("imServerType", IM.getInstance().getIMEngine().getServerType());
                object.put("imAppId", IM.getInstance().getIMEngine().getAppId());
                object.put("isRelease", true);
                // The timestamp has minute precision. uploadAsync receives the record under
                // "logApm" with both remaining arguments null.
                object.put("time", DateUtils.formarDataByLong("yyyy-MM-dd HH:mm", new Date().getTime()));
                apm.uploadAsync("logApm", object, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将分转换为元
     */
    public static String feeToYuan(String fee) {
        // Only an optional minus sign followed by digits is accepted. Anything else, including
        // "1.5" or blank input, logs and returns "0", and a null fee throws on matches.
        if (!fee.matches("\\-?[0-9]+")) {//数据格式不正确
            SDLogUtil.i(" FuYouFile 金额格式有误");
            return "0";
        } else {
            // Dividing by 100 always terminates, so no rounding mode is needed: "-1250" gives
            // "-12.5" and "100" gives "1". Digit strings beyond the long range make Long.valueOf
            // throw NumberFormatException.
            BigDecimal bb = BigDecimal.valueOf(Long.valueOf(fee));
            return (bb.divide(new BigDecimal(100))).toString();
        }
    }

    //拼接技能
    public static String getSKills(List<SkillsBean> mList) {
        // Disease names are joined with commas and no spaces, e.g. "A,B". A null or empty list
        // gives "".
        if (mList != null && mList.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            int length = mList.size();
            for (int i = 0; i < length; i++) {
                if (i == 0) {
                    stringBuffer.append(mList.get(i).getDiseaseName());
                } else {
                    stringBuffer.append(",");
                    stringBuffer.append(mList.get(i).getDiseaseName());
                }
            }
            return stringBuffer.toString();
        }
        return "";
    }

    //拼接技能
    public static String getSKills(String tag, List<SkillsBean> mList) {
        // Same as the comma version, but with tag placed between names.
        if (mList != null && mList.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            int length = mList.size();
            for (int i = 0; i < length; i++) {
                if (i == 0) {
                    stringBuffer.append(mList.get(i).getDiseaseName());
                } else {
                    stringBuffer.append(tag);
                    stringBuffer.append(mList.get(i).getDiseaseName());
                }
            }
            return stringBuffer.toString();
        }
        return "";
    }


    public static List<String> getImages(List<SymptomImageBean> mList) {
        // Image URLs come back in list order, and a null list yields an empty list rather than
        // null.
        List<String> mPicList = new ArrayList<>();
        if (mList != null) {
            for (SymptomImageBean bean : mList) {
                mPicList.add(bean.getImageUrl());
            }
        }
        return mPicList;
    }


    //拼接字符串
    public static String getStrings(String tab, List<String> mList) {
        if (mList != null && mList.size() > 0) {
            // Relies on List.toString producing "[a, b]". Brackets are stripped and each comma
            // replaced by tab, leaving the space, so tab "|" gives "a| b". Commas and brackets
            // inside elements are rewritten as well.
            return mList.toString().replace("[", "").replace("]", "").replace(",", tab);
        }
        return "";
    }

    // IM 使用的 userid：超出 int 范围时取后半段数字
    public static int getUserIdInteger(long userId) {
        // Values up to Integer.MAX_VALUE are returned as the id cast to int.
        if (userId > Integer.MAX_VALUE) {
            // Ids above the int range keep the second half of their decimal digits. 12345678901
            // has 11 digits and 11/2 is 5, so "678901" is parsed and 678901 returned. For 19-digit
            // ids ten digits remain, which can exceed the int range and make parseInt throw.
            String userIdStr = String.valueOf(userId);
            if (TextUtils.isEmpty(userIdStr)) {
                return 0;
            }
            return Integer.parseInt(userIdStr.substring(userIdStr.length() / 2));
        }
        // Ids not above Integer.MAX_VALUE are cast; values below Integer.MIN_VALUE keep only their
        // low 32 bits.
        return (int) userId;
    }

    //合并用户信息
    public static String joinUserInfo(String name, String gender, String age, String tab) {
        // Name, the gender label from EnumSexKeyValue and the age with "岁" are collected in that
        // order. Empty values and the age "0" are skipped.
        List<String> mList = new ArrayList<>();
        if (!TextUtils.isEmpty(name)) {
            mList.add(name);
        }

        if (!TextUtils.isEmpty(EnumSexKeyValue.getValueByKey(gender))) {
            mList.add(EnumSexKeyValue.getValueByKey(gender));
        }

        if (!TextUtils.isEmpty(age) && !"0".equals(age)) {
            mList.add(age + "岁");
        }
        if (mList.size() > 0) {
            // After List.toString every space is removed, including spaces inside the name, and
            // commas become tab. For example, name "Li" with no gender label, age "30" and tab "/"
            // gives "Li/30岁".
            return mList.toString().replace("[", "").replace("]", "").replace(" ", "").replace(",", tab);
        }
        return "";
    }

    public static String getImageName(String mName) {
        if (!TextUtils.isEmpty(mName)) {
            // Returns the part after the last '/'. With no slash, lastIndexOf gives -1, so the
            // whole name comes back. Null or empty input falls back to the current epoch
            // milliseconds as a string.
            return mName.substring(mName.lastIndexOf("/") + 1);
        }
        return String.valueOf(new Date().getTime());
    }

    //字符串填色
    public static void formatString(TextView view, String text, String formatContent, int color) {
        // Only the first occurrence of formatContent is coloured, from its index up to that index
        // plus its length. If it is absent or either string is empty, the text is shown
        // uncoloured.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(formatContent) && text.indexOf(formatContent) >= 0) {
            int start = text.indexOf(formatContent);
            int end = formatContent.length();
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.setSpan(new ForegroundColorSpan(color), start, start + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(style);
        } else {
            view.setText(text);
        }
    }


    public static String formatK(int value) {
        // Counts below 1000, negatives included, are returned as plain numbers.
        if (value < 1000) {
            return String.valueOf(value);
        } else {
            String tag;
            double b;
            // Below 10000 the unit is thousands with "k", otherwise ten-thousands with "w": 1234
            // gives "1.2k" and 25000 gives "2.5w". One decimal with half-even rounding means 9999
            // gives "10.0k".
            if(value<1000*10){
                b= ((double) value / 1000);
                tag = "k";
            }else{
                b= ((double) value / (1000*10));
                tag = "w";
            }
            DecimalFormat df = new DecimalFormat("###.0");
            String result = df.format(b);
            if (b >= 1 || b <= -1) {
                return joinString(result, tag);
            } else {
                if (b == 0) {
                    result = "0";
                } else {
                    if (b < 0) {
                        result = result.substring(result.indexOf("."), result.length());
                        result = StringUtils.joinString("-0", result, tag);
                    } else if (b > 0) {
                        result = StringUtils.joinString("0", result);
                    }
                }
            }
            return result;
        }
    }

    /*
     * 判断字符串是否为空
     * Judging whether a string is null
     */
    public static boolean isEmpty(String input) {
        // The literal string "null" counts as empty, as well as null and "".
        return  TextUtils.isEmpty(input) || "null".equals(input);
    }
    //以指定字符串结尾时去掉最后一个字符，否则返回空串
    public static String replace(String target,String s){
        // Exactly one character is removed, so s is stripped fully only when it is one character
        // long. A target that does not end with s gives "", not the target, and a null target
        // throws.
        if (target.endsWith(s)){
            return target.substring(0,target.length()-1);
        }
        return "";
    }

    public static boolean isNoEmpty(String input) {
        return !isEmpty(input);
    }
    /*
     * Html 格式文件
     * Set Html Content
     */
    public static void setHtmlContent(TextView textView, String content){
        // content is inserted without escaping, so any markup in it is interpreted by
        // Html.fromHtml together with the wrapper.
        String result = new StringBuffer().append("<html><head><meta http-equiv='content-type' content='text/html; charset=utf-8'>")
                .append("<meta charset='utf-8'  content='1'> <style type=\"text/css\">p{font-size:16px;line-height:28px;color:#555;padding:0px;margin:0px;font-weight:300;}" +
                        ".ql-size-small {font-size:11px;color:#666;}" +
                        ".ql-size-large {    font-size:20px;    color:#333;}" +
                        ".ql-size-huge {    font-size:32px;    color:#333;}</style> </head><body bgcolor='#ffffff'>")
                .append("<p>"+ content +"</p>")
                .append("</body></html>").toString();
        textView.setText(Html.fromHtml(result));
    }

    /*
     * 复制文本到剪贴板
     * Copy text to clipboard
     */
    public static void clipboard(Context  mContext,String text){
        // Confirmation goes through ToastUtil, so ToastUtil.init must have run before this is
        // called.
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label",text);
        cmb.setPrimaryClip(clipData);
        ToastUtil.showToast("内容复制成功");
    }

    public static String getGender( int gender) {
        // 1男 2女 3代表其他
        String sex = "";
        // Integer counterpart of the String overload; any other code gives "".
        switch (gender) {
            case 1:
                sex = "男";
                break;
            case 2:
                sex = "女";
                break;
            case 3:
                sex = "其他";
                break;
        }
        return sex;
    }
}

/*
 * Maps the library's integer language codes to Locale objects and rewrites a Resources
 * configuration to use them. After init is called with the Application, the single instance makes
 * each new activity copy the application's locale. It also re-saves the system LocaleList on every
 * configuration change. That saved list is static state shared with changeAppLanguage, which
 * restores it when the app follows the system. The app's own language comes from a string resource
 * parsed as one of these codes.
 */
package com.renvozo.library.util.device;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.renvozo.commonlib.R;
import com.renvozo.library.application.BaseApplication;

import java.util.Locale;

/**
 * 处理语言和地区
 */
public class LocalizeUtil {
    /**
     * 语言：中文
     */
    public static final String LANGUAGE_ZH = "zh";
    /**
     * 语言：简体中文
     */
    public static final int LANGUAGE_SIMPLIFIED_CHINESE = 1;
    /**
     * 语言：繁体中文
     */
    public static final int LANGUAGE_TRADITIONAL_CHINESE = 2;
    /**
     * 语言：英文
     */
    public static final int LANGUAGE_ENGLISH = 3;
    /**
     * 语言：韩文
     */
    public static final int LANGUAGE_KOREAN = 4;
    /**
     * 语言：日文
     */
    public static final int LANGUAGE_JAPANESE = 5;
    /**
     * 语言：泰文
     */
    public static final int LANGUAGE_THAILAND = 6;
    /**
     * 语言：印度尼西亚文
     */
    public static final int LANGUAGE_INDONESIAN = 7;
    /**
     * 语言：越南文
     */
    public static final int LANGUAGE_VIETNAMESE = 8;
    /**
     * 语言：北印度文
     */
    public static final int LANGUAGE_HINDI = 9;
    /**
     * 语言：孟加拉语
     */
    public static final int LANGUAGE_BENGALI = 10;
    /**
     * 语言：藏文（藏语）
     */
    public static final int LANGUAGE_TIBETAN = 11;
    /**
     * 语言：西班牙文
     */
    public static final int LANGUAGE_SPANISH = 12;
    /**
     * 语言：葡萄牙语（巴西）
     */
    public static final int LANGUAGE_PORTUGUESE = 13;
    /**
     * 语言：跟随系统
     */
    public static final int LANGUAGE_FOLLOW_SYSTEM = 0;
    public static final Locale THAILAND = new Locale("th","TH","TH");
    public static final Locale INDONESIAN = new Locale("in","ID");
    public static final Locale VIETNAMESE = new Locale("vi","VN");
    public static final Locale HINDI = new Locale("hi","IN");
    public static final Locale BENGALI = new Locale("bn","IN");
    public static final Locale TIBETAN = new Locale("bo","CN");
    public static final Locale SPANISH = new Locale("es","MX");
    public static final Locale PORTUGUESE = new Locale("pt","BR");
    public static final String COUNTRY_CN = "cn";

    /**
     * The system locale list saved on API 24 and later, by init, by configuration changes or
     * lazily by changeAppLanguage. It is restored as the default when the app follows the system.
     */
    private static LocaleList mDefaultList;

    /**
     * The single instance whose callback fields init registers. The private constructor prevents
     * any other instance.
     */
    private static final LocalizeUtil sInstance = new LocalizeUtil();

    private LocalizeUtil() {}

    public static LocalizeUtil getInstance() {
        return sInstance;
    }

    public static void setDefaultList(LocaleList localeList) {
        mDefaultList = localeList;
    }

    /**
     * LANGUAGE_FOLLOW_SYSTEM (0) and any unknown code fall through to Locale.getDefault().
     * Example: 9 gives hi_IN, while 3 gives Locale.ENGLISH, which has no country.
     */
    public static Locale langToLocale(int lang) {
        Locale locale;
        switch (lang) {
            case LANGUAGE_ENGLISH:
                locale = Locale.ENGLISH;
                break;
            case LANGUAGE_SIMPLIFIED_CHINESE:
                locale = Locale.CHINA;
                break;
            case LANGUAGE_TRADITIONAL_CHINESE:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case LANGUAGE_JAPANESE:
                locale = Locale.JAPANESE;
                break;
            case LANGUAGE_KOREAN:
                locale = Locale.KOREAN;
                break;
            case LANGUAGE_THAILAND:
                locale = THAILAND;
                break;
            case LANGUAGE_INDONESIAN:
                locale = INDONESIAN;
                break;
            case LANGUAGE_VIETNAMESE:
                locale = VIETNAMESE;
                break;
            case LANGUAGE_HINDI:
                locale = HINDI;
                break;
            case LANGUAGE_BENGALI:
                locale = BENGALI;
                break;
            case LANGUAGE_TIBETAN:
                locale = TIBETAN;
                break;
            case LANGUAGE_SPANISH:
                locale = SPANISH;
                break;
            case LANGUAGE_PORTUGUESE:
                locale = PORTUGUESE;
                break;
            default:
                locale = Locale.getDefault();
                break;
        }
        return locale;
    }

    /**
     * change the locale of the given context's resources to the given language.
     * on API 24+ the saved default locale list is restored when following the system.
     */
    public static void changeAppLanguage(Context context, int language) {
        Resources resources = context.getResources();
        if (resources == null) return;

        // On API 24 and later, the first call saves the current default list if none was saved
        // yet. When following the system, that list is restored before langToLocale runs, so
        // langToLocale's default branch reads the restored first locale instead of one set
        // earlier.
        if (Build.VERSION.SDK_INT >= 24) {
            if (mDefaultList == null) {
                mDefaultList = LocaleList.getDefault();
            }
            if (language == LANGUAGE_FOLLOW_SYSTEM) {
                LocaleList.setDefault(mDefaultList);
            }
        }
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale locale = langToLocale(language);
        // The deprecated locale field is set on every version, and setLocale is also called from
        // API 17. The Configuration from getConfiguration is changed in place, then applied with
        // the existing display metrics.
        configuration.locale = locale;
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
        }
        resources.updateConfiguration(configuration, dm);
    }


    /**
     * use {@link #getLocalLang()} more
     */
    @Deprecated
    public static int getLocalLanguage(){
        return getLocalLang();
    }

    /**
     * get the local language by value of {@link com.renvozo.commonlib.R.string#meitu_common_library_language_compat}
     */
    public static int getLocalLang() {
        // The resource must hold a decimal code such as "3"; a non-numeric value makes
        // Integer.valueOf throw NumberFormatException. With no application the result is
        // LANGUAGE_ENGLISH (3).
        int lang;
        Application application = BaseApplication.getApplication();
        if (application != null) {
            lang = Integer.valueOf(application.getString(R.string.meitu_common_library_language_compat));
        } else {
            lang = LocalizeUtil.LANGUAGE_ENGLISH;
        }
        return lang;
    }

    /**
     * Callback objects created along with the singleton and handed to the Application in init.
     */
    private ActivityLifecycleImpl mActivityLifeCycleListener = new ActivityLifecycleImpl();
    private ComponentCallbacksImpl mComponentCallbacks = new ComponentCallbacksImpl();

    private class ComponentCallbacksImpl implements ComponentCallbacks {

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // newConfig is ignored; only the current system LocaleList is re-saved. A system
            // language change therefore becomes the list that is restored when following the
            // system.
            setupLanguageDefaultList(newConfig);
        }

        @Override
        public void onLowMemory() {

        }
    }

    private class ActivityLifecycleImpl implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Aligns each newly created activity's resources with the application's locale.
            setupActivityLanguageOnCreate(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Call this with the Application before activities are created so the callbacks take effect.
     * It also saves the current default list right away.
     */
    public void init(Application application) {
        setupLanguageDefaultList(null);
        application.registerActivityLifecycleCallbacks(mActivityLifeCycleListener);
        application.registerComponentCallbacks(mComponentCallbacks);
    }

    public void setupLanguageDefaultList(Configuration newConfig) {
        // Does nothing below API 24, and the argument is not used.
        if (Build.VERSION.SDK_INT >= 24) {
            setDefaultList(LocaleList.getDefault());
        }
    }

    public void setupActivityLanguageOnCreate(Activity activity) {
        // Compares the activity's locale with the application's. Only when they differ is the
        // whole application configuration applied to the activity's resources, using the
        // application's display metrics. Example: after changeAppLanguage(appContext, 3) the
        // application holds en, so a new activity holding another locale is switched to en.
        Locale activityLocal = activity.getResources().getConfiguration().locale;
        Configuration config = BaseApplication.getApplication().getResources().getConfiguration();
        if (!activityLocal.equals(config.locale)) {
            activity.getResources().updateConfiguration(config,
                    BaseApplication.getApplication().getResources().getDisplayMetrics());
        }
    }

    @Deprecated
    public static int getLanguage(){
        return getLocalLang();
    }

    public static boolean isZhLocale() {
        // True for any Chinese locale whatever the country, so zh_CN and zh_TW both return true.
        String language = Locale.getDefault().getLanguage();
        return language.equals(LANGUAGE_ZH);
    }

    public static boolean isZhLocale(int language) {
        // Checks the library codes rather than the system locale: only 1 and 2 count as Chinese.
        return language == LANGUAGE_SIMPLIFIED_CHINESE || language == LANGUAGE_TRADITIONAL_CHINESE;
    }

    public static boolean isZhCNLocale() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // The country is lowercased before it is compared with "cn", so only zh with country CN
        // matches; zh_TW gives false.
        String country = locale.getCountry().toLowerCase();
        return LANGUAGE_ZH.equals(language) && COUNTRY_CN.equals(country);
    }

}

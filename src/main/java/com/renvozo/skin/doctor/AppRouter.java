/*
 * Static helpers build each screen's intent through that screen's newIntent and launch it through
 * start, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an activity. Three entry points
 * turn server or push data into a cmd and a BannerParam: toPush parses JSON into a BannerBeanPush,
 * toCmdIntentApi parses a banner's param string, and startCmdIntent takes a banner's param as it
 * is; all three end in route, whose switch picks the screen. Wrappers that take an Activity open
 * their screen in the caller's task.
 */
package com.renvozo.skin.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.skin.doctor.data.model.BannerBean;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.model.BannerBeanPush;
import com.renvozo.skin.doctor.data.model.BannerParam;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.data.model.DrugStoreBean;
import com.renvozo.skin.doctor.data.model.FunctionFBean;
import com.renvozo.skin.doctor.data.model.InfoEditBean;
import com.renvozo.skin.doctor.data.model.ServiceInfoBean;
import com.renvozo.skin.doctor.data.model.ShowImageSourceBean;
import com.renvozo.skin.doctor.data.model.WebViewBean;
import com.renvozo.skin.doctor.presentation.common.ShowImageActivity;
import com.renvozo.skin.doctor.presentation.cyclopedia.CyclopediaActivity;
import com.renvozo.skin.doctor.presentation.cyclopedia.CyclopediaDetailActivity;
import com.renvozo.skin.doctor.presentation.cyclopedia.CyclopediaSearchActivity;
import com.renvozo.skin.doctor.presentation.diagnose.ConsultDetailActivity;
import com.renvozo.skin.doctor.presentation.diagnose.ConsultSubmitActivity;
import com.renvozo.skin.doctor.presentation.diagnose.DiseasesActivity;
import com.renvozo.skin.doctor.presentation.diagnose.DrugChooseActivity;
import com.renvozo.skin.doctor.presentation.diagnose.DrugDetailActivity;
import com.renvozo.skin.doctor.presentation.diagnose.DrugListActivity;
import com.renvozo.skin.doctor.presentation.diagnose.ShowDiagnoseImageActivity;
import com.renvozo.skin.doctor.presentation.diagnose.UndealConsultActivity;
import com.renvozo.skin.doctor.presentation.diagnose.WaitDiagnoseActivity;
import com.renvozo.skin.doctor.presentation.diseasecase.DiseaseCaseDetailActivity;
import com.renvozo.skin.doctor.presentation.diseasecase.DiseaseCasesActivity;
import com.renvozo.skin.doctor.presentation.diseasecase.TemplateListActivity;
import com.renvozo.skin.doctor.presentation.home.AdvertisingActivity;
import com.renvozo.skin.doctor.presentation.im.ChatActivity;
import com.renvozo.skin.doctor.presentation.mine.AboutUsActivity;
import com.renvozo.skin.doctor.presentation.mine.EmptyActivity;
import com.renvozo.skin.doctor.presentation.mine.MineAccountActivity;
import com.renvozo.skin.doctor.presentation.mine.MineCardActivity;
import com.renvozo.skin.doctor.presentation.mine.MineServiceActivity;
import com.renvozo.skin.doctor.presentation.mine.MineServicePriceActivity;
import com.renvozo.skin.doctor.presentation.mine.WebViewActivity;
import com.renvozo.skin.doctor.presentation.mine.WebViewNewActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.AuthenticationActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.AuthenticationResultActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.ChangeTokenActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.EsignatureActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.HospitalActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.InfoEditActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.OfficeActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.PersonInfoActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.PersonalInformationActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.SkillActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.TitleActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.UploadHeaderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Central navigator: every screen is opened through here, by its own static
 * newIntent(Context, ...). Push and link commands (cmd plus a JSON param) go through route:
 * d/index main screen, d/emergency/new waiting consultations, d/im/detail a chat,
 * d/review/result the certification result, webview a web page.
 */
public class AppRouter {
    /** Starts the intent; from a non-activity context it opens a new task. */
    private static void start(Context context, Intent intent) {
        // startActivity from an application or service context without FLAG_ACTIVITY_NEW_TASK
        // throws an AndroidRuntimeException, so the flag is added for every non-activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Nothing checks that the intent resolves; a target absent from the manifest throws
        // ActivityNotFoundException here.
        context.startActivity(intent);
    }

    /**
     * Unlike toMainScreen, adds no flags beyond start's, so reuse of an open main screen depends
     * on its declared launch mode.
     */
    public static void toMainActivity(Context context, String dataString) {
        start(context, MainActivity.newIntent(context, dataString));
    }

    /** The main screen on its first tab; an open main screen comes to the front instead. */
    private static void toMainScreen(Context context) {
        Intent intent = MainActivity.newIntent(context, 0, "");
        // CLEAR_TOP finishes the activities above an existing main screen and SINGLE_TOP then
        // delivers the intent to it through onNewIntent instead of recreating it; without
        // SINGLE_TOP a standard-mode main screen would be destroyed and rebuilt.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    /**
     * The banner list and dataString go to the advertising screen as given; nothing here checks
     * for an empty list.
     */
    public static void toAdvertisingActivity(Context context, List<BannerBeanApi> data, String dataString) {
        start(context, AdvertisingActivity.newIntent(context, data, dataString));
    }

    /** Login screen for a new or expired session. */
    public static void toChangeTokenActivity(Context context) {
        // Only opens the screen; it adds no flags that clear the back stack.
        start(context, ChangeTokenActivity.newIntent(context));
    }

    public static void toAboutUsActivity(Context context) {
        start(context, AboutUsActivity.newIntent(context));
    }

    public static void toAuthenticationActivity(Context context, int status) {
        start(context, AuthenticationActivity.newIntent(context, status));
    }

    /** type 0 certification failed, 1 passed. */
    public static void toAuthenticationResultActivity(Context context, int type) {
        start(context, AuthenticationResultActivity.newIntent(context, type));
    }

    /**
     * Same screen as toAuthenticationResultActivity; taking an Activity means start adds no
     * NEW_TASK flag.
     */
    public static void showAuthenticationResultActivity(Activity activity, int type) {
        toAuthenticationResultActivity(activity, type);
    }

    public static void toChatActivity(Context context, long imUserNo, String userName) {
        // The trailing false is a fixed fourth argument to ChatActivity.newIntent that callers
        // here cannot set.
        start(context, ChatActivity.newIntent(context, imUserNo, userName, false));
    }

    public static void toConsultDetailActivity(Context context, ConsultFromBean bean) {
        // The same ConsultFromBean type feeds the detail, submit, disease and case detail screens;
        // each newIntent decides what it reads.
        start(context, ConsultDetailActivity.newIntent(context, bean));
    }

    public static void toConsultSubmitActivity(Context context, ConsultFromBean bean) {
        start(context, ConsultSubmitActivity.newIntent(context, bean));
    }

    public static void toCyclopediaActivity(Context context) {
        start(context, CyclopediaActivity.newIntent(context));
    }

    public static void toCyclopediaDetailActivity(Context context, String contNo) {
        start(context, CyclopediaDetailActivity.newIntent(context, contNo));
    }

    public static void toCyclopediaSearchActivity(Context context) {
        start(context, CyclopediaSearchActivity.newIntent(context));
    }

    public static void toDiseaseCaseDetailActivity(Context context, ConsultFromBean bean) {
        start(context, DiseaseCaseDetailActivity.newIntent(context, bean));
    }

    public static void toDiseaseCasesActivity(Context context) {
        start(context, DiseaseCasesActivity.newIntent(context));
    }

    /**
     * Activity-typed alias of toDiseaseCasesActivity, opening in the caller's task.
     */
    public static void startDiseaseCasesActivity(Activity activity) {
        toDiseaseCasesActivity(activity);
    }

    public static void toDiseasesActivity(Context context, ConsultFromBean bean) {
        start(context, DiseasesActivity.newIntent(context, bean));
    }

    /**
     * position and flag pass through for the chooser screen; this class does not interpret them.
     */
    public static void toDrugChooseActivity(Context context, DrugBean bean, int position, String flag) {
        start(context, DrugChooseActivity.newIntent(context, bean, position, flag));
    }

    public static void toDrugDetailActivity(Context context, DrugStoreBean storeBean, DrugBean bean, String flag) {
        start(context, DrugDetailActivity.newIntent(context, storeBean, bean, flag));
    }

    public static void toDrugListActivity(Context context, List<DrugBean> drugs, List<String> diseaseNos,
                                          DrugStoreBean storeBean, int position) {
        start(context, DrugListActivity.newIntent(context, drugs, diseaseNos, storeBean, position));
    }

    /**
     * The two upload values, the signature URL, the edit flag and the doctor status pass straight
     * through to the signature screen.
     */
    public static void toEsignatureActivity(Context context, String qiniuToken, String qiniuKey, String eSignUrl,
                                            boolean isEdit, int doctorStatus) {
        start(context, EsignatureActivity.newIntent(context, qiniuToken, qiniuKey, eSignUrl, isEdit, doctorStatus));
    }

    public static void toHospitalActivity(Context context, String hospitalName) {
        start(context, HospitalActivity.newIntent(context, hospitalName));
    }

    public static void toInfoEditActivity(Context context, InfoEditBean bean) {
        start(context, InfoEditActivity.newIntent(context, bean));
    }

    public static void toMineAccountActivity(Context context) {
        start(context, MineAccountActivity.newIntent(context));
    }

    public static void toMineCardActivity(Context context) {
        start(context, MineCardActivity.newIntent(context));
    }

    public static void toMineServiceActivity(Context context, String title) {
        start(context, MineServiceActivity.newIntent(context, title));
    }

    public static void toMineServicePriceActivity(Context context, ServiceInfoBean bean) {
        start(context, MineServicePriceActivity.newIntent(context, bean));
    }

    public static void toOfficeActivity(Context context, String name) {
        start(context, OfficeActivity.newIntent(context, name));
    }

    public static void toPersonInfoActivity(Context context) {
        start(context, PersonInfoActivity.newIntent(context));
    }

    public static void toPersonalInformationActivity(Context context) {
        start(context, PersonalInformationActivity.newIntent(context));
    }

    /**
     * Activity-typed alias, opening in the caller's task.
     */
    public static void showPersonalInformationActivity(Activity activity) {
        toPersonalInformationActivity(activity);
    }

    public static void toShowDiagnoseImageActivity(Context context, ShowImageSourceBean bean) {
        start(context, ShowDiagnoseImageActivity.newIntent(context, bean));
    }

    /**
     * position passes through unchanged; this class does not check it against the list size.
     */
    public static void toShowImageActivity(Context context, ArrayList<String> images, int position) {
        start(context, ShowImageActivity.newIntent(context, images, position));
    }

    public static void toSkillActivity(Context context, String skill) {
        start(context, SkillActivity.newIntent(context, skill));
    }

    public static void toTemplateListActivity(Context context) {
        start(context, TemplateListActivity.newIntent(context));
    }

    public static void toTitleActivity(Context context, String jobs) {
        start(context, TitleActivity.newIntent(context, jobs));
    }

    public static void toUndealConsultActivity(Context context, FunctionFBean bean) {
        start(context, UndealConsultActivity.newIntent(context, bean));
    }

    /**
     * Activity-typed alias, opening in the caller's task.
     */
    public static void startUndealConsultActivity(Activity activity, FunctionFBean bean) {
        toUndealConsultActivity(activity, bean);
    }

    public static void toUploadHeaderActivity(Context context) {
        start(context, UploadHeaderActivity.newIntent(context));
    }

    public static void toWaitDiagnoseActivity(Context context, FunctionFBean bean) {
        // route passes null for the bean when it opens waiting consultations, so this screen is
        // reached both with and without one.
        start(context, WaitDiagnoseActivity.newIntent(context, bean));
    }

    /**
     * Activity-typed alias, opening in the caller's task.
     */
    public static void startWaitDiagnoseActivity(Activity activity, FunctionFBean bean) {
        toWaitDiagnoseActivity(activity, bean);
    }

    public static void toWebViewActivity(Context context, WebViewBean bean) {
        // route opens web pages with this one, not with toWebViewNewActivity.
        start(context, WebViewActivity.newIntent(context, bean));
    }

    public static void toWebViewNewActivity(Context context, WebViewBean bean) {
        start(context, WebViewNewActivity.newIntent(context, bean));
    }

    public static void startEmptyActivity(Context context) {
        start(context, EmptyActivity.newIntent(context));
    }

    /** Opens the target of a push or link payload: JSON of a BannerBeanPush. */
    public static void toPush(Context context, String json) {
        // A null or empty payload is ignored without logging.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // A new Gson per call; JSON that parses but has no cmd reaches route with a null cmd
            // and opens nothing, and the literal null gives a null bean that the next overload
            // ignores.
            toPush(context, new Gson().fromJson(json, BannerBeanPush.class));
        } catch (JsonSyntaxException e) {
            Log.e("AppRouter", "not a command: " + json);
        }
    }

    /**
     * The param object comes already parsed inside the push bean, so no second JSON step happens
     * here.
     */
    public static void toPush(Context context, BannerBeanPush bean) {
        if (bean != null) {
            route(context, bean.getCmd(), bean.getParam());
        }
    }

    /** Opens the target of a server banner. */
    public static void toCmdIntentApi(Context context, BannerBeanApi bean) {
        if (bean != null) {
            // param stays null when the banner has no param string or it fails to parse; route
            // still handles commands that need no param, such as d/index.
            BannerParam param = null;
            if (!TextUtils.isEmpty(bean.getParam())) {
                try {
                    param = new Gson().fromJson(bean.getParam(), BannerParam.class);
                } catch (JsonSyntaxException e) {
                    Log.e("AppRouter", "bad banner param: " + bean.getParam());
                }
            }
            route(context, bean.getCmd(), param);
        }
    }

    /** Opens the target of a banner of the older workroom. */
    public static void startCmdIntent(Context context, BannerBean bean) {
        if (bean != null) {
            // This banner type already holds its param as a BannerParam, so it goes to route
            // without parsing.
            route(context, bean.getCmd(), bean.getParam());
        }
    }

    /** Returns true when cmd named a known target. */
    static boolean route(Context context, String cmd, BannerParam param) {
        // A null or empty cmd, like any unknown one, returns false and opens nothing.
        if (TextUtils.isEmpty(cmd)) {
            return false;
        }
        // A string switch compares with equals, so commands are case-sensitive: D/INDEX is
        // unknown.
        switch (cmd) {
            case "d/index":
                toMainScreen(context);
                return true;
            case "d/emergency/new":
                // Opens waiting consultations with a null bean; any param sent with this cmd is
                // ignored.
                toWaitDiagnoseActivity(context, null);
                return true;
            case "d/im/detail":
                // Needs a param with an imId; without one nothing opens and false comes back.
                if (param == null || TextUtils.isEmpty(param.getImId())) {
                    return false;
                }
                // imId must be a decimal long: "12345" becomes 12345L, while text such as "12a"
                // makes Long.parseLong throw NumberFormatException, which route does not catch.
                toChatActivity(context, Long.parseLong(param.getImId()), param.getUserName());
                return true;
            case "d/review/result":
                // status 1 opens the result screen with type 0 and status 3 with type 1; any other
                // status, or no param, falls back to the main screen, and the case returns true
                // either way.
                if (param != null && param.getStatus() == 1) {
                    toAuthenticationResultActivity(context, 0);
                } else if (param != null && param.getStatus() == 3) {
                    toAuthenticationResultActivity(context, 1);
                } else {
                    toMainScreen(context);
                }
                return true;
            case "webview":
                // A web page needs a param; without one false is returned.
                if (param == null) {
                    return false;
                }
                // href is used when non-empty and url only otherwise, so a param with both opens
                // href; the third WebViewBean argument is always true on this path.
                toWebViewActivity(context, new WebViewBean(param.getTitle(),
                        TextUtils.isEmpty(param.getHref()) ? param.getUrl() : param.getHref(), true));
                return true;
            default:
                // Unknown commands open nothing and report false, a result the three entry points
                // ignore.
                return false;
        }
    }
}

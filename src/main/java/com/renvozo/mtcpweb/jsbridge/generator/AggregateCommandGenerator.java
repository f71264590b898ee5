/*
 * Routes a uri sent from the web page to a native command by choosing generator lists from a map
 * keyed by uri scheme. generateCommand first asks every generator registered under the uri's own
 * scheme, in list order, and takes the first non-null command. If none of them match, it falls
 * back to the list registered under "mtcommand". findCommandByScheme does the walk through each
 * list and treats a generator that throws as a miss, so one failing generator does not stop the
 * search.
 */
package com.renvozo.mtcpweb.jsbridge.generator;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.renvozo.mtcpweb.jsbridge.OnJsExecuteListener;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 将多种Generator聚合在一起的类.
 */
public class AggregateCommandGenerator implements ICommandGenerator {
    /**
     * The field is public and final, but the map itself can still change. The order inside each
     * list decides which generator wins.
     */
    public final Map<String, ArrayList<ICommandGenerator>> mGeneratorMap;

    /**
     * 创建聚合类.
     *
     * @param map Map的Key为ICommandGenerator对应的Scheme.
     */
    public AggregateCommandGenerator(Map<String, ArrayList<ICommandGenerator>> map) {
        mGeneratorMap = map;
    }

    @Override
    public JavascriptCommand generateCommand(Fragment fragment, CommonWebView webView, Uri uri, OnJsExecuteListener jsListener) {
        String scheme = uri.getScheme();
        // A uri without a scheme, such as a relative path, cannot match any map key, so it is
        // rejected before any lookup.
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        JavascriptCommand command = findCommandByScheme(fragment, webView, uri, jsListener, scheme);
        if (command == null) {
            // When the uri already used "mtcommand", that list was just tried, so there is nothing
            // left to fall back to.
            if ("mtcommand".equals(scheme)) {
                return null;
            }
            for (Map.Entry<String, ArrayList<ICommandGenerator>> stringArrayListEntry : mGeneratorMap.entrySet()) {
                //已查询过的就不要再遍历了
                if (stringArrayListEntry.getKey().equals(scheme)) {
                    continue;
                }
                command = findCommandByScheme(fragment, webView, uri, jsListener, "mtcommand");
                if (command != null) {
                    break;
                }
            }
        }
        return command;
    }

    /**
     * 根据scheme，查询是否有对应的generator.
     *
     * @param fragment 本地Fragment
     * @param webView WebView
     * @param uri js传过来的URI
     * @param jsListener js与native之间的交互listener
     * @param scheme 所要匹配的Scheme
     * @return 查找到的命令，没有则返回null
     */
    private JavascriptCommand findCommandByScheme(Fragment fragment, CommonWebView webView, Uri uri, OnJsExecuteListener jsListener, String scheme) {
        ArrayList<ICommandGenerator> commandGenerators = mGeneratorMap.get(scheme);
        if (commandGenerators != null) {
            for (ICommandGenerator generator : commandGenerators) {
                try {
                    JavascriptCommand command = generator.generateCommand(fragment, webView, uri, jsListener);
                    if (command != null) {
                        return command;
                    }
                } catch (Throwable throwable) {
                }
            }
        }

        return null;
    }
}

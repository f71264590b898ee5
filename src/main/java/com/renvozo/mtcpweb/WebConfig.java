/*
 * Keeps a process-wide registry of command generators keyed by scheme. It is seeded with the mtec
 * generator when the class loads and changed through register and unregister, all synchronized on
 * the class. createCommandGenerator takes a snapshot of the registry, copying each list, so
 * generators already made do not see later changes.
 */
package com.renvozo.mtcpweb;

import com.renvozo.mtcpweb.jsbridge.generator.AggregateCommandGenerator;
import com.renvozo.mtcpweb.jsbridge.generator.ICommandGenerator;
import com.renvozo.mtcpweb.jsbridge.generator.MTECCommandGenerator;
import com.renvozo.mtcpweb.jsbridge.generator.SchemeChecker;
import com.renvozo.mtcpweb.share.IWebShareWorker;
import com.renvozo.mtcpweb.share.WebShareWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the web page screens: the command generators per page scheme (mtec built in, others
 * registered by their owners, e.g. the wallet's "mtf") and the share worker.
 */
public class WebConfig {
    /**
     * Each scheme's list keeps registration order, and a scheme with no generators has no entry at
     * all.
     */
    private static final Map<String, ArrayList<ICommandGenerator>> sGenerators = new HashMap<>();

    static {
        register(SchemeChecker.SCHEME_MTEC, new MTECCommandGenerator());
    }

    public static synchronized void register(String scheme, ICommandGenerator generator) {
        ArrayList<ICommandGenerator> list = sGenerators.get(scheme);
        if (list == null) {
            list = new ArrayList<>();
            sGenerators.put(scheme, list);
        }
        // Duplicates, compared with equals, are ignored, so registering the same generator twice
        // leaves one entry.
        if (!list.contains(generator)) {
            list.add(generator);
        }
    }

    public static synchronized void unregister(String scheme, ICommandGenerator generator) {
        ArrayList<ICommandGenerator> list = sGenerators.get(scheme);
        if (list != null) {
            list.remove(generator);
            // Dropping the emptied list keeps the rule that every key maps to a non-empty list.
            if (list.isEmpty()) {
                sGenerators.remove(scheme);
            }
        }
    }

    /** A generator over the generators registered now. */
    public static synchronized ICommandGenerator createCommandGenerator() {
        // Lists are copied so that a later register or unregister cannot change the returned
        // generator.
        Map<String, ArrayList<ICommandGenerator>> copy = new HashMap<>();
        for (Map.Entry<String, ArrayList<ICommandGenerator>> entry : sGenerators.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return new AggregateCommandGenerator(copy);
    }

    /**
     * Makes a new worker on every call; nothing is kept here.
     */
    public static IWebShareWorker getWebShareWorker(AbsWebViewFragment fragment) {
        return new WebShareWorker(fragment);
    }
}

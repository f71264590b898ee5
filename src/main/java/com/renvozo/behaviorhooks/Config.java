/*
 * Holds behavior-hook settings in final fields: a list of hook classes, a set of listeners and a
 * print flag, all assembled through the nested Builder. newAll and newMiit are preset builds, and
 * newAll applies every group method that newMiit does plus executorsHooks and amHooks. Printing
 * stays on unless printEnable(false) is called before build.
 */
package com.renvozo.behaviorhooks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Config {

    private final List<Class> mHooks;
    private final Set<IBehaviorListener> mListeners;
    private final boolean enablePrint;

    private Config(List<Class> hooksList, Set<IBehaviorListener> listeners,boolean printEnable) {
        mHooks = hooksList;
        mListeners = listeners;
        enablePrint = printEnable;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Config newAll() {
        return new Builder().enableAll().build();
    }

    public static Config newMiit() {
        return new Builder().enableMiit().build();
    }

    public List<Class> getHooks() {
        return mHooks;
    }

    public Set<IBehaviorListener> getListeners() {
        return mListeners;
    }


    public boolean getEnablePrint() {
        return enablePrint;
    }


    /**
     * Each method returns the same builder so calls can be chained, and nothing is checked before
     * build.
     */
    public static class Builder {
        /**
         * Classes from addCustome, kept in insertion order with duplicates allowed.
         */
        private List<Class> hooks;
        /**
         * A HashSet, so a listener equal to one already added is kept only once, and iteration
         * order need not match insertion order.
         */
        private HashSet<IBehaviorListener> listeners;
        private boolean enablePrint = true;

        public Builder() {
            hooks = new ArrayList<>();
            listeners = new HashSet<>();
        }

        public Builder enableAll() {
            enableMiit()
                    .executorsHooks()
                    .amHooks();
            return this;
        }

        public Builder enableMiit() {
            pmHooks()
                    .settingHooks()
                    .imeiHooks()
                    .locationHooks()
                    .wifiInfoHooks()
                    .contentHooks()
                    .runCmdHooks();
            return this;
        }

        public Builder pmHooks() {
            return this;
        }

        public Builder amHooks() {
            return this;
        }

        public Builder settingHooks() {
            return this;

        }

        public Builder imeiHooks() {
            return this;
        }

        public Builder locationHooks() {
            return this;
        }

        public Builder wifiInfoHooks() {
            return this;
        }

        public Builder contentHooks() {
            return this;
        }

        public Builder executorsHooks() {
            return this;
        }

        public Builder runCmdHooks() {
            return this;
        }

        public Builder addListener(IBehaviorListener listener) {
            listeners.add(listener);
            return this;
        }

        public Builder printEnable(boolean printEnable) {
            enablePrint = printEnable;
            return this;
        }

        public Builder addCustome(Class clazz) {
            hooks.add(clazz);
            return this;
        }

        /**
         * The builder's own list and set are handed over without copying, so adding to this
         * builder after build also changes what the returned Config reports.
         */
        public Config build() {
            return new Config(hooks, listeners, enablePrint);
        }
    }
}

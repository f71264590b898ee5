/*
 * Immutable set of options for opening a web screen. Builder starts from a url and title with
 * menu, top bar and URL check on and full screen off, and its setters chain. create copies the
 * builder's values into final fields. Being Serializable lets Java serialization write it, for
 * instance into an Intent extra, and that needs a set AdvertiseWebModel to be serializable too.
 */
package com.renvozo.mtcpweb;

import com.renvozo.mtcpweb.entity.AdvertiseWebModel;

import java.io.Serializable;

/**
 * What a web page screen is opened with; made by {@link Builder}.
 */
public class LaunchWebParams implements Serializable {
    /**
     * Public final fields are read directly; only the advert model goes through a getter.
     */
    public final String url;
    public final String title;
    public final String transData;
    public final boolean showMenu;
    public final boolean enableTopBar;
    public final boolean checkUrl;
    public final boolean fullScreen;
    private final AdvertiseWebModel advertiseWebModel;

    private LaunchWebParams(Builder builder) {
        url = builder.url;
        title = builder.title;
        transData = builder.transData;
        showMenu = builder.showMenu;
        enableTopBar = builder.enableTopBar;
        checkUrl = builder.checkUrl;
        fullScreen = builder.fullScreen;
        advertiseWebModel = builder.advertiseWebModel;
    }

    public AdvertiseWebModel getAdvertiseWebModel() {
        return advertiseWebModel;
    }

    /**
     * Values stay on the builder until create, so one builder can make several param objects.
     */
    public static class Builder {
        private final String url;
        private final String title;
        private String transData;
        private boolean showMenu = true;
        private boolean enableTopBar = true;
        private boolean checkUrl = true;
        private boolean fullScreen = false;
        private AdvertiseWebModel advertiseWebModel;

        /**
         * url and title are fixed here and have no setters.
         */
        public Builder(String url, String title) {
            this.url = url;
            this.title = title;
        }

        public Builder setShowMenu(boolean showMenu) {
            this.showMenu = showMenu;
            return this;
        }

        public Builder setCheckUrl(boolean checkUrl) {
            this.checkUrl = checkUrl;
            return this;
        }

        public Builder setTopBar(boolean enableTopBar) {
            this.enableTopBar = enableTopBar;
            return this;
        }

        public Builder setTransData(String transData) {
            this.transData = transData;
            return this;
        }

        public Builder setAdvertiseWebModel(AdvertiseWebModel advertiseWebModel) {
            this.advertiseWebModel = advertiseWebModel;
            return this;
        }

        public LaunchWebParams create() {
            return new LaunchWebParams(this);
        }
    }
}

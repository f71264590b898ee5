/*
 * Stand-in for the X5 (TBS) SDK's com.tencent.smtt.sdk.WebSettings, which is not served in the form
 * this code uses. Here it is an android.webkit.WebSettings that hands every setting to the system
 * WebView's own settings object.
 */
package com.tencent.smtt.sdk;

public class WebSettings extends android.webkit.WebSettings {
    private final android.webkit.WebSettings mBase;

    /**
     * Every setting reads and writes only this system settings object, unlike the X5 SDK, whose
     * settings can drive the X5 core when that core is loaded.
     */
    WebSettings(android.webkit.WebSettings base) {
        mBase = base;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setNavDump(boolean navDump) {
        mBase.setNavDump(navDump);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getNavDump() {
        return mBase.getNavDump();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSupportZoom(boolean supportZoom) {
        mBase.setSupportZoom(supportZoom);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean supportZoom() {
        return mBase.supportZoom();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean mediaPlaybackRequiresUserGesture) {
        mBase.setMediaPlaybackRequiresUserGesture(mediaPlaybackRequiresUserGesture);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return mBase.getMediaPlaybackRequiresUserGesture();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBuiltInZoomControls(boolean builtInZoomControls) {
        mBase.setBuiltInZoomControls(builtInZoomControls);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getBuiltInZoomControls() {
        return mBase.getBuiltInZoomControls();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDisplayZoomControls(boolean displayZoomControls) {
        mBase.setDisplayZoomControls(displayZoomControls);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getDisplayZoomControls() {
        return mBase.getDisplayZoomControls();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAllowFileAccess(boolean allowFileAccess) {
        mBase.setAllowFileAccess(allowFileAccess);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getAllowFileAccess() {
        return mBase.getAllowFileAccess();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAllowContentAccess(boolean allowContentAccess) {
        mBase.setAllowContentAccess(allowContentAccess);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getAllowContentAccess() {
        return mBase.getAllowContentAccess();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setLoadWithOverviewMode(boolean loadWithOverviewMode) {
        mBase.setLoadWithOverviewMode(loadWithOverviewMode);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getLoadWithOverviewMode() {
        return mBase.getLoadWithOverviewMode();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setEnableSmoothTransition(boolean enableSmoothTransition) {
        mBase.setEnableSmoothTransition(enableSmoothTransition);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean enableSmoothTransition() {
        return mBase.enableSmoothTransition();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUseWebViewBackgroundForOverscrollBackground(boolean useWebViewBackgroundForOverscrollBackground) {
        mBase.setUseWebViewBackgroundForOverscrollBackground(useWebViewBackgroundForOverscrollBackground);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return mBase.getUseWebViewBackgroundForOverscrollBackground();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSaveFormData(boolean saveFormData) {
        mBase.setSaveFormData(saveFormData);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getSaveFormData() {
        return mBase.getSaveFormData();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSavePassword(boolean savePassword) {
        mBase.setSavePassword(savePassword);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getSavePassword() {
        return mBase.getSavePassword();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setTextZoom(int textZoom) {
        mBase.setTextZoom(textZoom);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getTextZoom() {
        return mBase.getTextZoom();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAcceptThirdPartyCookies(boolean acceptThirdPartyCookies) {
        mBase.setAcceptThirdPartyCookies(acceptThirdPartyCookies);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getAcceptThirdPartyCookies() {
        return mBase.getAcceptThirdPartyCookies();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setTextSize(android.webkit.WebSettings.TextSize textSize) {
        mBase.setTextSize(textSize);
    }

    @SuppressWarnings("deprecation")
    @Override
    public android.webkit.WebSettings.TextSize getTextSize() {
        return mBase.getTextSize();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDefaultZoom(android.webkit.WebSettings.ZoomDensity defaultZoom) {
        mBase.setDefaultZoom(defaultZoom);
    }

    @SuppressWarnings("deprecation")
    @Override
    public android.webkit.WebSettings.ZoomDensity getDefaultZoom() {
        return mBase.getDefaultZoom();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setLightTouchEnabled(boolean lightTouchEnabled) {
        mBase.setLightTouchEnabled(lightTouchEnabled);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getLightTouchEnabled() {
        return mBase.getLightTouchEnabled();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUseDoubleTree(boolean useDoubleTree) {
        mBase.setUseDoubleTree(useDoubleTree);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getUseDoubleTree() {
        return mBase.getUseDoubleTree();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserAgent(int userAgent) {
        mBase.setUserAgent(userAgent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getUserAgent() {
        return mBase.getUserAgent();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUseWideViewPort(boolean useWideViewPort) {
        mBase.setUseWideViewPort(useWideViewPort);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getUseWideViewPort() {
        return mBase.getUseWideViewPort();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSupportMultipleWindows(boolean supportMultipleWindows) {
        mBase.setSupportMultipleWindows(supportMultipleWindows);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean supportMultipleWindows() {
        return mBase.supportMultipleWindows();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm layoutAlgorithm) {
        mBase.setLayoutAlgorithm(layoutAlgorithm);
    }

    @SuppressWarnings("deprecation")
    @Override
    public android.webkit.WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        return mBase.getLayoutAlgorithm();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setStandardFontFamily(java.lang.String standardFontFamily) {
        mBase.setStandardFontFamily(standardFontFamily);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getStandardFontFamily() {
        return mBase.getStandardFontFamily();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setFixedFontFamily(java.lang.String fixedFontFamily) {
        mBase.setFixedFontFamily(fixedFontFamily);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getFixedFontFamily() {
        return mBase.getFixedFontFamily();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSansSerifFontFamily(java.lang.String sansSerifFontFamily) {
        mBase.setSansSerifFontFamily(sansSerifFontFamily);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getSansSerifFontFamily() {
        return mBase.getSansSerifFontFamily();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSerifFontFamily(java.lang.String serifFontFamily) {
        mBase.setSerifFontFamily(serifFontFamily);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getSerifFontFamily() {
        return mBase.getSerifFontFamily();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setCursiveFontFamily(java.lang.String cursiveFontFamily) {
        mBase.setCursiveFontFamily(cursiveFontFamily);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getCursiveFontFamily() {
        return mBase.getCursiveFontFamily();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setFantasyFontFamily(java.lang.String fantasyFontFamily) {
        mBase.setFantasyFontFamily(fantasyFontFamily);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getFantasyFontFamily() {
        return mBase.getFantasyFontFamily();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setMinimumFontSize(int minimumFontSize) {
        mBase.setMinimumFontSize(minimumFontSize);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getMinimumFontSize() {
        return mBase.getMinimumFontSize();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setMinimumLogicalFontSize(int minimumLogicalFontSize) {
        mBase.setMinimumLogicalFontSize(minimumLogicalFontSize);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getMinimumLogicalFontSize() {
        return mBase.getMinimumLogicalFontSize();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDefaultFontSize(int defaultFontSize) {
        mBase.setDefaultFontSize(defaultFontSize);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getDefaultFontSize() {
        return mBase.getDefaultFontSize();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDefaultFixedFontSize(int defaultFixedFontSize) {
        mBase.setDefaultFixedFontSize(defaultFixedFontSize);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getDefaultFixedFontSize() {
        return mBase.getDefaultFixedFontSize();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setLoadsImagesAutomatically(boolean loadsImagesAutomatically) {
        mBase.setLoadsImagesAutomatically(loadsImagesAutomatically);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getLoadsImagesAutomatically() {
        return mBase.getLoadsImagesAutomatically();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBlockNetworkImage(boolean blockNetworkImage) {
        mBase.setBlockNetworkImage(blockNetworkImage);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getBlockNetworkImage() {
        return mBase.getBlockNetworkImage();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBlockNetworkLoads(boolean blockNetworkLoads) {
        mBase.setBlockNetworkLoads(blockNetworkLoads);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getBlockNetworkLoads() {
        return mBase.getBlockNetworkLoads();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setJavaScriptEnabled(boolean javaScriptEnabled) {
        mBase.setJavaScriptEnabled(javaScriptEnabled);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allowUniversalAccessFromFileURLs) {
        mBase.setAllowUniversalAccessFromFileURLs(allowUniversalAccessFromFileURLs);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAllowFileAccessFromFileURLs(boolean allowFileAccessFromFileURLs) {
        mBase.setAllowFileAccessFromFileURLs(allowFileAccessFromFileURLs);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setPluginsEnabled(boolean pluginsEnabled) {
        mBase.setPluginsEnabled(pluginsEnabled);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setPluginState(android.webkit.WebSettings.PluginState pluginState) {
        mBase.setPluginState(pluginState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setPluginsPath(java.lang.String pluginsPath) {
        mBase.setPluginsPath(pluginsPath);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDatabasePath(java.lang.String databasePath) {
        mBase.setDatabasePath(databasePath);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setGeolocationDatabasePath(java.lang.String geolocationDatabasePath) {
        mBase.setGeolocationDatabasePath(geolocationDatabasePath);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAppCacheEnabled(boolean appCacheEnabled) {
        mBase.setAppCacheEnabled(appCacheEnabled);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAppCachePath(java.lang.String appCachePath) {
        mBase.setAppCachePath(appCachePath);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAppCacheMaxSize(long appCacheMaxSize) {
        mBase.setAppCacheMaxSize(appCacheMaxSize);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDatabaseEnabled(boolean databaseEnabled) {
        mBase.setDatabaseEnabled(databaseEnabled);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDomStorageEnabled(boolean domStorageEnabled) {
        mBase.setDomStorageEnabled(domStorageEnabled);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getDomStorageEnabled() {
        return mBase.getDomStorageEnabled();
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getDatabasePath() {
        return mBase.getDatabasePath();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getDatabaseEnabled() {
        return mBase.getDatabaseEnabled();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setGeolocationEnabled(boolean geolocationEnabled) {
        mBase.setGeolocationEnabled(geolocationEnabled);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getJavaScriptEnabled() {
        return mBase.getJavaScriptEnabled();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        return mBase.getAllowUniversalAccessFromFileURLs();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return mBase.getAllowFileAccessFromFileURLs();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getPluginsEnabled() {
        return mBase.getPluginsEnabled();
    }

    @SuppressWarnings("deprecation")
    @Override
    public android.webkit.WebSettings.PluginState getPluginState() {
        return mBase.getPluginState();
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getPluginsPath() {
        return mBase.getPluginsPath();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean javaScriptCanOpenWindowsAutomatically) {
        mBase.setJavaScriptCanOpenWindowsAutomatically(javaScriptCanOpenWindowsAutomatically);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return mBase.getJavaScriptCanOpenWindowsAutomatically();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDefaultTextEncodingName(java.lang.String defaultTextEncodingName) {
        mBase.setDefaultTextEncodingName(defaultTextEncodingName);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getDefaultTextEncodingName() {
        return mBase.getDefaultTextEncodingName();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserAgentString(java.lang.String userAgentString) {
        mBase.setUserAgentString(userAgentString);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getUserAgentString() {
        return mBase.getUserAgentString();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setNeedInitialFocus(boolean needInitialFocus) {
        mBase.setNeedInitialFocus(needInitialFocus);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setRenderPriority(android.webkit.WebSettings.RenderPriority renderPriority) {
        mBase.setRenderPriority(renderPriority);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setCacheMode(int cacheMode) {
        mBase.setCacheMode(cacheMode);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getCacheMode() {
        return mBase.getCacheMode();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setMixedContentMode(int mixedContentMode) {
        mBase.setMixedContentMode(mixedContentMode);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getMixedContentMode() {
        return mBase.getMixedContentMode();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean videoOverlayForEmbeddedEncryptedVideoEnabled) {
        mBase.setVideoOverlayForEmbeddedEncryptedVideoEnabled(videoOverlayForEmbeddedEncryptedVideoEnabled);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        return mBase.getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setOffscreenPreRaster(boolean offscreenPreRaster) {
        mBase.setOffscreenPreRaster(offscreenPreRaster);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getOffscreenPreRaster() {
        return mBase.getOffscreenPreRaster();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSafeBrowsingEnabled(boolean safeBrowsingEnabled) {
        mBase.setSafeBrowsingEnabled(safeBrowsingEnabled);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getSafeBrowsingEnabled() {
        return mBase.getSafeBrowsingEnabled();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setForceDark(int forceDark) {
        mBase.setForceDark(forceDark);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getForceDark() {
        return mBase.getForceDark();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAlgorithmicDarkeningAllowed(boolean algorithmicDarkeningAllowed) {
        mBase.setAlgorithmicDarkeningAllowed(algorithmicDarkeningAllowed);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean isAlgorithmicDarkeningAllowed() {
        return mBase.isAlgorithmicDarkeningAllowed();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDisabledActionModeMenuItems(int disabledActionModeMenuItems) {
        mBase.setDisabledActionModeMenuItems(disabledActionModeMenuItems);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getDisabledActionModeMenuItems() {
        return mBase.getDisabledActionModeMenuItems();
    }
}

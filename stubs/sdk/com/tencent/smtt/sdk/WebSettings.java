/*
 * Stand-in for the X5 (TBS) SDK's com.tencent.smtt.sdk.WebSettings, which is not served in the form
 * this code uses. Here it is an android.webkit.WebSettings that hands every setting to the system
 * WebView's own settings object.
 */
package com.tencent.smtt.sdk;

public class WebSettings extends android.webkit.WebSettings {
    private final android.webkit.WebSettings mBase;

    WebSettings(android.webkit.WebSettings base) {
        mBase = base;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setNavDump(boolean a0) {
        mBase.setNavDump(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getNavDump() {
        return mBase.getNavDump();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSupportZoom(boolean a0) {
        mBase.setSupportZoom(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean supportZoom() {
        return mBase.supportZoom();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean a0) {
        mBase.setMediaPlaybackRequiresUserGesture(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return mBase.getMediaPlaybackRequiresUserGesture();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBuiltInZoomControls(boolean a0) {
        mBase.setBuiltInZoomControls(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getBuiltInZoomControls() {
        return mBase.getBuiltInZoomControls();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDisplayZoomControls(boolean a0) {
        mBase.setDisplayZoomControls(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getDisplayZoomControls() {
        return mBase.getDisplayZoomControls();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAllowFileAccess(boolean a0) {
        mBase.setAllowFileAccess(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getAllowFileAccess() {
        return mBase.getAllowFileAccess();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAllowContentAccess(boolean a0) {
        mBase.setAllowContentAccess(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getAllowContentAccess() {
        return mBase.getAllowContentAccess();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setLoadWithOverviewMode(boolean a0) {
        mBase.setLoadWithOverviewMode(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getLoadWithOverviewMode() {
        return mBase.getLoadWithOverviewMode();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setEnableSmoothTransition(boolean a0) {
        mBase.setEnableSmoothTransition(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean enableSmoothTransition() {
        return mBase.enableSmoothTransition();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUseWebViewBackgroundForOverscrollBackground(boolean a0) {
        mBase.setUseWebViewBackgroundForOverscrollBackground(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return mBase.getUseWebViewBackgroundForOverscrollBackground();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSaveFormData(boolean a0) {
        mBase.setSaveFormData(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getSaveFormData() {
        return mBase.getSaveFormData();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSavePassword(boolean a0) {
        mBase.setSavePassword(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getSavePassword() {
        return mBase.getSavePassword();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setTextZoom(int a0) {
        mBase.setTextZoom(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getTextZoom() {
        return mBase.getTextZoom();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAcceptThirdPartyCookies(boolean a0) {
        mBase.setAcceptThirdPartyCookies(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getAcceptThirdPartyCookies() {
        return mBase.getAcceptThirdPartyCookies();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setTextSize(android.webkit.WebSettings.TextSize a0) {
        mBase.setTextSize(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public android.webkit.WebSettings.TextSize getTextSize() {
        return mBase.getTextSize();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDefaultZoom(android.webkit.WebSettings.ZoomDensity a0) {
        mBase.setDefaultZoom(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public android.webkit.WebSettings.ZoomDensity getDefaultZoom() {
        return mBase.getDefaultZoom();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setLightTouchEnabled(boolean a0) {
        mBase.setLightTouchEnabled(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getLightTouchEnabled() {
        return mBase.getLightTouchEnabled();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUseDoubleTree(boolean a0) {
        mBase.setUseDoubleTree(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getUseDoubleTree() {
        return mBase.getUseDoubleTree();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserAgent(int a0) {
        mBase.setUserAgent(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getUserAgent() {
        return mBase.getUserAgent();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUseWideViewPort(boolean a0) {
        mBase.setUseWideViewPort(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getUseWideViewPort() {
        return mBase.getUseWideViewPort();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSupportMultipleWindows(boolean a0) {
        mBase.setSupportMultipleWindows(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean supportMultipleWindows() {
        return mBase.supportMultipleWindows();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm a0) {
        mBase.setLayoutAlgorithm(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public android.webkit.WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        return mBase.getLayoutAlgorithm();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setStandardFontFamily(java.lang.String a0) {
        mBase.setStandardFontFamily(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getStandardFontFamily() {
        return mBase.getStandardFontFamily();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setFixedFontFamily(java.lang.String a0) {
        mBase.setFixedFontFamily(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getFixedFontFamily() {
        return mBase.getFixedFontFamily();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSansSerifFontFamily(java.lang.String a0) {
        mBase.setSansSerifFontFamily(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getSansSerifFontFamily() {
        return mBase.getSansSerifFontFamily();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSerifFontFamily(java.lang.String a0) {
        mBase.setSerifFontFamily(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getSerifFontFamily() {
        return mBase.getSerifFontFamily();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setCursiveFontFamily(java.lang.String a0) {
        mBase.setCursiveFontFamily(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getCursiveFontFamily() {
        return mBase.getCursiveFontFamily();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setFantasyFontFamily(java.lang.String a0) {
        mBase.setFantasyFontFamily(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getFantasyFontFamily() {
        return mBase.getFantasyFontFamily();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setMinimumFontSize(int a0) {
        mBase.setMinimumFontSize(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getMinimumFontSize() {
        return mBase.getMinimumFontSize();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setMinimumLogicalFontSize(int a0) {
        mBase.setMinimumLogicalFontSize(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getMinimumLogicalFontSize() {
        return mBase.getMinimumLogicalFontSize();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDefaultFontSize(int a0) {
        mBase.setDefaultFontSize(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getDefaultFontSize() {
        return mBase.getDefaultFontSize();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDefaultFixedFontSize(int a0) {
        mBase.setDefaultFixedFontSize(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getDefaultFixedFontSize() {
        return mBase.getDefaultFixedFontSize();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setLoadsImagesAutomatically(boolean a0) {
        mBase.setLoadsImagesAutomatically(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getLoadsImagesAutomatically() {
        return mBase.getLoadsImagesAutomatically();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBlockNetworkImage(boolean a0) {
        mBase.setBlockNetworkImage(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getBlockNetworkImage() {
        return mBase.getBlockNetworkImage();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBlockNetworkLoads(boolean a0) {
        mBase.setBlockNetworkLoads(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getBlockNetworkLoads() {
        return mBase.getBlockNetworkLoads();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setJavaScriptEnabled(boolean a0) {
        mBase.setJavaScriptEnabled(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean a0) {
        mBase.setAllowUniversalAccessFromFileURLs(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAllowFileAccessFromFileURLs(boolean a0) {
        mBase.setAllowFileAccessFromFileURLs(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setPluginsEnabled(boolean a0) {
        mBase.setPluginsEnabled(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setPluginState(android.webkit.WebSettings.PluginState a0) {
        mBase.setPluginState(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setPluginsPath(java.lang.String a0) {
        mBase.setPluginsPath(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDatabasePath(java.lang.String a0) {
        mBase.setDatabasePath(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setGeolocationDatabasePath(java.lang.String a0) {
        mBase.setGeolocationDatabasePath(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAppCacheEnabled(boolean a0) {
        mBase.setAppCacheEnabled(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAppCachePath(java.lang.String a0) {
        mBase.setAppCachePath(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAppCacheMaxSize(long a0) {
        mBase.setAppCacheMaxSize(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDatabaseEnabled(boolean a0) {
        mBase.setDatabaseEnabled(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDomStorageEnabled(boolean a0) {
        mBase.setDomStorageEnabled(a0);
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
    public void setGeolocationEnabled(boolean a0) {
        mBase.setGeolocationEnabled(a0);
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
    public void setJavaScriptCanOpenWindowsAutomatically(boolean a0) {
        mBase.setJavaScriptCanOpenWindowsAutomatically(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return mBase.getJavaScriptCanOpenWindowsAutomatically();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDefaultTextEncodingName(java.lang.String a0) {
        mBase.setDefaultTextEncodingName(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getDefaultTextEncodingName() {
        return mBase.getDefaultTextEncodingName();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserAgentString(java.lang.String a0) {
        mBase.setUserAgentString(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public java.lang.String getUserAgentString() {
        return mBase.getUserAgentString();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setNeedInitialFocus(boolean a0) {
        mBase.setNeedInitialFocus(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setRenderPriority(android.webkit.WebSettings.RenderPriority a0) {
        mBase.setRenderPriority(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setCacheMode(int a0) {
        mBase.setCacheMode(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getCacheMode() {
        return mBase.getCacheMode();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setMixedContentMode(int a0) {
        mBase.setMixedContentMode(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getMixedContentMode() {
        return mBase.getMixedContentMode();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean a0) {
        mBase.setVideoOverlayForEmbeddedEncryptedVideoEnabled(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        return mBase.getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setOffscreenPreRaster(boolean a0) {
        mBase.setOffscreenPreRaster(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getOffscreenPreRaster() {
        return mBase.getOffscreenPreRaster();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSafeBrowsingEnabled(boolean a0) {
        mBase.setSafeBrowsingEnabled(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean getSafeBrowsingEnabled() {
        return mBase.getSafeBrowsingEnabled();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setForceDark(int a0) {
        mBase.setForceDark(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getForceDark() {
        return mBase.getForceDark();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAlgorithmicDarkeningAllowed(boolean a0) {
        mBase.setAlgorithmicDarkeningAllowed(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean isAlgorithmicDarkeningAllowed() {
        return mBase.isAlgorithmicDarkeningAllowed();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setDisabledActionModeMenuItems(int a0) {
        mBase.setDisabledActionModeMenuItems(a0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getDisabledActionModeMenuItems() {
        return mBase.getDisabledActionModeMenuItems();
    }
}

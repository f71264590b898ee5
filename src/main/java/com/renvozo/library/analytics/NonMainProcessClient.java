/*
 * Gives non-main processes an agent that builds its context as not in the main process, reports
 * false for sync, and answers switch, device id, OAID and gid status queries through a switcher
 * client built from the application.
 */
package com.renvozo.library.analytics;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.gid.GidHelper;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.provider.SwitcherClient;

final class NonMainProcessClient extends AbstractTeemoAgent {

    /**
     * All four read queries are answered by this client instead of the base agent.
     */
    private final SwitcherClient delegate;

    NonMainProcessClient(Teemo.Config config) {
        super(config);
        delegate = new SwitcherClient(config.mApplication);
    }

    @Override
    void configureBuilder(TeemoContext.Builder builder) {
        builder.setInMainProcess(false).setGidProvider(GidHelper.getDefaultGidProvider());
    }

    @Override
    void onContextReady(TeemoContext context) {
        // do nothing
    }

    @Override
    protected boolean isSyncEnabled() {
        return false;
    }

    @Override
    public boolean isSwitchOn(Switcher switcher) {
        return delegate.isSwitchOn(switcher);
    }

    @Override
    public String getDeviceId() {
        return delegate.getDeviceId();
    }

    @Override
    public String getOaid() {
        return delegate.getOaid();
    }

    @Override
    public int getGidStatus() {
        return delegate.getGidStatus();
    }
}

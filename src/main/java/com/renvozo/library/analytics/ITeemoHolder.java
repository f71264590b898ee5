/*
 * Defines a holder that exposes a TeemoAgent alongside the TeemoContext inherited from
 * ITeemoContextHolder, with a nested default implementation.
 */
package com.renvozo.library.analytics;

import com.renvozo.library.analytics.sdk.content.ITeemoContextHolder;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.provider.TeemoAgent;

/**
 * 持有（抽象）Teemo 中的事件观察引擎以及情景管理器
 *
 */
public interface ITeemoHolder extends ITeemoContextHolder {

    TeemoAgent getTeemoAgent();

    void setTeemoAgent(TeemoAgent teemoAgent);

    /**
     * A plain field-backed implementation: each getter returns whatever was last set, or null
     * before that, with no checks. The fields are protected, so subclasses can reach them
     * directly.
     */
    class SimpleTeemoHolder implements ITeemoHolder {

        protected TeemoAgent teemoAgent;
        protected TeemoContext teemoContext;

        @Override
        public TeemoAgent getTeemoAgent() {
            return teemoAgent;
        }

        @Override
        public void setTeemoAgent(TeemoAgent teemoAgent) {
            this.teemoAgent = teemoAgent;
        }

        @Override
        public TeemoContext getTeemoContext() {
            return teemoContext;
        }

        @Override
        public void setTeemoContext(TeemoContext teemoContext) {
            this.teemoContext = teemoContext;
        }
    }
}

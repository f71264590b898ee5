/*
 * Shared retry state for gid requests. Callers record the error type and increase the retry count,
 * and the strategy answers whether to retry and how long to wait. Retries 1 to 4 wait 1, 3, 10 and
 * 60 seconds, or 2 seconds each in debug mode. Any other count gives a delay of 0 and makes
 * isRetrying false.
 */
package com.renvozo.library.analytics.gid;

class GidRetryStrategy {
    private static GidRetryStrategy instance;
    private int retryCount;
    private int errorType;
    private boolean debugMode;

    private GidRetryStrategy() {
        retryCount = 0;
        errorType = 0;
        debugMode = false;
    }

    /**
     * Creates the instance lazily under the class lock, so every caller shares one object.
     */
    public static GidRetryStrategy getInstance() {
        if (instance == null) {
            synchronized (GidRetryStrategy.class) {
                if (instance == null) {
                    instance = new GidRetryStrategy();
                }
            }
        }
        return instance;
    }

    /**
     * Only the count goes back to 0; errorType and debugMode keep their values.
     */
    public void reset() {
        retryCount = 0;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void increaseRetryCount() {
        retryCount++;
    }

    public int getErrorType() {
        return errorType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    private int getLongRetryInterval() {
        if (isDebugMode()) {
            return 2000;
        }
        return 10000;
    }

    private int getMidRetryInterval() {
        if (isDebugMode()) {
            return 2000;
        }
        return 3000;
    }

    private int getMaxRetryInterval() {
        if (isDebugMode()) {
            return 2000;
        }
        return 60000;
    }

    private int getShortRetryInterval() {
        if (isDebugMode()) {
            return 2000;
        }
        return 1000;
    }

    private boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Error types 1 and 3 stop retries. Every other value allows them, including the initial 0.
     */
    public boolean needsRetry() {
        if (errorType == 3 || errorType == 1) {
            return false;
        }
        return true;
    }

    public boolean isRetrying() {
        return retryCount >= 1 && retryCount <= 4;
    }

    /**
     * Example: after two increaseRetryCount calls the count is 2, so the delay is 3000 ms, or 2000
     * ms in debug mode.
     */
    public int getRetryDelay() {
        switch (retryCount) {
            case 1:
                return getShortRetryInterval();
            case 2:
                return getMidRetryInterval();
            case 3:
                return getLongRetryInterval();
            case 4:
                return getMaxRetryInterval();
        }
        return 0;
    }
}

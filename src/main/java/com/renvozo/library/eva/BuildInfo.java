/*
 * Read-only accessors for build metadata, all returned as strings.
 */
package com.renvozo.library.eva;

/**
 * Build information carried in the APK's channel block.
 */
public interface BuildInfo {
    String getBuildTimestamp();

    String getBuildNumber();

    String getBuildType();

    String getProjectName();
}

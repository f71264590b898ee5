/*
 * Loads the key=value lines of /system/build.prop once, in the constructor, into a Properties
 * table that getProperty then reads.
 */
package com.renvozo.pushkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 /system/build.prop
 */
public class BuildProperties {

    private final Properties properties = new Properties();

    /**
     * Any read failure reaches the newInstance caller as IOException; the stream is closed even
     * when load throws.
     */
    private BuildProperties() throws IOException {
        InputStream in = new FileInputStream(new File("/system/build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }
}

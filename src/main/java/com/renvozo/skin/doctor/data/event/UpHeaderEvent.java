/*
 * Wraps a single File for the avatar change; the file is stored as given, and the no-arg form
 * leaves it null.
 */
package com.renvozo.skin.doctor.data.event;

import java.io.File;

/**
 * A new avatar file.
 */
public class UpHeaderEvent {
    private File file;

    public UpHeaderEvent() {
    }

    public UpHeaderEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

}

/*
 * Keeps one JSON text file in step across writers and readers. readString returns the whole file
 * as UTF-8. write replaces the file through a synced temporary file, then directly tells the other
 * stores in this process that watch the same path. The first addFileChangeListener call registers
 * the store in the static WATCHED map and starts a FileObserver on the parent folder, so writes
 * from any process reach the listeners. Reads and writes on one instance are serialized by its
 * monitor, but nothing locks across instances or processes.
 */
package com.renvozo.library.analytics.base;

import android.os.FileObserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A JSON text file shared between processes. Writes go to a temporary file that then replaces the
 * real one; listeners hear of each completed write, from this process directly and from other
 * processes through a FileObserver on the folder.
 */
public class JsonFileStore {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Maps an absolute path to every store in this process that has a listener for that path, so a
     * write through one instance can reach the others without waiting for the folder observer.
     */
    private static final Map<String, List<JsonFileStore>> WATCHED = new ConcurrentHashMap<>();

    private final File file;
    private final List<FileChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Created by the first addFileChangeListener call and kept in this field for the life of the
     * store; it stays null until a listener is added.
     */
    private FileObserver observer;

    public interface FileChangeListener {
        void onFileChanged(JsonFileStore store);
    }

    public JsonFileStore(File dir, String name) {
        this.file = new File(dir, name);
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * A missing file throws instead of returning an empty string. The bytes are read in 4 KB
     * chunks and decoded once at the end, so a multi-byte character split across chunks is still
     * decoded correctly.
     */
    public synchronized String readString() throws IOException {
        if (!file.exists()) {
            throw new IOException("no such file: " + getPath());
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        }
    }

    public void write(CharSequence text) throws IOException {
        synchronized (this) {
            // Missing parent folders are created first; a failed mkdirs throws before any byte is
            // written.
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            // The text is written to a sibling ".tmp" file and then renamed over the target, so a
            // reader sees either the old content or the complete new content.
            File tmp = new File(file.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(text.toString().getBytes(UTF8));
                // Forces the bytes to disk before the rename, so the renamed file is never shorter
                // than what was written.
                out.getFD().sync();
            }
            // If the rename fails, the temporary file is removed and the old content stays as it
            // was.
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("can't replace " + getPath());
            }
        }
        // Runs outside the lock, so listener code does not hold this store's monitor. The writing
        // instance skips itself here, and its own listeners hear of the write only through its
        // FileObserver.
        List<JsonFileStore> watchers = WATCHED.get(getPath());
        if (watchers != null) {
            for (JsonFileStore watcher : watchers) {
                if (watcher != this) {
                    watcher.notifyChanged();
                }
            }
        }
    }

    /** Replaces this file's content with the other file's. */
    public void overlay(JsonFileStore other) throws IOException {
        // The other file is read in full before anything is written, so a missing source throws
        // and leaves this file untouched.
        write(other.readString());
    }

    /**
     * Only the first call registers in WATCHED and starts the observer; later calls just add to
     * the list. A null parent folder means only same-process writes are reported.
     */
    public synchronized void addFileChangeListener(FileChangeListener listener) {
        listeners.add(listener);
        if (observer == null) {
            List<JsonFileStore> watchers = WATCHED.get(getPath());
            if (watchers == null) {
                watchers = new CopyOnWriteArrayList<>();
                WATCHED.put(getPath(), watchers);
            }
            watchers.add(this);
            File dir = file.getParentFile();
            if (dir != null) {
                // MOVED_TO catches the rename that write performs, and CLOSE_WRITE catches direct
                // writes. Events carry names relative to the folder, so they are matched against
                // the bare file name, and the ".tmp" file is ignored.
                observer = new FileObserver(dir.getPath(), FileObserver.MOVED_TO | FileObserver.CLOSE_WRITE) {
                    @Override
                    public void onEvent(int event, String path) {
                        if (file.getName().equals(path)) {
                            notifyChanged();
                        }
                    }
                };
                observer.startWatching();
            }
        }
    }

    /**
     * Runs on the writer's thread or on the observer's thread. The copy-on-write list lets
     * listeners be added while a notification is in progress.
     */
    private void notifyChanged() {
        for (FileChangeListener listener : listeners) {
            listener.onFileChanged(this);
        }
    }
}

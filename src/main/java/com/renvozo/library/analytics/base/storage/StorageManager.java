/*
 * Resolves typed Persistence descriptors against two key-value stores. The common store is shared
 * by every instance in the process for the same environment (test or production). The private
 * isolated store belongs to this instance. startInitialization picks main-process or sub-process
 * implementations and assigns both stores; get and put run checkInitializationState before using
 * them. Reads and writes dispatch on the descriptor's declared type. When common writes are
 * closed, put keeps values in an in-memory map, and readValue serves them back where the store
 * only yields null or the default. The remaining accessors expose deprecated file locations and a
 * SharedPreferences-backed SpStorage.
 */
package com.renvozo.library.analytics.base.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArrayMap;

import com.renvozo.library.analytics.base.JsonFileStore;
import com.renvozo.library.analytics.base.content.Constants;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.job.Initializer;
import com.renvozo.library.analytics.base.job.InitializerChecker;
import com.renvozo.library.analytics.base.logging.BaseLog;

import java.io.File;
import java.util.Map;

public class StorageManager extends InitializerChecker implements Initializer {
    private Storage commonStorage;
    private Storage privateStorage;
    /**
     * Static, so the first manager to initialize for an environment creates the common store and
     * every later manager reuses it. Volatile supports the double-checked locking in
     * startInitialization.
     */
    private static volatile Storage productionStorage;
    private static volatile Storage testStorage;
    @Deprecated
    private SpStorage privatizedStorage;
    private final TeemoConfig config;
    private final boolean testEnvironment;
    private final String contextDir;
    private boolean closeCommonWrite;
    /**
     * Values that put diverted while closeCommonWrite was true, keyed by persistence key. Nothing
     * here removes entries. They are read only through fallbackValue, and only while writes stay
     * closed.
     */
    private Map<String, Object> pendingValues;

    public StorageManager(TeemoConfig config) {
        this.closeCommonWrite = false;
        this.pendingValues = new ArrayMap<>(0);
        this.config = config;
        this.testEnvironment = config.isTestEnvironment();
        this.contextDir = Constants.Lazy.getContextDir(this.testEnvironment);
    }

    /**
     * The type checks are independent ifs, so a type other than String, Integer, Long or Boolean
     * leaves result null. For the numeric and boolean types the default is unboxed, so a null
     * defaultValue throws NullPointerException.
     */
    private <T> T readValue(Persistence<T> persistence, Storage storage) {
        T result = null;
        if (String.class.equals(persistence.type)) {
            //noinspection unchecked
            result = (T) storage.getString(persistence.key, (String) persistence.defaultValue);
        }

        if (Integer.class.equals(persistence.type)) {
            //noinspection unchecked
            result = (T) Integer.valueOf(storage.getInt(persistence.key, ((Integer) persistence.defaultValue).intValue()));
        }

        if (Long.class.equals(persistence.type)) {
            //noinspection unchecked
            result = (T) Long.valueOf(storage.getLong(persistence.key, ((Long) persistence.defaultValue).longValue()));
        }

        if (Boolean.class.equals(persistence.type)) {
            //noinspection unchecked
            result = (T) Boolean.valueOf(storage.getBoolean(persistence.key, ((Boolean) persistence.defaultValue).booleanValue()));
        }
        // Pending values are consulted only while common writes are closed; otherwise the stored
        // result is returned as is.
        return closeCommonWrite ? fallbackValue(result, persistence) : result;
    }

    private <T> T fallbackValue(T value, Persistence<T> persistence) {
        // The default check is by reference, not equals(). A stored value that equals the default
        // but is a different object is returned unchanged.
        if (value == null || value == persistence.defaultValue) {
            if (pendingValues.containsKey(persistence.key)) {
                // A pending value for the key replaces a null or default result; a Throwable while
                // reading it yields the default instead.
                try {
                    value = (T) pendingValues.get(persistence.key);
                } catch (Throwable th) {
                    value = persistence.defaultValue;
                }
            }
        }
        return value;
    }

    /**
     * The isolated file's name includes the SDK name, so each SDK name gets its own private file
     * in the context directory.
     */
    protected final JsonFileStore getIsolatedStoragePath() {
        File storageFilePath = this.config.getContext().getDir(this.contextDir, Context.MODE_PRIVATE);
        return new JsonFileStore(storageFilePath, "TeemoPIsolated.mo." + this.config.getSDKName());
    }

    protected final JsonFileStore getSdCardStoragePath(String appKey) {
        String sdcardDir = Constants.Lazy.getSdCardCommonDir(this.config.getContext(), this.config.isTestEnvironment());
        // Null when no sd-card directory is available. MainProcessStorage then receives null as
        // its second store.
        return sdcardDir == null ? null : new JsonFileStore(new File(sdcardDir), appKey + ".mo");
    }

    protected final JsonFileStore getPrefsStoragePath() {
        // A fixed file name in the context directory, so every manager using the same directory
        // points at the same prefs file.
        return new JsonFileStore(this.config.getContext().getDir(this.contextDir, Context.MODE_PRIVATE), "TeemoPrefs.mo");
    }

    public <T> T get(Persistence<T> persistence) {
        checkInitializationState();
        // The isolated flag alone selects the store: true reads the private store, false the
        // common one.
        return readValue(persistence, persistence.isolated ? this.privateStorage : this.commonStorage);
    }

    /**
     * Example: for an isolated key absent from the private store, get returns the default object
     * itself. With fallback true, the key is then re-read from the common store. The reference
     * comparison applies here as well.
     */
    public <T> T get(Persistence<T> persistence, boolean fallback) {
        T defaultValue = get(persistence);
        if (persistence.isolated && defaultValue == persistence.defaultValue && fallback) {
            defaultValue = readValue(persistence, this.commonStorage);
        }
        return defaultValue;
    }

    @Deprecated
    public final JsonFileStore getLogFilePath(String filename) {
        String sdcardDir = Constants.Lazy.getSdCardCommonDir(this.config.getContext(), this.config.isTestEnvironment());
        return sdcardDir == null ? null : new JsonFileStore(new File(sdcardDir), filename + ".log");
    }

    @Deprecated
    public SharedPreferences getPrivatizedPrefs() {
        return this.config.getContext().getSharedPreferences("TeemoPrivatizedPrefs", Context.MODE_PRIVATE);
    }

    @Deprecated
    public SpStorage getPrivatizedStorage() {
        return this.privatizedStorage;
    }

    @Deprecated
    public final JsonFileStore getSharedStoragePath() {
        String sdcardDir = Constants.Lazy.getSdCardCommonDir(this.config.getContext(), this.config.isTestEnvironment());
        if (sdcardDir == null) {
            return null;
        }
        return new JsonFileStore(new File(sdcardDir), "SharePrefs.mo");
    }

    @Override
    public boolean isInitialized() {
        // Both stores must exist and report initialized; otherwise this is false until
        // startInitialization has run on each.
        return this.commonStorage != null && this.commonStorage.isInitialized() && this.privateStorage != null && this.privateStorage.isInitialized();
    }

    /**
     * Isolated keys are always written. Common keys are written only while closeCommonWrite is
     * false; otherwise they go to pendingValues. A null value for Integer, Long or Boolean throws
     * NullPointerException on unboxing.
     */
    public <T> StorageManager put(Persistence<T> persistence, T value) {
        checkInitializationState();
        String key = persistence.key;
        Storage targetStorage = persistence.isolated ? this.privateStorage : this.commonStorage;
        if (persistence.isolated || !this.closeCommonWrite) {
            if (String.class.equals(persistence.type)) {
                targetStorage.put(key, (String) value);
            } else if (Integer.class.equals(persistence.type)) {
                targetStorage.put(key, ((Integer) value).intValue());
            } else if (Long.class.equals(persistence.type)) {
                targetStorage.put(key, ((Long) value).longValue());
            } else if (Boolean.class.equals(persistence.type)) {
                targetStorage.put(key, ((Boolean) value).booleanValue());
            } else {
                // An unsupported type is rejected here, after the isolated or open-write check, so
                // it throws only when a real write is attempted.
                throw new IllegalArgumentException("Illegal ues:" + persistence.type.getSimpleName());
            }
            return this;
        }
        BaseLog.w("StorageManager", "close common write now " + persistence + "-" + value);
        // A later put for the same key overwrites the earlier pending value.
        this.pendingValues.put(key, value);
        return this;
    }

    public void setCloseCommonWrite(boolean value) {
        this.closeCommonWrite = value;
    }


    @Override
    public void startInitialization() {
        JsonStorage targetStorage;
        // A new SpStorage over the same preferences file is created on every call.
        this.privatizedStorage = new SpStorage(getPrivatizedPrefs());
        if (this.config.isInMainProcess()) {
            if (this.testEnvironment) {
                // Double-checked locking: the check outside the lock skips synchronization once
                // the store exists. The check inside stops two threads from both creating it.
                if (testStorage == null) {
                    synchronized (StorageManager.class) {
                        if (testStorage == null) {
                            // The main process mirrors the prefs file with an sd-card file named
                            // after the app key. Later managers reuse this instance even if their
                            // config carries a different app key.
                            testStorage = new MainProcessStorage(getPrefsStoragePath(), getSdCardStoragePath(this.config.getAppKey()));
                        }
                    }
                }
                this.commonStorage = testStorage;
            } else {
                if (productionStorage == null) {
                    synchronized (StorageManager.class) {
                        if (productionStorage == null) {
                            productionStorage = new MainProcessStorage(getPrefsStoragePath(), getSdCardStoragePath(this.config.getAppKey()));
                        }
                    }
                }
                this.commonStorage = productionStorage;
            }
            // The private store in the main process has no sd-card mirror.
            targetStorage = new MainProcessStorage(getIsolatedStoragePath(), null);
        } else {
            if (this.testEnvironment) {
                if (testStorage == null) {
                    synchronized (StorageManager.class) {
                        if (testStorage == null) {
                            // Outside the main process the common store is backed only by the
                            // prefs file.
                            testStorage = new SubProcessStorage(getPrefsStoragePath());
                        }
                    }
                }
                this.commonStorage = testStorage;
            } else {
                if (productionStorage == null) {
                    synchronized (StorageManager.class) {
                        if (productionStorage == null) {
                            productionStorage = new SubProcessStorage(getPrefsStoragePath());
                        }
                    }
                }
                this.commonStorage = productionStorage;
            }
            targetStorage = new SubProcessStorage(getIsolatedStoragePath());
        }
        // startInitialization runs on the shared common store each time any manager initializes,
        // not only when it was just created.
        this.commonStorage.startInitialization();
        targetStorage.startInitialization();
        this.privateStorage = targetStorage;
        // The superclass step runs last, after both store fields are assigned.
        super.startInitialization();
    }

    @Deprecated
    private class SharedFileChangedListener implements JsonFileStore.FileChangeListener {
        private final JsonStorage sourceStorage;
        private final JsonStorage targetStorage;

        public SharedFileChangedListener(JsonStorage targetStorage, JsonStorage sourceStorage) {
            this.targetStorage = targetStorage;
            this.sourceStorage = sourceStorage;
        }

        @Override
        public void onFileChanged(JsonFileStore store) {
            BaseLog.i("", "StorageManager", "SharedStorage file changed, try overlay.");
            this.targetStorage.overlayFromStorage(this.sourceStorage, false, true);
            this.targetStorage.put(Persistence.PREFS_VERSION_SHARED.key, this.sourceStorage.getVersion());
        }
    }
}

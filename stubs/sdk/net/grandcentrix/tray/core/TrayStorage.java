// Stand-in for Tray (net.grandcentrix.tray, jcenter only): the storage of one preferences module.
package net.grandcentrix.tray.core;

public abstract class TrayStorage {
    public enum Type {
        UNDEFINED, USER, DEVICE
    }

    private final String module;
    private final Type type;

    protected TrayStorage(String module, Type type) {
        this.module = module;
        this.type = type;
    }

    public String getModuleName() {
        return module;
    }

    public Type getType() {
        return type;
    }
}

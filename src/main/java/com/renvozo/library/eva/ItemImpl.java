/*
 * Holds one configuration entry: its type, key, value and whether it came from the channel. The
 * fields are set only in the constructor.
 */
package com.renvozo.library.eva;

class ItemImpl implements AppConfig.Item {

    private String type;
    private String key;
    private Object value;
    private boolean isFromChannel;

    ItemImpl(String type, String key, Object value, boolean isFromChannel) {
        this.type = type;
        this.key = key;
        this.value = value;
        this.isFromChannel = isFromChannel;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getValue() {
        return (T) value;
    }

    @Override
    public boolean isFromChannel() {
        return isFromChannel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemImpl item = (ItemImpl) o;

        // Equality covers all four fields, which lets the LinkedHashSet in AbsAppConfig drop
        // duplicate entries.
        if (isFromChannel != item.isFromChannel) return false;
        if (!type.equals(item.type)) return false;
        if (!key.equals(item.key)) return false;
        return value.equals(item.value);

    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals using the usual multiply-by-31 scheme, so equal items
        // hash alike.
        int result = type.hashCode();
        result = 31 * result + key.hashCode();
        result = 31 * result + value.hashCode();
        result = 31 * result + (isFromChannel ? 1 : 0);
        return result;
    }
}

/*
 * Collects the migrated rows in five lists while the old database is read, then serialises them
 * with toAvroBytes into one byte array for upload. The add methods only append, so records keep
 * the order in which they were added and duplicates are kept. The header fields come from the
 * OldDataUploader passed at construction and are read only when toAvroBytes runs, not when the
 * entity is filled.
 */
package com.renvozo.library.analytics.migrate;

import com.renvozo.library.analytics.base.crypto.DataAssemblerUtils;
import com.renvozo.library.analytics.base.crypto.lightavro.Encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Everything the old SDK left to upload, as one Avro record: app_key, uid, device_id, device
 * status, then arrays of sessions, events (with their params), launches, page groups and Wi-Fi
 * records.
 */
public class DataEntity {
    private final OldDataUploader config;
    private final List<SessionEntity> sessions = new ArrayList<>();
    private final List<EventEntity> events = new ArrayList<>();
    private final List<LaunchEntity> launches = new ArrayList<>();
    private final List<PageGroupEntity> pageGroups = new ArrayList<>();
    private final List<WifiEntity> wifiEntities = new ArrayList<>();

    public DataEntity(OldDataUploader config) {
        this.config = config;
    }

    public void addSession(SessionEntity session) {
        sessions.add(session);
    }

    public void addEvent(EventEntity event) {
        events.add(event);
    }

    public void addLaunch(LaunchEntity launch) {
        launches.add(launch);
    }

    public void addPageGroup(PageGroupEntity pageGroup) {
        pageGroups.add(pageGroup);
    }

    /**
     * Adds every element of the given collection, and a null collection makes ArrayList.addAll
     * throw.
     */
    public void addWifiEntities(Collection<WifiEntity> entities) {
        wifiEntities.addAll(entities);
    }

    /**
     * Returns the live list, not a copy, so callers see and can change the sessions that will be
     * written.
     */
    public List<SessionEntity> getSessions() {
        return sessions;
    }

    /**
     * Writes the fields strictly in the order the reading schema expects, so reordering or adding
     * one write breaks decoding of the whole record. Fields that may be null go through
     * writeNullableString, and the rest use the plain writers.
     */
    public byte[] toAvroBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Encoder e = new Encoder(out);
        // The app key is written as a plain string, while uid and device id are written as
        // nullable strings.
        e.writeString(config.getAppKey());
        DataAssemblerUtils.writeNullableString(e, config.getUid());
        DataAssemblerUtils.writeNullableString(e, config.getDeviceId());
        e.writeInt(config.getDeviceStatus());

        // Each array follows the Avro block pattern: start, item count, startItem before every
        // item, then end. With two sessions the count is 2 and startItem runs twice, while an
        // empty list writes a count of 0 and no items.
        e.writeArrayStart();
        e.setItemCount(sessions.size());
        for (SessionEntity s : sessions) {
            e.startItem();
            e.writeString(s.sessionId);
            e.writeLong(s.startTime);
            e.writeLong(s.endTime);
            e.writeInt(s.state);
            DataAssemblerUtils.writeNullableString(e, s.appVersion);
            DataAssemblerUtils.writeNullableString(e, s.network);
            DataAssemblerUtils.writeNullableArrayInt(e, s.abCodes);
        }
        e.writeArrayEnd();

        e.writeArrayStart();
        e.setItemCount(events.size());
        for (EventEntity ev : events) {
            e.startItem();
            e.writeString(ev.sessionId);
            e.writeString(ev.eventId);
            e.writeLong(ev.startTime);
            e.writeLong(ev.endTime);
            e.writeDouble(ev.duration);
            DataAssemblerUtils.writeNullableString(e, ev.eventType);
            // Params become an Avro map from name to value in list order; a name that appears
            // twice in params is written twice.
            e.writeMapStart();
            e.setItemCount(ev.params.size());
            for (ParamEntity p : ev.params) {
                e.startItem();
                e.writeString(p.name);
                e.writeString(p.value);
            }
            e.writeMapEnd();
        }
        e.writeArrayEnd();

        e.writeArrayStart();
        e.setItemCount(launches.size());
        for (LaunchEntity l : launches) {
            e.startItem();
            e.writeString(l.sessionId);
            e.writeLong(l.startTime);
            e.writeLong(l.endTime);
            e.writeDouble(l.duration);
            DataAssemblerUtils.writeNullableString(e, l.source);
        }
        e.writeArrayEnd();

        e.writeArrayStart();
        e.setItemCount(pageGroups.size());
        for (PageGroupEntity g : pageGroups) {
            e.startItem();
            e.writeString(g.sessionId);
            // Nested array: each page group carries its own array of pages inside the item of the
            // outer array.
            e.writeArrayStart();
            e.setItemCount(g.pages.size());
            for (PageEntity p : g.pages) {
                e.startItem();
                e.writeString(p.pageId);
                e.writeLong(p.startTime);
                e.writeLong(p.endTime);
            }
            e.writeArrayEnd();
        }
        e.writeArrayEnd();

        e.writeArrayStart();
        e.setItemCount(wifiEntities.size());
        for (WifiEntity w : wifiEntities) {
            e.startItem();
            e.writeString(w.sessionId);
            e.writeString(w.name);
            e.writeLong(w.time);
        }
        e.writeArrayEnd();
        // The bytes are not yet encrypted; MigrateDatabaseUploader encrypts them before posting.
        return out.toByteArray();
    }
}

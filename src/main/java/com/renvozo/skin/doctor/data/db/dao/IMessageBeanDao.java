/*
 * Maps IMessageBean objects to rows of the IMESSAGE_BEAN SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long row id. The Properties ordinals, the column order in
 * createTable, the 1-based bind indexes in both bindValues overloads and the cursor offsets in
 * both readEntity overloads all describe the same 21 columns in the same order. Adding, removing
 * or moving a column means changing all of them together. Writes go from entity through bindValues
 * into a statement, reads go from a cursor through readEntity, and after an insert the base class
 * hands the new row id to updateKeyAfterInsert.
 */
package com.renvozo.skin.doctor.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.skin.doctor.data.model.IMessageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IMESSAGE_BEAN".
*/
public class IMessageBeanDao extends AbstractDao<IMessageBean, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out literally instead of using
     * this constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "IMESSAGE_BEAN";

    /**
     * Properties of entity IMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which equals the cursor offset read in
         * readEntity and is one less than the bind index in bindValues. For example, MsgBody has
         * ordinal 11, is read at offset+11 and is bound at index 12. Only Id is flagged as the
         * primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, long.class, "msgId", false, "MSG_ID");
        public final static Property MineId = new Property(2, long.class, "mineId", false, "MINE_ID");
        public final static Property MsgType = new Property(3, int.class, "msgType", false, "MSG_TYPE");
        public final static Property SenderId = new Property(4, long.class, "senderId", false, "SENDER_ID");
        public final static Property ReceivedId = new Property(5, long.class, "receivedId", false, "RECEIVED_ID");
        public final static Property SessionType = new Property(6, int.class, "sessionType", false, "SESSION_TYPE");
        public final static Property SendState = new Property(7, int.class, "sendState", false, "SEND_STATE");
        public final static Property ReadState = new Property(8, int.class, "readState", false, "READ_STATE");
        public final static Property CreateAt = new Property(9, long.class, "createAt", false, "CREATE_AT");
        public final static Property SendAt = new Property(10, long.class, "sendAt", false, "SEND_AT");
        public final static Property MsgBody = new Property(11, String.class, "msgBody", false, "MSG_BODY");
        public final static Property Type = new Property(12, int.class, "type", false, "TYPE");
        public final static Property AudioTime = new Property(13, int.class, "audioTime", false, "AUDIO_TIME");
        public final static Property LayoutType = new Property(14, int.class, "layoutType", false, "LAYOUT_TYPE");
        public final static Property FileSize = new Property(15, int.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileName = new Property(16, String.class, "fileName", false, "FILE_NAME");
        public final static Property Content = new Property(17, String.class, "content", false, "CONTENT");
        public final static Property Url = new Property(18, String.class, "url", false, "URL");
        public final static Property LocalUrl = new Property(19, String.class, "localUrl", false, "LOCAL_URL");
        public final static Property Ext = new Property(20, String.class, "ext", false, "EXT");
    }


    public IMessageBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the config-only constructor, but also passes the DaoSession on to the base class.
     */
    public IMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "IMESSAGE_BEAN"
        // (...), so running it against a database that already has the table does nothing instead
        // of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every numeric column is NOT NULL while the six TEXT columns allow NULL. This matches
        // bindValues, which binds primitive getters unconditionally and binds String getters only
        // when they are non-null. _id is AUTOINCREMENT, so SQLite assigns it when no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"IMESSAGE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL ," + // 1: msgId
                "\"MINE_ID\" INTEGER NOT NULL ," + // 2: mineId
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 3: msgType
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 4: senderId
                "\"RECEIVED_ID\" INTEGER NOT NULL ," + // 5: receivedId
                "\"SESSION_TYPE\" INTEGER NOT NULL ," + // 6: sessionType
                "\"SEND_STATE\" INTEGER NOT NULL ," + // 7: sendState
                "\"READ_STATE\" INTEGER NOT NULL ," + // 8: readState
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 9: createAt
                "\"SEND_AT\" INTEGER NOT NULL ," + // 10: sendAt
                "\"MSG_BODY\" TEXT," + // 11: msgBody
                "\"TYPE\" INTEGER NOT NULL ," + // 12: type
                "\"AUDIO_TIME\" INTEGER NOT NULL ," + // 13: audioTime
                "\"LAYOUT_TYPE\" INTEGER NOT NULL ," + // 14: layoutType
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 15: fileSize
                "\"FILE_NAME\" TEXT," + // 16: fileName
                "\"CONTENT\" TEXT," + // 17: content
                "\"URL\" TEXT," + // 18: url
                "\"LOCAL_URL\" TEXT," + // 19: localUrl
                "\"EXT\" TEXT);"); // 20: ext
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table makes execSQL throw; with true that case
        // becomes a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMessageBean entity) {
        // Clearing first matters because null fields below are skipped rather than bound. Without
        // it, a reused statement would keep the previous entity's value in that slot; after
        // clearing, an unbound slot is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so the insert stores NULL in _id and SQLite
        // generates the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getMineId());
        // int fields such as msgType are widened to long for binding, and readEntity narrows them
        // back with getInt.
        stmt.bindLong(4, entity.getMsgType());
        stmt.bindLong(5, entity.getSenderId());
        stmt.bindLong(6, entity.getReceivedId());
        stmt.bindLong(7, entity.getSessionType());
        stmt.bindLong(8, entity.getSendState());
        stmt.bindLong(9, entity.getReadState());
        stmt.bindLong(10, entity.getCreateAt());
        stmt.bindLong(11, entity.getSendAt());
 
        String msgBody = entity.getMsgBody();
        if (msgBody != null) {
            stmt.bindString(12, msgBody);
        }
        stmt.bindLong(13, entity.getType());
        stmt.bindLong(14, entity.getAudioTime());
        stmt.bindLong(15, entity.getLayoutType());
        stmt.bindLong(16, entity.getFileSize());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(17, fileName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(18, content);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(19, url);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(20, localUrl);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(21, ext);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload above, but on a raw Android SQLiteStatement.
     * The two must stay identical in order and null handling, or rows written through one path
     * would differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IMessageBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getMineId());
        stmt.bindLong(4, entity.getMsgType());
        stmt.bindLong(5, entity.getSenderId());
        stmt.bindLong(6, entity.getReceivedId());
        stmt.bindLong(7, entity.getSessionType());
        stmt.bindLong(8, entity.getSendState());
        stmt.bindLong(9, entity.getReadState());
        stmt.bindLong(10, entity.getCreateAt());
        stmt.bindLong(11, entity.getSendAt());
 
        String msgBody = entity.getMsgBody();
        if (msgBody != null) {
            stmt.bindString(12, msgBody);
        }
        stmt.bindLong(13, entity.getType());
        stmt.bindLong(14, entity.getAudioTime());
        stmt.bindLong(15, entity.getLayoutType());
        stmt.bindLong(16, entity.getFileSize());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(17, fileName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(18, content);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(19, url);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(20, localUrl);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(21, ext);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column and returns null when it is NULL. The offset lets the same
        // code read this table's columns when they do not start at cursor column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IMessageBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 21 columns in the constructor's argument order, which has one
        // more slot than there are columns. The literal 0 after audioTime fills a parameter that
        // has no column, so from layoutType on each cursor offset sits one below the argument
        // position. Nullable TEXT columns are checked with isNull first, so a NULL column becomes
        // a null field.
        IMessageBean entity = new IMessageBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // msgId
            cursor.getLong(offset + 2), // mineId
            cursor.getInt(offset + 3), // msgType
            cursor.getLong(offset + 4), // senderId
            cursor.getLong(offset + 5), // receivedId
            cursor.getInt(offset + 6), // sessionType
            cursor.getInt(offset + 7), // sendState
            cursor.getInt(offset + 8), // readState
            cursor.getLong(offset + 9), // createAt
            cursor.getLong(offset + 10), // sendAt
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // msgBody
            cursor.getInt(offset + 12), // type
            cursor.getInt(offset + 13), // audioTime
            0, // isPlaying is not stored
            cursor.getInt(offset + 14), // layoutType
            cursor.getInt(offset + 15), // fileSize
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // fileName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // content
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // url
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // localUrl
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // ext
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IMessageBean entity, int offset) {
        // Refreshes an existing entity in place from the same column layout. It has no step for
        // the value the constructor fills with 0, so whatever the entity already holds there is
        // left unchanged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setMineId(cursor.getLong(offset + 2));
        entity.setMsgType(cursor.getInt(offset + 3));
        entity.setSenderId(cursor.getLong(offset + 4));
        entity.setReceivedId(cursor.getLong(offset + 5));
        entity.setSessionType(cursor.getInt(offset + 6));
        entity.setSendState(cursor.getInt(offset + 7));
        entity.setReadState(cursor.getInt(offset + 8));
        entity.setCreateAt(cursor.getLong(offset + 9));
        entity.setSendAt(cursor.getLong(offset + 10));
        entity.setMsgBody(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setType(cursor.getInt(offset + 12));
        entity.setAudioTime(cursor.getInt(offset + 13));
        entity.setLayoutType(cursor.getInt(offset + 14));
        entity.setFileSize(cursor.getInt(offset + 15));
        entity.setFileName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setContent(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLocalUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setExt(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(IMessageBean entity, long rowId) {
        // Receives the row id of the inserted row and copies it onto the entity, so getKey and
        // hasKey see it and later updates and deletes can target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IMessageBean entity) {
        // A null entity yields a null key, as does an entity whose id has never been set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(IMessageBean entity) {
        // Unlike getKey, this dereferences entity directly, so the entity must be non-null. It
        // returns true once an id was set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class perform update operations for this entity type.
        return true;
    }
    
}

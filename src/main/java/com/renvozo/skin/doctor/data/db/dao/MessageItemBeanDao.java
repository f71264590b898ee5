/*
 * Maps MessageItemBean to its table, keyed by the string msgId. One 0 to 11 column order runs
 * through the Properties ordinals, the CREATE statement, the bind indexes and the cursor offsets,
 * so adding or moving a field means changing all four together. Writes go through the two
 * bindValues overloads. Reads go through readKey and the two readEntity forms, and the key methods
 * let the session find rows by msgId.
 */
package com.renvozo.skin.doctor.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.skin.doctor.data.db.MessageItemBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE_ITEM_BEAN".
*/
public class MessageItemBeanDao extends AbstractDao<MessageItemBean, String> {

    public static final String TABLENAME = "MESSAGE_ITEM_BEAN";

    /**
     * Properties of entity MessageItemBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true argument marks msgId as the primary key that getKey, hasKey and the session
         * use.
         */
        public final static Property MsgId = new Property(0, String.class, "msgId", true, "MSG_ID");
        /**
         * A plain numeric column; its false flag means it is not the key despite its name.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property MineId = new Property(2, long.class, "mineId", false, "MINE_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property MsgCloseStatus = new Property(5, int.class, "msgCloseStatus", false, "MSG_CLOSE_STATUS");
        public final static Property DiagnosisStatus = new Property(6, int.class, "diagnosisStatus", false, "DIAGNOSIS_STATUS");
        public final static Property IsShowSymptomStatusButton = new Property(7, int.class, "isShowSymptomStatusButton", false, "IS_SHOW_SYMPTOM_STATUS_BUTTON");
        public final static Property Count = new Property(8, int.class, "count", false, "COUNT");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property Icon = new Property(10, String.class, "icon", false, "ICON");
        public final static Property Name = new Property(11, String.class, "name", false, "NAME");
    }


    public MessageItemBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MessageItemBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, creating the table again does nothing, which MyOpenHelper's upgrade depends
        // on.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ITEM_BEAN\" (" +
                "\"MSG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: msgId
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"MINE_ID\" INTEGER NOT NULL ," + // 2: mineId
                "\"CONTENT\" TEXT," + // 3: content
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"MSG_CLOSE_STATUS\" INTEGER NOT NULL ," + // 5: msgCloseStatus
                "\"DIAGNOSIS_STATUS\" INTEGER NOT NULL ," + // 6: diagnosisStatus
                "\"IS_SHOW_SYMPTOM_STATUS_BUTTON\" INTEGER NOT NULL ," + // 7: isShowSymptomStatusButton
                "\"COUNT\" INTEGER NOT NULL ," + // 8: count
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"ICON\" TEXT," + // 10: icon
                "\"NAME\" TEXT);"); // 11: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ITEM_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageItemBean entity) {
        // The statement is reused, so bindings are cleared first; a null string field then stays
        // unbound and is stored as NULL, not the previous entity's value.
        stmt.clearBindings();
 
        String msgId = entity.getMsgId();
        // A null msgId leaves the key unbound, and the NOT NULL constraint on MSG_ID then rejects
        // the row.
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
        // Primitive fields are always bound at their ordinal plus one, e.g. time (ordinal 4) goes
        // to index 5.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getMineId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getMsgCloseStatus());
        stmt.bindLong(7, entity.getDiagnosisStatus());
        stmt.bindLong(8, entity.getIsShowSymptomStatusButton());
        stmt.bindLong(9, entity.getCount());
        stmt.bindLong(10, entity.getStatus());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(11, icon);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageItemBean entity) {
        // Same binding for the raw Android statement; the two overloads must stay in step.
        stmt.clearBindings();
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getMineId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getMsgCloseStatus());
        stmt.bindLong(7, entity.getDiagnosisStatus());
        stmt.bindLong(8, entity.getIsShowSymptomStatusButton());
        stmt.bindLong(9, entity.getCount());
        stmt.bindLong(10, entity.getStatus());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(11, icon);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key sits at offset plus
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MessageItemBean readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus ordinal; only TEXT columns are null-checked, since
        // every INTEGER column is NOT NULL.
        MessageItemBean entity = new MessageItemBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgId
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // mineId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.getLong(offset + 4), // time
            cursor.getInt(offset + 5), // msgCloseStatus
            cursor.getInt(offset + 6), // diagnosisStatus
            cursor.getInt(offset + 7), // isShowSymptomStatusButton
            cursor.getInt(offset + 8), // count
            cursor.getInt(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // icon
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageItemBean entity, int offset) {
        // Fills an existing entity in place, with the same offsets and null handling as the
        // constructing form.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setMineId(cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setMsgCloseStatus(cursor.getInt(offset + 5));
        entity.setDiagnosisStatus(cursor.getInt(offset + 6));
        entity.setIsShowSymptomStatusButton(cursor.getInt(offset + 7));
        entity.setCount(cursor.getInt(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setIcon(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MessageItemBean entity, long rowId) {
        // SQLite's rowid is ignored, because with a TEXT primary key the entity's own msgId stays
        // its key.
        return entity.getMsgId();
    }
    
    @Override
    public String getKey(MessageItemBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageItemBean entity) {
        // An entity without msgId counts as having no key yet.
        return entity.getMsgId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps SearchHository objects to rows of a three-column SQLite table for greenDAO. It holds an
 * auto-assigned key, a required int type and an optional name. Writes go through bindValues, whose
 * 1-based slots 1..3 match the Property ordinals 0..2 and the cursor offsets read back in readKey
 * and readEntity. Changing a column means changing createTable, both bindValues overloads and both
 * readEntity methods together. After an insert, greenDAO passes the new row id to
 * updateKeyAfterInsert, which writes it back into the entity.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "SEARCH_HOSITORY".
 */
public class SearchHositoryDao extends AbstractDao<SearchHository, Long> {

    public static final String TABLENAME = "SEARCH_HOSITORY";

    /**
     * Properties of entity SearchHository.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the "_id" column; its order here must match
         * cursor offset 0 and bind slot 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }


    public SearchHositoryDao(DaoConfig config) {
        super(config);
    }

    /**
     * Takes a DaoSession as well as the config.
     */
    public SearchHositoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HOSITORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"NAME\" TEXT);"); // 2: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HOSITORY\"";
        db.execSQL(sql);
    }

    /**
     * Overload for greenDAO's Database statement; the SQLiteStatement overload below binds the
     * same values and must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHository entity) {
        // A statement can be reused, and bindings persist until cleared. Clearing means a null id
        // or name left unbound goes in as NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null slot 1 stays NULL, so AUTOINCREMENT assigns the next key.
            stmt.bindLong(1, id);
        }
        // Type is a primitive int and always bound, which satisfies the NOT NULL column.
        stmt.bindLong(2, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHository entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so offset + 0 is "_id".
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchHository readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order id, type, name.
        SearchHository entity = new SearchHository( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchHository entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No null check: the TYPE column is NOT NULL.
        entity.setType(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(SearchHository entity, long rowId) {
        // The table's INTEGER PRIMARY KEY is SQLite's rowid, so the returned rowId is the new
        // "_id".
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchHository entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchHository entity) {
        // Unlike getKey, this dereferences the entity, so it must be non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for this entity.
        return true;
    }

}

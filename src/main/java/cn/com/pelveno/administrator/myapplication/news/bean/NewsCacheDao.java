/*
 * Maps NewsCache objects to rows of NEWS_CACHE for greenDAO. createTable and dropTable manage the
 * table, the two bindValues overloads write the sixteen fields into statement parameters 1 to 16,
 * and the two readEntity overloads read cursor columns offset + 0 to offset + 15 back. Four orders
 * must stay aligned: the columns in createTable, the Properties ordinals, the bind indexes and the
 * cursor offsets. Every key method returns null or false, so no NewsCache carries a key.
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
 * DAO for table "NEWS_CACHE".
 * <p>
 * The entity has no primary key of its own: rows are keyed by SQLite's rowid, so a page that
 * shows the same news Id twice can still be stored, and rows read back in insertion order.
 */
public class NewsCacheDao extends AbstractDao<NewsCache, Long> {

    /**
     * Same name as the quoted table in the SQL below.
     */
    public static final String TABLENAME = "NEWS_CACHE";

    /**
     * Properties of entity NewsCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; even Id
         * has the flag false, and each ordinal equals the cursor offset readEntity uses.
         */
        public final static Property Id = new Property(0, long.class, "Id", false, "ID");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Read = new Property(2, boolean.class, "read", false, "READ");
        public final static Property Source = new Property(3, String.class, "source", false, "SOURCE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Readnum = new Property(5, int.class, "readnum", false, "READNUM");
        public final static Property Reviewnum = new Property(6, int.class, "reviewnum", false, "REVIEWNUM");
        public final static Property Crtime = new Property(7, String.class, "crtime", false, "CRTIME");
        public final static Property Zannum = new Property(8, int.class, "zannum", false, "ZANNUM");
        public final static Property Collectnum = new Property(9, int.class, "collectnum", false, "COLLECTNUM");
        public final static Property Ident = new Property(10, String.class, "ident", false, "IDENT");
        public final static Property Playnum = new Property(11, int.class, "playnum", false, "PLAYNUM");
        public final static Property Filename = new Property(12, String.class, "filename", false, "FILENAME");
        public final static Property Filephoto = new Property(13, String.class, "filephoto", false, "FILEPHOTO");
        public final static Property Timer = new Property(14, String.class, "timer", false, "TIMER");
        public final static Property PhotoCache = new Property(15, String.class, "photoCache", false, "PHOTO_CACHE");
    }


    public NewsCacheDao(DaoConfig config) {
        super(config);
    }

    public NewsCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // e.g. true yields CREATE TABLE IF NOT EXISTS "NEWS_CACHE" (...).
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields become INTEGER NOT NULL and Strings nullable TEXT; there is no PRIMARY
        // KEY, so two rows may share an ID value.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_CACHE\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: Id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"READ\" INTEGER NOT NULL ," + // 2: read
                "\"SOURCE\" TEXT ," + // 3: source
                "\"TITLE\" TEXT ," + // 4: title
                "\"READNUM\" INTEGER NOT NULL ," + // 5: readnum
                "\"REVIEWNUM\" INTEGER NOT NULL ," + // 6: reviewnum
                "\"CRTIME\" TEXT ," + // 7: crtime
                "\"ZANNUM\" INTEGER NOT NULL ," + // 8: zannum
                "\"COLLECTNUM\" INTEGER NOT NULL ," + // 9: collectnum
                "\"IDENT\" TEXT ," + // 10: ident
                "\"PLAYNUM\" INTEGER NOT NULL ," + // 11: playnum
                "\"FILENAME\" TEXT ," + // 12: filename
                "\"FILEPHOTO\" TEXT ," + // 13: filephoto
                "\"TIMER\" TEXT ," + // 14: timer
                "\"PHOTO_CACHE\" TEXT);"); // 15: photoCache
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // e.g. ifExists true yields DROP TABLE IF EXISTS "NEWS_CACHE".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsCache entity) {
        // The statement can be reused across entities, so clearing first makes a null string that
        // is skipped below bind as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
        // SQLite parameters are 1-based, so each index is the property ordinal plus one: Id,
        // ordinal 0, is parameter 1.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType());
        // Stored as 1 or 0; readEntity turns it back with getShort != 0.
        stmt.bindLong(3, entity.getRead() ? 1L: 0L);

        String source = entity.getSource();
        // Null strings are left unbound and, after clearBindings, are written as NULL; TEXT
        // columns allow it.
        if (source != null) {
            stmt.bindString(4, source);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        // Primitive fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(6, entity.getReadnum());
        stmt.bindLong(7, entity.getReviewnum());

        String crtime = entity.getCrtime();
        if (crtime != null) {
            stmt.bindString(8, crtime);
        }
        stmt.bindLong(9, entity.getZannum());
        stmt.bindLong(10, entity.getCollectnum());

        String ident = entity.getIdent();
        if (ident != null) {
            stmt.bindString(11, ident);
        }
        stmt.bindLong(12, entity.getPlaynum());

        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(13, filename);
        }

        String filephoto = entity.getFilephoto();
        if (filephoto != null) {
            stmt.bindString(14, filephoto);
        }

        String timer = entity.getTimer();
        if (timer != null) {
            stmt.bindString(15, timer);
        }

        String photoCache = entity.getPhotoCache();
        if (photoCache != null) {
            // photoCache is the last column, ordinal 15, so parameter 16.
            stmt.bindString(16, photoCache);
        }
    }

    /**
     * Same bindings for the Android SQLiteStatement path; any change to one overload must be made
     * in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsCache entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getRead() ? 1L: 0L);

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        stmt.bindLong(6, entity.getReadnum());
        stmt.bindLong(7, entity.getReviewnum());

        String crtime = entity.getCrtime();
        if (crtime != null) {
            stmt.bindString(8, crtime);
        }
        stmt.bindLong(9, entity.getZannum());
        stmt.bindLong(10, entity.getCollectnum());

        String ident = entity.getIdent();
        if (ident != null) {
            stmt.bindString(11, ident);
        }
        stmt.bindLong(12, entity.getPlaynum());

        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(13, filename);
        }

        String filephoto = entity.getFilephoto();
        if (filephoto != null) {
            stmt.bindString(14, filephoto);
        }

        String timer = entity.getTimer();
        if (timer != null) {
            stmt.bindString(15, timer);
        }

        String photoCache = entity.getPhotoCache();
        if (photoCache != null) {
            stmt.bindString(16, photoCache);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No key column exists, so no key is read.
        return null;
    }

    @Override
    public NewsCache readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, e.g. title at offset + 4;
        // NULL TEXT columns come back as null and integer columns are never NULL.
        NewsCache entity = new NewsCache( //
            cursor.getLong(offset + 0), // Id
            cursor.getInt(offset + 1), // type
            cursor.getShort(offset + 2) != 0, // read
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // source
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.getInt(offset + 5), // readnum
            cursor.getInt(offset + 6), // reviewnum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // crtime
            cursor.getInt(offset + 8), // zannum
            cursor.getInt(offset + 9), // collectnum
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ident
            cursor.getInt(offset + 11), // playnum
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // filename
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // filephoto
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // timer
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // photoCache
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NewsCache entity, int offset) {
        // Same column order as the constructor version, but refills an existing object through its
        // setters.
        entity.setId(cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setRead(cursor.getShort(offset + 2) != 0);
        entity.setSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReadnum(cursor.getInt(offset + 5));
        entity.setReviewnum(cursor.getInt(offset + 6));
        entity.setCrtime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setZannum(cursor.getInt(offset + 8));
        entity.setCollectnum(cursor.getInt(offset + 9));
        entity.setIdent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPlaynum(cursor.getInt(offset + 11));
        entity.setFilename(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFilephoto(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTimer(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPhotoCache(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }

    /**
     * The rowid SQLite assigns on insert is discarded and not written into the entity.
     */
    @Override
    protected final Long updateKeyAfterInsert(NewsCache entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Long getKey(NewsCache entity) {
        // Without a key field there is nothing to return; hasKey below likewise reports false for
        // every entity.
        return null;
    }

    @Override
    public boolean hasKey(NewsCache entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells AbstractDao that entities can be refilled in place, which the setter-based
        // readEntity overload supports.
        return true;
    }

}

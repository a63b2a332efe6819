/*
 * Holds one news entry as public fields, with bean-style getters and setters for each. DaoSession
 * registers this class with NewsCacheDao, and News extends it with list fields. photoCache holds
 * photos as a single String, while News keeps a separate List, and nothing here converts between
 * the two.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

public class NewsCache {
    public long Id;
    public int type;
    public boolean read;
    public String source;
    public String title;
    public int readnum;
    public int reviewnum;
    public String crtime;
    public int zannum;
    public int collectnum;
    public String ident;
    public int playnum;
    public String filename;
    public String filephoto;
    public String timer;
    public String photoCache;

    /**
     * Sets all sixteen fields from arguments in their declared order. Several neighbours share a
     * type (readnum, reviewnum, zannum, collectnum are all int; source, title, crtime are all
     * String), so a swapped argument still compiles and quietly lands in the wrong field.
     */
    public NewsCache(long id, int type, boolean read, String source, String title, int readnum, int reviewnum, String crtime, int zannum, int collectnum, String ident, int playnum, String filename, String filephoto, String timer, String photoCache) {
        Id = id;
        this.type = type;
        this.read = read;
        this.source = source;
        this.title = title;
        this.readnum = readnum;
        this.reviewnum = reviewnum;
        this.crtime = crtime;
        this.zannum = zannum;
        this.collectnum = collectnum;
        this.ident = ident;
        this.playnum = playnum;
        this.filename = filename;
        this.filephoto = filephoto;
        this.timer = timer;
        this.photoCache = photoCache;
    }

    /**
     * Leaves every field at its Java default (0, false or null). News declares no constructor, so
     * it uses this one implicitly.
     */
    public NewsCache() {
    }

    /**
     * Returns the primitive long, so an unset Id reads as 0 rather than null.
     */
    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The boolean accessor is named getRead rather than isRead; code that looks it up by name must
     * use this form.
     */
    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }

    public int getReviewnum() {
        return reviewnum;
    }

    public void setReviewnum(int reviewnum) {
        this.reviewnum = reviewnum;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public int getZannum() {
        return zannum;
    }

    public void setZannum(int zannum) {
        this.zannum = zannum;
    }

    public int getCollectnum() {
        return collectnum;
    }

    public void setCollectnum(int collectnum) {
        this.collectnum = collectnum;
    }

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public int getPlaynum() {
        return playnum;
    }

    public void setPlaynum(int playnum) {
        this.playnum = playnum;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilephoto() {
        return filephoto;
    }

    public void setFilephoto(String filephoto) {
        this.filephoto = filephoto;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    /**
     * Returns the raw String as stored, with no parsing into a list.
     */
    public String getPhotoCache() {
        return photoCache;
    }

    public void setPhotoCache(String photoCache) {
        this.photoCache = photoCache;
    }
}

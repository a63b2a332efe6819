/*
 * Extends NewsCache with a photo string list and labels, compares equal to cached entries by Id,
 * and exposes itself as a NewsCache.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import java.util.List;

public class News extends NewsCache {
    public List<String> photoList;
    public List<String> lable;

    /**
     * Any NewsCache with the same Id counts as equal, including a plain NewsCache, so a News can
     * be matched against cached entries; photoList and lable play no part.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof NewsCache && ((NewsCache) obj).Id == Id;
    }

    @Override
    public String toString() {
        // The string leaves out the inherited read and photoCache fields.
        return "News{" +
                "Id=" + Id +
                ", type=" + type +
                ", source='" + source + '\'' +
                ", title='" + title + '\'' +
                ", readnum=" + readnum +
                ", reviewnum=" + reviewnum +
                ", crtime='" + crtime + '\'' +
                ", zannum=" + zannum +
                ", collectnum=" + collectnum +
                ", ident='" + ident + '\'' +
                ", playnum=" + playnum +
                ", filename='" + filename + '\'' +
                ", filephoto='" + filephoto + '\'' +
                ", timer='" + timer + '\'' +
                ", photoList=" + photoList +
                ", lable=" + lable +
                '}';
    }

    /**
     * Returns this same object typed as NewsCache, with nothing copied; later changes to the News
     * show through, and photoList and lable are not reachable from the NewsCache type.
     */
    public NewsCache getNewsCache() {
        return this;
    }
}

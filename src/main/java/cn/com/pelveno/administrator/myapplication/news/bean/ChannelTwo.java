/*
 * Holds one list of Arr entries; each entry's Id and type are supplied through its constructor.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import java.util.List;

public class ChannelTwo {
    public List<Arr> arr;


    public static class Arr {
        public long Id;
        public String type;

        public Arr(long id, String type) {
            Id = id;
            this.type = type;
        }
    }

}

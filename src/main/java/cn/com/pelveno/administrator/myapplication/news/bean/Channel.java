/*
 * Holds two lists of Arr entries, each pairing a long Id with a type string.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import java.util.List;

public class Channel {
    public List<Arr> arr1;
    public List<Arr> arr2;

    public static class Arr {
        public long Id;
        public String type;

        public Arr(long id) {
            Id = id;
        }

        public Arr() {
        }

        /**
         * Equality uses Id alone and ignores type, so a lookup such as list.indexOf(new Arr(5))
         * finds the entry with Id 5.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof Arr && Id == ((Arr) obj).Id;
        }
    }

}

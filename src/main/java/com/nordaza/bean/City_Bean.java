/*
 * Wraps a list of Data entries whose lng and lat are doubles, unlike the many String coordinates
 * elsewhere; every other field is a public String.
 */
package com.nordaza.bean;

import java.util.List;

public class City_Bean {
    public List<Data> data;

    public class Data{
        public String name;
        public String acronym;
        public String pinyin;
        public double lng;
        public double lat;
        public String id;
        public String onlineTime;
        public String locationId;
        public String isOpen;
        public String rank;
        public String divisionStr;
    }
}

/*
 * Nests a list of Partlist entries inside one Partdetai that describes a lot. Each entry carries
 * its own prices, image, time window and haveLock value. This Partlist is a different class from
 * the Partlist classes in CarportBean and Parking_Bean, so imports and references must name the
 * right one.
 */
package com.nordaza.bean;

import java.io.Serializable;
import java.util.List;

public class Partdetai_Bean {
    public String result;
    public String resultNote;
    public Partdetai partdetai;

    public class Partdetai{
        public String partLotId;
        public String partLotName;
        public String distance;
        public String iscang;
        public String latitude;
        public String longitude;
        public String address;
        public String type;
        public List<Partlist> partlist;

        public class Partlist implements Serializable{
            public String money;
            public String dmoney;
            public String partImg;
            public String content;
            public String fabuId;
            public String partNum;
            public String height;
            public String house;
            public String tingStartTime;
            public String tingEndTime;
            public String type;
            public String haveLock;

        }
    }

}

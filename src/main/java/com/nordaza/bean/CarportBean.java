/*
 * Holds a result, a note, a page count as text and a list of Partlist entries, each carrying its
 * own list of Carimg images, all as public fields with no methods or checks. Partlist and Carimg
 * are inner classes, not static ones, so every instance is tied to an enclosing outer instance.
 */
package com.nordaza.bean;

import java.io.Serializable;
import java.util.List;

public class CarportBean {
    public String result;
    public String resultNote;
    public String totalPage;
    public List<Partlist> partlist;

    public class Partlist implements Serializable{
        public String partLotId;
        public String partLotName;
        public String latitude;
        public String longitude;
        public String partId;
        public String partName;
        public String partAddress;
        public String phone;
        public String content;
        public String partNum;
        public String haveLock;
        public String user;
        public String managepass;
        public String userpass;
        public String height;
        public String locknub;
        public String house;
        public String button;
        public List<Carimg> carimg;

        /**
         * Part_Bean's detail also uses this type for its image list, so changing these fields
         * changes both beans.
         */
        public class Carimg implements Serializable{
            public String imgId;
            public String img;

        }
    }
}

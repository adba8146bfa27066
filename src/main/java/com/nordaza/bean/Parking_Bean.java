/*
 * Holds a list of Partlist lots, each with all, free and month counts, an address, coordinates and
 * a distance, all as text. Both the bean and its entries implement Serializable.
 */
package com.nordaza.bean;

import java.io.Serializable;
import java.util.List;

public class Parking_Bean implements Serializable{
    public String result;
    public String resultNote;
    public List<Partlist> partlist;

    public class Partlist implements Serializable{
        public String partLotId;
        public String partLotName;
        public String allPark;
        public String month;
        public String freePark;
        public String partAddress;
        public String latitude;
        public String longitude;
        public String distance;

    }

}

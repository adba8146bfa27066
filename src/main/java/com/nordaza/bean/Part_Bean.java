/*
 * Holds one Partdetai with the fields of a single part: prices, lot, address, height, contact,
 * coordinates and a tingStartTime to tingEndTime window, all as text. Its image list reuses
 * CarportBean.Partlist.Carimg, so that class's fields shape both beans.
 */
package com.nordaza.bean;

import java.io.Serializable;
import java.util.List;

public class Part_Bean implements Serializable{
    public String result;
    public String resultNote;
    public Partdetai partdetai;

    public class Partdetai implements Serializable{
        public String partId;
        public String partName;
        public String partNum;
        public String money;
        public String distance;
        public String partLotName;
        public String iscang;
        public String partAddress;
        public String type;
        public String content;
        public String height;
        public String house;
        public String dmoney;
        public String phone;
        public String latitude;
        public String longitude;
        public String tingStartTime;
        public String tingEndTime;
        public String fabuId;
        public String user;
        public List<CarportBean.Partlist.Carimg> carimg;

    }
}

/*
 * Holds a single Detail, not a list, for one record: five time fields, lot and part names, car
 * data, coordinates, several money fields, content, a reason and a payTime. Every field is a
 * public String, so amounts and coordinates reach callers as text. Detail is an inner class, so
 * each instance belongs to an enclosing bean.
 */
package com.nordaza.bean;

public class Myleasedetail_Bean {
    public String result;
    public String resultNote;
    public Detail detail;

    public class Detail{
        public String startTime;
        public String endTime;
        public String beginTime;
        public String stime;
        public String etime;
        public String partLotName;
        public String partName;
        public String partNum;
        public String rentType;
        public String carNum;
        public String carColor;
        public String carType;
        public String latitude;
        public String longitude;
        public String money;
        public String domney;
        public String yajin;
        public String allMoney;
        public String delayMoney;
        public String content;
        public String payTime;
        public String orderId;
        public String reason;
        public String house;
        public String height;

    }

}

/*
 * Holds one Serializable Detail for a single order. It shares most fields with
 * Myleasedetail_Bean.Detail but has type where that class has rentType. It adds month, partImg,
 * button, userpass, managepass, iswan, isEndOrder, locknub and the tingStartTime and tingEndTime
 * pair, several of which Yudingload_Bean's rows also carry. Every value is a public String, so
 * amounts, coordinates and flags reach callers as text.
 */
package com.nordaza.bean;

import java.io.Serializable;

/**
 * 预订单明细
 */
public class Yudingloaddetail_Bean {
    public String result;
    public String resultNote;
    public Detail detail;

    public class Detail implements Serializable{
        public String startTime;
        public String endTime;
        public String beginTime;
        public String stime;
        public String etime;
        public String money;
        public String partLotName;
        public String partName;
        public String partNum;
        public String type;
        public String carNum;
        public String carColor;
        public String carType;
        public String latitude;
        public String longitude;
        public String month;
        public String domney;
        public String yajin;
        public String allMoney;
        public String delayMoney;
        public String content;
        public String reason;
        public String payTime;
        public String button;
        public String orderId;
        public String partImg;
        public String house;
        public String height;
        public String userpass;
        public String managepass;
        public String iswan;
        public String isEndOrder;
        public String tingStartTime;
        public String tingEndTime;
        public String locknub;
    }
}

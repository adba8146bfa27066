/*
 * Carries a paged list of Leaselist order rows with part, lot, money, time range, state and the
 * userpass, managepass, button and locknub values. It is a separate class from
 * Mylease_Bean.Leaselist, holds more fields than that class, and is not Serializable.
 */
package com.nordaza.bean;

import java.util.List;

public class Yudingload_Bean {
    public String result;
    public String resultNote;
    public String totalPage;
    public List<Leaselist> leaselist;

    public class Leaselist {
        public String orderId;
        public String partImg;
        public String partLotName;
        public String partName;
        public String moneyy;
        public String startTime;
        public String money;
        public String endTime;
        public String month;
        public String state;
        public String partNum;
        public String type;
        public String userpass;
        public String managepass;
        public String button;
        public String iswan;
        public String isEndOrder;
        public String locknub;
    }

}

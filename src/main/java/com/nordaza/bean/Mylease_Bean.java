/*
 * Carries a result, a page count as text and a list of Leaselist rows. Each row joins a fabuId and
 * an orderId to a part, its lot, a start and end time, a month and a state, all as public Strings.
 */
package com.nordaza.bean;

import java.io.Serializable;
import java.util.List;

public class Mylease_Bean {
    public String result;
    public String resultNote;
    public String totalPage;
    public List<Leaselist> leaselist;

    public class Leaselist implements Serializable {
        public String fabuId;
        public String partName;
        public String partNum;
        public String moneyy;
        public String partImg;
        public String partLotName;
        public String startTime;
        public String endTime;
        public String month;
        public String state;
        public String orderId;
    }
}

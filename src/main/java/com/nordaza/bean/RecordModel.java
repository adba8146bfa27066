/*
 * Holds the getlockrecord reply as Gson fills it by field name. result and resultNote carry the
 * status, and locklist holds the lock entries, each with adtime, type and phoneNum. The fields are
 * read only through getters.
 */
package com.nordaza.bean;

import java.util.List;

/**
 * 开锁记录 (cmd getlockrecord)
 */
public class RecordModel {

    private String result;
    private String resultNote;
    private List<LocklistBean> locklist;

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public List<LocklistBean> getLocklist() {
        return locklist;
    }

    public static class LocklistBean {
        private String adtime;
        private String type;
        private String phoneNum;

        public String getAdtime() {
            return adtime;
        }

        public String getType() {
            return type;
        }

        public String getPhoneNum() {
            return phoneNum;
        }
    }
}

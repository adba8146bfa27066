/*
 * Holds a page count and a list of Messageist entries, each with an id, content and date as text.
 */
package com.nordaza.bean;

import java.util.List;

public class Sys_Message_Bean {
    public String result;
    public String resultNote;
    public String totalPage;
    public List<Messageist> messageist;

    public class Messageist {
        public String messageId;
        public String content;
        public String date;
    }
}

/*
 * Carries a page count and a list of Detail rows, each a type, a date and a content, all held as
 * text.
 */
package com.nordaza.bean;

import java.util.List;

public class Incomedetai {
    public String result;
    public String resultNote;
    public String totalPage;
    public List<Detail> detail;
    public class Detail{
        public String type;
        public String date;
        public String content;
    }
}

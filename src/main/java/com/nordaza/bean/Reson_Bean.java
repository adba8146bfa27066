/*
 * Carries a list of Bean entries, each a content text with a cid.
 */
package com.nordaza.bean;

import java.util.List;

public class Reson_Bean {
    public String result;
    public String resultNote;
    public List<Bean> list;
    public class Bean{
        public String content;
        public String cid;
    }
}

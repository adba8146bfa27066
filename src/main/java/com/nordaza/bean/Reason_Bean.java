/*
 * Carries a classfystate, a reason text and a list of Images, each holding one img string.
 */
package com.nordaza.bean;

import java.util.List;

public class Reason_Bean {
    public String result;
    public String resultNote;
    public String classfystate;
    public String reason;
    public List<Images> images;


    public class Images{
        public String img;
    }
}

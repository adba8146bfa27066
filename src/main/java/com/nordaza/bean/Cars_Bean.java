/*
 * Carries a result, its note and a list of Carlist entries; every field is a public String, and
 * there are no methods or checks.
 */
package com.nordaza.bean;

import java.io.Serializable;
import java.util.List;

public class Cars_Bean {

    public String result;
    public String resultNote;
    public List<Carlist> carlist;

    public class Carlist implements Serializable{
        public String carId;
        public String carNum;
        public String carColor;
        public String carType;
    }
}

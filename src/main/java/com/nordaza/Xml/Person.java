/*
 * Plain data holder: a name, a result and a list of items whose fields are all strings.
 */
package com.nordaza.Xml;

import java.util.List;

public class Person {
    public String name;
    public String result;
    public List<Item> items;
    public static class Item {
        public String cid;
        public String msgid;
        public String sid;
        public String total;
        public String remain;
        public String price;
    }


}

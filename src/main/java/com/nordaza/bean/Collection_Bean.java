/*
 * Groups two kinds of entry under each Timelist date. Collectlist1 rows carry lot-level counts,
 * coordinates and a distance, while Collectlist2 rows carry one part with its number, image and
 * lot name. A reader walks each date and then both lists. Every field is a public String, so
 * counts and coordinates reach callers as text.
 */
package com.nordaza.bean;

import java.util.List;

public class Collection_Bean {
    public String result;
    public String resultNote;
    public String totalPage;
    public List<Timelist> timelist;

    public class Timelist{
        public String date;
        public List<Collectlist1> collectlist1;
        public List<Collectlist2> collectlist2;
        public class Collectlist1{
            public String partLotId;
            public String partLotName;
            public String allPark;
            public String cangId;
            public String latitude;
            public String longitude;
            public String month;
            public String freePark;
            public String distance;
        }
        public class Collectlist2{
            public String partId;
            public String partName;
            public String partNum;
            public String partImg;
            public String cangId;
            public String latitude;
            public String longitude;
            public String partLotName;
        }
    }

}

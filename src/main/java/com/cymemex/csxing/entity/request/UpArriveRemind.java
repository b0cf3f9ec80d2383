/*
 * Holds four strings, liguid, remindno, slno and sname, which the constructor sets and getters
 * return; no setter exists to change them later. remindno is a String here but an int in
 * ArriveRemindRequest.
 */
package com.cymemex.csxing.entity.request;

public class UpArriveRemind {
    private String liguid;
    private String remindno;
    private String slno;
    private String sname;

    public UpArriveRemind(String liguid, String remindno, String slno, String sname) {
        this.liguid = liguid;
        this.remindno = remindno;
        this.slno = slno;
        this.sname = sname;
    }

    public String getLiguid() {
        return liguid;
    }

    public String getRemindno() {
        return remindno;
    }

    public String getSlno() {
        return slno;
    }

    public String getSname() {
        return sname;
    }
}

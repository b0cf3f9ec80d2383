/*
 * Request body holding the six values passed to its constructor; it has no getters or setters, so
 * other code cannot read or change the fields except by reflection.
 */
package com.cymemex.csxing.entity.request;

public class ArriveRemindRequest {
    private String lname;
    private String sname;
    private String lestdname;
    private int remindno;
    private double slat;
    private double slon;

    public ArriveRemindRequest(String lname, String sname, String lestdname, int remindno, double slat, double slon) {
        this.lname = lname;
        this.sname = sname;
        this.lestdname = lestdname;
        this.remindno = remindno;
        this.slat = slat;
        this.slon = slon;
    }
}

/*
 * Holds pi, ps and a user id, all fixed by the constructor.
 */
package com.cymemex.csxing.entity.request;

public class MsgRequest {
    private int pi;
    private int ps;
    private String userId;

    public MsgRequest(int pi, int ps, String userId) {
        this.pi = pi;
        this.ps = ps;
        this.userId = userId;
    }
}

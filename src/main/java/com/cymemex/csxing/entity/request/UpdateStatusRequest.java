/*
 * Holds an id, an int type and a user id, all set only by the constructor.
 */
package com.cymemex.csxing.entity.request;

public class UpdateStatusRequest {
    private String id;
    private int type;
    private String userId;


    public UpdateStatusRequest(String id, int type, String userId) {
        this.id = id;
        this.type = type;
        this.userId = userId;
    }
}

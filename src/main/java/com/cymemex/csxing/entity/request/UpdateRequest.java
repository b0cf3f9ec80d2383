/*
 * Pairs an id with a user id; only the constructor sets them.
 */
package com.cymemex.csxing.entity.request;

public class UpdateRequest {
    private String id;
    private String userId;

    public UpdateRequest(String id, String userId) {
        this.id = id;
        this.userId = userId;
    }
}

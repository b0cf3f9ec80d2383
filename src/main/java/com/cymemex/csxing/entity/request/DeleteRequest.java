/*
 * Pairs an info id with a user id; only the constructor sets them.
 */
package com.cymemex.csxing.entity.request;

public class DeleteRequest {
    private String infoId;
    private String userId;

    public DeleteRequest(String infoId, String userId) {
        this.infoId = infoId;
        this.userId = userId;
    }
}

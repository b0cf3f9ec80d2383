/*
 * Holds a start name, end name and user id that only the constructor sets; it has no getters.
 */
package com.cymemex.csxing.entity.request;

public class DeleteCaseRequest {
    private String startName;
    private String endName;
    private String userId;


    public DeleteCaseRequest(String startName, String endName, String userId) {
        this.startName = startName;
        this.endName = endName;
        this.userId = userId;
    }
}

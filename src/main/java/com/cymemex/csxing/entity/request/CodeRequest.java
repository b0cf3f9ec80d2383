/*
 * Request holding a mobile number, with type always set to "0".
 */
package com.cymemex.csxing.entity.request;

public class CodeRequest {
    private String mobile;
    private String type;

    public CodeRequest(String mobile) {
        this.mobile = mobile;
        type = "0";
    }
}

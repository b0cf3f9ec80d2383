/*
 * Generic result holder pairing a payload of type T with a message, an int status and a success
 * flag; succ can be read here but, unlike the other three fields, has no setter.
 */
package com.cymemex.csxing.entity.response;

public class BaseResponse<T> {
    private T dataObj;
    private String msg;

    public T getDataObj() {
        return dataObj;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSucc() {
        return succ;
    }

    private int status;

    public void setDataObj(T dataObj) {
        this.dataObj = dataObj;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private boolean succ;

}

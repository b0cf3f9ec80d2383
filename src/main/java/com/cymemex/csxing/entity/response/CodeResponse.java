/*
 * Flat result object holding a code id, content, a mobile value, a message and a success flag,
 * decoded from one string-valued entry of a JSON text.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeResponse  {
    private String codeId;

    /**
     * Parses str, takes the string stored under key and lets Gson map it onto fields by name. For
     * example, {"d":"{\"codeId\":\"7\"}"} with key "d" gives codeId "7", with the other strings
     * null and succ false. If str does not parse as a JSON object or getString fails for key, the
     * trace is printed and null is returned. Gson's own parse errors are not caught here.
     */
    public static CodeResponse objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), CodeResponse.class);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getCodeId() {
        return codeId;
    }

    public String getContent() {
        return content;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSucc() {
        return succ;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    private String content;
    private String mobile;
    private String msg;
    private boolean succ;
}

/*
 * Flat record of five strings and one int, decoded by Gson from a string-valued entry of a JSON
 * text.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class H5RemindRes {

    private String dest;
    private String lestdname;
    private String lname;
    /**
     * Stays 0 when the key is missing, so a real 0 and an absent value look the same to callers.
     */
    private int reminno;
    private String sname;
    private String type;

    /**
     * Parses str and decodes the string under key with Gson. For example,
     * {"h":"{\"reminno\":2,\"type\":\"x\"}"} with key "h" gives reminno 2 and type "x", with the
     * other strings null. Returns null after printing the trace when str fails to parse or
     * getString fails.
     */
    public static H5RemindRes objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), H5RemindRes.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getDest() {
        return dest;
    }

    public String getLestdname() {
        return lestdname;
    }

    public String getLname() {
        return lname;
    }

    public int getReminno() {
        return reminno;
    }

    public String getSname() {
        return sname;
    }

    public String getType() {
        return type;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public void setLestdname(String lestdname) {
        this.lestdname = lestdname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public void setReminno(int reminno) {
        this.reminno = reminno;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setType(String type) {
        this.type = type;
    }
}

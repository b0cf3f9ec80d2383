/*
 * Binds a system confirmation reply. It has the common envelope of code, message, success flag and
 * loose Object slots, plus a DataObjBean with app download links, an update flag and a version
 * string. The envelope and the bean each have an objectFromData helper. It parses a raw JSON text,
 * takes the member under a given key as text and hands it to Gson, returning null when the outer
 * parse or the key lookup fails.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SysConfirmResponse {

    /**
     * Typed Object here, so a numeric code arrives as a Double and a textual one as a String.
     * Callers comparing codes must allow for both.
     */
    private Object code;
    private Object data;
    private DataObjBean dataObj;
    private Object jsonData;
    private String msg;
    private boolean succ;
    private Object userObj;

    /**
     * Parses str, reads the member under key as text and binds it to the whole reply. A
     * JSONException from bad JSON or a missing key is printed and turned into a null return.
     */
    public static SysConfirmResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), SysConfirmResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }



    public Object getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public DataObjBean getDataObj() {
        return dataObj;
    }

    public Object getJsonData() {
        return jsonData;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSucc() {
        return succ;
    }

    public Object getUserObj() {
        return userObj;
    }

    public void setCode(Object code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDataObj(DataObjBean dataObj) {
        this.dataObj = dataObj;
    }

    public void setJsonData(Object jsonData) {
        this.jsonData = jsonData;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public void setUserObj(Object userObj) {
        this.userObj = userObj;
    }

    public static class DataObjBean {

        private String andrUrl;
        /**
         * Gson binds by field name, so this reads the JSON key isVerified, whatever the getter and
         * setter are called.
         */
        private boolean isVerified;
        /**
         * A primitive int, left at 0 when the key is missing, the same as an explicit 0.
         */
        private int updateFlag;
        private Object iosUrl;
        private String newVersion;


        public static DataObjBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DataObjBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getAndrUrl() {
            return andrUrl;
        }

        public boolean isVerified() {
            return isVerified;
        }

        public int getUpdateFlag() {
            return updateFlag;
        }

        public Object getIosUrl() {
            return iosUrl;
        }

        public String getNewVersion() {
            return newVersion;
        }

        public void setAndrUrl(String andrUrl) {
            this.andrUrl = andrUrl;
        }

        public void setVerified(boolean verified) {
            isVerified = verified;
        }

        public void setUpdateFlag(int updateFlag) {
            this.updateFlag = updateFlag;
        }

        public void setIosUrl(Object iosUrl) {
            this.iosUrl = iosUrl;
        }

        public void setNewVersion(String newVersion) {
            this.newVersion = newVersion;
        }
    }
}

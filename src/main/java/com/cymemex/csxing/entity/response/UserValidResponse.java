/*
 * Holds a server reply to a user check, with a success flag, code, message, several raw string
 * payloads and a nested user record, and builds it from JSON text with Gson. Both classes offer
 * objectFromData, which parses the outer text with org.json, takes the string stored under the
 * given key and hands that string to Gson. Gson fills fields whose names match the JSON keys
 * exactly, and absent keys leave false or null.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserValidResponse {

    private boolean succ;
    private String code;
    private String msg;
    private String data;
    private String dataObj;
    private String jsonData;
    /**
     * Filled by Gson from a nested JSON object under "userObj"; stays null when that key is
     * absent.
     */
    private UserObjBean userObj;

    /**
     * Returns null when str is not a JSON object or lacks key, after printing the stack trace; a
     * Gson parse error in the inner string is not a JSONException and propagates. Example: str
     * {"r":"{\"succ\":true,\"msg\":\"ok\"}"} with key "r" yields succ true, msg "ok", and every
     * other field false or null.
     */
    public static UserValidResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), UserValidResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDataObj() {
        return dataObj;
    }

    public void setDataObj(String dataObj) {
        this.dataObj = dataObj;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public UserObjBean getUserObj() {
        return userObj;
    }

    public void setUserObj(UserObjBean userObj) {
        this.userObj = userObj;
    }

    /**
     * Nested user record. Its Object-typed fields take whatever Gson makes of the JSON value, such
     * as a String, a Double for any number or a map for an object, so callers must check the
     * runtime type before using them.
     */
    public static class UserObjBean {

        private Object osType;
        private Object lng;
        private Object mobliePhone;
        private Object myEmail;
        private Object macAddress;
        private String validCode;
        private Object lat;
        private Object userName;
        private String otherLoginHistoryId;
        private String userId;

        /**
         * Same lookup as the outer objectFromData, for when the user record is stored by itself as
         * a string under key.
         */
        public static UserObjBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), UserObjBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public Object getOsType() {
            return osType;
        }

        public void setOsType(Object osType) {
            this.osType = osType;
        }

        public Object getLng() {
            return lng;
        }

        public void setLng(Object lng) {
            this.lng = lng;
        }

        public Object getMobliePhone() {
            return mobliePhone;
        }

        public void setMobliePhone(Object mobliePhone) {
            this.mobliePhone = mobliePhone;
        }

        public Object getMyEmail() {
            return myEmail;
        }

        public void setMyEmail(Object myEmail) {
            this.myEmail = myEmail;
        }

        public Object getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(Object macAddress) {
            this.macAddress = macAddress;
        }

        public String getValidCode() {
            return validCode;
        }

        public void setValidCode(String validCode) {
            this.validCode = validCode;
        }

        public Object getLat() {
            return lat;
        }

        public void setLat(Object lat) {
            this.lat = lat;
        }

        public Object getUserName() {
            return userName;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public String getOtherLoginHistoryId() {
            return otherLoginHistoryId;
        }

        public void setOtherLoginHistoryId(String otherLoginHistoryId) {
            this.otherLoginHistoryId = otherLoginHistoryId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}

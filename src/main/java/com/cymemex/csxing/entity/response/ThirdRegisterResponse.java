/*
 * Binds the reply to a third-party registration, with the same layout as the third-party login
 * reply. It has a code, message and success flag, untyped data, dataObj and jsonData slots, and a
 * UserObjBean with account, contact, id, name and file path. Each class has an objectFromData
 * helper that parses raw JSON text, takes the member under a key as text and lets Gson build the
 * object. When the text is not JSON or the key is absent, the helper prints the trace and returns
 * null.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdRegisterResponse {

    private String code;
    private Object data;
    private Object dataObj;
    private Object jsonData;
    private String msg;
    private boolean succ;
    /**
     * The only typed nested member, so this is where Gson places the user record when the whole
     * reply is bound.
     */
    private UserObjBean userObj;

    /**
     * Three steps: parse str as a JSON object, fetch the member under key as text, then hand that
     * text to a new Gson for binding. Only JSONException is caught, and it leads to a null return.
     */
    public static ThirdRegisterResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), ThirdRegisterResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public Object getDataObj() {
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

    public UserObjBean getUserObj() {
        return userObj;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDataObj(Object dataObj) {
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

    public void setUserObj(UserObjBean userObj) {
        this.userObj = userObj;
    }

    public static class UserObjBean {

        private String account;
        private String password;
        private String mobilephone;
        private String userfilepath;
        private String userid;
        private String username;
        /**
         * Left as Object, so its runtime type depends on the JSON value and it is null when
         * absent.
         */
        private Object myemail;

        /**
         * Binds just the user record from the text under key. Bad JSON or a missing key prints the
         * trace and returns null, so check the result before reading fields.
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

        public String getAccount() {
            return account;
        }

        public String getPassword() {
            return password;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public String getUserfilepath() {
            return userfilepath;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public Object getMyemail() {
            return myemail;
        }

        public void setAccount(String account) {
            this.account = account;
        }


        public void setMobilephone(String mobilephone) {
            this.mobilephone = mobilephone;
        }

        public void setUserfilepath(String userfilepath) {
            this.userfilepath = userfilepath;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setMyemail(Object myemail) {
            this.myemail = myemail;
        }
    }
}

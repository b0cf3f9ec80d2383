/*
 * Binds the reply to a third-party login. It carries the shared envelope of code, message and
 * success flag, keeps data, dataObj and jsonData as untyped Object values, and puts the user's
 * account, contact, id, name and file path in a UserObjBean. objectFromData on either class parses
 * a JSON text, pulls the member under the given key as text and lets Gson build the object from
 * it. Gson writes fields directly by name, so the setters play no part in binding.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginResponse {

    private String code;
    private Object data;
    private Object dataObj;
    private Object jsonData;
    private String msg;
    private boolean succ;
    /**
     * Typed as UserObjBean, so when the whole reply is bound Gson builds the nested user record
     * directly instead of leaving a generic map.
     */
    private UserObjBean userObj;

    /**
     * Parses str, reads the member under key as text and binds it to the full reply. If str is not
     * JSON or has no such key, the JSONException is printed and null returned, so callers need a
     * null check. Gson's own errors are not caught here.
     */
    public static ThirdLoginResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), ThirdLoginResponse.class);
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
         * An Object, so an email string arrives as a String, and a null or missing value stays
         * null.
         */
        private Object myemail;


        /**
         * Lets the user record be taken straight from any JSON text that holds it under key,
         * without binding the envelope first. It returns null on a JSONException.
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

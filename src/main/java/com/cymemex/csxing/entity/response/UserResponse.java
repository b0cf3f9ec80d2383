/*
 * Binds the reply that carries a user's profile. The envelope has a code, message and success flag
 * plus untyped data slots, and UserObjBean holds the full record, including ids, phone, name, sex,
 * birthday, file path and carbon credit. objectFromData on either class parses a raw JSON text,
 * pulls the member under key as text and lets Gson build the object, returning null after printing
 * the trace when the parse or lookup fails. Callers can bind the whole reply or just the user
 * record.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserResponse {

    private String code;
    /**
     * Untyped slots: Gson stores each as a String, Double, Boolean, map or list, depending on the
     * JSON value.
     */
    private Object data;
    private Object dataObj;
    private Object jsonData;
    private String msg;
    /**
     * A primitive, so a reply without this key reads as false.
     */
    private boolean succ;
    private UserObjBean userObj;

    /**
     * For example, with key "data", the text under that member is bound as a whole UserResponse.
     * Bad JSON or a missing key gives null after a printed trace.
     */
    public static UserResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), UserResponse.class);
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

    /**
     * Full user profile. Unlike the registration bean, many fields here are String or int, so Gson
     * raises its own syntax error when a JSON object arrives where a String or number is expected.
     * objectFromData does not catch that error.
     */
    public static class UserObjBean {

        private String account;
        private String password;
        private String id;
        private String mobilePhone;
        /**
         * A primitive, so a missing key leaves 0, which cannot be told apart from a sent 0.
         */
        private int status;
        private String createUserId;
        private String createTime;
        private String name;
        /**
         * Bound as a String by Gson, because binding follows the field's declared type and not the
         * getter's return type.
         */
        private String userFileId;
        /**
         * Another primitive, so it reads 0 when the server omits it.
         */
        private int sex;
        private String birthday;
        private Object myAddress;
        private String remark;
        private Object myEmail;
        private Object isAuth;
        private String updateUserId;
        private String updateTime;
        private Object openIdForWeixin;
        private Object openIdForQQ;
        private Object homePhone;
        private Object idCardNo;
        private Object personCreditRating;
        private String userFilePath;
        /**
         * Stored as text, so callers must parse it before doing any arithmetic with it.
         */
        private String carbonCredit;//碳积分

        /**
         * Parses str, reads the member under key as text and binds only the user record from it.
         * It returns null after a JSONException.
         */
        public static UserObjBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                // A new Gson is created on each call, and it maps keys to fields by exact name.
                return new Gson().fromJson(jsonObject.getString(key), UserObjBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSONException, so a null here means the outer text or the key
            // was unusable.
            return null;
        }

        public String getAccount() {
            return account;
        }

        public String getPassword() {
            return password;
        }

        public String getId() {
            return id;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public int getStatus() {
            return status;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getName() {
            return name;
        }

        public Object getUserFileId() {
            return userFileId;
        }

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public Object getMyAddress() {
            return myAddress;
        }

        public String getRemark() {
            return remark;
        }

        public Object getMyEmail() {
            return myEmail;
        }

        public Object getIsAuth() {
            return isAuth;
        }

        public String getUpdateUserId() {
            return updateUserId;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public Object getOpenIdForWeixin() {
            return openIdForWeixin;
        }

        public Object getOpenIdForQQ() {
            return openIdForQQ;
        }

        public Object getHomePhone() {
            return homePhone;
        }

        public Object getIdCardNo() {
            return idCardNo;
        }

        public Object getPersonCreditRating() {
            return personCreditRating;
        }

        public String getUserFilePath() {
            return userFilePath;
        }

        public String getCarbonCredit() {
            return carbonCredit;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUserFileId(String userFileId) {
            this.userFileId = userFileId;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setMyAddress(Object myAddress) {
            this.myAddress = myAddress;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setMyEmail(Object myEmail) {
            this.myEmail = myEmail;
        }

        public void setIsAuth(Object isAuth) {
            this.isAuth = isAuth;
        }

        public void setUpdateUserId(String updateUserId) {
            this.updateUserId = updateUserId;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setOpenIdForWeixin(Object openIdForWeixin) {
            this.openIdForWeixin = openIdForWeixin;
        }

        public void setOpenIdForQQ(Object openIdForQQ) {
            this.openIdForQQ = openIdForQQ;
        }

        public void setHomePhone(Object homePhone) {
            this.homePhone = homePhone;
        }

        public void setIdCardNo(Object idCardNo) {
            this.idCardNo = idCardNo;
        }

        public void setPersonCreditRating(Object personCreditRating) {
            this.personCreditRating = personCreditRating;
        }

        public void setUserFilePath(String userFilePath) {
            this.userFilePath = userFilePath;
        }

        public void setCarbonCredit(String carbonCredit) {
            this.carbonCredit = carbonCredit;
        }
    }
}

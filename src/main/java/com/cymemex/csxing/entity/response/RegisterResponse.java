/*
 * Holds the reply to a registration request as Gson binds it, matching each JSON key to a Java
 * field name: a code, a message, a success flag, two loosely typed Object slots and a nested
 * DataObjBean with the account record. The top level has no parsing helper of its own.
 * DataObjBean.objectFromData pulls one keyed member out of a raw JSON text and binds only that
 * part, so a caller can bind the whole reply or extract just the account record. The getters and
 * setters only read and write fields and check nothing.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResponse {

    private String code;
    /**
     * Declared as Object, so Gson fills it with the generic form of whatever arrives: a String, a
     * Double for any number, a Boolean, or a map or list for nested structures. It stays null when
     * the key is absent or null.
     */
    private Object data;
    private DataObjBean dataObj;
    private String msg;
    /**
     * A primitive, so it stays false when the key is missing, and a reply without it reads as a
     * failure.
     */
    private boolean succ;
    private Object userObj;

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public DataObjBean getDataObj() {
        return dataObj;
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

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDataObj(DataObjBean dataObj) {
        this.dataObj = dataObj;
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

    /**
     * Account record returned after registration. The String and int fields are bound by their
     * declared types, while the Object fields accept any JSON shape and stay null when the server
     * leaves them out.
     */
    public static class DataObjBean {

        private String account;
        private String password;
        private String id;
        private String mobilePhone;
        /**
         * A primitive, so a missing or null key leaves it at 0, and callers cannot tell an absent
         * status from a sent 0.
         */
        private int status;
        private String createUserId;
        private String createTime;
        /**
         * From here on every field is typed Object. Each one keeps Gson's generic form of its JSON
         * value, so callers must check the runtime type before casting, for example a numeric id
         * arrives as a Double, not an Integer.
         */
        private Object isDeleted;
        private Object name;
        private Object userFileId;
        private Object sex;
        private Object birthday;
        private Object myAddress;
        private Object remark;
        private Object myEmail;
        private Object isAuth;
        private Object updateUserId;
        private Object updateTime;
        private Object openIdForWeixin;
        private Object openIdForQQ;
        private Object reserved1;
        private Object reserved2;
        private Object reserved3;
        private Object homePhone;
        private Object idCardNo;
        private Object authFileId;
        private Object personCreditRating;

        /**
         * Parses str as a JSON object, reads the member stored under key as text, and lets Gson
         * build a new DataObjBean from that text. For example, with key "dataObj", the text held
         * under that member becomes the bean. If str is not valid JSON or has no such key, the
         * JSONException is caught, its trace printed and null returned. Only JSONException is
         * caught, so Gson's own parse errors reach the caller.
         */
        public static DataObjBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                // A new Gson is built on every call. Keys must match field names exactly, so a key
                // spelled differently leaves its field at the default value.
                return new Gson().fromJson(jsonObject.getString(key), DataObjBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSONException, so callers must null-check the result before
            // using it.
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

        public Object getIsDeleted() {
            return isDeleted;
        }

        public Object getName() {
            return name;
        }

        public Object getUserFileId() {
            return userFileId;
        }

        public Object getSex() {
            return sex;
        }

        public Object getBirthday() {
            return birthday;
        }

        public Object getMyAddress() {
            return myAddress;
        }

        public Object getRemark() {
            return remark;
        }

        public Object getMyEmail() {
            return myEmail;
        }

        public Object getIsAuth() {
            return isAuth;
        }

        public Object getUpdateUserId() {
            return updateUserId;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public Object getOpenIdForWeixin() {
            return openIdForWeixin;
        }

        public Object getOpenIdForQQ() {
            return openIdForQQ;
        }

        public Object getReserved1() {
            return reserved1;
        }

        public Object getReserved2() {
            return reserved2;
        }

        public Object getReserved3() {
            return reserved3;
        }

        public Object getHomePhone() {
            return homePhone;
        }

        public Object getIdCardNo() {
            return idCardNo;
        }

        public Object getAuthFileId() {
            return authFileId;
        }

        public Object getPersonCreditRating() {
            return personCreditRating;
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

        public void setIsDeleted(Object isDeleted) {
            this.isDeleted = isDeleted;
        }

        public void setName(Object name) {
            this.name = name;
        }

        public void setUserFileId(Object userFileId) {
            this.userFileId = userFileId;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public void setBirthday(Object birthday) {
            this.birthday = birthday;
        }

        public void setMyAddress(Object myAddress) {
            this.myAddress = myAddress;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public void setMyEmail(Object myEmail) {
            this.myEmail = myEmail;
        }

        public void setIsAuth(Object isAuth) {
            this.isAuth = isAuth;
        }

        public void setUpdateUserId(Object updateUserId) {
            this.updateUserId = updateUserId;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public void setOpenIdForWeixin(Object openIdForWeixin) {
            this.openIdForWeixin = openIdForWeixin;
        }

        public void setOpenIdForQQ(Object openIdForQQ) {
            this.openIdForQQ = openIdForQQ;
        }

        public void setReserved1(Object reserved1) {
            this.reserved1 = reserved1;
        }

        public void setReserved2(Object reserved2) {
            this.reserved2 = reserved2;
        }

        public void setReserved3(Object reserved3) {
            this.reserved3 = reserved3;
        }

        public void setHomePhone(Object homePhone) {
            this.homePhone = homePhone;
        }

        public void setIdCardNo(Object idCardNo) {
            this.idCardNo = idCardNo;
        }

        public void setAuthFileId(Object authFileId) {
            this.authFileId = authFileId;
        }

        public void setPersonCreditRating(Object personCreditRating) {
            this.personCreditRating = personCreditRating;
        }
    }
}

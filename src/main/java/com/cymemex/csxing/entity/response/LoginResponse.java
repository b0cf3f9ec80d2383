/*
 * Maps a login reply onto an envelope whose user slot is a typed bean. Static objectFromData
 * helpers pull one member out of a JSON string and hand its text to Gson. The envelope and the
 * user bean each have their own helper, so a caller can parse either the whole reply or just the
 * user part. The user bean can also be built from its constructor, which fills the camel-case
 * fields and fixed ostype and type values that Gson-built instances do not receive.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse {

    private String code;
    private Object data;
    private Object dataObj;
    private String msg;
    private boolean succ;
    private UserObjBean userObj;

    /**
     * Parses str with org.json, reads the member under key as a string, and gives that text to
     * Gson, which binds JSON keys to fields by exact name. For example, str
     * {"r":"{\"code\":\"0\",\"succ\":true}"} with key "r" yields code "0" and succ true. A
     * malformed str or a missing key raises JSONException, which is printed and turned into a null
     * return, so callers must check for null. Malformed inner text instead throws Gson's unchecked
     * JsonSyntaxException, which is not caught here.
     */
    public static LoginResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), LoginResponse.class);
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

    public String getMsg() {
        return msg;
    }

    public UserObjBean getUserObj() {
        return userObj;
    }

    public boolean isSucc() {
        return succ;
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

        /**
         * Three pairs of fields differ only in letter case (createtime and createTime, mobilephone
         * and mobilePhone, myaddress and myAddress). Gson matches keys case-sensitively, so a JSON
         * key fills only the field with its exact spelling, and the other field of the pair stays
         * null.
         */
        private String createtime;
        private String mobilephone;
        private String myaddress;
        private String myemail;
        private String smccurl;
        /**
         * Object-typed, so a Gson-filled value may be a map, a list, a Double, a String or a
         * Boolean, depending on the JSON.
         */
        private Object userfilepath;
        private String userid;
        private Object username;

        /**
         * The camel-case fields below are the ones the constructor fills.
         */
        private String id;
        private String account;
        private String mobilePhone;
        private String createTime;
        private String myAddress;
        private String token;
        private String name;
        private int ostype;
        private int type;

        /**
         * Fills the camel-case fields, sets ostype to 0 and type to -1, and leaves the lower-case
         * fields null. The class has no no-argument constructor, so Gson allocates instances
         * without running this one. A Gson-built bean therefore has type 0, not -1, unless the
         * JSON supplies a value.
         */
        public UserObjBean(String id, String account, String mobilePhone, String createTime, String myAddress, String name, String token) {
            this.id = id;
            this.account = account;
            this.mobilePhone = mobilePhone;
            this.createTime = createTime;
            this.myAddress = myAddress;
            this.token = token;
            this.name = name;
            this.ostype = 0;
            this.type = -1;
        }

        /**
         * Uses the same string-unwrapping parse as the envelope's helper and returns null on
         * JSONException. It serves the case where the user object sits on its own under a key,
         * rather than inside a whole reply.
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

        public String getCreateTime() {
            return createTime;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getId() {
            return id;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public String getMyAddress() {
            return myAddress;
        }

        public String getMyaddress() {
            return myaddress;
        }

        public String getMyemail() {
            return myemail;
        }

        public String getName() {
            return name;
        }

        public String getSmccurl() {
            return smccurl;
        }

        public Object getUserfilepath() {
            return userfilepath;
        }

        public String getUserid() {
            return userid;
        }

        public Object getUsername() {
            return username;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public void setMobilephone(String mobilephone) {
            this.mobilephone = mobilephone;
        }

        public void setMyAddress(String myAddress) {
            this.myAddress = myAddress;
        }

        public void setMyaddress(String myaddress) {
            this.myaddress = myaddress;
        }

        public void setMyemail(String myemail) {
            this.myemail = myemail;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSmccurl(String smccurl) {
            this.smccurl = smccurl;
        }

        public void setUserfilepath(Object userfilepath) {
            this.userfilepath = userfilepath;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setUsername(Object username) {
            this.username = username;
        }
    }

}

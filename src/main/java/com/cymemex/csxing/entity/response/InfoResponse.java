/*
 * Holds a response envelope with a status code, a message, a success flag and several payload
 * slots, plus a typed nested bean for a single item whose fields cover content, authorship, timing
 * and pop-up window settings. Unlike the other response classes, it has no objectFromData helper,
 * so whoever builds an instance either calls the setters or maps the private fields directly. Only
 * dataObj is typed. The data, jsonData and userObj slots accept any value, and callers must check
 * what they hold before casting.
 */
package com.cymemex.csxing.entity.response;

public class InfoResponse {

    private String code;
    /**
     * Declared as Object. If Gson fills it, the value is whatever Gson builds for untyped JSON: a
     * map for an object, a list for an array, a Double for any number, a String, or a Boolean.
     */
    private Object data;
    /**
     * This is the one payload slot with a concrete type, so its members are read through typed
     * getters rather than by casting.
     */
    private DataObjBean dataObj;
    private Object jsonData;
    private String msg;
    /**
     * A primitive, so it reads false until set. A missing value cannot be told apart from an
     * explicit false.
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

    public Object getJsonData() {
        return jsonData;
    }

    public String getMsg() {
        return msg;
    }

    public Object getUserObj() {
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

    /**
     * A plain value holder with no logic. String and Object fields sit side by side, so code
     * reading the Object ones must check their runtime type before casting, for example a number
     * that Gson delivered as a Double.
     */
    public static class DataObjBean {

        private String author;
        private Object cid;
        private String content;
        /**
         * Time values are kept as raw text. Nothing here parses or compares them, so format checks
         * fall to the caller.
         */
        private String createTime;
        private Object createUserId;
        private Object hit;
        private Object home;
        private Object hot;
        private String id;
        /**
         * Stored as a String, not a boolean, so callers compare its text. The field keeps its
         * is-prefixed name, which gives the getter the form getIsPopUpWindow.
         */
        private String isPopUpWindow;
        private String materialUrl;
        private String pic;
        /**
         * The start, end and frequency settings for the pop-up window are stored as text. No check
         * ties start to end or limits the frequency value.
         */
        private String popUpWindowEndTime;
        private String popUpWindowFrequency;
        private String popUpWindowStartTime;
        private String publishTime;
        /**
         * Object-typed companion of publishTime. The two are stored independently, and setting one
         * never changes the other.
         */
        private Object publishTime2;
        private Object sort;
        private Object status;
        private String summary;
        private String title;
        private String type;
        private Object updateTime;
        private Object updateUserId;
        private Object url;

        public String getAuthor() {
            return author;
        }

        public Object getCid() {
            return cid;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public Object getCreateUserId() {
            return createUserId;
        }

        public Object getHit() {
            return hit;
        }

        public Object getHome() {
            return home;
        }

        public Object getHot() {
            return hot;
        }

        public String getId() {
            return id;
        }

        public String getIsPopUpWindow() {
            return isPopUpWindow;
        }

        public String getMaterialUrl() {
            return materialUrl;
        }

        public String getPic() {
            return pic;
        }

        public String getPopUpWindowEndTime() {
            return popUpWindowEndTime;
        }

        public String getPopUpWindowFrequency() {
            return popUpWindowFrequency;
        }

        public String getPopUpWindowStartTime() {
            return popUpWindowStartTime;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public Object getPublishTime2() {
            return publishTime2;
        }

        public Object getSort() {
            return sort;
        }

        public Object getStatus() {
            return status;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public Object getUpdateUserId() {
            return updateUserId;
        }

        public Object getUrl() {
            return url;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setCid(Object cid) {
            this.cid = cid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUserId(Object createUserId) {
            this.createUserId = createUserId;
        }

        public void setHit(Object hit) {
            this.hit = hit;
        }

        public void setHome(Object home) {
            this.home = home;
        }

        public void setHot(Object hot) {
            this.hot = hot;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsPopUpWindow(String isPopUpWindow) {
            this.isPopUpWindow = isPopUpWindow;
        }

        public void setMaterialUrl(String materialUrl) {
            this.materialUrl = materialUrl;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPopUpWindowEndTime(String popUpWindowEndTime) {
            this.popUpWindowEndTime = popUpWindowEndTime;
        }

        public void setPopUpWindowFrequency(String popUpWindowFrequency) {
            this.popUpWindowFrequency = popUpWindowFrequency;
        }

        public void setPopUpWindowStartTime(String popUpWindowStartTime) {
            this.popUpWindowStartTime = popUpWindowStartTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public void setPublishTime2(Object publishTime2) {
            this.publishTime2 = publishTime2;
        }

        public void setSort(Object sort) {
            this.sort = sort;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateUserId(Object updateUserId) {
            this.updateUserId = updateUserId;
        }

        public void setUrl(Object url) {
            this.url = url;
        }
    }

}

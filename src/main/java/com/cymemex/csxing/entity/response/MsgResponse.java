/*
 * Maps a paged message-list reply: an envelope carrying a code, a message and a success flag,
 * whose dataObj holds a hasNext flag and a list of message items. Each level has an objectFromData
 * helper that unwraps the member under a key as text and gives it to Gson, so a caller can parse
 * the whole reply, just the page, or a single item. One outer call fills every nested level, and
 * Gson builds the list of ListBean from the field's declared generic type.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgResponse {

    private String code;
    private Object data;
    private DataObjBean dataObj;
    private Object jsonData;
    private String msg;
    private boolean succ;
    private Object userObj;

    /**
     * Returns null after printing the stack trace when str is not JSON or the key is absent.
     * Syntax errors in the unwrapped text are unchecked and pass through. Example:
     * {"k":"{\"succ\":true,\"dataObj\":{\"hasNext\":false,\"list\":[]}}"} with key "k" gives succ
     * true, hasNext false and an empty list.
     */
    public static MsgResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), MsgResponse.class);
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

    public static class DataObjBean {

        /**
         * Defaults to false when the key is missing, which looks the same as an explicit false.
         */
        private boolean hasNext;
        /**
         * Null rather than empty when the JSON has no list key, so check for null before
         * iterating.
         */
        private List<ListBean> list;

        /**
         * Parses one page on its own from the text under key. It behaves the same way on failure
         * as the envelope's helper.
         */
        public static DataObjBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DataObjBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public List<ListBean> getList() {
            return list;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String appointmentId;
            /**
             * A primitive int, so a missing or null value reads as 0.
             */
            private int appointmentStatus;
            private String content;
            private String msgDetailId;
            private String msgId;
            private String picUrl;
            private String receiveTime;
            private String receiverId;
            private String sendTime;
            /**
             * Kept as text, while appointmentStatus is an int. They are separate fields, and
             * nothing here keeps them in step.
             */
            private String status;
            private String title;
            private String url;

            /**
             * Parses a single message item from the text under key. Its fields bind by exact JSON
             * name.
             */
            public static ListBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), ListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public String getAppointmentId() {
                return appointmentId;
            }

            public int getAppointmentStatus() {
                return appointmentStatus;
            }

            public String getContent() {
                return content;
            }

            public String getMsgDetailId() {
                return msgDetailId;
            }

            public String getMsgId() {
                return msgId;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getReceiveTime() {
                return receiveTime;
            }

            public String getReceiverId() {
                return receiverId;
            }

            public String getSendTime() {
                return sendTime;
            }

            /**
             * An alias of getSendTime that reads the same field. Gson binds by field name, not by
             * accessor, so only the JSON key sendTime fills it.
             */
            public String getSendtime() {
                return sendTime;
            }

            public String getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public void setAppointmentId(String appointmentId) {
                this.appointmentId = appointmentId;
            }

            public void setAppointmentStatus(int appointmentStatus) {
                this.appointmentStatus = appointmentStatus;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setMsgDetailId(String msgDetailId) {
                this.msgDetailId = msgDetailId;
            }

            public void setMsgId(String msgId) {
                this.msgId = msgId;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public void setReceiveTime(String receiveTime) {
                this.receiveTime = receiveTime;
            }

            public void setReceiverId(String receiverId) {
                this.receiverId = receiverId;
            }

            public void setSendTime(String sendTime) {
                this.sendTime = sendTime;
            }

            /**
             * An alias that writes the same field as setSendTime, so whichever of the two is
             * called last wins.
             */
            public void setSendtime(String sendTime) {
                this.sendTime = sendTime;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

}

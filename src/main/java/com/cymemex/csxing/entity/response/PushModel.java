/*
 * Maps a push message with an integer command and status, text ids, source, target and time, and a
 * nested data bean holding a title, content and an appointment id. Both the message and its data
 * bean can be parsed on their own through objectFromData. Each helper unwraps the text under a key
 * and hands it to Gson, returning null after a printed stack trace on a JSONException.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PushModel {

    /**
     * A primitive int, so a message without this key reads 0, which looks the same as an explicit
     * 0. The same holds for status.
     */
    private int command;
    private DataBean data;
    private String msgid;
    private String source;
    private int status;
    private String target;
    /**
     * Kept as raw text, and nothing here parses it.
     */
    private String time;

    public static PushModel objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), PushModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getCommand() {
        return command;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public String getTarget() {
        return target;
    }

    public String getTime() {
        return time;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public static class DataBean {

        /**
         * Spelled all lower case, unlike appointmentId in the message items. Gson matches names
         * exactly, so each class picks up only its own spelling.
         */
        private String appointmentid;
        private String content;
        private String title;

        /**
         * Parses the data bean alone, for when its text sits under its own key. A missing key
         * yields null.
         */
        public static DataBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getAppointmentid() {
            return appointmentid;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setAppointmentid(String appointmentid) {
            this.appointmentid = appointmentid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}

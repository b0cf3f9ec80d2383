/*
 * Models a weather reply, with a status, a message, a success flag and a list of forecast entries,
 * built from JSON by Gson. As in the other response classes, objectFromData first parses the outer
 * text with org.json and then hands the string stored under the given key to Gson. Gson fills the
 * fields whose names equal the JSON keys.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherResponse {

    private int status;
    private String msg;
    private boolean succ;
    /**
     * Each element of the JSON array "data" becomes one DataBean; the list is null, not empty,
     * when the key is missing.
     */
    private List<DataBean> data;

    /**
     * Returns null, after printing the trace, if str is not a JSON object or has no entry for key;
     * a malformed inner string raises Gson's own runtime exception instead.
     */
    public static WeatherResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), WeatherResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One forecast entry. All values but areainfoid are held as Strings, so callers parse
     * temperature, humidity or aqi themselves, while the untyped areainfoid may come back as a
     * String, a Double or null.
     */
    public static class DataBean {

        private Object areainfoid;
        private String predictdate;
        private String icon;
        private String aqi;
        private String temperature;
        private String humidity;
        private String winddir;
        private String windlevel;
        private String aqiname;
        private String condition;

        /**
         * Parses a single entry stored as a string under key; returns null on the same JSON
         * failures as the outer method.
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

        public Object getAreainfoid() {
            return areainfoid;
        }

        public void setAreainfoid(Object areainfoid) {
            this.areainfoid = areainfoid;
        }

        public String getPredictdate() {
            return predictdate;
        }

        public void setPredictdate(String predictdate) {
            this.predictdate = predictdate;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getAqi() {
            return aqi;
        }

        public void setAqi(String aqi) {
            this.aqi = aqi;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public String getWinddir() {
            return winddir;
        }

        public void setWinddir(String winddir) {
            this.winddir = winddir;
        }

        public String getWindlevel() {
            return windlevel;
        }

        public void setWindlevel(String windlevel) {
            this.windlevel = windlevel;
        }

        public String getAqiname() {
            return aqiname;
        }

        public void setAqiname(String aqiname) {
            this.aqiname = aqiname;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }
    }
}

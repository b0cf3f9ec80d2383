/*
 * Models a JSON envelope whose dataObj bundles several feeds at once. It holds two lists of
 * article-style records (GgListBean and InfoListBean) and a list of weather rows
 * (WeatherModelsBean), plus timing ints, version and flag fields and URL strings. Every type has
 * an objectFromData that reads the string under a key of a JSON text and lets Gson map it by field
 * name, so any level can be decoded alone. Several DataObjBean fields have getters but no setters,
 * and only Gson's reflective field writes fill them.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstPageResponse {
    /**
     * This field, data, jsonData and userObj are Object, so depending on the JSON, Gson stores
     * them as maps, lists, Doubles, Strings, Booleans or null.
     */
    private Object code;
    private Object data;
    /**
     * Null whenever dataObj is absent or JSON null, in which case none of the nested lists exist
     * and every payload getter must be guarded.
     */
    private DataObjBean dataObj;
    private Object jsonData;
    private String msg;
    /**
     * Defaults to false when the key is missing, so an envelope without succ reads as a failure.
     */
    private boolean succ;
    private Object userObj;

    /**
     * Parses str, reads the string under key and decodes it as the whole envelope. For example,
     * {"p":"{\"msg\":\"ok\"}"} with key "p" gives msg "ok", succ false and dataObj null. If str
     * does not parse as a JSON object or getString fails for key, the trace is printed and null is
     * returned.
     */
    public static FirstPageResponse objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), FirstPageResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object getCode() {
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

    public void setCode(Object code) {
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
     * Payload of the envelope, filled by Gson from keys with the same names. cancelTime,
     * customModuleAll, customModuleSel, refreshTime, trafficStatus, trafficTime, trafficType and
     * whitelist have getters but no setters, so no method here assigns them and only Gson's
     * reflective writes set them.
     */
    public static class DataObjBean {

        /**
         * cancelTime and refreshTime are ints that stay 0 when absent. Gson also accepts a quoted
         * numeric string for an int field, so "30" reads as 30.
         */
        private int cancelTime;
        private String currentMessageId;
        private String customModuleAll;
        private String customModuleName;
        private String customModuleSel;
        private String htmlVersion;
        /**
         * htmlforce and trafficType are booleans that default to false. Gson's boolean adapter
         * also accepts a JSON string: "true" gives true and any other string gives false.
         */
        private boolean htmlforce;
        private String newsId;
        private  int refreshTime;
        private String sign;
        /**
         * trafficStatus and trafficTime are kept as raw strings, and no parsing of their contents
         * happens in this class.
         */
        private String trafficStatus;
        private String trafficTime;
        private boolean trafficType;
        private String urlGjkcz;
        private String urlGslk;
        private String whitelist;
        /**
         * Each of the three lists is null, not empty, when its key is missing. A JSON array builds
         * elements of the bean type named by the List's generic parameter.
         */
        private List<GgListBean> ggList;
        private List<InfoListBean> infoList;
        private List<WeatherModelsBean> weatherModels;

        /**
         * Decodes only the payload from the string under key, with failures handled as in the
         * outer objectFromData: the trace is printed and null is returned.
         */
        public static DataObjBean objectFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), DataObjBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        public int getCancelTime() {
            return cancelTime;
        }

        public String getCurrentMessageId() {
            return currentMessageId;
        }

        public String getCustomModuleAll() {
            return customModuleAll;
        }

        public String getCustomModuleSel() {
            return customModuleSel;
        }

        public List<GgListBean> getGgList() {
            return ggList;
        }

        public String getHtmlVersion() {
            return htmlVersion;
        }

        public List<InfoListBean> getInfoList() {
            return infoList;
        }

        public String getNewsId() {
            return newsId;
        }

        public int getRefreshTime() {
            return refreshTime;
        }

        public String getSign() {
            return sign;
        }

        public String getTrafficStatus() {
            return trafficStatus;
        }

        public String getTrafficTime() {
            return trafficTime;
        }

        public boolean getTrafficType() {
            return trafficType;
        }

        public String getUrlGjkcz() {
            return urlGjkcz;
        }

        public String getUrlGslk() {
            return urlGslk;
        }

        public List<WeatherModelsBean> getWeatherModels() {
            return weatherModels;
        }


        public String getWhitelist() {
            return whitelist;
        }

        public boolean isHtmlforce() {
            return htmlforce;
        }

        public void setCurrentMessageId(String currentMessageId) {
            this.currentMessageId = currentMessageId;
        }

        public void setGgList(List<GgListBean> ggList) {
            this.ggList = ggList;
        }

        public void setHtmlVersion(String htmlVersion) {
            this.htmlVersion = htmlVersion;
        }

        public void setHtmlforce(boolean htmlforce) {
            this.htmlforce = htmlforce;
        }

        public void setInfoList(List<InfoListBean> infoList) {
            this.infoList = infoList;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }


        public void setUrlGjkcz(String urlGjkcz) {
            this.urlGjkcz = urlGjkcz;
        }

        public void setUrlGslk(String urlGslk) {
            this.urlGslk = urlGslk;
        }

        public void setWeatherModels(List<WeatherModelsBean> weatherModels) {
            this.weatherModels = weatherModels;
        }


        /**
         * Article-style record with the same fields as InfoListBean plus materialUrl. Gson skips
         * JSON keys that have no field, so the same JSON item decodes into either type, but
         * materialUrl is dropped when it is read as InfoListBean.
         */
        public static class GgListBean {
            private String author;
            private String cid;
            private String content;
            /**
             * createTime, publishTime and publishTime2 are kept as the strings received; no date
             * parsing happens here.
             */
            private String createTime;
            /**
             * createUserId, updateUserId and updateTime are Object, so a numeric JSON value
             * becomes a Double and a JSON object becomes a map.
             */
            private Object createUserId;
            /**
             * hit, home, hot, sort and status are ints that default to 0 when absent, so a missing
             * value and a real zero look alike.
             */
            private int hit;
            private int home;
            private int hot;
            private String id;
            private String pic;
            private String publishTime;
            /**
             * Present only in this record type; InfoListBean has no matching field.
             */
            private String materialUrl;
            private String publishTime2;
            private int sort;
            private int status;
            private String summary;
            private String title;
            private String type;
            private Object updateTime;
            private Object updateUserId;
            private String url;

            /**
             * Decodes one GgListBean from the string under key, returning null after printing the
             * trace when str fails to parse or getString fails.
             */
            public static GgListBean objectFromData(String str, String key) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    return new Gson().fromJson(jsonObject.getString(key), GgListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            public String getAuthor() {
                return author;
            }

            public String getCid() {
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

            public int getHit() {
                return hit;
            }

            public int getHome() {
                return home;
            }

            public int getHot() {
                return hot;
            }

            public String getId() {
                return id;
            }

            public String getMaterialUrl() {
                return materialUrl;
            }

            public String getPic() {
                return pic;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public String getPublishTime2() {
                return publishTime2;
            }

            public int getSort() {
                return sort;
            }

            public int getStatus() {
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

            public String getUrl() {
                return url;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public void setCid(String cid) {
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

            public void setHit(int hit) {
                this.hit = hit;
            }

            public void setHome(int home) {
                this.home = home;
            }

            public void setHot(int hot) {
                this.hot = hot;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setPublishTime(String publishTime) {
                this.publishTime = publishTime;
            }

            public void setPublishTime2(String publishTime2) {
                this.publishTime2 = publishTime2;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public void setStatus(int status) {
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

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Same shape as GgListBean but without materialUrl; an item that carries materialUrl still
         * decodes here, because Gson ignores keys with no matching field.
         */
        public static class InfoListBean {
            private String author;
            private String cid;
            private String content;
            private String createTime;
            /**
             * As in GgListBean, these Object fields take their runtime type from the JSON: a
             * Double for numbers, a map for objects, or null.
             */
            private Object createUserId;
            private int hit;
            private int home;
            private int hot;
            private String id;
            private String pic;
            private String publishTime;
            private String publishTime2;
            private int sort;
            private int status;
            private String summary;
            private String title;
            private String type;
            private Object updateTime;
            private Object updateUserId;
            private String url;

            /**
             * Decodes one InfoListBean from the string under key, with the same
             * null-on-JSONException behaviour as the sibling methods.
             */
            public static InfoListBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    return new Gson().fromJson(jsonObject.getString(key), InfoListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            public String getAuthor() {
                return author;
            }

            public String getCid() {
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

            public int getHit() {
                return hit;
            }

            public int getHome() {
                return home;
            }

            public int getHot() {
                return hot;
            }

            public String getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public String getPublishTime2() {
                return publishTime2;
            }

            public int getSort() {
                return sort;
            }

            public int getStatus() {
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

            public String getUrl() {
                return url;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public void setCid(String cid) {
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

            public void setHit(int hit) {
                this.hit = hit;
            }

            public void setHome(int home) {
                this.home = home;
            }

            public void setHot(int hot) {
                this.hot = hot;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setPublishTime(String publishTime) {
                this.publishTime = publishTime;
            }

            public void setPublishTime2(String publishTime2) {
                this.publishTime2 = publishTime2;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public void setStatus(int status) {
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

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Weather row whose values are all strings except areainfoid. Gson reads a JSON number
         * into a String field as its text, so a temperature of 25 arrives as "25".
         */
        public static class WeatherModelsBean {
            private String aqi;
            private String aqiname;
            /**
             * Object, so its runtime type follows the JSON value: a Double for a number, a String
             * for text, or null.
             */
            private Object areainfoid;
            private String condition;
            private String humidity;
            private String icon;
            private String predictdate;
            private String temperature;
            private String winddir;
            private String windlevel;

            /**
             * Decodes one weather row from the string under key; a JSONException from parsing str
             * or from getString yields null after the trace is printed.
             */
            public static WeatherModelsBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    return new Gson().fromJson(jsonObject.getString(key), WeatherModelsBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            public String getAqi() {
                return aqi;
            }

            public String getAqiname() {
                return aqiname;
            }

            public Object getAreainfoid() {
                return areainfoid;
            }

            public String getCondition() {
                return condition;
            }

            public String getHumidity() {
                return humidity;
            }

            public String getIcon() {
                return icon;
            }

            public String getPredictdate() {
                return predictdate;
            }

            public String getTemperature() {
                return temperature;
            }

            public String getWinddir() {
                return winddir;
            }

            public String getWindlevel() {
                return windlevel;
            }

            public void setAqi(String aqi) {
                this.aqi = aqi;
            }

            public void setAqiname(String aqiname) {
                this.aqiname = aqiname;
            }

            public void setAreainfoid(Object areainfoid) {
                this.areainfoid = areainfoid;
            }

            public void setCondition(String condition) {
                this.condition = condition;
            }

            public void setHumidity(String humidity) {
                this.humidity = humidity;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setPredictdate(String predictdate) {
                this.predictdate = predictdate;
            }

            public void setTemperature(String temperature) {
                this.temperature = temperature;
            }

            public void setWinddir(String winddir) {
                this.winddir = winddir;
            }

            public void setWindlevel(String windlevel) {
                this.windlevel = windlevel;
            }
        }
    }
}

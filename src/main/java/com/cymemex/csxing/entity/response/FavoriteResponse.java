/*
 * Models a paged list of records returned inside a JSON envelope: the outer object holds status
 * fields and a DataObjBean, which holds paging counters and a list of ListBean records with start
 * and end names and coordinates. Each level has its own objectFromData that reads a string-valued
 * entry from a JSON text and hands it to Gson, so a caller can decode the whole envelope or any
 * nested part alone. Gson fills fields by name through reflection, so JSON keys must match field
 * names exactly.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteResponse {
    /**
     * This field, data and userObj are declared as Object, so Gson fills them with whatever JSON
     * shape arrives: a map for an object, a list for an array, a Double for a number, a String, a
     * Boolean or null.
     */
    private Object code;
    private Object data;
    /**
     * Null when the envelope has no dataObj key or holds JSON null there, so callers must check it
     * before reading paging data.
     */
    private DataObjBean dataObj;
    private String msg;
    /**
     * Stays false when the key is missing, because Gson leaves unmatched primitive fields at their
     * defaults.
     */
    private boolean succ;
    private Object userObj;

    /**
     * Parses str, reads the string stored under key and decodes it as the whole envelope. For
     * example, {"r":"{\"succ\":true}"} with key "r" yields succ true and every other field null.
     * If str does not parse as a JSON object or getString fails for key, the trace is printed and
     * null is returned.
     */
    public static FavoriteResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), FavoriteResponse.class);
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
     * One page of results: list holds this page's records, while pageIndex, pageSize, totalPage,
     * totalRow and hasNext describe where the page sits in the full set. When their keys are
     * absent, all counters default to 0 and hasNext to false.
     */
    public static class DataObjBean {
        private boolean hasNext;
        /**
         * Null, not empty, when the JSON has no list key; an empty JSON array gives an empty list.
         * Gson uses the generic parameter to build ListBean elements.
         */
        private List<ListBean> list;
        private int pageIndex;
        private int pageSize;
        private int totalPage;

        /**
         * Uses the same parsing steps as the outer objectFromData but decodes only the page, for
         * callers that already hold the page JSON as a string under a key.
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

        public List<ListBean> getList() {
            return list;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalRow() {
            return totalRow;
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

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setTotalRow(int totalRow) {
            this.totalRow = totalRow;
        }

        /**
         * Although it is declared after the accessors, Gson maps this field like the rest, since
         * it matches by name and field order has no effect.
         */
        private int totalRow;

        /**
         * One record: names and latitude/longitude doubles for a start and an end point, several
         * string ids, three int codes and several Object fields that take raw JSON values.
         */
        public static class ListBean {
            /**
             * Coordinates are doubles that default to 0.0 when missing, so here a real 0.0 cannot
             * be told apart from an absent value.
             */
            private double endLat;
            private double endLng;
            private String endName;
            /**
             * This field, isDeleted, remark and reserved1 to reserved3 are Object, so their JSON
             * form decides their runtime type; a numeric timestamp, for instance, arrives as a
             * Double, not a long.
             */
            private Object favoriteTime;
            private String id;
            private String infoId;
            private String infoName;
            private Object isDeleted;
            private String openId;
            private Object remark;
            private Object reserved1;
            private Object reserved2;
            private Object reserved3;
            /**
             * slat and slon are separate keys from startLat and startLng; Gson fills each field
             * only from its own key.
             */
            private double slat;
            private double slon;
            private double startLat;
            private double startLng;
            private String startName;
            /**
             * These three int codes are read from JSON numbers, and a missing key leaves 0.
             */
            private int transferType;
            private int travelType;
            private int type;
            private String userId;

            /**
             * Decodes a single record from the string under key and returns null on the same JSON
             * failures as the other objectFromData methods.
             */
            public static ListBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    return new Gson().fromJson(jsonObject.getString(key), ListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            public double getEndLat() {
                return endLat;
            }

            public double getEndLng() {
                return endLng;
            }

            public String getEndName() {
                return endName;
            }

            public Object getFavoriteTime() {
                return favoriteTime;
            }

            public String getId() {
                return id;
            }

            public String getInfoId() {
                return infoId;
            }

            public String getInfoName() {
                return infoName;
            }

            public Object getIsDeleted() {
                return isDeleted;
            }

            public String getOpenId() {
                return openId;
            }

            public Object getRemark() {
                return remark;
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

            public double getSlat() {
                return slat;
            }

            public double getSlon() {
                return slon;
            }

            public double getStartLat() {
                return startLat;
            }

            public double getStartLng() {
                return startLng;
            }

            public String getStartName() {
                return startName;
            }

            public int getTransferType() {
                return transferType;
            }

            public int getTravelType() {
                return travelType;
            }

            public int getType() {
                return type;
            }

            public String getUserId() {
                return userId;
            }

            public void setEndLat(double endLat) {
                this.endLat = endLat;
            }

            public void setEndLng(double endLng) {
                this.endLng = endLng;
            }

            public void setEndName(String endName) {
                this.endName = endName;
            }

            public void setFavoriteTime(Object favoriteTime) {
                this.favoriteTime = favoriteTime;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setInfoId(String infoId) {
                this.infoId = infoId;
            }

            public void setInfoName(String infoName) {
                this.infoName = infoName;
            }

            public void setIsDeleted(Object isDeleted) {
                this.isDeleted = isDeleted;
            }

            public void setOpenId(String openId) {
                this.openId = openId;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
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

            public void setSlat(double slat) {
                this.slat = slat;
            }

            public void setSlon(double slon) {
                this.slon = slon;
            }

            public void setStartLat(double startLat) {
                this.startLat = startLat;
            }

            public void setStartLng(double startLng) {
                this.startLng = startLng;
            }

            public void setStartName(String startName) {
                this.startName = startName;
            }

            public void setTransferType(int transferType) {
                this.transferType = transferType;
            }

            public void setTravelType(int travelType) {
                this.travelType = travelType;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }
}

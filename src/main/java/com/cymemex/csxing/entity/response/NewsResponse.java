/*
 * Maps a paged news-list reply. Its envelope has untyped code and msg and holds a dataObj page
 * with paging counters, a hasNext flag and a list of news items. Every level has an objectFromData
 * helper that unwraps the text under a key and gives it to Gson, returning null on a
 * JSONException. The page fields are copied straight from the JSON, and nothing here computes them
 * or checks them against each other or against the list size.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsResponse {

    /**
     * Unlike the String code in the other envelopes, this one is an Object. Gson stores a numeric
     * code as a Double and a quoted one as a String, so compare by type before use.
     */
    private Object code;
    private Object data;
    private DataObjBean dataObj;
    private Object msg;
    /**
     * A primitive that reads false when the key is absent.
     */
    private boolean succ;
    private Object userObj;

    /**
     * Example: {"n":"{\"code\":200,\"dataObj\":{\"pageIndex\":1,\"totalRow\":0}}"} with key "n"
     * yields code as the Double 200.0, pageIndex 1, totalRow 0, and a null list. A bad outer
     * string or a missing key prints a stack trace and returns null.
     */
    public static NewsResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), NewsResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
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

    public Object getMsg() {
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

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public void setUserObj(Object userObj) {
        this.userObj = userObj;
    }

    public static class DataObjBean {

        private boolean hasNext;
        /**
         * Null, not empty, when the page JSON has no list key.
         */
        private List<ListBean> list;

        /**
         * The paging counters are primitive ints, so any that the JSON leaves out read as 0. A
         * page reporting totalPage 0 looks the same as one that lacks the field.
         */
        private int pageIndex;
        private int pageSize;
        private int totalPage;
        private int totalRow;

        /**
         * Parses a page by itself from the text under key. Nested items are filled in the same
         * Gson pass.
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
         * Compared with the item bean in InfoResponse, hit, home, hot, sort and status are ints
         * here, and cid, publishTime2 and url are Strings. If the JSON supplies non-numeric text
         * for one of the int fields, Gson throws an unchecked exception instead of returning null.
         */
        public static class ListBean {

            private String author;
            private String cid;
            private String createTime;
            /**
             * These three stay Object, so their runtime type depends on what the JSON carried.
             */
            private Object createUserId;
            private int hit;
            private int home;
            private int hot;
            private String id;
            private String pic;
            /**
             * publishTime and publishTime2 are independent text fields, and nothing here parses or
             * compares them.
             */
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
             * Parses a single news item from the text under key, returning null on a
             * JSONException.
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

            public String getAuthor() {
                return author;
            }

            public String getCid() {
                return cid;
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
    }

}

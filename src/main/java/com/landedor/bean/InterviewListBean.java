/*
 * Holds a list of interview rows plus an int unread counter inside a code, msg and data envelope;
 * msg has no getter, and the other getters return their fields unchanged.
 */
package com.landedor.bean;

import java.util.List;

public class InterviewListBean {

    public int code;
    public String msg;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public int unread;
        /**
         * getItems hands back this same list object, so edits made by a caller change the bean.
         */
        public List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public int getUnread() {
            return unread;
        }

        public static class ItemsBean {

            public String id;
            public String company;
            public String job;
            /**
             * read is a String, not a boolean or int, so callers compare its text.
             */
            public String read;
            public String send_time;
            public String user_del;

            public String getCompany() {
                return company;
            }

            public String getId() {
                return id;
            }

            public String getJob() {
                return job;
            }

            public String getRead() {
                return read;
            }

            public String getSendTime() {
                return send_time;
            }

        }
    }
}

/*
 * Holds a card lookup result: an outer code, msg and data envelope whose data has an int result
 * and a CardInfoBean of eight string fields. Getters return the fields unchanged, and nothing
 * parses birth or period, so callers get the text as stored.
 */
package com.landedor.bean;

public class IdcardBean {

    public int code;
    public String msg;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public CardInfoBean card_info;
        /**
         * result is a plain int and, like code, reads 0 when never assigned.
         */
        public int result;

        public CardInfoBean getCardInfo() {
            return card_info;
        }

        public int getResult() {
            return result;
        }

        public static class CardInfoBean {

            public String name;
            public String sex;
            public String birth;
            public String address;
            /**
             * no is kept as a String, so leading zeros or letters survive, which an int field
             * would not allow.
             */
            public String no;
            public String mz;
            public String period;
            public String issuer;

            public String getAddress() {
                return address;
            }

            public String getBirth() {
                return birth;
            }

            public String getMz() {
                return mz;
            }

            public String getName() {
                return name;
            }

            public String getSex() {
                return sex;
            }

            public String getNo() {
                return no;
            }

            public String getPeriod() {
                return period;
            }

            public String getIssuer() {
                return issuer;
            }
        }
    }
}

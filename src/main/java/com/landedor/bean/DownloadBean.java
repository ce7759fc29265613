/*
 * Holds an app download response: DataBean carries int version and defaultUrl values alongside
 * string url, qrcode, APK size, APK version and update notes.
 */
package com.landedor.bean;

/**
 * 下载链接
 */

public class DownloadBean {

    public int code;
    public DataBean data;
    public String msg;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class DataBean {

        public int defaultUrl;
        /**
         * version is an int while apk_version is a String; the two are separate fields and nothing
         * here keeps them in step.
         */
        public int version;
        public String qrcode;
        public String url;
        public String apk_size;
        public String apk_version;
        public String update_notes;

        public String getApkSize() {
            return apk_size;
        }

        public String getApkVersion() {
            return apk_version;
        }

        public int getDefaultUrl() {
            return defaultUrl;
        }

        public String getQrcode() {
            return qrcode;
        }

        public int getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getUpdateNotes() {
            return update_notes;
        }

    }
}

/*
 * Holds constants and small helpers for the rest of the app. It has one base URL per service,
 * built from a root a system property can override, and alias names that hold the same strings. It
 * also has HTML pieces for image pages and the numbers that mark report types. The token is read
 * from shared preferences. Several builders put values into a JSON object and pass it to encode,
 * which produces the Base64 text of the "id" form field. copyUriToFile copies picked content into
 * a real file.
 */
package com.landedor.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.landedor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Server addresses, the stored token and the encoding of the single "id" form field.
 *
 * <p>Each API interface has its own base URL: the root followed by the interface's prefix. The
 * root is the system property {@code landedor.server}; its default is the loopback stand-in
 * server (stubs/server).
 */
public final class AppUtils {

    /**
     * Read once when the class loads, so setting the property later has no effect. Every base URL
     * built from it ends in '/', which Retrofit requires of a base URL that has a path.
     */
    public static final String ROOT = System.getProperty("landedor.server", "http://127.0.0.1:8480/");

    // AuthApi
    public static final String AUTH_BASE_URL = ROOT + "auth/";
    /**
     * The aliases in each group are assigned from the group's first constant, so changing that one
     * changes all of them.
     */
    public static final String BASE_URL1 = AUTH_BASE_URL;
    public static final String baseUrl = AUTH_BASE_URL;
    public static final String agreementBaseUrl = AUTH_BASE_URL;
    // UserApi
    public static final String USER_BASE_URL = ROOT + "user/";
    public static final String userBaseUrl = USER_BASE_URL;
    public static final String ENDPOINT = USER_BASE_URL;
    public static final String PHP_API_URL = USER_BASE_URL;
    public static final String blacklistBaseUrl = USER_BASE_URL;
    public static final String DOWNLOAD_BASE_URL = USER_BASE_URL;
    // CompanyApi
    public static final String COMPANY_BASE_URL = ROOT + "company/";
    // FleaApi
    public static final String FLEA_BASE_URL = ROOT + "flea/";
    public static final String fleaBaseUrl = FLEA_BASE_URL;
    // ForumApi
    public static final String FORUM_BASE_URL = ROOT + "forum/";
    public static final String forumBaseUrl = FORUM_BASE_URL;
    public static final String formBaseUrl = FORUM_BASE_URL;
    public static final String URL = FORUM_BASE_URL;
    public static final String FORUM_INTERFACE_URL = FORUM_BASE_URL;
    // InterviewApi
    public static final String INTERVIEW_BASE_URL = ROOT + "interview/";
    // JobAgentApi
    public static final String agentBaseUrl = ROOT + "agent/";
    // JobApi
    public static final String JOB_BASE_URL = ROOT + "job/";
    public static final String jobBaseUrl = JOB_BASE_URL;
    // MessageApi
    public static final String MESSAGE_BASE_URL = ROOT + "message/";
    public static final String MESSAGE_INTERFACE_URL = MESSAGE_BASE_URL;
    // NewsApi
    public static final String NEWS_BASE_URL = ROOT + "news/";
    // RentApi
    public static final String rentBaseUrl = ROOT + "rent/";
    // ReplyApi
    public static final String REPLY_BASE_URL = ROOT + "reply/";
    // ReportApi
    public static final String REPORT_BASE_URL = ROOT + "report/";
    public static final String reportBaseUrl = REPORT_BASE_URL;
    // TemporaryJobApi
    public static final String TEMP_JOB_BASE_URL = ROOT + "temp-job/";

    // Page and image wrappers for WebView.loadData: a page is START + images + END, an image is
    // IMG_START + base url + path + IMG_END.
    public static final String HTML_START = "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>";
    /**
     * The page is always HTML_START, then any image tags, then HTML_END; the other page names
     * below hold these same two strings.
     */
    public static final String HTML_END = "</body></html>";
    public static final String HTML_HEAD = HTML_START;
    public static final String HTML_FOOT = HTML_END;
    public static final String HTML_TAIL = HTML_END;
    public static final String htmlPrefix = HTML_START;
    public static final String htmlSuffix = HTML_END;
    public static final String PAGE_PREFIX = HTML_START;
    public static final String PAGE_SUFFIX = HTML_END;
    /**
     * max-width:100% shrinks wide images to the page width. The src attribute is left open for the
     * URL, and IMG_TAG_END closes it.
     */
    public static final String IMG_TAG_START = "<img style=\"max-width:100%\" src=\"";
    public static final String IMG_TAG_END = "\">";
    public static final String IMAGE_TAG_START = IMG_TAG_START;
    public static final String IMAGE_TAG_END = IMG_TAG_END;
    public static final String BODY_IMAGE_START = IMG_TAG_START;
    public static final String BODY_IMAGE_END = IMG_TAG_END;
    public static final String IMG_HEAD = IMG_TAG_START;
    public static final String IMG_TAIL = IMG_TAG_END;
    public static final String imagePrefix = IMG_TAG_START;
    public static final String imageSuffix = IMG_TAG_END;
    public static final String IMAGE_PREFIX = IMG_TAG_START;
    public static final String IMAGE_SUFFIX = IMG_TAG_END;

    // What a report to the app is about (the "type" that AppReportActivity sends).
    public static final int INFO_TYPE_FLEA = 1;
    /**
     * Each report type is one of these four distinct values, 1 to 4; go by the value, not the
     * name.
     */
    public static final int TAG_TOPIC_NAME = 2;
    public static final int REPORT_TYPE_RENT = 3;
    public static final int REPORT_SOURCE_MESSAGE = 4;

    private AppUtils() {
    }

    /**
     * The token that LoginActivity stored, sent as the Authorization header.
     */
    public static String getToken(Context context) {
        // Returns an empty string, never null, when nothing is stored (for example before login),
        // so callers send an empty header rather than none.
        return context.getSharedPreferences(context.getString(R.string.shared_file), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.param_token), "");
    }

    /**
     * Returns exactly what getToken returns; getAuthToken and getHeaderMap do the same.
     */
    public static String getAccessToken(Context context) {
        return getToken(context);
    }

    public static String getAuthToken(Context context) {
        return getToken(context);
    }

    /**
     * The Authorization header of the message calls: the stored token.
     */
    public static String getHeaderMap(Context context) {
        // Returns the single token string, not a map, whatever the name suggests.
        return getToken(context);
    }

    /**
     * The auto-login "id" field: the stored token, encoded by {@link #encode}.
     */
    public static String encodeToken(String token) {
        // For a token t, the object is {"token":"t"}; encode turns those UTF-8 bytes into Base64.
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        return encode(json);
    }

    /**
     * The "id" field of a verification-code request.
     */
    public static String getCodeParams(String phone) {
        // Only the phone number is sent, under the field name "mobile".
        JsonObject json = new JsonObject();
        json.addProperty("mobile", phone);
        return encode(json);
    }

    /**
     * The "id" field of a login.
     */
    public static String getLoginParams(String phone, String code) {
        JsonObject json = new JsonObject();
        json.addProperty("mobile", phone);
        json.addProperty("code", code);
        // JsonObject keeps insertion order, so the text is {"mobile":…,"code":…}; a null argument
        // is written as JSON null.
        return encode(json);
    }

    /**
     * The "id" field of a change of mobile number.
     */
    public static String buildChangeMobileParams(String mobile, String smsCode, String idCard) {
        JsonObject json = new JsonObject();
        json.addProperty("mobile", mobile);
        json.addProperty("code", smsCode);
        // Three fields in the order mobile, code and idcard; the code value is the SMS code passed
        // in.
        json.addProperty("idcard", idCard);
        return encode(json);
    }

    /**
     * The one encoding of every "id" field: Base64 (standard alphabet, no line breaks) of the
     * values as a UTF-8 JSON object. The stand-in server decodes it the same way.
     */
    /**
     * Copies what a picked content URI holds into file, so the path sent for an image names a
     * real file. A failed copy leaves no partial file behind.
     */
    public static void copyUriToFile(Context context, Uri uri, File file) {
        // try-with-resources closes the input stream on every path, including a failed copy.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null; the method then returns before any file is created.
            if (in == null) {
                return;
            }
            // The output stream creates or truncates the file before the first byte is copied,
            // which is why a failure must delete it.
            try (OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks and writes only the number of bytes each read returned, so
                // the last, shorter chunk is not padded.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException | SecurityException e) {
            // Errors are not reported; the caller learns of a failure only because the file is
            // missing. The result of delete is ignored.
            file.delete();
        }
    }

    /**
     * NO_WRAP keeps the output on one line, so the text goes into a form field unbroken. Fixing
     * the charset as UTF-8 makes non-ASCII values encode the same on every device.
     */
    private static String encode(JsonObject json) {
        return Base64.encodeToString(json.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8),
                Base64.NO_WRAP);
    }
}

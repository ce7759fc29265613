/*
 * Declares the Retrofit calls for messages, each returning an RxJava Observable of a response bean
 * and sending the caller's token in the Authorization header. Every path is relative, so the base
 * URL used to build this interface decides which server section "create", "view", "list" and
 * "delete-whole" reach.
 */
package app.api.service;

import io.reactivex.Observable;
import retrofit2.http.Query;
import retrofit2.http.Header;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import com.landedor.bean.MessageListBean;
import com.landedor.bean.MessageViewBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.SimpleResultBean;
import com.landedor.bean.SystemMessageBean;

/**
 * Only createMessage is a form POST and sends id and content as form fields; the other calls put
 * id or page in the URL query. getMessage and updateMessageView both return MessageViewBean, but
 * updateMessageView also sends msg_token next to the record id, and remindMessages takes only the
 * token.
 */
public interface MessageApi {


    //系统消息内容描述：
    //获取系统消息的具体信息
    @GET("system-message")
    public Observable<SystemMessageBean> getSystemMessage(@Header("Authorization") String token
            , @Query("id") String id);


    //创建消息描述：
    //用于同城交友发消息
    @POST("create")
    @FormUrlEncoded
    public Observable<SimpleBean> createMessage(@Header("Authorization") String token
            , @Field(value = "id") String id//接收对象的id
            , @Field(value = "content") String content//消息
    );


    //浏览消息描述：
    //获取点开的某一个消息的最消息
    @GET("view")
    public Observable<MessageViewBean> getMessage(@Header("Authorization") String token
            , @Query("id") String id);


    //与XX的消息详情描述：
    //同城交友查看与某人的消息详情
    @GET("list")
    public Observable<MessageListBean> listMessages(@Header("Authorization") String token
            , @Query("page") int page
    );

    //更新浏览消息描述：
    //浏览消息，后者看报之后，会更新报到最新的消息
    @GET("view-update")
    public Observable<MessageViewBean> updateMessageView(@Header("Authorization") String token
            , @Query("id") String id//记录id
            , @Query("msg_token") String msg_token
    );

    //删除消息描述：
    //同城交友用于清空与某人的消息
    @GET("delete-whole")
    public Observable<SimpleBean> deleteAllMessages(@Header("Authorization") String token
            , @Query("id") String id//记录id
    );

    //是否有新消息描述：
    //用于获取是否有新的消息，
    @GET("remind")
    public Observable<SimpleResultBean> remindMessages(@Header("Authorization") String token
    );


}

/*
 * Declares one Retrofit form POST to the relative path "create", sending the Authorization header
 * and returning SimpleBean.
 */
package app.api.service;

import io.reactivex.Observable;
import retrofit2.http.Header;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.landedor.bean.SimpleBean;

/**
 * type goes as an int field, while the_id and content are both Strings, so swapping those two
 * still compiles.
 */
public interface ReplyApi {


    //生成消息的回复描述：
    //用于回复（保存）消息
    @POST("create")
    @FormUrlEncoded
    public Observable<SimpleBean> createReply(@Header("Authorization") String token
            , @Field(value = "type") int type//回复类型
            , @Field(value = "the_id") String the_id//回复回复的id
            , @Field(value = "content") String content);


}

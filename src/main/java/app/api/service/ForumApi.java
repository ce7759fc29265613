package app.api.service;

import io.reactivex.Observable;
import retrofit2.http.Query;
import retrofit2.http.Header;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Part;

import com.landedor.bean.FansBean;
import com.landedor.bean.ForumCarouselBean;
import com.landedor.bean.ForumCategoryBean;
import com.landedor.bean.ForumCategoryTopicBean;
import com.landedor.bean.ForumCollectBean;
import com.landedor.bean.ForumCommentOldDataBean;
import com.landedor.bean.ForumListBean;
import com.landedor.bean.ForumMyDistrictBean;
import com.landedor.bean.ForumTopicListBean;
import com.landedor.bean.ForumTopicOldDataBean;
import com.landedor.bean.ProfileInfoBean;
import com.landedor.bean.ProfileOldData;
import com.landedor.bean.ProfileTopicsBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.SimpleDataBean;
import com.landedor.bean.SimpleResultBean;
import com.landedor.bean.TopicCommentBean;
import com.landedor.bean.TopicContentBean;

import java.util.List;

/**
 * 帖子列表
 */
public interface ForumApi {

    //更新个人资料描述：
    //用于更新个人资料

    @POST("profile-update")
    @Multipart
    public Observable<SimpleBean> updateProfile(@Header("Authorization") String token
            , @Part(value = "nickname") RequestBody nick_name//昵称
            , @Part(value = "introduction") RequestBody introduction//自我介绍
            , @Part(value = "sex") RequestBody sex//性别
            , @Part MultipartBody.Part avatar);//头像

    //设置 发帖的 小区描述：
    //用于用户设置发帖的小区
    //district:小区关键字
    @FormUrlEncoded
    @POST("district")
    public Observable<SimpleBean> setDistrict(@Header("Authorization") String token
            , @Field(value = "district") String card);


    //更新评论回复的详细内容描述：
    //更新评论回复的详细内容
    @POST("reply-comment-update")
    @Multipart
    public Observable<SimpleDataBean> updateCommentReply(@Header("Authorization") String token
            , @Part(value = "content") RequestBody content//评论内容
            , @Part MultipartBody.Part pic
            , @Query("id") String id//评论id
    );

    //轮播描述：
    //获取轮播列表
    @GET("carousel")
    public Observable<ForumCarouselBean> listCarousel(@Header("Authorization") String token
    );

    //获取用户发布的帖子描述：
    //通过id获取用户发布的帖子
    @POST("profile-topics")
    @FormUrlEncoded
    public Observable<ProfileTopicsBean> listProfileTopics(@Header("Authorization") String token
            , @Query("page") int page
            , @Field(value = "id") String profile_id
    );




    //地区列表描述：
    //用于获取地区列表
    @GET("district-list")
    public Observable<ForumMyDistrictBean> listDistricts(@Header("Authorization") String token
    );


    //获取用户通用信息描述：
    //通过id获取用户通用的信息
    @POST("profile-info")
    @FormUrlEncoded
    public Observable<ProfileInfoBean> getProfileInfo(@Header("Authorization") String token
            , @Field(value = "id") String profile_id
    );

    //帖子板块列表描述：
    //根据地区获取板块以及板块下面的子板块
    @GET("category")
    public Observable<ForumCategoryBean> listCategories(@Header("Authorization") String token
    );


    //小区内的帖子列表描述：
    //用于获取小区内的帖子列表
    @GET("list")
    public Observable<ForumListBean> listTopics(@Header("Authorization") String token
            , @Query("page") int page
    );


    //我关注的用户列表描述：
    //用于获取用户的关注列表
    @GET("fans-focus-list")
    public Observable<FansBean> listFocusFans(@Header("Authorization") String token
            , @Query("page") int page
    );

    //帖子回复编辑后的详细内容描述：
    //根据回复编辑回复的详细内容
    @POST("reply-topic-update")
    @Multipart
    public Observable<SimpleDataBean> updateTopicReply(@Header("Authorization") String token
            , @Part(value = "content") RequestBody content//评论内容
            , @Part MultipartBody.Part pic
            , @Query("id") String id//评论id
    );

    //首页帖子列表描述：
    //获取首页帖子列表
    @GET("home-topic")
    public Observable<ForumTopicListBean> listHomeTopics(@Header("Authorization") String token
            , @Query("page") int page
    );
//修改描述：

    //修改帖子
    @POST("update")
    @Multipart
    public Observable<SimpleDataBean> updateTopic(@Header("Authorization") String token
            , @Part(value = "title") RequestBody title//标题
            , @Part(value = "content") RequestBody content//内容
            , @Part(value = "flag") RequestBody f//置顶
            , @Part List<MultipartBody.Part> pics
            , @Query("id") String id//帖子id
    );

    //收藏列表描述：
    @GET("collect")
    public Observable<ForumCollectBean> listCollects(@Header("Authorization") String token
            , @Query("page") int page
    );

    //收藏帖子描述：
    @GET("topic-collect")
    public Observable<SimpleResultBean> collectTopic(@Header("Authorization") String token
            , @Query("id") String id
    );



    //对于旧数据描述：
    //获取帖子信息的旧数据

    @GET("old-data")
    public Observable<ForumTopicOldDataBean> getTopicOldData(@Header("Authorization") String token
            , @Query("id") String id//记录id
    );


    //获取评论回复的旧数据描述：
    @GET("old-data-reply")
    public Observable<ForumCommentOldDataBean> getReplyOldData(@Header("Authorization") String token
            , @Query("id") String id//记录id
    );

    //获取评论的旧数据描述：
    @GET("old-data-comment")
    public Observable<ForumCommentOldDataBean> getCommentOldData(@Header("Authorization") String token
            , @Query("id") String id//记录id
    );


    //获取个人资料的旧数据描述：
    //获取个人资料，昵称，簽名
    @GET("profile-old-data")
    public Observable<ProfileOldData> getProfileOldData(@Header("Authorization") String token
    );


    //获取评论描述：
    @POST("comment")
    @FormUrlEncoded
    public Observable<TopicCommentBean> listComments(@Header("Authorization") String token
            , @Query("page") int page
            , @Field(value = "id") String id
    );
    //新增粉丝描述：
    @GET("fans-add")
    public Observable<SimpleResultBean> addFan(@Header("Authorization") String token
            , @Query("id") String id//被关注人id
    );

    //加入黑名单描述：
    @GET("blacklist-add")
    public Observable<SimpleResultBean> addToBlacklist(@Header("Authorization") String token
            , @Query("id") String id//被加入黑名单的人的id
    );

    //帖子详情描述：
    @GET("topic")
    public Observable<TopicContentBean> getTopic(@Header("Authorization") String token
            , @Query("id") String id//帖子id
    );


    //回复帖子描述：
    @POST("reply-topic")
    @Multipart
    public Observable<SimpleDataBean> replyTopic(@Header("Authorization") String token
            , @Part(value = "content") RequestBody title//回复内容
            , @Part MultipartBody.Part pic
            , @Query("id") String id//帖子id
    );


    /**
     * This has the same shape as replyTopic. The parameter named title is sent as the "content"
     * part, pic is a single part with no name, and id is passed outside the parts. Here id is the
     * comment being answered, while in replyTopic it is the topic, so passing the wrong one still
     * compiles. Both return SimpleDataBean. updateCommentReply and updateTopicReply take content,
     * pic and id in this same order. getReplyOldData and getCommentOldData both return
     * ForumCommentOldDataBean. Elsewhere in this interface, listComments, listProfileTopics and
     * getProfileInfo send id as an @Field field under @FormUrlEncoded, while most other calls pass id
     * the way page is passed.
     */
    @POST("reply-comment")
    @Multipart
    public Observable<SimpleDataBean> replyComment(@Header("Authorization") String token
            , @Part(value = "content") RequestBody title//回复评论
            , @Part MultipartBody.Part pic
            , @Query("id") String id//评论ID
    );


    //删除帖子描述：
    //用户通过id删除自己帖子

    @GET("delete")
    public Observable<SimpleBean> deleteTopic(@Header("Authorization") String token
            , @Query("id") String id//帖子id
    );

    //取消收藏描述：

    @GET("collect-delete")
    public Observable<SimpleBean> deleteCollect(@Header("Authorization") String token
            , @Query("id") String id
    );

    //黑名单列表描述：
    @GET("black-list")
    public Observable<FansBean> listBlacklist(@Header("Authorization") String token
            , @Query("page") int page
    );


    //粉丝列表描述：
    //粉丝列表不包括黑名单
    @GET("fans-list")
    public Observable<FansBean> listFans(@Header("Authorization") String token
            , @Query("page") int page
    );


    //帖子列表描述：
    //帖子列表不包括黑名单
    @GET("category-topic")
    public Observable<ForumCategoryTopicBean> listCategoryTopics(@Header("Authorization") String token
            , @Query("id") String id//id
            , @Query("page") int page
    );



    //用户点 点赞时：
    @GET("topic-thumb")
    public Observable<SimpleResultBean> thumbTopic(@Header("Authorization") String token
            , @Query("id") String id//id
    );


    //创建帖子描述：
    @POST("create")
    @Multipart
    public Observable<SimpleDataBean> createTopic(@Header("Authorization") String token
            , @Part(value = "title") RequestBody title//标题
            , @Part(value = "content") RequestBody content//内容
            , @Part(value = "category_id") RequestBody category_id//栏目id
            , @Part(value = "flag") RequestBody flag//置顶
            , @Part List<MultipartBody.Part> pics
    );

}

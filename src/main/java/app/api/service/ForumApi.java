package app.api.service;

import OooO0o.OooO00o.OooOOO0;

import OooOO0o.o00Oo0.OooO0O0;
import OooOO0o.o00Oo0.OooO0o_2;
import OooOO0o.o00Oo0.OooOOOO;
import OooOO0o.o00Oo0.OooO_2;
import OooOO0o.o00Oo0.Oooo000;
import OooOO0o.o00Oo0.o000oOoO;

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

    @Oooo000("profile-update")
    @OooOOOO
    public OooOOO0<SimpleBean> updateProfile(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @o000oOoO(value = "nickname") OooO0oo.o000OOo nick_name//昵称
            , @o000oOoO(value = "introduction") OooO0oo.o000OOo introduction//自我介绍
            , @o000oOoO(value = "sex") OooO0oo.o000OOo sex//性别
            , @o000oOoO OooO0oo.o0OOO0o.OooO0O0 avatar);//头像

    //设置 发帖的 小区描述：
    //用于用户设置发帖的小区
    //district:小区关键字
    @OooO0o_2
    @Oooo000("district")
    public OooOOO0<SimpleBean> setDistrict(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooO0O0(value = "district") String card);


    //更新评论回复的详细内容描述：
    //更新评论回复的详细内容
    @Oooo000("reply-comment-update")
    @OooOOOO
    public OooOOO0<SimpleDataBean> updateCommentReply(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @o000oOoO(value = "content") OooO0oo.o000OOo content//评论内容
            , @o000oOoO OooO0oo.o0OOO0o.OooO0O0 pic
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//评论id
    );

    //轮播描述：
    //获取轮播列表
    @OooO_2("carousel")
    public OooOOO0<ForumCarouselBean> listCarousel(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
    );

    //获取用户发布的帖子描述：
    //通过id获取用户发布的帖子
    @Oooo000("profile-topics")
    @OooO0o_2
    public OooOOO0<ProfileTopicsBean> listProfileTopics(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("page") int page
            , @OooO0O0(value = "id") String profile_id
    );




    //地区列表描述：
    //用于获取地区列表
    @OooO_2("district-list")
    public OooOOO0<ForumMyDistrictBean> listDistricts(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
    );


    //获取用户通用信息描述：
    //通过id获取用户通用的信息
    @Oooo000("profile-info")
    @OooO0o_2
    public OooOOO0<ProfileInfoBean> getProfileInfo(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooO0O0(value = "id") String profile_id
    );

    //帖子板块列表描述：
    //根据地区获取板块以及板块下面的子板块
    @OooO_2("category")
    public OooOOO0<ForumCategoryBean> listCategories(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
    );


    //小区内的帖子列表描述：
    //用于获取小区内的帖子列表
    @OooO_2("list")
    public OooOOO0<ForumListBean> listTopics(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("page") int page
    );


    //我关注的用户列表描述：
    //用于获取用户的关注列表
    @OooO_2("fans-focus-list")
    public OooOOO0<FansBean> listFocusFans(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("page") int page
    );

    //帖子回复编辑后的详细内容描述：
    //根据回复编辑回复的详细内容
    @Oooo000("reply-topic-update")
    @OooOOOO
    public OooOOO0<SimpleDataBean> updateTopicReply(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @o000oOoO(value = "content") OooO0oo.o000OOo content//评论内容
            , @o000oOoO OooO0oo.o0OOO0o.OooO0O0 pic
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//评论id
    );

    //首页帖子列表描述：
    //获取首页帖子列表
    @OooO_2("home-topic")
    public OooOOO0<ForumTopicListBean> listHomeTopics(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("page") int page
    );
//修改描述：

    //修改帖子
    @Oooo000("update")
    @OooOOOO
    public OooOOO0<SimpleDataBean> updateTopic(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @o000oOoO(value = "title") OooO0oo.o000OOo title//标题
            , @o000oOoO(value = "content") OooO0oo.o000OOo content//内容
            , @o000oOoO(value = "flag") OooO0oo.o000OOo f//置顶
            , @o000oOoO List<OooO0oo.o0OOO0o.OooO0O0> pics
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//帖子id
    );

    //收藏列表描述：
    @OooO_2("collect")
    public OooOOO0<ForumCollectBean> listCollects(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("page") int page
    );

    //收藏帖子描述：
    @OooO_2("topic-collect")
    public OooOOO0<SimpleResultBean> collectTopic(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id
    );



    //对于旧数据描述：
    //获取帖子信息的旧数据

    @OooO_2("old-data")
    public OooOOO0<ForumTopicOldDataBean> getTopicOldData(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//记录id
    );


    //获取评论回复的旧数据描述：
    @OooO_2("old-data-reply")
    public OooOOO0<ForumCommentOldDataBean> getReplyOldData(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//记录id
    );

    //获取评论的旧数据描述：
    @OooO_2("old-data-comment")
    public OooOOO0<ForumCommentOldDataBean> getCommentOldData(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//记录id
    );


    //获取个人资料的旧数据描述：
    //获取个人资料，昵称，簽名
    @OooO_2("profile-old-data")
    public OooOOO0<ProfileOldData> getProfileOldData(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
    );


    //获取评论描述：
    @Oooo000("comment")
    @OooO0o_2
    public OooOOO0<TopicCommentBean> listComments(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("page") int page
            , @OooO0O0(value = "id") String id
    );
    //新增粉丝描述：
    @OooO_2("fans-add")
    public OooOOO0<SimpleResultBean> addFan(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//被关注人id
    );

    //加入黑名单描述：
    @OooO_2("blacklist-add")
    public OooOOO0<SimpleResultBean> addToBlacklist(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//被加入黑名单的人的id
    );

    //帖子详情描述：
    @OooO_2("topic")
    public OooOOO0<TopicContentBean> getTopic(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//帖子id
    );


    //回复帖子描述：
    @Oooo000("reply-topic")
    @OooOOOO
    public OooOOO0<SimpleDataBean> replyTopic(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @o000oOoO(value = "content") OooO0oo.o000OOo title//回复内容
            , @o000oOoO OooO0oo.o0OOO0o.OooO0O0 pic
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//帖子id
    );


    /**
     * This has the same shape as replyTopic. The parameter named title is sent as the "content"
     * part, pic is a single part with no name, and id is passed outside the parts. Here id is the
     * comment being answered, while in replyTopic it is the topic, so passing the wrong one still
     * compiles. Both return SimpleDataBean. updateCommentReply and updateTopicReply take content,
     * pic and id in this same order. getReplyOldData and getCommentOldData both return
     * ForumCommentOldDataBean. Elsewhere in this interface, listComments, listProfileTopics and
     * getProfileInfo send id as an OooO0O0 field under OooO0o_2, while most other calls pass id
     * the way page is passed.
     */
    @Oooo000("reply-comment")
    @OooOOOO
    public OooOOO0<SimpleDataBean> replyComment(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @o000oOoO(value = "content") OooO0oo.o000OOo title//回复评论
            , @o000oOoO OooO0oo.o0OOO0o.OooO0O0 pic
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//评论ID
    );


    //删除帖子描述：
    //用户通过id删除自己帖子

    @OooO_2("delete")
    public OooOOO0<SimpleBean> deleteTopic(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//帖子id
    );

    //取消收藏描述：

    @OooO_2("collect-delete")
    public OooOOO0<SimpleBean> deleteCollect(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id
    );

    //黑名单列表描述：
    @OooO_2("black-list")
    public OooOOO0<FansBean> listBlacklist(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("page") int page
    );


    //粉丝列表描述：
    //粉丝列表不包括黑名单
    @OooO_2("fans-list")
    public OooOOO0<FansBean> listFans(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("page") int page
    );


    //帖子列表描述：
    //帖子列表不包括黑名单
    @OooO_2("category-topic")
    public OooOOO0<ForumCategoryTopicBean> listCategoryTopics(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//id
    );



    //用户点 点赞时：
    @OooO_2("topic-thumb")
    public OooOOO0<SimpleResultBean> thumbTopic(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//id
    );


    //创建帖子描述：
    @Oooo000("create")
    @OooOOOO
    public OooOOO0<SimpleDataBean> createTopic(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @o000oOoO(value = "title") OooO0oo.o000OOo title//标题
            , @o000oOoO(value = "content") OooO0oo.o000OOo content//内容
            , @o000oOoO(value = "category_id") OooO0oo.o000OOo category_id//栏目id
            , @o000oOoO(value = "flag") OooO0oo.o000OOo flag//置顶
            , @o000oOoO List<OooO0oo.o0OOO0o.OooO0O0> pics
    );

}

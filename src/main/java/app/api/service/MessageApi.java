package app.api.service;

import OooO0o.OooO00o.OooOOO0;

import OooOO0o.o00Oo0.OooO0O0;
import OooOO0o.o00Oo0.OooO0o_2;
import OooOO0o.o00Oo0.OooO_2;
import OooOO0o.o00Oo0.Oooo000;

import com.landedor.bean.MessageListBean;
import com.landedor.bean.MessageViewBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.SimpleResultBean;
import com.landedor.bean.SystemMessageBean;

/**
 * Each call sends the token under "Authorization". createMessage sends the receiver id and the
 * text as two String fields, so swapping them still compiles. view and view-update both return
 * MessageViewBean. view-update also needs msg_token alongside the record id. remind takes only the
 * token and returns a SimpleResultBean.
 */
public interface MessageApi {


    //系统消息内容描述：
    //获取系统消息的具体信息
    @OooO_2("system-message")
    public OooOOO0<SystemMessageBean> getSystemMessage(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id);


    //创建消息描述：
    //用于同城交友发消息
    @Oooo000("create")
    @OooO0o_2
    public OooOOO0<SimpleBean> createMessage(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooO0O0(value = "id") String id//接收对象的id
            , @OooO0O0(value = "content") String content//消息
    );


    //浏览消息描述：
    //获取点开的某一个消息的最消息
    @OooO_2("view")
    public OooOOO0<MessageViewBean> getMessage(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id);


    //与XX的消息详情描述：
    //同城交友查看与某人的消息详情
    @OooO_2("list")
    public OooOOO0<MessageListBean> listMessages(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("page") int page
    );

    //更新浏览消息描述：
    //浏览消息，后者看报之后，会更新报到最新的消息
    @OooO_2("view-update")
    public OooOOO0<MessageViewBean> updateMessageView(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//记录id
            , @OooOO0o.o00Oo0.o00Oo0("msg_token") String msg_token
    );

    //删除消息描述：
    //同城交友用于清空与某人的消息
    @OooO_2("delete-whole")
    public OooOOO0<SimpleBean> deleteAllMessages(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id//记录id
    );

    //是否有新消息描述：
    //用于获取是否有新的消息，
    @OooO_2("remind")
    public OooOOO0<SimpleResultBean> remindMessages(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
    );


}

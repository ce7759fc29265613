package app.api.service;

import OooO0o.OooO00o.OooOOO0;

import OooOO0o.o00Oo0.OooO0O0;
import OooOO0o.o00Oo0.OooO0o_2;
import OooOO0o.o00Oo0.Oooo000;

import com.landedor.bean.SimpleBean;

/**
 * the_id and content are both String fields, so swapping them still compiles; type is an int.
 */
public interface ReplyApi {


    //生成消息的回复描述：
    //用于回复（保存）消息
    @Oooo000("create")
    @OooO0o_2
    public OooOOO0<SimpleBean> createReply(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooO0O0(value = "type") int type//回复类型
            , @OooO0O0(value = "the_id") String the_id//回复回复的id
            , @OooO0O0(value = "content") String content);


}

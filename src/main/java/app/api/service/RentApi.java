package app.api.service;

import OooO0o.OooO00o.OooOOO0;

import OooOO0o.o00Oo0.OooO0O0;
import OooOO0o.o00Oo0.OooO0o_2;
import OooOO0o.o00Oo0.OooOOOO;
import OooOO0o.o00Oo0.OooO_2;
import OooOO0o.o00Oo0.Oooo000;
import OooOO0o.o00Oo0.o000oOoO;

import com.landedor.bean.RentBean;
import com.landedor.bean.RentCollectBean;
import com.landedor.bean.RentListBean;
import com.landedor.bean.RentOldDataBean;
import com.landedor.bean.RentPreviewBean;
import com.landedor.bean.RentSearchBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.SimpleDataBean;

import java.util.List;

/**
 * createRent and updateRent take many o000OOo parts of the same type in the same order, so swapped
 * arguments still compile, and only the annotation names decide what the server reads. updateRent
 * has no "address" part. It names the target by a separate "id" value outside the parts.
 * pricerooms is a list with no part name, so each element carries its own. focusRent and
 * searchRents send their values as OooO0O0 fields under OooO0o_2. searchRents still passes page
 * outside those fields, the same way the id-only calls pass id. getRent, previewRent and
 * getRentOldData all take the same id but return different beans. Create, update and focus return
 * SimpleDataBean, while offline, publish, delete and focus-delete return SimpleBean, so callers
 * read their results differently.
 */
public interface RentApi {

    //创建出租房描述：
    //用于用户创建出租房
    @Oooo000("create")
    @OooOOOO
    public OooOOO0<SimpleDataBean> createRent(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @o000oOoO(value = "title") OooO0oo.o000OOo title//出租房标题
            , @o000oOoO(value = "description") OooO0oo.o000OOo description//描述
            , @o000oOoO(value = "rent_type") OooO0oo.o000OOo rent_type//出租类型
            , @o000oOoO(value = "house_type1") OooO0oo.o000OOo house_type1//房屋类型
            , @o000oOoO(value = "house_type2") OooO0oo.o000OOo house_type2//房屋类型
            , @o000oOoO(value = "house_type3") OooO0oo.o000OOo house_type3//房屋类型
            , @o000oOoO(value = "decoration") OooO0oo.o000OOo decoration//装修程度
            , @o000oOoO(value = "area") OooO0oo.o000OOo area//面积
            , @o000oOoO(value = "price") OooO0oo.o000OOo price//标准价格
            , @o000oOoO(value = "contact_phone") OooO0oo.o000OOo contact_phone//联系电话
            , @o000oOoO(value = "contact_type") OooO0oo.o000OOo contact_type//联系方式
            , @o000oOoO(value = "tags_facility") OooO0oo.o000OOo tags_facility//设施标签
            , @o000oOoO(value = "tags_feature") OooO0oo.o000OOo tags_feature//房源标签
            , @o000oOoO(value = "address") OooO0oo.o000OOo address//房源地址
            , @o000oOoO List<OooO0oo.o0OOO0o.OooO0O0> pricerooms);//价格列表


    //编辑出租房描述：
    //用于编辑出租房
    @Oooo000("update")
    @OooOOOO
    public OooOOO0<SimpleDataBean> updateRent(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token

            , @o000oOoO(value = "title") OooO0oo.o000OOo title//出租房标题
            , @o000oOoO(value = "description") OooO0oo.o000OOo description//描述
            , @o000oOoO(value = "rent_type") OooO0oo.o000OOo rent_type//出租类型
            , @o000oOoO(value = "house_type1") OooO0oo.o000OOo house_type1//房屋类型
            , @o000oOoO(value = "house_type2") OooO0oo.o000OOo house_type2//房屋类型
            , @o000oOoO(value = "house_type3") OooO0oo.o000OOo house_type3//房屋类型
            , @o000oOoO(value = "decoration") OooO0oo.o000OOo decoration//装修程度
            , @o000oOoO(value = "area") OooO0oo.o000OOo area//面积
            , @o000oOoO(value = "price") OooO0oo.o000OOo price//标准价格
            , @o000oOoO(value = "contact_phone") OooO0oo.o000OOo contact_phone//联系电话
            , @o000oOoO(value = "contact_type") OooO0oo.o000OOo contact_type//联系方式
            , @o000oOoO(value = "tags_facility") OooO0oo.o000OOo tags_facility//设施标签
            , @o000oOoO(value = "tags_feature") OooO0oo.o000OOo tags_feature//房源标签
            , @o000oOoO List<OooO0oo.o0OOO0o.OooO0O0> pricerooms//价格列表
            , @OooOO0o.o00Oo0.o00Oo0("id") String id);


    //浏览出租房描述：
    //浏览出租房获取出租房最新信息
    @OooO_2("view")
    public OooOOO0<RentBean> getRent(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id);



    //下线出租房描述：
    //用户关闭出租房
    @OooO_2("offline")
    public OooOOO0<SimpleBean> takeRentOffline(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id);

    //发布出租房描述：
    //用于用户发布出租房
    @OooO_2("publish")
    public OooOOO0<SimpleBean> publishRent(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id);

    //自己创建的出租房列表描述：
    //获取用户创建的出租房列表
    @OooO_2("list")
    public OooOOO0<RentListBean> listRents(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token);

    //删除出租房描述：
    //用于用户删除出租房
    @OooO_2("delete")
    public OooOOO0<SimpleBean> deleteRent(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id);

    //获取出租房预览的内容描述：
    @OooO_2("preview")
    public OooOOO0<RentPreviewBean> previewRent(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id);

    //收藏列表描述：
    //用于获取用户的收藏列表
    @OooO_2("focus-list")
    public OooOOO0<RentCollectBean> listFocusRents(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token);

//    取消收藏描述：
    @OooO_2("focus-delete")
    public OooOOO0<SimpleBean> deleteFocus(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id);


    //收藏出租房描述：
    @Oooo000("focus")
    @OooO0o_2
    public OooOOO0<SimpleDataBean> focusRent(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token

            , @OooO0O0(value = "id") String id
            , @OooO0O0(value = "flag") int flag
    );


    //获取出租房的旧数据描述：
    @OooO_2("old-data")
    public OooOOO0<RentOldDataBean> getRentOldData(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id);

    //搜索出租房信息描述：
    //搜索出租房信息
    @Oooo000("search")
    @OooO0o_2
    public OooOOO0<RentSearchBean> searchRents(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token

            , @OooO0O0(value = "price") int price//价格
            , @OooO0O0(value = "type") int type//租的类型
            , @OooO0O0(value = "word") String word
            , @OooOO0o.o00Oo0.o00Oo0("page") int page//分页
    );


}

package app.api.service;

import OooO0o.OooO00o.OooOOO0;

import OooOO0o.o00Oo0.OooOOOO;
import OooOO0o.o00Oo0.OooO_2;
import OooOO0o.o00Oo0.Oooo000;
import OooOO0o.o00Oo0.o000oOoO;

import com.landedor.bean.ReportBean;
import com.landedor.bean.ReportListBean;
import com.landedor.bean.SimpleBean;

import java.util.List;

/**
 * Both reads send the token. getReport adds the report id, and listReports sends nothing more.
 */
public interface ReportApi {


    //查看报告描述：
    //查看我的投诉的最新信息
    @OooO_2("view")
    public OooOOO0<ReportBean> getReport(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id
    );



    //我的投诉列表描述：
    //查看我的投诉
    @OooO_2("list")
    public OooOOO0<ReportListBean> listReports(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
    );

    /**
     * cid, type and content are all o000OOo parts, so only argument order keeps them apart. images
     * is an unnamed list of parts.
     */
    @Oooo000("create")
    @OooOOOO
    public OooOOO0<SimpleBean> createReport(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @o000oOoO(value = "cid") OooO0oo.o000OOo cid
            , @o000oOoO(value = "type") OooO0oo.o000OOo type//类型
            , @o000oOoO(value = "content") OooO0oo.o000OOo content//内容
            , @o000oOoO List<OooO0oo.o0OOO0o.OooO0O0> images//上传图片
    );



}

package app.api.service;

import OooO0o.OooO00o.OooOOO0;

import OooOO0o.o00Oo0.OooO0O0;
import OooOO0o.o00Oo0.OooO0o_2;
import OooOO0o.o00Oo0.OooO_2;
import OooOO0o.o00Oo0.Oooo000;

import com.landedor.bean.CompanyBean;
import com.landedor.bean.CompanySearchBean;
import com.landedor.bean.SimpleResultBean;

/**
 * 店面列表
 */
public interface CompanyApi {

    //收藏店面描述：
    //收藏店面同时获取是否收藏
    @Oooo000("mark")
    @OooO0o_2
    public OooOOO0<SimpleResultBean> markCompany(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id
            , @OooO0O0(value = "flag") int flag);

    //搜索店面描述：
    @OooO_2("search")
    public OooOOO0<CompanySearchBean> searchCompanies(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("page") int page);
    //查看店面描述：
    //获取某一个店的详细信息
    @OooO_2("view")
    public OooOOO0<CompanyBean> getCompany(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("id") String id);

}

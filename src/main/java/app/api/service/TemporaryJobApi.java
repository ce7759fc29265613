package app.api.service;

import OooO0o.OooO00o.OooOOO0;

import OooOO0o.o00Oo0.OooO_2;

import com.landedor.bean.TemporaryJobSearchBean;

/**
 * Sends only the token and a page number; no other search condition goes with the request.
 */
public interface TemporaryJobApi {


    //短工搜索描述：
    //条件获取短工列表
    @OooO_2("search")
    public OooOOO0<TemporaryJobSearchBean> searchTemporaryJobs(@OooOO0o.o00Oo0.OooOOO0("Authorization") String token
            , @OooOO0o.o00Oo0.o00Oo0("page") int pages);

}

package app.api.service;

import OooO0o.OooO00o.OooOOO0;

import OooOO0o.o00Oo0.OooO_2;

import com.landedor.bean.NewsHomeBean;
import com.landedor.bean.NewsListBean;
import com.landedor.bean.NewsViewBean;

/**
 * Every call here takes the Authorization value as an argument; the interface keeps no token, so
 * each caller supplies it.
 */
public interface NewsApi {

    @OooO_2("home")
    OooOOO0<NewsHomeBean> getNewsHome(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    @OooO_2("list")
    OooOOO0<NewsListBean> getNewsList(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("page") int page);

    @OooO_2("view")
    OooOOO0<NewsViewBean> getNewsView(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);
}

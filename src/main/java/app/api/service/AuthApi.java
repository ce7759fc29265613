package app.api.service;

import OooO0o.OooO00o.OooOOO0;

import OooOO0o.o00Oo0.OooO0O0;
import OooOO0o.o00Oo0.OooO0o_2;
import OooOO0o.o00Oo0.OooO_2;
import OooOO0o.o00Oo0.Oooo000;

import com.landedor.bean.LoginBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.SimpleResultBean;

/**
 * None of these calls takes an Authorization argument, unlike the other services, so they can run
 * before a token exists.
 */
public interface AuthApi {

    @Oooo000("autologin")
    @OooO0o_2
    OooOOO0<SimpleResultBean> autoLogin(@OooO0O0("id") String id);

    @OooO_2("agreement")
    OooOOO0<SimpleBean> getAgreement(@OooOO0o.o00Oo0.o00Oo0("type") int type);

    @Oooo000("code")
    @OooO0o_2
    OooOOO0<SimpleBean> getVerifyCode(@OooO0O0("id") String id);

    @Oooo000("login")
    @OooO0o_2
    OooOOO0<LoginBean> login(@OooO0O0("id") String id);
}

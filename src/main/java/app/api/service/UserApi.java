package app.api.service;

import OooO0o.OooO00o.OooOOO0;

import OooOO0o.o00Oo0.OooO0O0;
import OooOO0o.o00Oo0.OooO0o_2;
import OooOO0o.o00Oo0.OooOOOO;
import OooOO0o.o00Oo0.OooO_2;
import OooOO0o.o00Oo0.Oooo000;
import OooOO0o.o00Oo0.o000oOoO;

import com.landedor.bean.AppNotifyBean;
import com.landedor.bean.BlacklistBean;
import com.landedor.bean.DownloadBean;
import com.landedor.bean.FavoriteBean;
import com.landedor.bean.IdcardBean;
import com.landedor.bean.LoginBean;
import com.landedor.bean.ResumeBean;
import com.landedor.bean.ResumeOldBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.UserProfileBean;

public interface UserApi {
    /**
     * Sends idcard and mobile together as OooO0O0 fields; neither value is checked here before
     * sending.
     */
    @OooO0o_2
    @Oooo000("captcha")
    OooOOO0<SimpleBean> requestCaptcha(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooO0O0("idcard") String idcard, @OooO0O0("mobile") String mobile);

    @Oooo000("check")
    @OooO0o_2
    OooOOO0<SimpleBean> checkUser(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooO0O0("id") String id);

    @OooO_2("confirm")
    OooOOO0<SimpleBean> confirmUser(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    @OooO_2("download")
    OooOOO0<DownloadBean> getDownload(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    @OooO_2("favorite")
    OooOOO0<FavoriteBean> getFavorites(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    /**
     * Returns IdcardBean, the same type uploadIdcard returns.
     */
    @OooO_2("info")
    OooOOO0<IdcardBean> getIdcardInfo(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    @OooO_2("notify")
    OooOOO0<AppNotifyBean> getNotify(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    @OooO_2("profile")
    OooOOO0<UserProfileBean> getProfile(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    @OooO_2("resume-old")
    OooOOO0<ResumeOldBean> getOldResume(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    @OooO_2("resume")
    OooOOO0<ResumeBean> getResume(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    /**
     * The single part has no name in its o000oOoO annotation, unlike the named fields of
     * createFlea.
     */
    @Oooo000("idcard")
    @OooOOOO
    OooOOO0<IdcardBean> uploadIdcard(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @o000oOoO OooO0oo.o0OOO0o.OooO0O0 part);

    @OooO_2("blacklist")
    OooOOO0<BlacklistBean> getBlacklist(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    /**
     * Returns LoginBean, the same type login returns, rather than the SimpleBean the other updates
     * here return.
     */
    @Oooo000("change-mobile")
    @OooO0o_2
    OooOOO0<LoginBean> changeMobile(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooO0O0("id") String id);

    /**
     * height, weight and experience are strings while education and marriage are ints, so callers
     * pass those two as numbers.
     */
    @Oooo000("resume-update")
    @OooO0o_2
    OooOOO0<SimpleBean> updateResume(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooO0O0("height") String height, @OooO0O0("weight") String weight, @OooO0O0("education") int education, @OooO0O0("marriage") int marriage, @OooO0O0("experience") String experience);

    @OooO_2("logout")
    OooOOO0<SimpleBean> logout(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);
}

package app.api.service;

import OooO0o.OooO00o.OooOOO0;

import OooOO0o.o00Oo0.OooO0O0;
import OooOO0o.o00Oo0.OooO0o_2;
import OooOO0o.o00Oo0.OooO_2;
import OooOO0o.o00Oo0.Oooo000;

import com.landedor.bean.InterviewDetailBean;
import com.landedor.bean.InterviewListBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.SimpleResultBean;

/**
 * Methods marked Oooo000 here also carry OooO0o_2 and take OooO0O0 fields; keep that pairing when
 * adding one.
 */
public interface InterviewApi {

    @OooO_2("delete")
    OooOOO0<SimpleBean> deleteInterview(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);

    @OooO_2("list")
    OooOOO0<InterviewListBean> getInterviewList(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    @OooO_2("view")
    OooOOO0<InterviewDetailBean> getInterviewView(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);

    @OooO_2("unread")
    OooOOO0<SimpleResultBean> getUnreadInterviews(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    /**
     * flag is sent as an int field alongside id; no range check on it is made here.
     */
    @Oooo000("mark")
    @OooO0o_2
    OooOOO0<SimpleResultBean> markInterview(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id, @OooO0O0("flag") int flag);
}

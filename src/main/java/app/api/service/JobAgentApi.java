package app.api.service;

import OooO0o.OooO00o.OooOOO0;

import OooOO0o.o00Oo0.OooO_2;

import com.landedor.bean.JobAgentBean;
import com.landedor.bean.JobAgentSearchBean;

public interface JobAgentApi {

    /**
     * page is passed through as given; no lower bound or zero check is made here.
     */
    @OooO_2("search")
    OooOOO0<JobAgentSearchBean> searchAgents(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("page") int page);

    @OooO_2("view")
    OooOOO0<JobAgentBean> getAgentView(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);
}

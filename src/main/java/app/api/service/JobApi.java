package app.api.service;

import OooO0o.OooO00o.OooOOO0;

import OooOO0o.o00Oo0.OooO0O0;
import OooOO0o.o00Oo0.OooO0o_2;
import OooOO0o.o00Oo0.OooO_2;
import OooOO0o.o00Oo0.Oooo000;

import com.landedor.bean.JobAppliedBean;
import com.landedor.bean.JobBean;
import com.landedor.bean.JobCacheBean;
import com.landedor.bean.JobCategoryBean;
import com.landedor.bean.JobSearchBean;
import com.landedor.bean.SimpleBean;

public interface JobApi {

    @OooO_2("list")
    OooOOO0<JobAppliedBean> getAppliedJobs(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    /**
     * cache and job-cache are separate paths that both return JobCacheBean; keep them distinct
     * when renaming either method.
     */
    @OooO_2("cache")
    OooOOO0<JobCacheBean> getCachedJob(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);

    @OooO_2("category")
    OooOOO0<JobCategoryBean> getJobCategories(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    @OooO_2("job-cache")
    OooOOO0<JobCacheBean> getJobCache(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);

    @OooO_2("view")
    OooOOO0<JobBean> getJobView(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);

    @OooO_2("apply")
    OooOOO0<SimpleBean> applyJob(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);

    /**
     * The keyword goes under OooO0O0 while page stays under o00Oo0, so the two values travel
     * differently within one call.
     */
    @Oooo000("search-keyword")
    @OooO0o_2
    OooOOO0<JobSearchBean> searchJobsByKeyword(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("page") int page, @OooO0O0("k") String keyword);

    /**
     * Same shape as searchJobsByKeyword, with the type string sent as field t instead of k.
     */
    @Oooo000("search-type")
    @OooO0o_2
    OooOOO0<JobSearchBean> searchJobsByType(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("page") int page, @OooO0O0("t") String type);

    @OooO_2("search")
    OooOOO0<JobSearchBean> searchJobs(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("page") int page);
}

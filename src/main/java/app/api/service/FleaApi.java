package app.api.service;

import OooO0o.OooO00o.OooOOO0;

import OooOO0o.o00Oo0.OooO0O0;
import OooOO0o.o00Oo0.OooO0o_2;
import OooOO0o.o00Oo0.OooOOOO;
import OooOO0o.o00Oo0.OooO_2;
import OooOO0o.o00Oo0.Oooo000;
import OooOO0o.o00Oo0.o000oOoO;

import com.landedor.bean.FleaBean;
import com.landedor.bean.FleaCollectBean;
import com.landedor.bean.FleaListBean;
import com.landedor.bean.FleaOldDataBean;
import com.landedor.bean.FleaPrviewBean;
import com.landedor.bean.FleaSearchBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.SimpleDataBean;

import java.util.List;

/**
 * Methods marked OooOOOO take o000oOoO parameters, and methods marked OooO0o_2 take OooO0O0 ones;
 * keep each method to one kind.
 */
public interface FleaApi {

    /**
     * Each text field is wrapped as OooO0oo.o000OOo under its own name, and parts is an unnamed
     * list passed after them.
     */
    @OooOOOO
    @Oooo000("create")
    OooOOO0<SimpleDataBean> createFlea(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @o000oOoO("title") OooO0oo.o000OOo title, @o000oOoO("description") OooO0oo.o000OOo description, @o000oOoO("type") OooO0oo.o000OOo type, @o000oOoO("degree_new") OooO0oo.o000OOo degreeNew, @o000oOoO("price_new") OooO0oo.o000OOo priceNew, @o000oOoO("price_old") OooO0oo.o000OOo priceOld, @o000oOoO("contact_phone") OooO0oo.o000OOo contactPhone, @o000oOoO("contact_type") OooO0oo.o000OOo contactType, @o000oOoO("address") OooO0oo.o000OOo address, @o000oOoO List<OooO0oo.o0OOO0o.OooO0O0> parts);

    @OooO_2("delete")
    OooOOO0<SimpleBean> deleteFlea(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);

    @OooO_2("focus-delete")
    OooOOO0<SimpleBean> unfocusFlea(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);

    @OooO_2("offline")
    OooOOO0<SimpleBean> offlineFlea(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);

    @OooO_2("publish")
    OooOOO0<SimpleBean> publishFlea(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);

    @OooO_2("focus-list")
    OooOOO0<FleaCollectBean> getFocusList(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    /**
     * flag is an int field sent next to id; unfocusFlea removes through the separate focus-delete
     * path instead.
     */
    @Oooo000("focus")
    @OooO0o_2
    OooOOO0<SimpleDataBean> focusFlea(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooO0O0("id") String id, @OooO0O0("flag") int flag);

    @OooO_2("list")
    OooOOO0<FleaListBean> getFleaList(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization);

    /**
     * Takes the same named fields as createFlea plus id under o00Oo0; keep both signatures in step
     * when adding a field.
     */
    @Oooo000("update")
    @OooOOOO
    OooOOO0<SimpleDataBean> updateFlea(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @o000oOoO("title") OooO0oo.o000OOo title, @o000oOoO("description") OooO0oo.o000OOo description, @o000oOoO("type") OooO0oo.o000OOo type, @o000oOoO("degree_new") OooO0oo.o000OOo degreeNew, @o000oOoO("price_new") OooO0oo.o000OOo priceNew, @o000oOoO("price_old") OooO0oo.o000OOo priceOld, @o000oOoO("contact_phone") OooO0oo.o000OOo contactPhone, @o000oOoO("contact_type") OooO0oo.o000OOo contactType, @o000oOoO("address") OooO0oo.o000OOo address, @o000oOoO List<OooO0oo.o0OOO0o.OooO0O0> parts, @OooOO0o.o00Oo0.o00Oo0("id") String id);

    @OooO_2("view")
    OooOOO0<FleaBean> getFleaView(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);

    @OooO_2("old-data")
    OooOOO0<FleaOldDataBean> getOldData(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);

    @OooO_2("preview")
    OooOOO0<FleaPrviewBean> getFleaPreview(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooOO0o.o00Oo0.o00Oo0("id") String id);

    /**
     * type and word travel as OooO0O0 fields while page uses o00Oo0, the same split as the job
     * keyword search.
     */
    @Oooo000("search")
    @OooO0o_2
    OooOOO0<FleaSearchBean> searchFlea(@OooOO0o.o00Oo0.OooOOO0("Authorization") String authorization, @OooO0O0("type") int type, @OooO0O0("word") String word, @OooOO0o.o00Oo0.o00Oo0("page") int page);
}

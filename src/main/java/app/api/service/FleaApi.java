package app.api.service;

import io.reactivex.Observable;
import retrofit2.http.Query;
import retrofit2.http.Header;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Part;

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
 * Methods marked @Multipart take @Part parameters, and methods marked @FormUrlEncoded take @Field ones;
 * keep each method to one kind.
 */
public interface FleaApi {

    /**
     * Each text field is wrapped as RequestBody under its own name, and parts is an unnamed
     * list passed after them.
     */
    @Multipart
    @POST("create")
    Observable<SimpleDataBean> createFlea(@Header("Authorization") String authorization, @Part("title") RequestBody title, @Part("description") RequestBody description, @Part("type") RequestBody type, @Part("degree_new") RequestBody degreeNew, @Part("price_new") RequestBody priceNew, @Part("price_old") RequestBody priceOld, @Part("contact_phone") RequestBody contactPhone, @Part("contact_type") RequestBody contactType, @Part("address") RequestBody address, @Part List<MultipartBody.Part> parts);

    @GET("delete")
    Observable<SimpleBean> deleteFlea(@Header("Authorization") String authorization, @Query("id") String id);

    @GET("focus-delete")
    Observable<SimpleBean> unfocusFlea(@Header("Authorization") String authorization, @Query("id") String id);

    @GET("offline")
    Observable<SimpleBean> offlineFlea(@Header("Authorization") String authorization, @Query("id") String id);

    @GET("publish")
    Observable<SimpleBean> publishFlea(@Header("Authorization") String authorization, @Query("id") String id);

    @GET("focus-list")
    Observable<FleaCollectBean> getFocusList(@Header("Authorization") String authorization);

    /**
     * flag is an int field sent next to id; unfocusFlea removes through the separate focus-delete
     * path instead.
     */
    @POST("focus")
    @FormUrlEncoded
    Observable<SimpleDataBean> focusFlea(@Header("Authorization") String authorization, @Field("id") String id, @Field("flag") int flag);

    @GET("list")
    Observable<FleaListBean> getFleaList(@Header("Authorization") String authorization);

    /**
     * Takes the same named fields as createFlea plus id under @Query; keep both signatures in step
     * when adding a field.
     */
    @POST("update")
    @Multipart
    Observable<SimpleDataBean> updateFlea(@Header("Authorization") String authorization, @Part("title") RequestBody title, @Part("description") RequestBody description, @Part("type") RequestBody type, @Part("degree_new") RequestBody degreeNew, @Part("price_new") RequestBody priceNew, @Part("price_old") RequestBody priceOld, @Part("contact_phone") RequestBody contactPhone, @Part("contact_type") RequestBody contactType, @Part("address") RequestBody address, @Part List<MultipartBody.Part> parts, @Query("id") String id);

    @GET("view")
    Observable<FleaBean> getFleaView(@Header("Authorization") String authorization, @Query("id") String id);

    @GET("old-data")
    Observable<FleaOldDataBean> getOldData(@Header("Authorization") String authorization, @Query("id") String id);

    @GET("preview")
    Observable<FleaPrviewBean> getFleaPreview(@Header("Authorization") String authorization, @Query("id") String id);

    /**
     * type and word travel as @Field fields while page uses @Query, the same split as the job
     * keyword search.
     */
    @POST("search")
    @FormUrlEncoded
    Observable<FleaSearchBean> searchFlea(@Header("Authorization") String authorization, @Field("type") int type, @Field("word") String word, @Query("page") int page);
}

/*
 * Declares the PDA server's endpoints for Retrofit, each returning an RxJava Observable that sends
 * its request when subscribed. Every call targets the relative path server/pda.do, so the method
 * query parameter is what separates one operation from another at the URL level. Most arguments
 * travel in the query string, and only @Field arguments go into a form-encoded body. Results come
 * wrapped in ResultsData for a single value, ResultsList for a list, or ResultsListToPagination
 * for a paged list, with the payload type as the generic argument.
 */
package crm.guss.com.netcenter.Url;

import crm.guss.com.netcenter.Bean.AlipayCodeBean;
import crm.guss.com.netcenter.Bean.CouponList;
import crm.guss.com.netcenter.Bean.LoginBean;
import crm.guss.com.netcenter.Bean.OrderDetailBean;
import crm.guss.com.netcenter.Bean.OrderInfo;
import crm.guss.com.netcenter.Bean.OrderListBean;
import crm.guss.com.netcenter.Bean.ResultsData;
import crm.guss.com.netcenter.Bean.ResultsList;
import crm.guss.com.netcenter.Bean.ResultsListToPagination;
import crm.guss.com.netcenter.Bean.RouteBean;
import crm.guss.com.netcenter.Bean.SafetyDescBean;
import crm.guss.com.netcenter.Bean.VersionBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {

    @FormUrlEncoded
    @POST("server/pda.do")
    Observable<ResultsData<Object>> Login(@Query("method") String method , @Query("mobile") String mobile , @Field("password") String password);

    /**
     * No form encoding here, so tokenId, source and sign all go in the query string of a POST with
     * no fields.
     */
    @POST("server/pda.do")
    Observable<ResultsData<Object>> AutoLogin(@Query("method") String method , @Query("mobile") String mobile, @Query("tokenId") String tokenId, @Query("source") String source, @Query("sign") String sign);


    /**
     * The three password values go in the form body; only method and mobile appear in the URL.
     */
    @FormUrlEncoded
    @POST("server/pda.do")
    Observable<ResultsData<LoginBean>> UpdatePwd(@Query("method") String method , @Query("mobile") String mobile
            , @Field("pwdOld") String pwdOld , @Field("pwdNew") String pwdNew , @Field("pwdConfim") String pwdConfim);



    @POST("server/pda.do")
    Observable<ResultsData<VersionBean>> VersionCheck(@Query("method") String method , @Query("type") String type );


    @POST("server/pda.do")
    Observable<ResultsData<SafetyDescBean>> gssSafetyDesc(@Query("method") String method , @Query("descType") String descType , @Query("appType") String appType );


    @POST("server/pda.do")
    Observable<ResultsData<String>> LogOut(@Query("method") String method , @Query("tokenId") String tokenId);


    /**
     * Page number and size are strings, so callers format them, e.g. pageNo "1" with pageSize
     * "20".
     */
    @POST("server/pda.do")
    Observable<ResultsListToPagination<OrderListBean>> GetOrderList(@Query("method") String method , @Query("postManId") String postManId
    , @Query("mobile") String mobile, @Query("status")  String status, @Query("pageNo") String pageNo,@Query("pageSize") String pageSize);


    /**
     * Coordinates are sent as strings; the result is a plain list with no paging wrapper.
     */
    @POST("server/pda.do")
    Observable<ResultsList<RouteBean>> GetRoute(@Query("method") String method , @Query("postManId") String postManId
            , @Query("longitude") String longitude, @Query("latitude")  String latitude);

    /**
     * allExceptions is a query parameter, so its whole text becomes part of the URL.
     */
    @POST("server/pda.do")
    Observable<ResultsData<Object>> UploadException(@Query("method") String method , @Query("allExceptions") String allExceptions);

    @POST("server/pda.do")
    Observable<ResultsData<OrderDetailBean>> GetOrderDetailInfo(@Query("method") String method , @Query("orderCode") String orderCode);

    @POST("server/pda.do")
    Observable<ResultsData<Object>> GetOrderCollect(@Query("method") String method , @Query("postManId") String postManId
            , @Query("orderCode")  String orderCode);

    @POST("server/pda.do")
    Observable<ResultsData<CouponList>> CouponList(@Query("method") String method , @Query("orderCode") String orderCode);



    /**
     * Only discountDesc is form-encoded; orderDetails and discountMoney stay in the query string.
     * CheckOrder2 below sends the same first three values with no discount data and no form body.
     */
    @FormUrlEncoded
    @POST("server/pda.do")
    Observable<ResultsData<Object>> CheckOrder(@Query("method") String method , @Query("orderCode") String orderCode , @Query("orderDetails") String orderDetails
    , @Query("discountMoney") String discountMoney , @Field("discountDesc") String discountDesc);

    @POST("server/pda.do")
    Observable<ResultsData<Object>> CheckOrder2(@Query("method") String method , @Query("orderCode") String orderCode , @Query("orderDetails") String orderDetails);

    /**
     * 验货
     */
    @POST("server/pda.do")
    Observable<ResultsData<Object>> AffirmDeliver(@Query("method") String method, @Query("postManId")String postManId, @Query("orderCodes")String orderCodes);

    @POST("server/pda.do")
    Observable<ResultsData<Object>> AffirmOrder(@Query("method") String method, @Query("orderCode")String orderCode);

    /**
     * The AlipayCodeBean payload is typed, unlike the Object results of most other calls here.
     */
    @POST("server/pda.do")
    Observable<ResultsData<AlipayCodeBean>> AlipayCode(@Query("method") String method, @Query("postManId")String postManId, @Query("orderCode")String orderCode);

    /**
     * authCode is sent in the query string along with the postman and order ids.
     */
    @POST("server/pda.do")
    Observable<ResultsData<Object>> MerchantScan(@Query("method") String method, @Query("postManId")String postManId, @Query("orderCode")String orderCode, @Query("authCode")String authCode);

    @POST("server/pda.do")
    Observable<ResultsData<Object>> CashPayment(@Query("method") String method, @Query("orderCode")String orderCode);

    /**
     * The only GET in the interface; all of its arguments are query parameters, as with the POST
     * calls.
     */
    @GET("server/pda.do")
    Observable<ResultsData<Object>> RecordAdd2(@Query("method") String method, @Query("orderCode")String orderCode, @Query("code")String code);

    @POST("server/pda.do")
    Observable<ResultsData<Object>> RecordClear(@Query("method") String method, @Query("orderCode")String orderCode, @Query("goodsId")String goodsId);

    /**
     * Three separate coupon ids go together in one call, each as its own query parameter.
     */
    @POST("server/pda.do")
    Observable<ResultsData<Object>> UsedCoupon(@Query("method") String method, @Query("orderCode")String orderCode, @Query("couponId")String couponId, @Query("goodsCouponId")String goodsCouponId, @Query("goodsTypeCouponId")String goodsTypeCouponId);

    @POST("server/pda.do")
    Observable<ResultsData<OrderInfo>> SelectCoupon(@Query("method") String method, @Query("orderCode")String orderCode);


    /**
     * Keyed by websiteNode instead of by an order or postman.
     */
    @POST("server/pda.do")
    Observable<ResultsData<Object>> ShowWxPay(@Query("method") String method, @Query("websiteNode")String websiteNode);

}

/*
 * Declares the REST endpoints as Retrofit methods, each returning an RxJava2 Observable that
 * performs the request when subscribed. Bodies are serialized and responses parsed by the Gson
 * converter set up in ApiFactory. Calls cover login and registration, SMS codes, profile changes
 * and photo upload, home page and popup data, travel status, arrival reminders, messages, and
 * saved favorites and transfer plans.
 */
package com.cymemex.csxing.api;

import com.cymemex.csxing.entity.request.ArriveRemindRequest;
import com.cymemex.csxing.entity.request.CodeRequest;
import com.cymemex.csxing.entity.request.DeleteCaseRequest;
import com.cymemex.csxing.entity.request.DeleteRequest;
import com.cymemex.csxing.entity.request.Login3rdRequest;
import com.cymemex.csxing.entity.request.LoginRequest;
import com.cymemex.csxing.entity.request.LogoutRequest;
import com.cymemex.csxing.entity.request.MsgRequest;
import com.cymemex.csxing.entity.request.PwdResetRequest;
import com.cymemex.csxing.entity.request.RegisterRequest;
import com.cymemex.csxing.entity.request.ThirdRegisterRequest;
import com.cymemex.csxing.entity.request.UpdateStatusRequest;
import com.cymemex.csxing.entity.request.UserDeleteRequest;
import com.cymemex.csxing.entity.request.UserIdRequest;
import com.cymemex.csxing.entity.request.UserUpdateRequest;
import com.cymemex.csxing.entity.request.UserValidRequest;
import com.cymemex.csxing.entity.response.BaseResponse;
import com.cymemex.csxing.entity.response.CodeResponse;
import com.cymemex.csxing.entity.response.FavoriteResponse;
import com.cymemex.csxing.entity.response.FirstPageResponse;
import com.cymemex.csxing.entity.response.InfoResponse;
import com.cymemex.csxing.entity.response.LoginResponse;
import com.cymemex.csxing.entity.response.MsgResponse;
import com.cymemex.csxing.entity.response.RegisterResponse;
import com.cymemex.csxing.entity.response.ThirdLoginResponse;
import com.cymemex.csxing.entity.response.ThirdRegisterResponse;
import com.cymemex.csxing.entity.response.UpdatePhotoRes;
import com.cymemex.csxing.entity.response.UserResponse;
import com.cymemex.csxing.entity.response.UserValidResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Paths begin with a slash, so Retrofit resolves them from the host root and drops any path
     * part of the configured base URL.
     */
    @POST("/app/user/login")
    Observable<LoginResponse> login(@Body LoginRequest loginRequest);

    @POST("/app/3rdLogin/validate3rdLoginIsRelated")
    Observable<ThirdLoginResponse> validateThirdPartyLogin(@Body Login3rdRequest loginRequest);

    /**
     * Shares its path with register below; the two differ only in what is sent and how the reply
     * is parsed.
     */
    @POST("/app/user/register")
    Observable<ThirdRegisterResponse> thirdPartyRegister(@Body ThirdRegisterRequest registerRequest);

    @POST("/common/sms/sendMobile")
    Observable<CodeResponse> sendSmsCode(@Body CodeRequest codeRequest);

    @POST("/app/user/register")
    Observable<RegisterResponse> register(@Body RegisterRequest registerRequest);

    @POST("/app/user/userValid")
    Observable<UserValidResponse> validateUser(@Body UserValidRequest mUserValidRequest);

    /**
     * Posts the login response's user object itself as the body.
     */
    @POST("/common/smcc/info")
    Observable<UserValidResponse> getSmccInfo(@Body LoginResponse.UserObjBean userObj);

    @POST("/app/user/logout")
    Observable<BaseResponse<String>> logout(@Body LogoutRequest requestBean);

    @POST("/app/user/pwdReset")
    Observable<BaseResponse<String>> resetPassword(@Body PwdResetRequest pwdResetRequest);

    @PATCH("/app/user")
    Observable<BaseResponse<String>> updateUser(@Body UserUpdateRequest updateRequest);

    /**
     * Multipart request: each element of the list becomes one part, so callers must build parts
     * with their own names and media types.
     */
    @Multipart
    @POST("/app/user/updateUserPhoto")
    Observable<BaseResponse<UpdatePhotoRes>> uploadUserPhoto(@Part List<MultipartBody.Part> image);

    @POST("/app/user/delete")
    Observable<BaseResponse<String>> deleteUser(@Body UserDeleteRequest deleteRequest);

    /**
     * userId is substituted into the path and URL-encoded by Retrofit.
     */
    @GET("/app/user/{userId}")
    Observable<UserResponse> getUser(@Path("userId") String userId);

    @POST("/common/firstpage/getFirstPageData")
    Observable<FirstPageResponse> getFirstPage(@Body UserIdRequest userIdRequest);

    @GET("/common/popupwindow/getInfoListData")
    Observable<InfoResponse> getInfoList();

    /**
     * These calls use BaseResponse without a type argument, so any payload field is not given a
     * specific type.
     */
    @PATCH("/app/travel/travelStatus/updateStatus")
    Observable<BaseResponse> updateTravelStatus(@Body UpdateStatusRequest updateStatusRequest);

    @POST("/app/nearby/arriveRemind")
    Observable<BaseResponse> sendArriveRemind(@Body ArriveRemindRequest arriveRemindRequest);

    @POST("/common/messages/allMessages/readed")
    Observable<BaseResponse> markMessagesRead(@Body UserIdRequest userIdRequest);

    @POST("/common/message/getMyMessage")
    Observable<MsgResponse> getMessages(@Body MsgRequest msgRequest);

    /**
     * Query keys pi and ps carry the page number and page size; all four values are appended to
     * the URL.
     */
    @GET("/app/favorite/favoriteInfos")
    Observable<FavoriteResponse> getFavorites(@Query("pi") int page, @Query("ps") int pageSize, @Query("type") int type, @Query("userId") String userId);

    @HTTP(method = "DELETE", path = "/app/favorite/favoriteInfos", hasBody = true)
    Observable<BaseResponse> deleteFavorites(@Body DeleteRequest deleteRequest);
    /**
     * Same paging keys as getFavorites, with no type filter.
     */
    @GET("/app/favorite/transferInfos")
    Observable<FavoriteResponse> getTransferInfos(@Query("pi") int pageIndex, @Query("ps") int pageSize, @Query("userId") String userId);

    @HTTP(method = "DELETE", path = "/app/favorite/transferInfos", hasBody = true)
    Observable<BaseResponse> deleteTransferInfos(@Body DeleteCaseRequest caseIds);
}

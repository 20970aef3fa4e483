package rest;

import model.ProfileStatus;
import model.UserLogin;
import model.UserProfile;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Each call posts one form field, "data": the payload made by ApiRequest.toPayload. */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("api")
    Call<UserLogin> getLogin(@Field("data") String data);

    @FormUrlEncoded
    @POST("api")
    Call<UserProfile> getUserProfile(@Field("data") String data);

    @FormUrlEncoded
    @POST("api")
    Call<ProfileStatus> getProfileStatus(@Field("data") String data);
}

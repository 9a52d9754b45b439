/*
 * Declares the Retrofit HTTP calls made against the base URL that ApiUtils sets: store rows per
 * user and category, buying a product, and reading and answering the current quiz question.
 */
package ai.turing.retrofit

import ai.turing.model.Buy_product_model
import ai.turing.model.QuizModel
import ai.turing.model.personalityModel.PersonalityData
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @GET("store")
    fun getStore(@Query("user_id") userId: String?, @Query("type") type: String): Call<List<PersonalityData>?>

    @FormUrlEncoded
    @POST("buy_product")
    fun buy_product(@Field("api_key") apiKey: String, @Field("user_id") userId: String?, @Field("product_id") productId: String): Call<Buy_product_model?>

    @GET("quiz")
    fun getQuiz(@Query("user_id") userId: String?, @Query("app_id") appId: String): Call<QuizModel?>

    /**
     * Sends the answer as form fields. The reply is parsed into the same QuizModel type that
     * getQuiz returns.
     */
    @FormUrlEncoded
    @POST("quiz")
    fun sendQuizOption(@Field("user_id") userId: String?, @Field("quiz_id") quizId: Int, @Field("app_id") appId: String, @Field("option") option: Int): Call<QuizModel?>
}

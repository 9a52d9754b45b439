package ai.turing.retrofit

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiUtils {
    /**
     * The server's address is the system property "ai.turing.baseUrl", by default this machine.
     * Callbacks run on the main thread.
     */
    fun getService(): ApiService {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("ai.turing.baseUrl", "http://localhost:8080/"))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(ApiService::class.java)
    }
}

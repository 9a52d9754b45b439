package ai.turing.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of the purchase answer.
 */
data class Buy_product_model(

    @SerializedName("status")
    var status: String? = null
)

package ai.turing.model.personalityModel

import com.google.gson.annotations.SerializedName

/**
 * Gson model of one store row. paid is "1" when the user owns the row.
 */
data class PersonalityData(

    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("price")
    var price: String? = null,

    @SerializedName("paid")
    var paid: String? = null
)

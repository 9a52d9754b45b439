/*
 * Holds one quiz question parsed by Gson: a title, four option texts, the correct option as an
 * integer and a reply text for each option.
 */
package ai.turing.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so keys missing from the JSON stay null instead of
 * failing.
 */
data class QuizModel(

    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("option1")
    var option1: String? = null,

    @SerializedName("option2")
    var option2: String? = null,

    @SerializedName("option3")
    var option3: String? = null,

    @SerializedName("option4")
    var option4: String? = null,

    @SerializedName("option_correct")
    var optionCorrect: Int? = null,

    @SerializedName("option1_reply")
    var option1Reply: String? = null,

    @SerializedName("option2_reply")
    var option2Reply: String? = null,

    @SerializedName("option3_reply")
    var option3Reply: String? = null,

    @SerializedName("option4_reply")
    var option4Reply: String? = null
)

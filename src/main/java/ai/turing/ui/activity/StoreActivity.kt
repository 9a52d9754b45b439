/*
 * Builds the store screen in code as a vertical column holding a title and a RecyclerView for each
 * of three categories. Each list is filled by its own asynchronous store request for the user id
 * saved in SharedPrefs.
 */
package ai.turing.ui.activity

import ai.turing.adapter.Store_adaptor
import ai.turing.model.personalityModel.PersonalityData
import ai.turing.retrofit.ApiUtils
import ai.turing.sharedPreferences.SharedPrefs
import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The launcher: one list per store category, filled with the server's rows for the user.
 */
class StoreActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sharedPrefs = SharedPrefs(this)
        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        for (type in listOf("personality", "interests", "rooms")) {
            val title = TextView(this)
            title.text = type
            column.addView(title)
            val list = RecyclerView(this)
            list.layoutManager = LinearLayoutManager(this)
            // Zero height with weight 1 splits the height left over after the three titles equally
            // between the three lists.
            column.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            // A service is built for each request, so the base URL property is read anew for every
            // call.
            ApiUtils.getService().getStore(sharedPrefs.userId, type).enqueue(object : Callback<List<PersonalityData>?> {
                override fun onResponse(call: Call<List<PersonalityData>?>, response: Response<List<PersonalityData>?>) {
                    // A missing body, which Retrofit gives for an error status, shows an empty
                    // list.
                    list.adapter = Store_adaptor(this@StoreActivity, response.body() ?: emptyList(), sharedPrefs, type)
                }

                override fun onFailure(call: Call<List<PersonalityData>?>, t: Throwable) {
                }
            })
        }
        setContentView(column)
    }
}

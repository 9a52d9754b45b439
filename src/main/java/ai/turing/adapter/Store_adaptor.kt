/*
 * Shows store items as rows, each with a name, an icon chosen by the category string, and either a
 * check mark for paid items or a price and buy button. Tapping buy shows a loading indicator and
 * sends a purchase request through the ApiUtils service with the user id from SharedPrefs and the
 * item id. Every response path hides the indicator again. A "success" status opens ChatActivity;
 * any other status, or an empty body, opens a full-screen out-of-coins dialog whose more button
 * opens StoreActivity.
 */
package ai.turing.adapter

import ai.turing.R
import ai.turing.model.Buy_product_model
import ai.turing.model.personalityModel.PersonalityData
import ai.turing.retrofit.ApiUtils
import ai.turing.sharedPreferences.SharedPrefs
import ai.turing.ui.activity.ChatActivity
import ai.turing.ui.activity.StoreActivity
import ai.turing.utils.dismissLoadingProgress
import ai.turing.utils.showLoadingProgress
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Context is used for drawables, toasts, dialogs and starting activities, and buy_product needs it
 * to be an Activity.
 */
class Store_adaptor(private var context: Context, private val list : List<PersonalityData>, private val sharedPrefs: SharedPrefs, private val type:String) : RecyclerView.Adapter<Store_adaptor.Viewholder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder{
        val view = LayoutInflater.from(parent.context).inflate(R.layout.personality_layout, parent, false)
        return Viewholder(view)
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        val data = list[position]
        holder.name.text=data.name

        // Any type other than "interests" or "personality", including an empty string, gets the
        // room icon.
        if (type== "interests"){
            holder.storeCatImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.support_icon))
        }else if(type== "personality"){
            holder.storeCatImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.peraonality_icon))
        }else{
            holder.storeCatImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.room_icon))
        }
        // Paid is compared as the text "1", so any other value, including null, counts as unpaid.
        // Both branches set all three visibilities so a recycled holder never keeps the previous
        // row's state.
        if (data.paid=="1"){
            holder.priceLayout.visibility=View.GONE
            holder.button.visibility=View.GONE
            holder.check.visibility=View.VISIBLE
        }else{
            holder.cointext.text= data.price
            holder.priceLayout.visibility=View.VISIBLE
            holder.button.visibility=View.VISIBLE
            holder.check.visibility=View.GONE
        }
        // The listener is replaced on each bind and captures this row's id, so a recycled view
        // buys the item now bound to it.
        holder.button.setOnClickListener {
            buy_product(data.id)
            Log.e("sharepref", "onBindViewHolder: "+sharedPrefs.userId )

        }
    }
    /**
     * A null id is sent as the text "null", because Kotlin's toString on a nullable gives that
     * string.
     */
    private fun buy_product(id: Int?) {
        // The cast sits before the try block, so a context that is not an Activity throws here and
        // is not caught below.
        showLoadingProgress(context as Activity)
        try {
            val call =
                ApiUtils.getService().buy_product("YOUR_API_KEY",sharedPrefs.userId ,id.toString())
            // The request runs asynchronously; all UI work happens in the callbacks, and a null
            // call skips the request.
            call?.enqueue(object : Callback<Buy_product_model?> {
                override fun onResponse(
                    call: Call<Buy_product_model?>,
                    response: Response<Buy_product_model?>
                ) {
                    // A non-2xx response only hides the progress and shows no message.
                    if (response.isSuccessful) {
                        val purchase: Buy_product_model? = response.body()
                        if (purchase != null) {
                            // ignoreCase is true, so "Success" or "SUCCESS" also count as a
                            // purchase.
                            if (purchase.status.equals("success",true)){
                                Toast.makeText(context,purchase.status.toString(),Toast.LENGTH_SHORT).show()
                                val intent=Intent(context,ChatActivity::class.java)
                                context.startActivity(intent)
                                dismissLoadingProgress()

                            }else{
                                // Any status other than success is handled as not having enough
                                // coins.
                                alertOutOfCoinDialog()
                                dismissLoadingProgress()

                            }

                        }else{
                            alertOutOfCoinDialog()
                            dismissLoadingProgress()
                        }

                    } else {
                        dismissLoadingProgress()
                    }
                }

                override fun onFailure(call: Call<Buy_product_model?>, t: Throwable) {
                    // Network or conversion failures show the throwable's text in a toast.
                    Toast.makeText(context,""+t,Toast.LENGTH_SHORT).show()
                    dismissLoadingProgress()


                }
            })
        } catch (e: Exception) {
            // This only catches exceptions thrown while building or enqueuing the call, not ones
            // raised later inside the callbacks.
            Toast.makeText(context,""+e,Toast.LENGTH_SHORT).show()
            dismissLoadingProgress()
        }
    }
    private fun alertOutOfCoinDialog() {
        var productid = ""
        try {
            // The dialog matches the parent on both axes over a transparent window, so only the
            // popup layout is visible, and it can be dismissed with back.
            val alertDialog = Dialog(context, R.style.AppCompatAlertDialogStyleBig)
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            alertDialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            alertDialog.setCancelable(true)
            val out_of_coins_popup = LayoutInflater.from(context).inflate(
                R.layout.out_of_coins_popup,
                null,
                false
            )
            val moreButton = out_of_coins_popup.findViewById<TextView>(R.id.moreButton)
            val turingCoins550 = out_of_coins_popup.findViewById<TextView>(R.id.turingCoins550)
            val turingCoins1200 = out_of_coins_popup.findViewById<TextView>(R.id.turingCoins1200)
            // On Click Listeners

            turingCoins550.setOnClickListener {
                productid = "550turingcoins"
                if (context !is StoreActivity) {
                } else {
                }
            }

            turingCoins1200.setOnClickListener {
                productid = "1200turingcoins"
                if (context !is StoreActivity) {
                } else {
                }
            }
            // Opens the store and marks the launch with the extra from = "style_activity".
            moreButton.setOnClickListener {
                val intent=Intent(context,StoreActivity::class.java)
                intent.putExtra("from", "style_activity")
                context.startActivity(intent)
            }
            alertDialog.setContentView(out_of_coins_popup)
            alertDialog.show()
        } catch (e: java.lang.Exception) {
            // Any exception here is only printed, so no dialog appears.
            e.printStackTrace()
        }
    }
    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Views are looked up once per holder so binding only sets values; priceLayout is the view
     * with id linear_123.
     */
    class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val name = itemView.findViewById<TextView>(R.id.name)
        val cointext = itemView.findViewById<TextView>(R.id.cointext)
        val button = itemView.findViewById<CardView>(R.id.button)
        val priceLayout = itemView.findViewById<LinearLayout>(R.id.linear_123)
        val check = itemView.findViewById<ImageView>(R.id.check)
        val storeCatImage = itemView.findViewById<ImageView>(R.id.storeCatImage)

    }
}

/*
 * Shows a four-option quiz question fetched from a server and reports the user's pick back to it.
 * onCreateView sets the app id and calls setClicks, which loads the local question list, requests
 * a question through setQuestion and wires the four option views to onClick. A click passes an
 * option number from 1 to 4 to sendQuizOption, which posts it with the stored quizId. Its reply
 * colours the options through answerView, and a delayed setQuestion then loads the next question
 * and resets the borders. The quiz id, app id and binding are the state these calls share.
 */
package ai.turing.ui.fragment

import ai.turing.R
import ai.turing.databinding.FragmentFlavorBinding
import ai.turing.model.MathQ
import ai.turing.model.QuizModel
import ai.turing.retrofit.ApiUtils
import ai.turing.sharedPreferences.SharedPrefs
import ai.turing.utils.dismissLoadingProgress
import ai.turing.utils.showLoadingProgress

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import flavor.Questions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own click listener for all four options, so onClick tells them apart by view id.
 */
class FlavorCustomFragment : Fragment(), View.OnClickListener {
    private var _binding: FragmentFlavorBinding? = null
    /**
     * Non-null accessor for the view binding; it throws if read while _binding is null, so it is
     * only safe to use after onCreateView has inflated it.
     */
    private val binding get() = _binding!!
    var correctAnswers = 0
    var mCurrentPosition = 1
    var mQuestionList: ArrayList<MathQ>? = null
    private var mUserName: String? = null
    var mSelectedPosition = 0
    /**
     * Id of the question now shown, taken from the last successful getQuiz reply and sent with
     * each answer; it stays 0 until the first such reply arrives.
     */
    private var quizId:Int=0

    private val TIME: Long = 500
    /**
     * Bound to the main looper so that the delayed setQuestion runs on the UI thread, where it may
     * touch the views.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var appId:String=""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only once, so a view recreated for the same fragment instance reuses the
        // existing binding.
        if (_binding == null) {
            _binding = FragmentFlavorBinding.inflate(inflater, container, false)
        }

        // Must be set before setClicks, since setQuestion sends it with the first request.
        appId = "ai.turing.amharic"
        Log.e("APP_ID", "ai.turing.amharic")

        setClicks()
        return binding.root
    }

    private fun setClicks() {
        // The local list is read only for its size, which setQuestion uses to wrap
        // mCurrentPosition.
        mQuestionList = Questions.getQuestion()
        Log.i("Question Size", "" + mQuestionList!!.size)
        mUserName = activity?.intent?.getStringExtra("name")
        // Requests the first question before the listeners are attached; the option texts stay as
        // inflated until the reply arrives.
        setQuestion()
        binding.tvOption1.setOnClickListener(this)
        binding.tvOption2.setOnClickListener(this)
        binding.tvOption3.setOnClickListener(this)
        binding.tvOption4.setOnClickListener(this)
    }

    /**
     * Restores grey text, the regular typeface and the default border on all four options,
     * clearing any marks left by the last answer; with no attached activity the background becomes
     * null.
     */
    fun defaultOptionView() {
        val options = ArrayList<TextView>()
        options.add(0, binding.tvOption1)
        options.add(1, binding.tvOption2)
        options.add(2, binding.tvOption3)
        options.add(3, binding.tvOption4)
        for (option in options) {
            option.setTextColor(Color.parseColor("#7A8089"))
            option.typeface = Typeface.DEFAULT
            option.background = activity?.let {
                ContextCompat.getDrawable(
                    it.applicationContext,
                    R.drawable.default_option_border_bg
                )
            }
        }
    }

     /**
      * Fetches the current question asynchronously for this user and app. Exceptions while
      * building the call and failed requests are ignored, which leaves the old question on screen.
      */
     fun setQuestion() {
         try {
             val call = ApiUtils.getService().getQuiz(SharedPrefs(requireContext()).getUserId(), appId)
             if (call != null) {
                 call.enqueue(object : Callback<QuizModel?> {
                     override fun onResponse(
                         call: Call<QuizModel?>,
                         response: Response<QuizModel?>
                     ) {
                         // A body without a quiz id keeps the previous question, as a failure does.
                         if (response.isSuccessful && response.body()?.id != null) {
                             quizId = response.body()!!.id!!
                             defaultOptionView()
                             // Resets the position counter to 1 once it reaches the list size;
                             // with ten local questions, for example, a position of 10 becomes 1.
                             if (mCurrentPosition == mQuestionList!!.size) {
                                 mCurrentPosition = 1
                             }

                             binding.tvQuestion.text = response.body()!!.title
                             binding.tvOption1.text = response.body()!!.option1
                             binding.tvOption2.text = response.body()!!.option2
                             binding.tvOption3.text = response.body()!!.option3
                             binding.tvOption4.text = response.body()!!.option4
                         }
                     }

                     override fun onFailure(call: Call<QuizModel?>, t: Throwable) {
                     }
                 })
             }
         } catch (e: Exception) {
         }
     }

    /**
     * Sets the given drawable as the border of option 1, 2, 3 or 4. Any other number changes
     * nothing, including the 0 used when the server names no correct option.
     */
    fun answerView(answer: Int, drawable: Int) {
        when (answer) {
            1 -> {
                binding.tvOption1.background = activity?.let {
                    ContextCompat.getDrawable(
                        it.applicationContext,
                        drawable
                    )
                }
            }
            2 -> {
                binding.tvOption2.background = activity?.let {
                    ContextCompat.getDrawable(
                        it.applicationContext,
                        drawable
                    )
                }
            }
            3 -> {
                binding.tvOption3.background = activity?.let {
                    ContextCompat.getDrawable(
                        it.applicationContext,
                        drawable
                    )
                }
            }
            4 -> {
                binding.tvOption4.background = activity?.let {
                    ContextCompat.getDrawable(
                        it.applicationContext,
                        drawable
                    )
                }
            }
        }
    }
    /**
     * Posts the chosen option number with the current quizId and shows the result. The loading
     * dialog is dismissed on every path: success, error reply, failure and exception.
     */
    private fun sendQuizOption(tv: TextView, selectedOption: Int) {
        showLoadingProgress(requireActivity())
        try {
            val call = ApiUtils.getService().sendQuizOption(
                SharedPrefs(requireContext()).getUserId(),
                quizId,
                appId,
                selectedOption)
            if (call != null) {
                call.enqueue(object : Callback<QuizModel?> {
                    override fun onResponse(call: Call<QuizModel?>, response: Response<QuizModel?>) {
                        if (response.isSuccessful) {
                            dismissLoadingProgress()
                            val model = response.body()
                            if(model!=null) {
                                // A missing correct option counts as a wrong pick. For example,
                                // picking 2 when the server says 3 marks option 2 red, while
                                // picking 3 marks option 3 green.
                                if (model.optionCorrect == null || model.optionCorrect != selectedOption) {
                                    answerView(selectedOption, R.drawable.wrong_option_border_bg)
                                }else{
                                    answerView(model.optionCorrect!!, R.drawable.correct_option_border_bg)
                                }
                                // The correct option, when the server names it, is highlighted
                                // whatever was picked, so after a wrong pick the chosen option
                                // shows red and the correct one green.
                                answerView(model.optionCorrect ?: 0, R.drawable.correct_option_border_bg)
                                // load the next question after the result has been shown
                                // After a 3000 ms pause the next question is fetched; setQuestion
                                // resets all borders, which clears the red and green marks.
                                handler.postDelayed({ setQuestion() }, 3000)
                            } else {
                                // A successful reply with no body shows a generic error and
                                // schedules no next question.
                                dismissLoadingProgress()
                                Toast.makeText(requireContext(), "Error!!", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // An unsuccessful HTTP reply shows its status message, and the current
                            // question stays until another answer is sent.
                            dismissLoadingProgress()
                            Toast.makeText(requireContext(), "" + response.message(), Toast.LENGTH_SHORT).show()
                        }
                    }
                    override fun onFailure(call: Call<QuizModel?>, t: Throwable) {
                        Toast.makeText(requireContext(), "" + t, Toast.LENGTH_SHORT).show()
                        dismissLoadingProgress()
                    }
                })
            }
        } catch (e: Exception) {
           // Covers exceptions thrown while building or enqueuing the call, so the dialog shown
           // above is still closed.
           dismissLoadingProgress()
            Toast.makeText(requireContext(), "" + e, Toast.LENGTH_SHORT).show()
        }
    }
     /**
      * Maps the clicked view id to an option number from 1 to 4; clicks from any other view are
      * ignored.
      */
     override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_option1 -> {
                sendQuizOption(binding.tvOption1, 1)
            }
            R.id.tv_option2 -> {
                sendQuizOption(binding.tvOption2, 2)
            }
            R.id.tv_option3 -> {
                sendQuizOption(binding.tvOption3, 3)
            }
            R.id.tv_option4 -> {
                sendQuizOption(binding.tvOption4, 4)
            }
        }
    }

}

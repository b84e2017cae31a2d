/*
 * Screen for creating a board, editing one, or naming one for organizing; the "from" intent extra
 * selects the mode. In "edit" mode the fields are pre-filled from extras, the action button sends
 * the update through CreateBoardPresenter, and onBoardUpdated returns the edited values as the
 * activity result. In "organize" mode the typed name and description are returned directly; in any
 * other mode OrganizeBoardActivity opens with a shared-element transition. The radio group and the
 * switch keep openOption and boardPrivate in step with the UI, and the text watchers enable the
 * action button only for a valid name.
 */
package com.torreren.android.ui.addsection.createboard.view

import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Pair
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.addsection.createboard.contract.CreateBoardModule
import com.torreren.android.ui.addsection.createboard.contract.CreateBoardView
import com.torreren.android.ui.addsection.createboard.contract.CreateBoardComponent
import com.torreren.android.ui.addsection.createboard.presenter.CreateBoardPresenter
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.organiseboard.view.OrganizeBoardActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import javax.inject.Inject
import kotlinx.android.synthetic.main.layout_create_board.*

class CreateBoardActivity : BaseActivity(), CreateBoardView {
    override fun getLayoutResId(): Int {
        return R.layout.layout_create_board
    }
    // Holds "edit", "organize" or any other value for a new board; it stays "new" until onCreate
    // reads the intent.
    private var fromScreen : String ="new"
    // 1 means private and 0 public, matching the visibility switch.
    private  var boardPrivate : Int =0
    // position and boardId are filled from the intent only in edit mode and are echoed back in the
    // result.
    var position : Int =0
    var boardId : Int =0
    private var boardName : String =""
    private var boardDescription : String =""
    // Becomes "charms" or "cards" when a radio button is picked; in edit mode it starts from the
    // "openWith" extra.
    var openOption : String ="charms"

    // Set by component.inject in initPresenter; reading it earlier throws
    // UninitializedPropertyAccessException.
    @Inject
    lateinit var createBoardPresenter: CreateBoardPresenter

    fun getFrom(): String {
        return fromScreen
    }

    fun getPrivacy(): Int {
        return boardPrivate
    }

    fun getPresenter(): CreateBoardPresenter {
        return createBoardPresenter
    }

    // Called by the visibility switch listener with 1 when the switch is checked and 0 otherwise.
    fun setPrivacy(privacy: Int)
    {

        boardPrivate=privacy
    }

    // Builds the Dagger component, injects this activity, registers the presenter with the base
    // activity, attaches this view, and then logs Screen_Loaded. This order is required because
    // the analytics call reads the user id and name through the injected presenter.
    private fun initPresenter() {

        val component = CreateBoardComponent.newBuilder()
            .appComponent(AppModule(this))
            .createBoardModule(CreateBoardModule())
            .build()

        component.inject(this)

        setPresenter(createBoardPresenter)
        createBoardPresenter.attachView(this as CreateBoardView)
        AnalyticsTracker.trackScreenEvent(
            app!!,
            createBoardPresenter.getUserId(),
            UserSession.getScreenName(),
            "Screen_Loaded",createBoardPresenter.getUserName()
        )
    }
    // Forwards errors to AnalyticsTracker.trackError, adding the presenter's user id and name and
    // the current screen name from UserSession.
    override fun trackEvent(from: String, eventName: String, localizedMessage: String) {

        AnalyticsTracker.trackError(app!!,createBoardPresenter.getUserId(),UserSession.getScreenName(),eventName,from,localizedMessage, false, createBoardPresenter.getUserName()
        )
    }


    // Same as trackEvent but uses trackMessage; value and count may be null and are passed on
    // unchanged.
    override fun trackEventWithValue(from: String, eventName: String, value: String?, count: Int?) {

        AnalyticsTracker.trackMessage(app!!,createBoardPresenter.getUserId(),UserSession.getScreenName(),eventName,from,value, count, false, createBoardPresenter.getUserName()
        )
    }

    // Only a successful update closes the screen; on failure it stays open with the user's input.
    // The result carries the current field texts rather than the extras the screen received, so
    // the caller gets the edited name and description. The open option goes back under the key
    // "openOption", although it arrives under "openWith".
    override fun onBoardUpdated(success: Boolean) {
      if(success){
          val returnIntent = Intent()
          returnIntent.putExtra("from", "edit")
          returnIntent.putExtra("position", position)
          returnIntent.putExtra("boardId", boardId)
          val boardName : EditText = findViewById(R.id.et_board_name)
          returnIntent.putExtra("boardName", boardName.text.toString())
          val boardDescription : EditText = findViewById(R.id.et_board_description)
          returnIntent.putExtra("boardDescription", boardDescription.text.toString())
          returnIntent.putExtra("boardCat", "")
          returnIntent.putExtra("openOption", "${openOption}")
          returnIntent.putExtra("isPrivate", boardPrivate)
          setResult(AppCompatActivity.RESULT_OK, returnIntent)
          finish()
      }
    }

    // Runs the back transition after the default back handling has finished the activity.
    override fun onBackPressed() {
        super.onBackPressed()
        TorrerenUtils.applyBackTransition(this@CreateBoardActivity)
    }
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_create_board)
        // The status bar colour can be set only from API 21 onward, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for statusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            window.statusBarColor = resources.getColor(R.color.white)
        }
        val becomeMemberButton : RecyclerView? = findViewById(R.id.button_layout)
        setupViews()
        var root : RelativeLayout? = findViewById(R.id.create_board_layout)
        // Injection runs before the intent is read and before any listener is set, so the
        // listeners below can always reach the presenter.
        initPresenter()

        // A missing extra becomes the string "null" through toString and is therefore handled as a
        // new board.
        fromScreen=intent.getStringExtra("from").toString()

        if (fromScreen == "edit") {
            // Missing int extras default to 0, and missing string extras become "null".
            position=intent.getIntExtra("position",0)
            boardId=intent.getIntExtra("boardId",0)

            boardName=intent.getStringExtra("boardName").toString()
            boardDescription=intent.getStringExtra("boardDescription").toString()
            var boardCat=intent.getStringExtra("boardCat").toString()
            openOption=intent.getStringExtra("openWith").toString()
            boardPrivate=intent.getIntExtra("isPrivate",0)
            val createBoard : TextView = findViewById(R.id.create_board_text)
            createBoard.setText(getResources().getString(R.string.edit_board))
            val createBoardButton : Button = findViewById(R.id.create_board)
            createBoardButton.setText(getResources().getString(R.string.update))
            var etBoardName : EditText = findViewById(R.id.et_board_name)
            etBoardName.setText(boardName)
            var description : EditText = findViewById(R.id.et_board_description)
            description.setText(boardDescription)
            // Any openWith value other than "charms", including "null", checks the cards option.
            // The radio listener is not yet attached, so openOption keeps the value from the
            // extra.
            if(openOption=="charms"){
                var rvBoardOpenCharm : RadioButton = findViewById(R.id.rv_board_open_charm)
                rvBoardOpenCharm.setChecked(true)

            }else{
                var rvBoardOpenCard : RadioButton = findViewById(R.id.rv_board_open_card)
                rvBoardOpenCard.setChecked(true)
            }
            var boardVisibility : SwitchCompat = findViewById(R.id.board_visibility)
            // Only isPrivate 1 turns the switch on. Its listener is attached later, so
            // boardPrivate is not rewritten here.
            boardVisibility?.isChecked = boardPrivate==1

            // The button is enabled only for names longer than two characters starting with a letter or digit
            if (et_board_name.getText().trim().length > 2 && et_board_name.getText().subSequence(0, 1).matches("[a-zA-Z0-9]*".toRegex())) {
                // For example, "abc" and "1ab" enable the button, while "ab", " ab" and "_abc" do
                // not. An empty name fails the length test first, so subSequence never runs on
                // empty text.
                create_board.setAlpha(1.0f)
                create_board.setEnabled(true)
            } else {

                create_board.setAlpha(0.2f)
                create_board.setEnabled(false)

            }
            // The settings header is shown only while editing.
            val header : LinearLayout = findViewById(R.id.llBoardSetting)
            header.setVisibility(View.VISIBLE)
        }
        else {
            val header : LinearLayout = findViewById(R.id.llBoardSetting)
            header.setVisibility(View.GONE)
        }
        // Any checked id other than the charm button maps to "cards".
        var rg : RadioGroup =findViewById(R.id.rg_open_option)
        rg?.setOnCheckedChangeListener { group, checkedId ->
            openOption = if(checkedId==R.id.rv_board_open_charm){
                "charms"
            }else{
                "cards"
            }


        }
        var boardVisibility : SwitchCompat =findViewById(R.id.board_visibility)

        boardVisibility?.setOnCheckedChangeListener { _, isChecked ->

                setPrivacy(if(isChecked) 1 else 0)


        }
        var ivBack : ImageView? = findViewById(R.id.iv_back)
        ivBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        // The action depends on fromScreen. Edit sends an update and waits for onBoardUpdated.
        // Organize returns the name under "boardName" and the description under "boardDesc" with
        // RESULT_OK. Any other mode opens OrganizeBoardActivity and keeps this screen on the back
        // stack.
        var createBoard:Button=findViewById(R.id.create_board)
        createBoard?.setOnClickListener(object  : View.OnClickListener {
            override fun onClick(view: View?) {
                if(getFrom()=="edit")
                {
                    // The category is always sent empty, and position goes to the presenter but is
                    // not part of the request.
                    getPresenter().updateBoard(position,boardId,et_board_name.text.toString(),et_board_description.text.toString(),"",openOption,getPrivacy())
                }else if(getFrom()=="organize"){
                    val returnIntent = Intent()
                    returnIntent.putExtra("boardName", et_board_name.getText().toString())
                    returnIntent.putExtra("boardDesc", et_board_description.getText().toString())
                    returnIntent.putExtra("boardCategory", "")
                    setResult(AppCompatActivity.RESULT_OK, returnIntent)
                    finish()

                }else{
                    // Each pair links a view to a transition name, so the back icon and the header
                    // animate into the matching views of OrganizeBoardActivity.
                    val p1 = Pair.create<View, String>(findViewById( R.id.iv_back),getString(R.string.back_transition))
                    val p2 = Pair.create<View, String>(findViewById(R.id.ll_header),getString(R.string.header_transition))
                    val options = ActivityOptions.makeSceneTransitionAnimation(this@CreateBoardActivity, p1, p2);
                    val intent = Intent(this@CreateBoardActivity,OrganizeBoardActivity::class.java)
                    intent.putExtra("boardName", et_board_name.getText().toString())
                    intent.putExtra("boardDesc", et_board_description.getText().toString())
                    intent.putExtra("boardCategory", "")
                    startActivity(intent, options.toBundle())

                }

            }
        })
        // Re-evaluates the button after every name change, using the same rule as the edit-mode
        // check in onCreate.
        et_board_name.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                if (et_board_name.getText().trim().length > 2 && et_board_name.getText().subSequence(0, 1).matches("[a-zA-Z0-9]*".toRegex())) {
                    create_board.setAlpha(1.0f)
                    create_board.setEnabled(true)
                } else {

                    create_board.setAlpha(0.2f)
                    create_board.setEnabled(false)

                }
            }

            override fun afterTextChanged(editable: Editable?) {



            }
        })


        // Description edits re-run the same check on the name, so the button state depends on the
        // name alone.
        et_board_description.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                if (et_board_name.getText().trim().length > 2 && et_board_name.getText().subSequence(0, 1).matches("[a-zA-Z0-9]*".toRegex())) {
                    create_board.setAlpha(1.0f)
                    create_board.setEnabled(true)
                } else {

                    create_board.setAlpha(0.2f)
                    create_board.setEnabled(false)

                }
            }

            override fun afterTextChanged(editable: Editable?) {



            }
        })
    }

    private fun setupViews() {

    }
}

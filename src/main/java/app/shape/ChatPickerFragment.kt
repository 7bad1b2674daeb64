/*
 * Builds the chat-room picker screen in code, shaped by the session's chat parameters: an optional
 * title, an optional search box, a single-choice list and cancel/confirm buttons. The view model
 * drives the list: load fills it, and the items observer rebuilds the adapter and restores the
 * check marks on each update. A row click marks one room in the view model. Confirm reads that
 * room back and sends it to the session's result receiver, or shows a notice when no room is
 * marked.
 */
package app.shape

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.friend.R
import com.kakao.sdk.friend.model.SelectedChat
import com.kakao.sdk.friend.picker.FriendsPickerActivity
import picker.FriendApiHolder
import picker.event.PickerEvent
import picker.model.ChatListItem
import picker.model.PickerSession

/**
 * The chat list: search, pick one chat room and confirm; the room goes back under key.selected.chat.
 */
class ChatPickerFragment : Fragment() {
    val viewModel = ChatPickerViewModel()
    private val session = PickerSession.getInstance()

    /** The notice shown when confirm is pressed with no room picked; DismissCallback closes it. */
    @JvmField
    var host: Dialog? = null
    lateinit var list: ListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val params = session.chatParams
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        params?.title?.let { root.addView(TextView(context).apply { text = it }) }
        // A null parameter object and a null flag both count as enabled, so only an explicit false
        // hides the search box. The cancel button below follows the same rule.
        if (params?.enableSearch != false) {
            root.addView(EditText(context).apply {
                hint = params?.searchHint ?: getString(R.string.picker_search_hint)
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable) = SearchTextChangedHandler(this@ChatPickerFragment)(context, s.toString())
                })
            })
        }
        list = ListView(context).apply {
            choiceMode = AbsListView.CHOICE_MODE_SINGLE
            setOnItemClickListener { _, _, position, _ ->
                val chat = viewModel.items.value?.get(position) as? ChatListItem.Chat
                if (chat != null) {
                    // Clears every other room's check, so selected, which returns the first
                    // checked room, can only find this one.
                    viewModel.chatRooms.forEach { it.isChecked = it == chat }
                    SearchItemSelectHandler(this@ChatPickerFragment)(chat)
                }
            }
        }
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val buttons = LinearLayout(context)
        if (params?.enableBackButton != false) {
            buttons.addView(Button(context).apply {
                text = getString(R.string.picker_cancel)
                setOnClickListener(CancelClickHandler(this@ChatPickerFragment))
            })
        }
        buttons.addView(Button(context).apply {
            text = params?.confirmText ?: getString(R.string.picker_confirm)
            setOnClickListener(ViewClickHandler(this@ChatPickerFragment))
        })
        root.addView(buttons)

        // The observer is set before load below because update only calls an observer that is
        // already attached; set later, the first list would not be drawn. Rows that are not chats
        // show the empty text.
        viewModel.items.observer = { items ->
            val rows = items.map { if (it is ChatListItem.Chat) it.displayName() else params?.emptyText ?: getString(R.string.picker_empty) }
            list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, rows)
            items.forEachIndexed { i, it -> list.setItemChecked(i, (it as? ChatListItem.Chat)?.isChecked == true) }
        }
        viewModel.load(FriendApiHolder.getApi().chats)
        return root
    }

    /**
     * The host activity must be a FriendsPickerActivity, or the cast throws.
     */
    fun finishWithError(error: ClientError) {
        (requireActivity() as FriendsPickerActivity).finishWithError(error)
    }

    fun confirm() {
        val chat = viewModel.selected
        // With no room checked, the notice is stored in host so that DismissCallback can close it,
        // and nothing is sent.
        if (chat == null) {
            host = AlertDialog.Builder(requireContext())
                .setMessage(R.string.picker_select_chat)
                .setPositiveButton(R.string.picker_confirm) { _, _ -> DismissCallback(this)() }
                .show()
            return
        }
        viewModel.events.update(PickerEvent.Confirmed)
        // If the session has no result receiver, nothing is sent, but the activity still finishes
        // below.
        session.resultReceiver?.send(Activity.RESULT_OK, Bundle().apply {
            putParcelable("key.selected.chat", SelectedChat(chat.id, chat.title))
        })
        requireActivity().finish()
    }
}

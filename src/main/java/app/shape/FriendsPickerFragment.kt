/*
 * Builds the friends picker screen in code from the session's friend parameters and its
 * single-select flag: an optional title and search box, a single- or multiple-choice list, and
 * cancel/confirm buttons. Check state lives on each user object, so filtering and re-sorting can
 * rebuild the list without losing picks. Confirm sends every checked friend.
 */
package app.shape

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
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
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.image.download.ImageDownloader
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.kakao.sdk.friend.R
import com.kakao.sdk.friend.model.SelectedUser
import com.kakao.sdk.friend.picker.FriendsPickerActivity
import picker.FriendApiHolder
import picker.model.PickerSession
import picker.model.UserListItem
import picker.util.TextMatcher
import util.BitmapCache

/**
 * The friends list: search, pick one or several friends (within the picker's limits) and confirm; the picked
 * friends go back under key.selected.friends and key.selected.totalcount.
 */
class FriendsPickerFragment : Fragment() {
    private val session = PickerSession.getInstance()
    private val params = session.friendsParams
    private val single = session.singleSelectEnabled
    /**
     * The union of the uuids of every disable option. Rows whose uuid is in this set report
     * themselves as disabled, so the list does not treat them as clickable.
     */
    private val disabled: Set<String> by lazy {
        params?.disableSelectOptions.orEmpty().flatMap { it.uuids.orEmpty() }.toSet()
    }
    /**
     * The URLs this fragment has already requested. add returns false on a repeat, so getView
     * starts at most one download per URL even though rows are redrawn often.
     */
    private val requested = HashSet<String>()
    private var downloader: ImageDownloader? = null
    /**
     * Read once, at construction. List positions index shown, while selection and counts work on
     * friends.
     */
    val friends: List<UserListItem.User> = FriendApiHolder.getApi().friends
    var shown: List<UserListItem.User> = friends
    lateinit var list: ListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        params?.title?.let { root.addView(TextView(context).apply { text = it }) }
        if (params?.enableSearch != false) {
            root.addView(EditText(context).apply {
                hint = params?.searchHint ?: getString(R.string.picker_search_hint)
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable) = search(s.toString())
                })
            })
        }
        list = ListView(context).apply {
            choiceMode = if (single) AbsListView.CHOICE_MODE_SINGLE else AbsListView.CHOICE_MODE_MULTIPLE
            setOnItemClickListener { _, _, position, _ -> pick(shown[position]) }
        }
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val buttons = LinearLayout(context)
        if (params?.enableBackButton != false) {
            buttons.addView(Button(context).apply {
                text = getString(R.string.picker_cancel)
                // Ends the picker with a Cancelled client error instead of a result. This needs
                // the host to be a FriendsPickerActivity.
                setOnClickListener {
                    (requireActivity() as FriendsPickerActivity).finishWithError(ClientError(ClientErrorCause.Cancelled, "cancelled."))
                }
            })
        }
        buttons.addView(Button(context).apply {
            text = params?.confirmText ?: getString(R.string.picker_confirm)
            setOnClickListener { confirm() }
        })
        root.addView(buttons)
        show(friends)
        return root
    }

    private fun search(text: String) {
        // Blank text, including text of only spaces, shows every friend; otherwise each display
        // name is checked with TextMatcher against the typed text.
        show(if (text.isBlank()) friends else friends.filter { TextMatcher.matches(it.displayName(), text) })
    }

    /**
     * Builds a new adapter on every call, so the check marks are restored from isChecked at the
     * end. sortedByDescending puts true before false and is stable, so each group keeps its
     * incoming order.
     */
    private fun show(users: List<UserListItem.User>) {
        // Favourites first when the picker shows them
        shown = if (params?.showFavorite == true) users.sortedByDescending { it.favorite == true } else users
        list.adapter = object : ArrayAdapter<String>(requireContext(), list.choiceModeLayout(), shown.map { it.displayName() }) {
            override fun isEnabled(position: Int) = shown[position].uuid !in disabled

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as TextView
                val url = shown[position].profileImageUrl
                val bitmap = url?.let { BitmapCache.get(it) }
                // Sets the cached image on the row's left, or clears it, because a recycled view
                // may still carry an earlier row's image.
                view.setCompoundDrawablesWithIntrinsicBounds(bitmap?.let { BitmapDrawable(resources, it) }, null, null, null)
                // On a cache miss for a URL not yet requested, the downloader is created when
                // first needed. The finished bitmap is then cached and the list redrawn.
                if (url != null && bitmap == null && requested.add(url)) {
                    (downloader ?: ImageDownloader().also { downloader = it }).load(url) {
                        BitmapCache.put(url, it)
                        notifyDataSetChanged()
                    }
                }
                return view
            }
        }
        shown.forEachIndexed { i, user -> list.setItemChecked(i, user.isChecked) }
    }

    private fun ListView.choiceModeLayout() =
        if (choiceMode == AbsListView.CHOICE_MODE_SINGLE) android.R.layout.simple_list_item_single_choice
        else android.R.layout.simple_list_item_multiple_choice

    private fun pick(user: UserListItem.User) {
        val max = params?.maxPickableCount
        // In single mode, only this user is checked across all friends. In multiple mode,
        // unchecking is always allowed, but checking is allowed only while fewer than max friends
        // are checked: with max 3 and 3 checked, tapping a fourth friend does nothing.
        if (single) {
            friends.forEach { it.isChecked = it == user }
        } else if (user.isChecked || max == null || friends.count { it.isChecked } < max) {
            user.isChecked = !user.isChecked
        }
        shown.forEachIndexed { i, it -> list.setItemChecked(i, it.isChecked) }
    }

    fun confirm() {
        // Includes checked friends that the current search hides.
        val picked = friends.filter { it.isChecked }
        // With no minimum set, at least one friend is needed. With a minimum of 2 and one pick, a
        // toast is shown and nothing is sent.
        val min = params?.minPickableCount ?: 1
        if (picked.size < min) {
            Toast.makeText(requireContext(), getString(R.string.picker_min_count, min), Toast.LENGTH_SHORT).show()
            return
        }
        val result = Bundle().apply {
            putInt("key.selected.totalcount", picked.size)
            putParcelableArrayList("key.selected.friends",
                ArrayList(picked.map { SelectedUser(it.uuid, it.id, it.nickname, it.profileImageUrl) }))
        }
        session.resultReceiver?.send(Activity.RESULT_OK, result)
        requireActivity().finish()
    }
}

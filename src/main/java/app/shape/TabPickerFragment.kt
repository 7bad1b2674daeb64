/*
 * Hosts the friends picker and the chat picker as two tabs: a row of buttons above a container.
 * Each button press swaps a newly built picker fragment into that container through the child
 * fragment manager. The friends tab is shown first.
 */
package app.shape

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.kakao.sdk.friend.R

/**
 * Two tabs, friends and chats: each tab shows its own list, whose confirm returns its own selection.
 */
class TabPickerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val tabs = LinearLayout(context)
        tabs.addView(Button(context).apply {
            text = getString(R.string.picker_tab_friends)
            setOnClickListener { showTab(FriendsPickerFragment()) }
        })
        tabs.addView(Button(context).apply {
            text = getString(R.string.picker_tab_chats)
            setOnClickListener { showTab(ChatPickerFragment()) }
        })
        root.addView(tabs)
        root.addView(FrameLayout(context).apply { id = R.id.picker_tab_container },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        // Runs only on first creation. After recreation, the child fragment manager restores the
        // previous tab itself, and replacing it here would throw that restored fragment away.
        if (savedInstanceState == null) showTab(FriendsPickerFragment())
        return root
    }

    private fun showTab(fragment: Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.picker_tab_container, fragment).commit()
    }
}

/*
 * Covers the chats tab of the tab picker, opened through FriendClientProvider with a REGULAR chat
 * filter against PickerPage's server. openChats starts the picker, clicks the tab host's second
 * button, and waits until a ChatPickerFragment sits in the tab container. The picker callback
 * appends each users, chat and error triple to results. One test starts with only the friends
 * scope and checks that talk_chats becomes agreed and that the picked chat comes back. The other
 * covers search filtering, the notice shown on confirming with nothing chosen, selection, and
 * cancel.
 */
package com.kakao.sdk.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.friend.client.FriendClientProvider;
import com.kakao.sdk.friend.model.OpenPickerFriendRequestParams;
import com.kakao.sdk.friend.model.PickerChatFilter;
import com.kakao.sdk.friend.model.SelectedChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.shape.ChatPickerFragment;
import kotlin.Unit;
import picker.event.PickerAction;
import picker.model.PickerItem;

@RunWith(RobolectricTestRunner.class)
public class TabPickerTest {
    /**
     * Each callback adds one array in the order users, chat, error. JUnit makes a new test
     * instance per test, so each test starts with an empty list.
     */
    private final List<Object[]> results = new ArrayList<>();

    /** Opens the tab picker as a caller does and switches to its chats tab. */
    private ChatPickerFragment openChats(PickerPage page) throws Exception {
        FriendClientProvider.client().openTabPicker(page.app, new OpenPickerFriendRequestParams(),
                Collections.singletonList(PickerChatFilter.REGULAR), false, false,
                (users, chat, error) -> { results.add(new Object[]{users, chat, error}); return Unit.INSTANCE; });
        AppCompatActivity picker = page.startedPicker();
        Fragment tabs = picker.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The second Button found in the tab host's view tree is clicked to reach the chats tab.
        // The await allows for a fragment change that completes later on the main looper.
        PickerPage.find(tabs.requireView(), Button.class, 1).performClick();
        PickerPage.await(() -> tabs.getChildFragmentManager().findFragmentById(R.id.picker_tab_container) instanceof ChatPickerFragment);
        return (ChatPickerFragment) tabs.getChildFragmentManager().findFragmentById(R.id.picker_tab_container);
    }

    @Test
    public void chatsScopeIsAskedThenTheChosenChatComesBack() throws Exception {
        PickerPage page = new PickerPage("friends");
        try {
            ChatPickerFragment chats = openChats(page);
            // Only friends was agreed at sign-in, so finding talk_chats shows that opening the
            // chats tab added that scope on the server.
            assertTrue(page.server.agreedScopes().contains("talk_chats"));
            // REGULAR: the open chat is filtered out
            assertEquals(2, chats.getViewModel().getChatRooms().size());

            // Position 1 among the two remaining chats is the chat the callback later reports as
            // id 11.
            chats.getList().performItemClick(null, 1, 1);
            // In the chat fragment the second Button confirms; the first is used as cancel in the
            // other test.
            PickerPage.find(chats.requireView(), Button.class, 1).performClick();
            PickerPage.await(() -> !results.isEmpty());
            // A chat result arrives with null users and a null error.
            assertNull(results.get(0)[0]);
            assertEquals(11L, ((SelectedChat) results.get(0)[1]).id);
            assertNull(results.get(0)[2]);
        } finally {
            page.server.stop();
        }
    }

    @Test
    public void chatPickerSearchSelectConfirmDismissAndCancel() throws Exception {
        // Here the chat scope is agreed up front.
        PickerPage page = new PickerPage("friends", "talk_chats");
        try {
            ChatPickerFragment chats = openChats(page);
            EditText search = PickerPage.find(chats.requireView(), EditText.class, 0);
            // Each setText runs the search. An exact room name leaves one item, and an unknown
            // name leaves a single SpacerItem. Text of one space brings back both regular chats,
            // with the search status reported as DONE.
            search.setText("가족");
            assertEquals(1, chats.getViewModel().getItems().getValue().size());
            search.setText("없는방");
            assertSame(PickerItem.SpacerItem.INSTANCE, chats.getViewModel().getItems().getValue().get(0));
            search.setText(" ");
            assertEquals(2, chats.getViewModel().getItems().getValue().size());
            assertEquals("DONE", ((PickerAction.StatusChanged) chats.getViewModel().getSearchStatus().getValue()).getStatus().name());

            // confirm with no chat picked: a notice, whose button closes it
            PickerPage.find(chats.requireView(), Button.class, 1).performClick();
            Dialog notice = ShadowDialog.getLatestDialog();
            // The fragment's host field refers to the notice it just showed.
            assertSame(notice, chats.host);
            ((android.app.AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The positive button closes the notice, but the await allows for the close to happen
            // on a later looper pass.
            PickerPage.await(() -> !notice.isShowing());
            assertFalse(notice.isShowing());

            chats.getList().performItemClick(null, 0, 0);
            // The tapped first chat is reported as the checked selection.
            assertTrue(chats.getViewModel().getSelected().isChecked());
            // The first Button cancels: the callback gets a ClientError with cause Cancelled in
            // the error slot, even though a chat was checked.
            PickerPage.find(chats.requireView(), Button.class, 0).performClick();
            PickerPage.await(() -> !results.isEmpty());
            ClientError error = (ClientError) results.get(0)[2];
            assertEquals(ClientErrorCause.Cancelled, error.getReason());
        } finally {
            page.server.stop();
        }
    }
}

/*
 * Opens the friend picker through FriendPickerRx against the friends server that PickerPage sets
 * up, and checks what the subscription emits. The first test opens four pickers in turn, one for
 * each mix of single or multi selection and full or popup screen. For each it taps two friends,
 * confirms, and checks the emitted SelectedUsers and that the picker finishes. It then checks that
 * a back press on a popup picker surfaces a Cancelled ClientError. The second test signs in with
 * no scopes and expects the API's 403 to reach onError with no picker screen started.
 */
package com.kakao.sdk.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.friend.model.OpenPickerFriendRequestParams;
import com.kakao.sdk.friend.model.SelectedUsers;
import com.kakao.sdk.friend.view.FullPickerActivity;
import com.kakao.sdk.friend.view.PopupPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.shape.FriendsPickerFragment;

@RunWith(RobolectricTestRunner.class)
public class FriendPickerTest {

    @Test
    public void pickedFriendsComeBackFromEachPickerAndBackCancels() throws Exception {
        PickerPage page = new PickerPage("friends");
        try {
            // The outer loop runs single as false then true, and the inner loop does the same for
            // popup, so all four pickers share one page and server.
            for (boolean single : new boolean[]{false, true}) {
                for (boolean popup : new boolean[]{false, true}) {
                    List<SelectedUsers> picked = new ArrayList<>();
                    // Each round gets a fresh list, so the size check below counts only this
                    // round's emission.
                    new FriendPickerRx().openPicker(page.app, new OpenPickerFriendRequestParams(), single, popup).subscribe(u -> picked.add(u));
                    AppCompatActivity picker = page.startedPicker();
                    assertEquals(popup ? PopupPickerActivity.class : FullPickerActivity.class, picker.getClass());
                    FriendsPickerFragment list = (FriendsPickerFragment) picker.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    // performItemClick with a null view is enough to fire the list's click
                    // listener. Positions 0 and 2 are the first and third friends PickerPage
                    // added, uuid-1 and uuid-3.
                    list.getList().performItemClick(null, 0, 0);
                    list.getList().performItemClick(null, 2, 2);
                    list.confirm();
                    // await gives up after its rounds without failing, so a missing emission shows
                    // up as an index error on the next line.
                    PickerPage.await(() -> picked.size() == 1);
                    SelectedUsers users = picked.get(0);
                    // single keeps the last friend tapped, multi both in list order
                    assertEquals(single ? 1 : 2, users.totalCount);
                    assertEquals(single ? "uuid-3" : "uuid-1", users.users.get(0).uuid);
                    assertTrue(picker.isFinishing());
                }
            }

            List<Throwable> cancelled = new ArrayList<>();
            new FriendPickerRx().openPicker(page.app, new OpenPickerFriendRequestParams(), true, true).subscribe(u -> { }, cancelled::add);
            // Going through the back dispatcher, not finish(), lets the picker's own back handling
            // report the cancel.
            page.startedPicker().getOnBackPressedDispatcher().onBackPressed();
            PickerPage.await(() -> !cancelled.isEmpty());
            assertEquals(ClientErrorCause.Cancelled, ((ClientError) cancelled.get(0)).getReason());
        } finally {
            // The finally block stops the server even when an assertion fails.
            page.server.stop();
        }
    }

    @Test
    public void friendsRefusedByTheApiReachTheCallerWithoutAPickerScreen() throws Exception {
        PickerPage page = new PickerPage();
        try {
            List<Throwable> failed = new ArrayList<>();
            new FriendPickerRx().openPicker(page.app, new OpenPickerFriendRequestParams(), false, false).subscribe(u -> { }, failed::add);
            PickerPage.await(() -> !failed.isEmpty());
            // A single assert checks that the error is an IOException whose message starts with
            // the HTTP status 403.
            assertTrue(failed.get(0) instanceof IOException && failed.get(0).getMessage().startsWith("403"));
            // Reading null here shows the failure was reported before any picker activity was
            // started.
            assertNull(org.robolectric.Shadows.shadowOf(page.app).getNextStartedActivity());
        } finally {
            page.server.stop();
        }
    }
}

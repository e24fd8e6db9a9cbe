/*
 * Checks the invite screen for the user with phone 13800000002. Once its data arrives it shows the
 * invite code, the number of invitees and an amount of money, and it lists only the users whose
 * invitedBy points at this user. The invite button shares a text that carries the code and a link
 * to the stub server.
 */
package com.nortetia.Main;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetia.R;
import com.nortetia.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.text;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

    @Test
    public void showsTheCodeAndTheUsersOwnInviteesAndSharesTheInvitation() {
        Store store = server();
        // Two extra users are added. Only this one, with invitedBy 2, is expected in the list; the
        // one with invitedBy 1 is not counted.
        store.addUser("13800000003", Store.hash("123456"), "小张").addProperty("invitedBy", 2);
        store.addUser("13800000004", Store.hash("123456"), "小赵").addProperty("invitedBy", 1);
        logIn(store, "13800000002");
        InviteFriend screen = Robolectric.buildActivity(InviteFriend.class).setup().get();
        // Only the code field is awaited; the count, money and list are read straight after, so
        // they are expected to be filled by the time the code is.
        waitFor(() -> "NT0002".equals(text(screen, R.id.tv_code)));
        assertEquals("1", text(screen, R.id.tv_count));
        assertEquals("20元", text(screen, R.id.tv_money));
        ListView invited = screen.findViewById(R.id.list);
        assertEquals(1, invited.getAdapter().getCount());
        assertEquals("小张", ((TextView) invited.getAdapter().getView(0, null, invited)
                .findViewById(R.id.tv_name)).getText().toString());

        screen.findViewById(R.id.bt_invite).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The activity starts a chooser, and the actual send intent sits inside it under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String sent = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is passed as the assertion message, so a failure prints what was sent.
        assertTrue(sent, sent.contains("NT0002") && sent.contains("http://127.0.0.1:"));
    }
}

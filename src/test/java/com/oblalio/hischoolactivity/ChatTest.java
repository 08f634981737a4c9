/*
 * Exercises the one-to-one chat screen with two members created before each test, switching
 * between them by logging in again through the login screen. A chat is opened with an intent built
 * as chatIntent builds it: the other member's fields under plain keys and the logged-in member's
 * under a My prefix. Messages go out through the text box and the send button and land in the
 * backend's chat table. They are read back as row texts built from the list adapter. Tests poll
 * with idleUntil because sending and fetching finish asynchronously.
 */
package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatTest extends AppTestBase {
    /**
     * Backend rows of the two members; chatIntent copies fields from them.
     */
    private Map<String, Object> alice, bob;

    @Before
    public void members() throws Exception {
        alice = member("alice", "pa", "3");
        bob = member("bob", "pb", "1");
    }

    /**
     * The password comes from the member map, so any member made by member() can log in; the
     * method ends on the main screen, which the login must reach.
     */
    private void logIn(Map<String, Object> m) {
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.username, (String) m.get("username"));
        type(a, R.id.password, (String) m.get("password"));
        click(a, R.id.login);
        follow(MainActivity.class);
    }

    /** The chat as the detail screens open it: the other member, then the one logged in. */
    private ChatActivityMy chat(Map<String, Object> me, Map<String, Object> other) {
        return launch(ChatActivityMy.class, chatIntent(me, other));
    }

    private static Intent chatIntent(Map<String, Object> me, Map<String, Object> other) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivityMy.class);
        // Keys come in pairs, extra name then member field: tagname takes the id, username the
        // realname, icon the icon.
        String[] keys = {"tagname", "id", "username", "realname", "icon", "icon"};
        // Stepping by 2, k=0 puts other's id under tagname and me's id under Mytagname; k=2 and
        // k=4 do the same for username and icon.
        for (int k = 0; k < keys.length; k += 2) {
            i.putExtra(keys[k], (String) other.get(keys[k + 1]));
            i.putExtra("My" + keys[k], (String) me.get(keys[k + 1]));
        }
        // The school is a nested map on each member, so only its name is passed.
        i.putExtra("school", (String) ((Map<?, ?>) other.get("school")).get("name"));
        i.putExtra("Myschool", (String) ((Map<?, ?>) me.get("school")).get("name"));
        return i;
    }

    private static void say(ChatActivityMy a, String text) {
        type(a, R.id.edittv, text);
        click(a, R.id.send);
    }

    private static ListView list(ChatActivityMy a) {
        return a.findViewById(R.id.listview);
    }

    private static View row(ChatActivityMy a, int i) {
        // A new view is built from the adapter instead of reading the list's children, so rows
        // that are off screen or not yet laid out can still be checked.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    /** The texts of the rows the list has been told about. */
    private static List<String> shown(ChatActivityMy a) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list(a).getCount(); i++) {
            texts.add(((TextView) row(a, i).findViewById(R.id.tv)).getText().toString());
        }
        return texts;
    }

    private static void pull(ListView list) {
        // One down, move and up sequence, all at x 50, dragging from y 5 down to y 300 within 100
        // ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    @Test
    public void aMessageReachesTheOtherMemberAndTheReplyComesBack() throws Exception {
        logIn(alice);
        ChatActivityMy a = chat(alice, bob);
        assertEquals("bob", text(a, R.id.chatName));
        say(a, "你好，bob");
        // The sent text shows at once, before the backend has it, and the input is cleared.
        assertEquals(List.of("你好，bob"), shown(a));
        assertEquals("", text(a, R.id.edittv));
        // Wait until the backend has stored one row, then check it goes from alice's id to bob's.
        idleUntil("sent", () -> backend.table("chat").size() == 1);
        Map<String, Object> stored = backend.table("chat").get(0);
        assertEquals(alice.get("id"), stored.get("from"));
        assertEquals(bob.get("id"), stored.get("to"));
        // The row's progress bar is hidden once sending finishes.
        idleUntil("sending done", () -> row(a, 0).findViewById(R.id.pb).getVisibility() == View.GONE);

        logIn(bob);
        ChatActivityMy b = chat(bob, alice);
        assertEquals("alice", text(b, R.id.chatName));
        assertEquals("复旦大学", text(b, R.id.school));
        // On bob's side the message arrives after the screen opens, so wait for it.
        idleUntil("alice's message", () -> shown(b).equals(List.of("你好，bob")));
        say(b, "你好，alice");
        idleUntil("reply sent", () -> backend.table("chat").size() == 2);

        logIn(alice);
        ChatActivityMy again = chat(alice, bob);
        // alice sees both texts, hers first and bob's reply after it.
        idleUntil("bob's reply", () -> shown(again).equals(List.of("你好，bob", "你好，alice")));
    }

    @Test
    public void anEmptyTextIsNotSent() throws Exception {
        logIn(alice);
        ChatActivityMy a = chat(alice, bob);
        int n = toasts();
        // Whitespace only counts as empty: a prompt toast, no row and nothing stored.
        say(a, "  ");
        assertEquals("请输入消息内容", nextToast(n));
        assertEquals(0, list(a).getCount());
        assertTrue(backend.table("chat").isEmpty());
    }

    @Test
    public void pullingDownLoadsOlderMessages() throws Exception {
        logIn(alice);
        ChatActivityMy a = chat(alice, bob);
        // Twenty-five messages, so a first page of 20 leaves 5 older ones for the pull.
        for (int i = 1; i <= 25; i++) {
            say(a, "第" + i + "条");
        }
        idleUntil("all sent", () -> backend.table("chat").size() == 25);
        logIn(bob);
        String last = (String) backend.table("chat").get(24).get("msgid");
        // Waits until the chat manager knows the last message, index 24 in the table, so bob's
        // chat opens with all of them present.
        idleUntil("messages fetched", () -> EMChatManager.getInstance().getMessage(last) != null);
        ChatActivityMy b = chat(bob, alice);
        // Only the newest 20 appear, messages 6 to 25, so the first row is number 6.
        assertEquals(20, list(b).getCount());
        assertEquals("第6条", shown(b).get(0));
        // The drag is made with the first row at the top of the list.
        list(b).setSelection(0);
        idleUntil("top", () -> list(b).getFirstVisiblePosition() == 0);
        pull(list(b));
        // the older messages go into the list on the main thread: until then the list and its data agree
        Thread.sleep(300);
        assertEquals(list(b).getAdapter().getCount(), list(b).getCount());
        // After the pull all 25 are listed, oldest first.
        idleUntil("older messages", () -> list(b).getCount() == 25);
        assertEquals("第1条", shown(b).get(0));
        assertEquals("第25条", shown(b).get(24));
        list(b).setSelection(0);
        idleUntil("top again", () -> list(b).getFirstVisiblePosition() == 0);
        int n = toasts();
        // A second pull with nothing older left gives a toast.
        pull(list(b));
        assertEquals("没有更多记录了", nextToast(n));
    }

    @Test
    public void aClosedChatLeavesNoReceiver() throws Exception {
        logIn(alice);
        // setup runs create, start and resume, and exactly one receiver for the new-message
        // broadcast must then be registered.
        ActivityController<ChatActivityMy> c = Robolectric.buildActivity(ChatActivityMy.class, chatIntent(alice, bob)).setup();
        Intent news = new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(news).size());
        // After the full teardown no receiver for that action may remain.
        c.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(news).isEmpty());
    }

    @Test
    public void aMessageToAMemberTheRelayDoesNotKnowFails() throws Exception {
        logIn(alice);
        // A copy of bob with an id no member has, leaving bob's own map unchanged.
        Map<String, Object> gone = new HashMap<>(bob);
        gone.put("id", "9999");
        ChatActivityMy a = chat(alice, gone);
        int n = toasts();
        say(a, "在吗");
        assertEquals("发送失败：用户不存在", nextToast(n));
        // The failed message still gets a row, with its fail marker shown, and the backend stores
        // nothing.
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.fail).getVisibility());
        assertTrue(backend.table("chat").isEmpty());
    }
}

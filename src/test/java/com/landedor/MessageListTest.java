package com.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.activity.MainActivity;
import com.landedor.activity.PrivateMessageActivity;
import com.landedor.activity.SystemMessageActivity;
import com.landedor.bean.MessageListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.ui.fragment.MessageListFragment;

/** The Messages tab and a system channel. */
public class MessageListTest extends AppTest {

    private MessageListFragment messagesTab(MainActivity main) {
        for (int i = 0; i < main.tabs.getChildCount(); i++) {
            Button tab = (Button) main.tabs.getChildAt(i);
            if (tab.getText().toString().equals(main.getString(R.string.tab_messages))) {
                tab.performClick();
            }
        }
        MessageListFragment list = (MessageListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> !list.messages.isEmpty() && !list.loading);
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 480, 2000);
        return list;
    }

    private static MessageListBean.DataBean.ItemsBean row(MessageListFragment list, String friend) {
        for (MessageListBean.DataBean.ItemsBean item : list.messages) {
            if (item.getFriendId().equals(friend)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void conversationsAndChannelsWithUnreadMarksAndDelete() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageListFragment list = messagesTab(main);

        assertEquals(1, row(list, "10002").getMessageType());
        assertEquals(1, row(list, "10002").getStatus());
        assertEquals(1, row(list, "6").getStatus());
        assertTrue(row(list, "10003") != null && row(list, "10003").getStatus() != 1);
        int unread = list.messages.indexOf(row(list, "10002"));
        RecyclerView.ViewHolder holder = list.recyclerView.findViewHolderForAdapterPosition(unread);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.iv_item_message_dot).getVisibility());

        holder.itemView.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivateMessageActivity.class.getName(), chat.getComponent().getClassName());
        holder.itemView.performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.btn_popup_message_delete).performClick();
        waitFor(() -> !list.messages.isEmpty() && !list.loading && row(list, "10002") == null);
        assertTrue(row(list, "10003") != null);
    }

    @Test
    public void systemChannelShowsItsMessages() {
        logIn();
        Intent intent = new Intent(context, SystemMessageActivity.class)
                .putExtra(context.getString(R.string.all_message_key), "6");
        SystemMessageActivity channel = Robolectric.buildActivity(SystemMessageActivity.class, intent).setup().get();
        waitFor(() -> channel.messageList.getAdapter().getItemCount() == 2);
        channel.messageList.measure(0, 0);
        channel.messageList.layout(0, 0, 480, 2000);
        TextView content = channel.messageList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_item_content);
        assertFalse(content.getText().toString().isEmpty());
    }
}

/*
 * Robolectric tests of deleting messages in the message centre. Each test seeds two update notices
 * in the local table, opens the screen in selection mode, ticks rows and taps 删除. App.answer sets
 * the reply to the modal confirm dialog before 删除 is tapped. MessageActivity.countMessages then
 * shows what is left in the table.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rc.nutrition365.auxiliary.Message.MessageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Deleting messages asks first (a modal confirm dialog of DialogManager); 取消 keeps them. */
@RunWith(AppTestRunner.class)
public class MessageDeleteTest {

    @Test
    public void deleteAsksFirstAndRemovesTheSelectedMessagesOnlyWhenConfirmed() throws Exception {
        MessageActivity messages = openWithTwoUpdateNotices();

        App.tap(messages, "选择");
        App.tap(messages, "全选");
        // The reply is set before 删除 is tapped, so the modal confirm is answered with 取消 and both
        // notices stay in the list and the table.
        App.answer("取消");
        App.tap(messages, "删除");
        List<String> shown = App.texts(messages);
        assertTrue(shown.toString(), shown.contains("新版本1说明") && shown.contains("新版本2说明"));
        assertEquals(2, MessageActivity.countMessages());

        App.answer("确定");
        App.tap(messages, "删除");
        // Confirming with 全选 ticked removes both notices, and the screen falls back to its
        // empty-list text.
        assertEquals(App.texts(messages).toString(), 0, MessageActivity.countMessages());
        App.await(messages, "没有数据哦!点击刷新");
    }

    @Test
    public void aMessageTickedAndUntickedAgainIsKept() throws Exception {
        MessageActivity messages = openWithTwoUpdateNotices();
        App.tap(messages, "选择");
        // Ticking 1, then 2, then 1 again leaves only notice 2 ticked, so one notice is deleted
        // and notice 1 remains.
        box(messages, "新版本1说明").performClick();
        box(messages, "新版本2说明").performClick();
        box(messages, "新版本1说明").performClick();
        App.answer("确定");
        App.tap(messages, "删除");
        assertEquals(1, MessageActivity.countMessages());
        App.await(messages, "新版本1说明");
    }

    /** Opens the message centre on two update notices (新版本1说明, 新版本2说明). */
    private static MessageActivity openWithTwoUpdateNotices() throws Exception {
        App.start();
        // two update notices, put in the local table as the main screen's "later" button does
        for (int i = 1; i <= 2; i++) {
            // Ids 1 and 2 keep the two notices apart for insertIfAbsent.
            MessageActivity.insertIfAbsent(new JSONObject().put("msgid", i).put("msgtime", "2026-12-0" + i + " 10:00:00")
                    .put("msgbody", "新版本" + i + "说明").put("msgtype", "version").put("msgsource", ""));
        }
        MessageActivity messages = App.launch(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        App.await(messages, "新版本1说明");
        return messages;
    }

    /** The checkbox of the message row that shows this text. */
    private static View box(MessageActivity messages, String text) {
        View row = App.find(messages.getWindow().getDecorView(), text);
        // Climbs from the matched text view until its parent is the list, so row is the whole list
        // item that holds the checkbox.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.cb_choose);
    }
}

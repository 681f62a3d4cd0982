/*
 * Exercises the reading screens for shares, articles and news against the test service. Each test
 * logs a phone in and opens the discover tab through DiscoverListsTest.discover, opens an item
 * from one of its pages, and acts on it by tapping. It then reads the service's stored record back
 * through ServiceEngine calls run by App.call, and compares it with what the screen shows. The
 * helpers write, keyboard and scrollToComments stand in for the soft keyboard and the scrolling a
 * reader does before sending or seeing comments. A second reader is signed in only through service
 * calls, and its comments show as coming from a user other than the one using the screens.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.ImagePagerActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.activity.ShareRichTextInfoActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import server.Store;

/** Reading shares, articles and news, and what a reader does there: comment, reply, like, collect, follow. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h800dp")
public class ShareReadingTest {

    @After
    public void closeScreens() {
        App.closeScreens();
    }

    /** The soft keyboard opens or closes: the window, resized for it, gives the screen 300 px less or all. */
    private static void keyboard(Activity screen, boolean open) {
        View frame = screen.findViewById(R.id.frame);
        // Opening takes 300 px off the frame's current height, so a 1000 px frame becomes 700 px.
        // Closing goes back to MATCH_PARENT rather than adding the 300 px back.
        frame.getLayoutParams().height = open ? frame.getHeight() - 300 : ViewGroup.LayoutParams.MATCH_PARENT;
        // requestLayout followed by settle makes the new height take effect, so the screen's
        // layout reacts as it would to a real keyboard.
        frame.requestLayout();
        App.settle();
    }

    /** The reader scrolls down to the comments. */
    private static void scrollToComments(Activity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Scrolling to the last adapter position brings the rows at the end of the list into view,
        // so their texts are laid out and can be found.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        App.settle();
    }

    /** Types into the comment field; the keyboard shows the send button, which sends it. */
    private static void write(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_comment)).setText(text);
        // The send button is tapped while the frame is shrunk, the state in which the screen shows
        // it. Closing afterwards gives later steps the full height again.
        keyboard(screen, true);
        App.tap(screen, "发送");
        keyboard(screen, false);
    }

    @Test
    public void theDailyTopicOpensItsArticleWhereAPostedCommentShowsAndCounts() throws Exception {
        LaunchActivity main = DiscoverListsTest.discover("13600000001");
        App.await(main, "#你的早餐吃对了吗？#");
        App.tap(main, "#你的早餐吃对了吗？#");
        ShareInfoActivity article = App.follow(ShareInfoActivity.class);
        List<String> shown = App.await(article, "一周健康食谱");
        assertTrue(shown.toString(), shown.contains("周一：燕麦牛奶、鸡蛋、西兰花。周二：全麦面包、豆浆、番茄。"));
        // The article opens with a count of zero; after the post the same label must read one.
        assertTrue(shown.toString(), shown.contains("评论(0)"));

        App.tap(article, "评论");
        write(article, "照着吃了一周，血糖稳多了");
        shown = App.await(article, "照着吃了一周，血糖稳多了");
        assertTrue(shown.toString(), shown.contains("评论(1)"));
        // App.call waits for the service's JSON reply, so this checks what the service stored
        // rather than the screen. The comment list holds exactly one comment, and it is this
        // user's.
        JSONArray held = App.call(h -> ServiceEngine.getInstance().getApiShare().queryShareCommentList("503", "1", "20", "article", h))
                .getJSONArray("data");
        assertEquals(1, held.length());
        assertEquals(DataManager.getUserId(), held.getJSONObject(0).getString("userid"));
        assertEquals(1, App.call(h -> ServiceEngine.getInstance().getApiShare().queryShareInfo("503", "", h))
                .getJSONObject("data").getInt("commentNum"));
        article.onBackPressed();
    }

    @Test
    public void aVideoPlaysAndItsReaderLikesCollectsFollowsAndShares() throws Exception {
        LaunchActivity main = DiscoverListsTest.discover("13600000002");
        // page(main, 1) picks the discover tab's second page, the videos. The video is opened by
        // tapping its duration label.
        View videos = DiscoverListsTest.page(main, 1);
        App.await(videos, "健康早餐十分钟");
        App.tap(videos, "10'00\"");
        ShareInfoActivity video = App.follow(ShareInfoActivity.class);
        List<String> shown = App.await(video, "相关推荐");
        assertTrue(shown.toString(), shown.contains("健康早餐十分钟") && shown.contains("三分钟学会测血糖"));
        assertEquals(View.VISIBLE, video.findViewById(R.id.jcv_player).getVisibility());

        App.tap(video, "喜欢");
        App.tap(video, "收藏");
        App.tap(video, "关注");
        App.await(video, "已关注");
        String me = DataManager.getUserId();
        // queryUserShare reports this user's state toward share 505. After the three taps, agree
        // and collect read "yes" and relation reads "2".
        JSONObject state = App.call(h -> ServiceEngine.getInstance().getApiShare().queryUserShare(me, "505", "9001", "article", h))
                .getJSONObject("data");
        assertEquals("yes", state.getString("agree"));
        assertEquals("yes", state.getString("collect"));
        assertEquals("2", state.getString("relation"));
        // The first entry of the first page of this user's collection must be the video just
        // collected.
        assertEquals("健康早餐十分钟", App.call(h -> ServiceEngine.getInstance().getApiShare().queryCollectList(me, "1", "24", h))
                .getJSONArray("data").getJSONObject(0).getString("sharetitle"));

        // sharing goes to WeChat's stand-in, which shares nothing: the share sheet closes
        App.tap(video, "分享");
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(App.texts(sheet).contains("朋友圈"));
        sheet.findViewById(R.id.iv_WeiXin).performClick();
        App.settle();
        assertTrue(!sheet.isShowing());
        video.onBackPressed();
    }

    /** Another reader, who signs in on another phone (through the service calls, not these screens). */
    private static String otherReader(String phone) throws Exception {
        // A captcha is requested first so the test service holds one for this phone.
        // Store.captchaFor reads it back for doLogin, and the reply's userid is the second
        // reader's id.
        App.call(h -> ServiceEngine.getInstance().getApiCommon().getCaptcha(phone, h));
        return App.call(h -> ServiceEngine.getInstance().getApiCommon().doLogin("", "phone", phone, Store.captchaFor(phone),
                "android", "", "1", h)).getJSONObject("data").getString("userid");
    }

    @Test
    public void aNewsReaderRepliesToAnotherReadersCommentAndCollectsTheNews() throws Exception {
        LaunchActivity main = DiscoverListsTest.discover("13600000003");
        String other = otherReader("13600000004");
        // The second reader comments on news 501 before this reader opens it, so the news page
        // shows a count of one.
        App.call(h -> ServiceEngine.getInstance().getApiShare().makeComment(other, "501", "少喝粥这条很有用", "news", "", h));

        View news = DiscoverListsTest.page(main, 4);
        App.await(news, "血糖偏高，早餐怎么吃");
        App.tap(news, "血糖偏高，早餐怎么吃");
        ShareRichTextInfoActivity reading = App.follow(ShareRichTextInfoActivity.class);
        // The count is awaited before scrolling, and the comment rows are read only after
        // scrollToComments brings them into view.
        App.await(reading, "评论:(1)");
        scrollToComments(reading);
        List<String> shown = App.await(reading, "少喝粥这条很有用");
        assertTrue(shown.toString(), shown.contains("控制血糖从一顿好早餐开始：粗粮、优质蛋白和蔬菜搭配，少喝粥。"));
        assertTrue(shown.toString(), shown.contains("评论:(1)"));

        // Tapping a comment turns the field into a reply to its author, which the hint shows with
        // the author's display name.
        App.tap(reading, "少喝粥这条很有用");
        assertEquals("回复:蓝莓园" + other, String.valueOf(((EditText) reading.findViewById(R.id.et_comment)).getHint()));
        write(reading, "我也改成吃杂粮了");
        scrollToComments(reading);
        App.await(reading, "樱桃客:" + DataManager.getUserId() + ":我也改成吃杂粮了");
        // The reply is not stored as a comment of its own. It is nested in the first comment's
        // "recommand" list, with beCustomerId set to the reader answered.
        JSONObject first = App.call(h -> ServiceEngine.getInstance().getApiShare().queryShareCommentList("501", "1", "20", "news", h))
                .getJSONArray("data").getJSONObject(0);
        assertEquals(other, first.getJSONArray("recommand").getJSONObject(0).getString("beCustomerId"));

        // the other reader answers that reply: the name answered opens this reader's page
        String mine = first.getJSONArray("recommand").getJSONObject(0).getString("commentid");
        // Passing the reply's commentid as the parent nests the second reader's answer under this
        // reader's reply.
        App.call(h -> ServiceEngine.getInstance().getApiShare().makeComment(other, "501", "燕麦也不错", "news", mine, h));
        // The news is closed and opened again, so the answer, made only through the service, is
        // loaded into a fresh screen.
        reading.onBackPressed();
        App.tap(news, "血糖偏高，早餐怎么吃");
        reading = App.follow(ShareRichTextInfoActivity.class);
        scrollToComments(reading);
        String answer = "樱桃客:" + other + "回复樱桃客:" + DataManager.getUserId() + ":燕麦也不错";
        App.await(reading, answer);
        android.widget.TextView row = App.find(reading.getWindow().getDecorView(), answer);
        android.text.Spanned text = (android.text.Spanned) row.getText();
        // The answer's text carries clickable names. Only spans that start after offset 0 are
        // clicked, which leaves out the span at the very start. The check below expects the click
        // to open this reader's own page.
        for (android.text.style.ClickableSpan span : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
            if (text.getSpanStart(span) > 0) {
                span.onClick(row);
            }
        }
        assertEquals(DataManager.getUserId(), App.follow(com.rc.nutrition365.account.activity.UserInformation_2Activity.class).getTargetUserId());

        App.tap(reading, "收藏");
        String me = DataManager.getUserId();
        assertEquals("yes", App.call(h -> ServiceEngine.getInstance().getApiShare().queryUserShare(me, "501", "", "news", h))
                .getJSONObject("data").getString("collect"));
        reading.onBackPressed();
    }

    @Test
    public void aReaderCannotCollectTheirOwnShareAndSavesItsPictureFullScreen() throws Exception {
        LaunchActivity main = DiscoverListsTest.discover("13600000005");
        String me = DataManager.getUserId();
        // this user's share with a picture, published as the publishing screen does
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "breakfast.png");
        // A 64 by 48 picture filled with one colour is written as a PNG, so the upload gets a real
        // image file.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // uploadShareFiles returns the entries for the stored images, which are handed unchanged
        // to makeShare as the share's pictures.
        JSONArray images = App.call(h -> ServiceEngine.getInstance().getApiBase().uploadShareFiles(
                Collections.singletonList(file.getPath()), h)).getJSONArray("data");
        JSONArray text = new JSONArray().put(new JSONObject().put("content", "全麦面包和牛奶"));
        // The share is published with one text block, and it is expected on the discover tab's
        // fourth page (index 3).
        App.call(h -> ServiceEngine.getInstance().getApiShare().makeShare("", me, "person", "今天的早餐", text, images, h));

        View shares = DiscoverListsTest.page(main, 3);
        App.await(shares, "今天的早餐");
        App.tap(shares, "今天的早餐");
        ShareInfoActivity mine = App.follow(ShareInfoActivity.class);
        App.await(mine, "全麦面包和牛奶");
        App.tap(mine, "收藏");
        // Collecting a share of one's own is refused with a dialog, unlike the collects in the
        // other tests.
        assertTrue(App.texts(ShadowDialog.getLatestDialog()).contains("不要收藏自己文章"));

        View banner = mine.findViewById(R.id.banner_guide);
        // The loop descends through first children until it reaches a view that is not a
        // ViewGroup, the first picture. Its click opens the full-screen pager.
        while (banner instanceof ViewGroup) {
            banner = ((ViewGroup) banner).getChildAt(0);
        }
        banner.performClick();
        ImagePagerActivity full = App.follow(ImagePagerActivity.class);
        App.await(full, "1/1");
        // Save is tapped again and again, for up to ten real seconds, until the latest toast is
        // the success text with its surrounding spaces. The assertion after the loop fails if that
        // never happens.
        long end = System.currentTimeMillis() + 10000;
        while (!" 保存成功 ".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            App.tap(full, "保存");
        }
        assertEquals(" 保存成功 ", ShadowToast.getTextOfLatestToast());
        mine.onBackPressed();
    }
}

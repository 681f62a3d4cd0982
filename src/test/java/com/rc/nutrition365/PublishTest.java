/*
 * Drives the publishing flows under Robolectric: the main screen's "+" menu, the share and article
 * forms of the publishing screen, a health share started from an article's detail page, and the
 * server picture picker. Each test logs in with its own phone number and taps through the screens
 * by their visible text. It then checks either the next started intent or, through the share list
 * query, what the server stored. The helpers play the outside side of a step: next() reads the
 * screen the menu asked for, camera() answers a capture request with a real image file, and
 * pickRecommended() runs the recommended-picture screen and hands its result back. The @After hook
 * closes the screens a test opened, so the next test starts from none.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.rc.nutrition365.account.activity.InvitationActivity;
import com.rc.nutrition365.account.activity.WebViewActivity;
import com.rc.nutrition365.auxiliary.Setupthe.SuggestionsandfeedbackActivity;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.account.activity.UserInformation_2Activity;
import com.rc.nutrition365.helper.view.RichTextEditor;
import com.rc.nutrition365.home.activity.MakeShareActivity;
import com.rc.nutrition365.home.activity.PhotoPickServerActivity;
import com.rc.nutrition365.home.activity.PhotoPickServerRecommendActivity;
import com.rc.nutrition365.home.activity.ReleaseShareActivity;
import com.rc.nutrition365.home.activity.SearchResultNewActivity;
import com.rc.nutrition365.home.activity.ShareInfoActivity;
import com.rc.nutrition365.home.fragment.share.MakeArticleFragment;
import com.rc.nutrition365.home.fragment.share.MakeShareFragment;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Publishing: the main screen's "+" menu, a share or an article with a photo, a health share from a detail page. */
@RunWith(AppTestRunner.class)
public class PublishTest {

    @After
    public void closeScreens() {
        App.closeScreens();
    }

    /** The screen the menu asked for, once the menu has faded out. */
    private static Intent next() {
        // The 300 ms of idle time come first; read sooner, the menu may not have started its
        // screen yet and the read would find nothing.
        App.idle(300);
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call yields
        // the next screen asked for rather than the same one again.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The page of the publishing screen that this fragment shows. */
    private static View page(MakeShareActivity make, Class<?> type) {
        // Returns the root view of the first fragment that is an instance of type; if no fragment
        // matches, the test fails with the class's simple name.
        for (Fragment f : make.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The camera app takes a picture into the file it was asked for and answers OK. */
    private static void camera(Activity screen) throws Exception {
        // Takes the oldest pending startActivityForResult of the screen; its EXTRA_OUTPUT URI is
        // the file the screen will read the picture from.
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A solid green 64 by 48 PNG at quality 100 is written to that path, so the screen finds a
        // real, decodable image there.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(80, 160, 60));
        try (FileOutputStream file = new FileOutputStream(new File(out.getPath()))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        // The request intent itself is answered with RESULT_OK and an empty data intent, since the
        // picture lives only in the file; settle() lets the screen handle the answer.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        App.settle();
    }

    @Test
    public void thePlusMenuOpensPublishingWelfareRechargeAndFeedback() throws Exception {
        LaunchActivity main = App.loggedIn("13400000001");
        // The menu is opened again before each choice because choosing closes it.
        App.tap(main, "+ 发布");
        App.tap(main, "发布");
        assertEquals(MakeShareActivity.class.getName(), next().getComponent().getClassName());

        App.tap(main, "+ 发布");
        App.tap(main, "好福利");
        assertEquals(InvitationActivity.class.getName(), next().getComponent().getClassName());

        App.tap(main, "+ 发布");
        App.tap(main, "推荐充值");
        Intent recharge = next();
        assertEquals(WebViewActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge page is checked only by its extras text containing Recharge.html?p=; the
        // same text is the failure message.
        assertTrue(String.valueOf(recharge.getExtras()), String.valueOf(recharge.getExtras()).contains("Recharge.html?p="));

        App.tap(main, "+ 发布");
        App.answer("去吐槽");
        App.tap(main, "意见反馈");
        assertEquals(SuggestionsandfeedbackActivity.class.getName(), next().getComponent().getClassName());

        App.tap(main, "+ 发布");
        App.answer("点个赞");
        App.tap(main, "意见反馈");
        Intent market = next();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
    }

    @Test
    public void aShareWithAPhotoIsPublishedAndShowsInTheListsSearchAndTheUsersPage() throws Exception {
        LaunchActivity main = App.loggedIn("13400000002");
        App.tap(main, "+ 发布");
        App.tap(main, "发布");
        MakeShareActivity make = App.follow(MakeShareActivity.class);
        View form = page(make, MakeShareFragment.class);

        ((EditText) form.findViewById(R.id.et_title)).setText("我的控糖早餐");
        // A title alone is refused with a toast, so publishing needs both title and content.
        App.tap(make, "发布");
        assertEquals("请确定您是否已经输入文章标题跟内容", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_content)).setText("燕麦、鸡蛋和一杯无糖豆浆");
        GridView photos = (GridView) form.findViewById(R.id.gridView);
        // Clicking the first grid cell opens a dialog whose 拍照 choice starts the capture request
        // that camera() then answers.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        App.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        camera(make);
        // The counter reads chosen/limit: one picture with a limit of eight shows 1/8.
        assertEquals("1/8", ((android.widget.TextView) form.findViewById(R.id.tv_pic_limit)).getText().toString());
        App.tap(make, "发布");
        // Publishing runs asynchronously, so the loop settles and idles 200 ms per round for up to
        // 15 seconds until the screen finishes; if time runs out, the assertion below fails.
        long end = System.currentTimeMillis() + 15000;
        while (!make.isFinishing() && System.currentTimeMillis() < end) {
            App.settle();
            App.idle(200);
        }
        assertTrue("the screen closes once published", make.isFinishing());

        // in the lists: 大家分享 on the discover tab, where it opens; the author's own page
        App.tap(main, "发现");
        // Waiting for 猜你想看 makes sure the discover tab has loaded before its page at index 3 is
        // looked up.
        App.await(main, "猜你想看");
        View shares = DiscoverListsTest.page(main, 3);
        App.await(shares, "我的控糖早餐");
        App.tap(shares, "我的控糖早餐");
        ShareInfoActivity detail = App.follow(ShareInfoActivity.class);
        App.await(detail, "燕麦、鸡蛋和一杯无糖豆浆");
        String me = DataManager.getUserId();
        detail.findViewById(R.id.profile_img).performClick();
        UserInformation_2Activity author = App.follow(UserInformation_2Activity.class);
        // The author page must belong to the logged-in user and, once loaded, show a share count
        // of 1, the share just made.
        assertEquals(me, author.getTargetUserId());
        App.idle(1000);
        App.await(author, "分享 1");
        detail.onBackPressed();
        // Asks for page 1, 24 per page, of this user's shares with the user as both viewer and
        // owner. The first entry's first image URL must lie under /red-api/upload/, which shows
        // the photo reached the server.
        JSONObject mine = App.call(h -> ServiceEngine.getInstance().getApiShare().queryShareList(me, me, "", "", "", "1", "24", h))
                .getJSONArray("data").getJSONObject(0);
        assertTrue(mine.getJSONArray("imageurls").getJSONObject(0).getString("url").contains("/red-api/upload/"));

        // and in the search for articles
        App.await(App.launch(SearchResultNewActivity.class, SearchResultNewActivity.newIntent(SearchResultNewActivity.TYPE_ARTICLE,
                "控糖早餐")), "我的控糖早餐");
    }

    @Test
    public void anArticleWithTextAndAPhotoIsPublishedInItsBlocks() throws Exception {
        LaunchActivity main = App.loggedIn("13400000003");
        App.tap(main, "+ 发布");
        App.tap(main, "发布");
        MakeShareActivity make = App.follow(MakeShareActivity.class);
        // Switching to the 文章 tab makes MakeArticleFragment's page the one looked up.
        App.tap(make, "文章");
        View form = page(make, MakeArticleFragment.class);
        ((EditText) form.findViewById(R.id.et_title)).setText("一周控糖食谱");
        App.tap(form, "请输入正文");
        RichTextEditor editor = (RichTextEditor) form.findViewById(R.id.richTextEditor);
        // The editor's first child is a block whose first child is the text field of the first
        // paragraph.
        EditText first = (EditText) ((ViewGroup) editor.getChildAt(0)).getChildAt(0);
        // typed: the cursor stays after the words
        first.setText("早餐：燕麦和鸡蛋");
        // With the cursor at the end, the photo goes in after the text, which the block order
        // checked below depends on.
        first.setSelection(first.length());
        // iv_camera opens the same picture dialog the share form uses, answered the same way.
        form.findViewById(R.id.iv_camera).performClick();
        App.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        camera(make);
        App.idle(100);
        App.tap(make, "发布");
        long end = System.currentTimeMillis() + 15000;
        while (!make.isFinishing() && System.currentTimeMillis() < end) {
            App.settle();
            App.idle(200);
        }
        assertTrue("the screen closes once published", make.isFinishing());

        String me = DataManager.getUserId();
        JSONObject article = App.call(h -> ServiceEngine.getInstance().getApiShare().queryShareList(me, me, "article", "", "", "1", "24", h))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("一周控糖食谱", article.getString("sharetitle"));
        // content is an ordered array of blocks: block 0 holds the typed text, and block 1 is an
        // img block whose content is the uploaded URL.
        JSONArray blocks = article.getJSONArray("content");
        assertEquals("早餐：燕麦和鸡蛋", blocks.getJSONObject(0).getString("content"));
        assertEquals("img", blocks.getJSONObject(1).getString("type"));
        assertTrue(blocks.getJSONObject(1).getString("content").contains("/red-api/upload/"));
    }

    /** The recommended-picture screen the caller asked for: the user taps its first picture. */
    private static void pickRecommended(Activity caller) {
        // The screen the caller asked for is launched here with the very intent of the request, so
        // it receives the request's extras.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        PhotoPickServerRecommendActivity pictures = App.launch(PhotoPickServerRecommendActivity.class, asked.intent);
        GridView grid = (GridView) pictures.findViewById(R.id.grid);
        // The server offers exactly two recommended pictures.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Tapping a picture sets that screen's result; its code and intent are passed back to the
        // caller as the answer to its request.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        App.settle();
    }

    @Test
    public void aHealthShareFromAnArticleNeedsWordsAndTakesARecommendedPicture() throws Exception {
        LaunchActivity main = App.loggedIn("13400000004");
        App.tap(main, "发现");
        App.await(main, "#你的早餐吃对了吗？#");
        App.tap(main, "#你的早餐吃对了吗？#");
        ShareInfoActivity article = App.follow(ShareInfoActivity.class);
        App.await(article, "我也要分享健康");
        App.tap(article, "我也要分享健康");
        ReleaseShareActivity release = App.follow(ReleaseShareActivity.class);
        App.tap(release, "发布");
        // Empty content is refused with a toast before any picture is asked for.
        assertEquals("没有输入任何内容", ShadowToast.getTextOfLatestToast());

        ((EditText) release.findViewById(R.id.et_content)).setText("跟着食谱吃了一周早餐");
        GridView photos = (GridView) release.findViewById(R.id.gridView);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        App.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "推荐图片");
        pickRecommended(release);
        App.tap(release, "发布");
        // Publishing ends in a review dialog, and confirming it closes the screen.
        App.await(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "文章将在10分钟内审核完成，审核通过即可发布，并将获取积分");
        App.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(release.isFinishing());

        String me = DataManager.getUserId();
        JSONObject mine = App.call(h -> ServiceEngine.getInstance().getApiShare().queryShareList(me, me, "", "", "", "1", "24", h))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("跟着食谱吃了一周早餐", mine.getString("sharesubject"));
        // The chosen picture is stored under the full URL of the grid's first picture, as the
        // picker returned it.
        assertEquals("http://api.example:8086/red-api/upload/seed-picture-1.jpg",
                mine.getJSONArray("imageurls").getJSONObject(0).getString("url"));
        // The article screen stays open through the test and is backed out of only at the end.
        article.onBackPressed();
    }

    @Test
    public void theServerPicturePickerReturnsTheChosenPicturesUpToEight() throws Exception {
        App.start();
        // default_result carries the list of already chosen entries; here it holds only the
        // "000000" entry.
        ArrayList<String> none = new ArrayList<>(Collections.singletonList("000000"));
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), PhotoPickServerActivity.class).putStringArrayListExtra("default_result", none);
        PhotoPickServerActivity picker = App.launch(PhotoPickServerActivity.class, ask);
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        // One grid cell per picture the server offers.
        assertEquals(2, grid.getCount()); // the server's two pictures, each once
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Choosing both cells and pressing done returns both URLs under select_result, first cell
        // first.
        shadowOf(picker).clickMenuItem(R.id.action_picker_done);
        assertEquals(Arrays.asList("http://api.example:8086/red-api/upload/seed-picture-1.jpg",
                "http://api.example:8086/red-api/upload/seed-picture-2.jpg"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));

        // eight already chosen: one more is refused
        ArrayList<String> full = new ArrayList<>(Collections.nCopies(8, "http://api.example:8086/red-api/upload/mine.jpg"));
        // Eight URLs plus the same trailing entry as in the first run.
        full.add("000000");
        // new Intent(ask) copies the first request, and only default_result is replaced.
        picker = App.launch(PhotoPickServerActivity.class, new Intent(ask).putStringArrayListExtra("default_result", full));
        grid = (GridView) picker.findViewById(R.id.grid);
        // With eight already chosen, tapping a picture adds nothing and shows only the limit
        // toast.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("已达到可选图片的上限", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Drives the address screens through the App helpers against the server replacement, the way a
 * user would. Each test logs in its own phone number, so it starts from that user's own address
 * list; the first test expects that list to be empty. saved() reads the list back through
 * ServiceEngine, so the tests check what the server stored, not just what the screen shows.
 */
package com.rc.nutrition365;

import static com.rc.nutrition365.CheckoutTest.addAddress;
import static com.rc.nutrition365.CheckoutTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.goods.ui.AddressManageActivity;
import com.rc.nutrition365.helper.addressSelector.activity.AddressSelectorActivity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.nutrition365.activity.EditAddressActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The shipping addresses of the me tab: add through the form and the region picker, edit, default, delete. */
@RunWith(AppTestRunner.class)
public class AddressTest {

    /**
     * Screens left open would stay on the event bus and could react to a later test's events.
     */
    @After
    public void closeScreens() {
        App.closeScreens();
    }

    /**
     * Expects main to be logged in; the address row is clicked directly, and the screen it starts
     * is then launched.
     */
    static AddressManageActivity addresses(LaunchActivity main) throws Exception {
        App.tap(main, "我的");
        main.findViewById(R.id.rl_adress).performClick();
        return App.follow(AddressManageActivity.class);
    }

    static JSONArray saved() {
        // App.call fails the test if no answer arrives within about ten seconds; entries come in
        // the server's order.
        return App.call(h -> ServiceEngine.getInstance().getApiShop().getAddressList(DataManager.getUserId(), h)).optJSONArray("data");
    }

    static void type(EditAddressActivity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    static void pick(ListView list, int position) {
        // getChildAt counts visible rows, so a position matches the list index only while the list
        // is not scrolled.
        list.performItemClick(list.getChildAt(position), position, position);
        App.settle();
    }

    /** Touches the form's region field and chooses 北京市, 北京市 and the district at this position. */
    static void pickBeijingDistrict(EditAddressActivity form, int district) {
        // A raw ACTION_DOWN at (5, 5) inside the region field, instead of a click, is what this
        // test uses to open the picker.
        form.findViewById(R.id.et_address_edit_address_activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AddressSelectorActivity regions = open(form, AddressSelectorActivity.class);
        ListView items = (ListView) regions.findViewById(R.id.lv_selector_items);
        // The first pick chooses the province and the second the city, both at row 0 of the same
        // list view.
        pick(items, 0);
        pick(items, 0);
        // Waits until the district list has replaced the city list before choosing from it.
        App.await(regions, "西城区");
        pick(items, district);
        App.returnResult(form, regions);
    }

    @Test
    public void anAddressAddedThroughTheFormAndTheRegionPicker() throws Exception {
        AddressManageActivity manage = addresses(CheckoutTest.logIn("13900001421"));
        App.await(manage, "还没有地址,去添加地址");
        App.tap(manage, "新增");
        EditAddressActivity form = open(manage, EditAddressActivity.class);

        // The form checks fields in this order: name, then region, then phone. So "139000" only
        // triggers the phone error once a region has been picked.
        App.tap(form, "保存");
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_name_edit_address_activity, "吴十");
        type(form, R.id.et_phone_edit_address_activity, "139000");
        type(form, R.id.et_particular_address_edit_address_activity, "东直门10号");
        App.tap(form, "保存");
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        pickBeijingDistrict(form, 0);
        assertEquals("北京市北京市东城区", ((EditText) form.findViewById(R.id.et_address_edit_address_activity)).getText().toString());

        App.tap(form, "保存");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_phone_edit_address_activity, "13900001421");
        App.tap(form, "保存");
        // Hands the form's result back to the manage screen, which then shows the new entry.
        App.returnResult(manage, form);
        List<String> shown = App.await(manage, "收件人 :   吴十");
        assertTrue(shown.toString(), shown.contains("北京市北京市东城区东直门10号"));
        // The single saved address is stored with the district picked at row 0 and is marked as
        // the default.
        assertEquals("东城区", saved().getJSONObject(0).getString("area"));
        assertEquals("1", saved().getJSONObject(0).getString("isDefault"));
    }

    @Test
    public void addressesEditedMadeDefaultAndDeleted() throws Exception {
        LaunchActivity main = CheckoutTest.logIn("13900001422");
        addAddress("郑一", "13900001422", "光华路1号");
        addAddress("冯二", "13900001423", "建国路2号");
        AddressManageActivity manage = addresses(main);
        App.await(manage, "收件人 :   冯二");

        // edit the second one
        ListView list = (ListView) manage.findViewById(R.id.lv_address);
        // Row 1 is 冯二, the second address added above.
        list.performItemClick(list.getChildAt(1), 1, 1);
        EditAddressActivity form = open(manage, EditAddressActivity.class);
        assertEquals("冯二", ((EditText) form.findViewById(R.id.et_name_edit_address_activity)).getText().toString());
        type(form, R.id.et_particular_address_edit_address_activity, "建国路22号");
        App.tap(form, "保存");
        App.returnResult(manage, form);
        App.await(manage, "北京市北京市东城区建国路22号");

        // make it the default
        list.getChildAt(1).findViewById(R.id.ll_set_def_address).performClick();
        App.settle();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", saved().getJSONObject(0).getString("isDefault"));
        assertEquals("1", saved().getJSONObject(1).getString("isDefault"));

        // delete the first one, after the question
        App.answer("确认");
        list.getChildAt(0).findViewById(R.id.tv_clear).performClick();
        App.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A second settle lets the list reload after the delete toast appears.
        App.settle();
        assertEquals(1, saved().length());
        List<String> shown = App.texts(manage);
        assertTrue(shown.toString(), !shown.contains("收件人 :   郑一") && shown.contains("收件人 :   冯二"));
    }
}

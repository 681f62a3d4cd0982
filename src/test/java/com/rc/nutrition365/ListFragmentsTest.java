/*
 * Starts screens that host list fragments directly by intent, and checks that each list gets its
 * rows. The address fragment is added to a bare FragmentActivity with commitNow, which attaches it
 * at once so its adapter can be polled. The address test first creates two addresses for a
 * logged-in user, then settles for up to ten seconds until both are listed.
 */
package com.rc.nutrition365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.rc.nutrition365.account.activity.MyMoneyActivity;
import com.rc.nutrition365.account.fragment.AddressManageFragment;
import com.rc.nutrition365.account.fragment.BalanceDetailedFragment;
import com.rc.nutrition365.account.fragment.MymoneyFragment;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.home.activity.BalanceDetailed_2Activity;
import com.rc.nutrition365.home.activity.LaunchActivity;
import com.rc.nutrition365.service.ServiceEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The list-fragment screens of an older generation that nothing opens: started by intent, and the
 * address list hosted as a fragment, since no screen hosts it.
 */
@RunWith(AppTestRunner.class)
public class ListFragmentsTest {

    @Test
    public void myMoneyHostsItsListAndTheBalanceDetailListsItsRows() throws Exception {
        App.start();
        MyMoneyActivity money = App.launch(MyMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyMoneyActivity.class));
        // fragment is the activity's own field, and the check pins which fragment type
        // MyMoneyActivity places in it.
        assertTrue(money.fragment instanceof MymoneyFragment);
        assertTrue(((MymoneyFragment) money.fragment).getRefreshView().isShown());

        BalanceDetailed_2Activity detail = App.launch(BalanceDetailed_2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), BalanceDetailed_2Activity.class));
        BalanceDetailedFragment rows = (BalanceDetailedFragment) detail.fragment;
        // The adapter must hold ten rows, and more than one child view shows those rows were laid
        // out, not merely counted.
        assertEquals(10, rows.getAdapter().getCount());
        assertTrue(rows.getListView().getChildCount() > 1);
    }

    @Test
    public void addressListShowsTheUsersAddressesFromTheServer() throws Exception {
        LaunchActivity main = App.loggedIn("13970000001");
        for (String street : new String[]{"东四北大街1号", "朝阳门内大街2号"}) {
            // Each address is sent to the server with action "add" and id -1, once per street.
            JSONArray info = new JSONArray().put(new JSONObject().put("name", "小安").put("phone", "13970000001")
                    .put("province", "北京市").put("city", "北京市").put("area", "东城区").put("address", street));
            App.call(h -> ServiceEngine.getInstance().getApiShop().editAddress(DataManager.getUserId(), "add", -1, info, h));
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AddressManageFragment addresses = new AddressManageFragment();
        // commitNow attaches the fragment synchronously, so its adapter exists before the loop
        // below reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, addresses).commitNow();
        long end = System.currentTimeMillis() + 10000;
        while (addresses.getAdapter().getCount() < 2 && System.currentTimeMillis() < end) {
            App.settle();
        }
        ListView list = addresses.getListView();
        assertEquals(2, addresses.getAdapter().getCount());
        // A ListView's count includes headers and footers, so the two rows are checked against its
        // count with those added.
        assertEquals(list.getHeaderViewsCount() + 2 + list.getFooterViewsCount(), list.getCount());
    }
}

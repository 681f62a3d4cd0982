/*
 * Base activity that replaces the platform action bar content with a custom title layout. The
 * layout holds a title, a right-side text and a back icon. The title and back-button settings are
 * read once, when onCreate builds the bar, so setTitle and setShowBack only take effect if called
 * before that. Later title changes go through updateTitle. The back icon and the home item both
 * finish the activity.
 */
package com.rc.nutrition365.account.baseui;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rc.nutrition365.R;

public abstract class ActionBarActivity extends BaseActivity{

    // init title
    protected TextView titleView;
    /**
     * Copied into the title view only once, during initActionBar.
     */
    private String title = "";
    /**
     * A subclass must set this before calling super.onCreate(), since it is read only while the
     * bar is built.
     */
    private boolean showBack = true; // Show the return button
    private TextView rightText;

    public TextView getRightText() {
        return rightText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    /**
     * Initialize the actionbar
     */
    private void initActionBar()
    {
        // The theme must supply a platform action bar, because getActionBar() is used without a
        // null check.
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setHomeButtonEnabled(false);

        // Elevation exists from Lollipop on, and setting it to 0 removes the bar's shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getActionBar().setElevation(0);
        }

        ActionBar actionbar = getActionBar();
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        actionbar.setCustomView(R.layout.item_title);
        titleView = (TextView) actionbar.getCustomView().findViewById(R.id.tv_title_item);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        actionbar.getCustomView().findViewById(R.id.view).setVisibility(View.VISIBLE);
        rightText = (TextView) actionbar.getCustomView().findViewById(R.id.tv_extra_item);
        ImageView left = (ImageView) actionbar.getCustomView().findViewById(R.id.iv_back_item);
        left.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                finish();
            }
        });

        actionbar.setDisplayHomeAsUpEnabled(false);

        if (showBack)
        {
            left.setVisibility(View.VISIBLE);
        } else
        {
            left.setVisibility(View.GONE);
        }

        actionbar.setDisplayShowHomeEnabled(false);
        // Home-as-up is turned back on only when the back icon is shown, so the home item handled
        // in onOptionsItemSelected matches the icon.
        if (showBack)
            actionbar.setDisplayHomeAsUpEnabled(true);
        else
            actionbar.setDisplayHomeAsUpEnabled(false);

    }

    /**
     * Handle the home button as back
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        switch (item.getItemId())
        {

            case android.R.id.home:

                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Only stores the text. The view keeps showing its current text until updateTitle or
     * initActionBar reads the field.
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    public void updateTitle(String titleNew)
    {
        setTitle(titleNew);
        // An empty title is stored but not shown, so the old text stays on screen.
        if (!TextUtils.isEmpty(titleNew))
        {
            titleView.setText(this.title);
        }
    }

    public void setShowBack(boolean showBack)
    {
        this.showBack = showBack;
    }

}

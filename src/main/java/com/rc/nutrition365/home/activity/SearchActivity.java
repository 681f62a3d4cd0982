/*
 * Runs a keyword search screen: a typed and submitted keyword, a tapped history word or a tapped
 * hot word each open SearchResultNewActivity with the search_type extra read in initData.
 * Submitted keywords are trimmed and stored once each through SearchHistoryDao, and onResume
 * reloads up to ten of them, newest first, into a flow layout. Hot words come from a network
 * request started in initData; its callback fills hotWords and posts a message to uiHandler, which
 * builds their views on the main thread. The soft keyboard is opened in afterInit and closed on
 * back, stop and detach.
 */
package com.rc.nutrition365.home.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.dialog.DialogManager;
import com.rc.nutrition365.helper.base.BaseActivity;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.home.bean.SearchHistory;
import com.rc.nutrition365.home.dao.SearchHistoryDao;
import com.rc.nutrition365.home.utils.KeyBoardUtil;
import com.rc.nutrition365.home.view.XCFlowLayout;
import com.rc.nutrition365.lib.utils.LogUtils;
import com.rc.nutrition365.lib.utils.NetUtils;
import com.rc.nutrition365.lib.utils.StringUtils;
import com.rc.nutrition365.service.ResponseHandler;
import com.rc.nutrition365.service.ServiceEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    private XCFlowLayout hotWordsLayout;//热词搜索FlowLayout
    private EditText searchInput;//搜索输入框
    private TextView searchButton;//搜索按钮
    private ImageView backButton;//返回按钮

    private TextView emptyHintText;
    private LinearLayout historyLayout;//搜索历史布局
    private View dividerLine;
    private ImageView clearInputButton;//清除输入按钮
    /**
     * Read from the search_type extra in initData and passed unchanged with every keyword to
     * SearchResultNewActivity; it is null if the extra is absent.
     */
    private String searchType;

    /**
     * Sampled once in initViews. It only decides whether the history layout is visible and is not
     * refreshed later.
     */
    private boolean hasNetwork;//有无网络

    private XCFlowLayout recommendWordsLayout;
    private XCFlowLayout historyWordsLayout;//历史搜索FlowLayout
    private TextView clearHistoryText;//清除搜索记录

    private SearchHistoryDao historyDao;//最近搜索历史数据
    /**
     * Filled by the fetchHotWords response and read by updateHotWordsView; loadSearchHistory
     * replaces it with an empty list on every resume.
     */
    private ArrayList<String> hotWords;//热词数据


    /**
     * History is reloaded on every resume, so words saved by a search made from this screen appear
     * when the user comes back from the results.
     */
    @Override
    protected void onResume() {
        loadSearchHistory();
        super.onResume();
        MobclickAgent.onResume(ViewUtil.getContext());
    }

    //加载搜索历史
    private void loadSearchHistory() {
        if (historyDao != null) {
            List<SearchHistory> mSearchHistories = historyDao.queryAll();
            if (mSearchHistories != null && mSearchHistories.size() == 0) {
                clearHistoryText.setVisibility(View.GONE);
            } else {
                clearHistoryText.setVisibility(View.VISIBLE);
                if (mSearchHistories.size() < 10) {
                    ArrayList<SearchHistory> recentSearchList = new ArrayList<>();
                    for (int i = mSearchHistories.size() - 1; i >= 0; i--) {
                        recentSearchList.add(mSearchHistories.get(i));
                    }
                    showSearchHistory(recentSearchList);
                } else {
                    ArrayList<SearchHistory> recentSearchList = new ArrayList<>();
                    // The loop runs from size-1 down to size-10. With 15 entries that is indices
                    // 14 to 5, so 10 words. With exactly 10, it runs down to index 0, so 10 words.
                    for (int i = mSearchHistories.size() - 1; i > mSearchHistories.size() - 1 - 10; i--) {
                        if (i >= 0) {
                            recentSearchList.add(mSearchHistories.get(i));
                        }
                    }
                    showSearchHistory(recentSearchList);
                }
            }
            // fetchHotWords adds into hotWords when its response arrives, so the field must hold a
            // list by then.
            hotWords = new ArrayList<>();
            if (!NetUtils.isNetworkAvailable(SearchActivity.this)) {
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ViewUtil.getContext());
    }

    //更新热词 视图
    private void updateHotWordsView() {
        if (hotWords.size() == 0) {
            emptyHintText.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
            emptyHintText.setVisibility(View.VISIBLE);
            addHotWordViews();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {

        // loadSearchHistory does nothing while this DAO is null, so it is created before any other
        // view setup.
        historyDao = new SearchHistoryDao(ViewUtil.getContext());
        searchInput = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.btn_search);
        emptyHintText = (TextView) findViewById(R.id.tv_text);
        historyLayout = (LinearLayout) findViewById(R.id.ll_search_history);
        dividerLine = findViewById(R.id.view_line);
        clearInputButton = (ImageView) findViewById(R.id.iv_clear);

        hotWordsLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
        recommendWordsLayout = (XCFlowLayout) findViewById(R.id.flowlayout_daren);
        historyWordsLayout = (XCFlowLayout) findViewById(R.id.flowlayout_history);
        clearHistoryText = (TextView) findViewById(R.id.clear_history);
        backButton = (ImageView) findViewById(R.id.iv_back);
        hasNetwork = NetUtils.isNetworkAvailable(SearchActivity.this);

        if (hasNetwork) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setListeners() {

        //返回按钮监听
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                KeyBoardUtil.closeKeyboard(searchInput, SearchActivity.this);
            }
        });
        //搜索按钮监听
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String keyWord = searchInput.getText().toString().trim();//将左右空格过滤掉
                // A blank keyword only closes the keyboard and shows a one-second toast. Otherwise
                // the word is stored only when queryByWorld finds no entry for it, so repeating a
                // search adds no duplicate. The results screen opens after that.
                if (StringUtils.isEmpty(keyWord)) {
                    KeyBoardUtil.closeKeyboard(searchInput, SearchActivity.this);
                    DialogManager.showToast(SearchActivity.this, "没有输入何任何内容", 1000);
                } else {
                    if (historyDao.queryByWorld(keyWord) != null && historyDao.queryByWorld(keyWord).size() == 0) {
                        historyDao.insert(new SearchHistory(keyWord));
                    }
                    KeyBoardUtil.closeKeyboard(searchInput, ViewUtil.getContext());
                    startActivity(SearchResultNewActivity.newIntent(searchType, keyWord));
                }
            }
        });
        //键盘按钮监听
        searchInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ENTER key-down acts, so the key-up that follows does nothing. An empty
                // keyword returns true to consume the key. After a search starts, the method still
                // returns false, so the event continues to the default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // This text is trimmed like the search button's, so "a " and "a" are stored
                    // as one entry.
                    String keyWord = searchInput.getText().toString().trim();
                    if (StringUtils.isEmpty(keyWord)) {
                        KeyBoardUtil.closeKeyboard(searchInput, SearchActivity.this);
                        DialogManager.showToast(SearchActivity.this, "没有输入任何内容", 1000);
                        return true;
                    }
                    // Same de-duplication as the search button: the word is inserted only when no
                    // stored entry has it.
                    if (historyDao.queryByWorld(keyWord).size() == 0) {
                        historyDao.insert(new SearchHistory(keyWord));
                    }
                    KeyBoardUtil.closeKeyboard(searchInput, ViewUtil.getContext());
                    startActivity(SearchResultNewActivity.newIntent(searchType, keyWord));

                }
                return false;
            }
        });
        //清空历史词语
        clearHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every stored word and the displayed word views. The clear-history text
                // itself stays visible until the next reload.
                historyDao.deleteAll();
                historyWordsLayout.removeAllViews();
            }
        });
        //搜索Input监听
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Tracks whether the box is empty. Non-empty text makes the search button clickable,
            // turns it red_main and shows the clear icon; empty text reverses all three.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() != 0) {
                    searchButton.setClickable(true);
                    searchButton.setTextColor(ViewUtil.getColor(R.color.red_main));
                    clearInputButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setClickable(false);
                    searchButton.setTextColor(ViewUtil.getColor(R.color.publish_default));
                    clearInputButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //清除文本输入按钮监听
        clearInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
                // Clearing the input keeps "clear history" visible while history words are shown.
                clearHistoryText.setVisibility(historyWordsLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);

            }
        });
    }

    @Override
    protected void initData() {
        // search_type is read here so every results intent can carry it. The hot word request is
        // started once per activity creation.
        searchType = this.getIntent().getStringExtra("search_type");
        fetchHotWords();
    }

    /**
     * Rebuilds the history area from scratch, with one TextView per entry in the given order. All
     * views share one set of margins: 5dp on the left and 2dp on the other sides. Tapping a word
     * searches it again without touching stored history.
     */
    private void showSearchHistory(List<SearchHistory> searchList) {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ViewUtil.dp2px(5);
        layoutParams.rightMargin = ViewUtil.dp2px(2);
        layoutParams.topMargin = ViewUtil.dp2px(2);
        layoutParams.bottomMargin = ViewUtil.dp2px(2);

        historyWordsLayout.removeAllViews();
        for (int i = 0; i < searchList.size(); i++) {
            final TextView wordView = new TextView(this);
            wordView.setText(searchList.get(i).getWorld());
            wordView.setTextColor(ViewUtil.getColor(R.color.dark_gray));
            wordView.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_search_bg));
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String textString = wordView.getText().toString();
                    if (!TextUtils.isEmpty(textString)) {
                        KeyBoardUtil.closeKeyboard(searchInput, ViewUtil.getContext());
                        startActivity(SearchResultNewActivity.newIntent(searchType, textString));
                    }
                }
            });
            historyWordsLayout.addView(wordView, layoutParams);
        }
    }

    /**
     * Unlike showSearchHistory, this never clears hotWordsLayout first, so each call appends a
     * view for every entry in hotWords.
     */
    private void addHotWordViews() {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ViewUtil.dp2px(5);
        layoutParams.rightMargin = ViewUtil.dp2px(2);
        layoutParams.topMargin = ViewUtil.dp2px(2);
        layoutParams.bottomMargin = ViewUtil.dp2px(2);

        for (int i = 0; i < hotWords.size(); i++) {
            final TextView wordView = new TextView(this);
            wordView.setText(hotWords.get(i));
            wordView.setTextColor(ViewUtil.getColor(R.color.dark_gray));
            wordView.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_search_bg));
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String textString = wordView.getText().toString();
                    if (!TextUtils.isEmpty(textString)) {
                        KeyBoardUtil.closeKeyboard(searchInput, ViewUtil.getContext());
                        startActivity(SearchResultNewActivity.newIntent(searchType, textString));
                    }
                }
            });
            hotWordsLayout.addView(wordView, layoutParams);
        }
    }

    /**
     * Opens the keyboard on the input once setup is done. The close calls in onStop,
     * onDetachedFromWindow and the back key handling undo it.
     */
    @Override
    protected void afterInit() {
        KeyBoardUtil.openKeyboard(searchInput, this);
    }

    @Override
    protected void onStop() {
        KeyBoardUtil.closeKeyboard(searchInput, this);
        super.onStop();
    }

    @Override
    public void onDetachedFromWindow() {
        KeyBoardUtil.closeKeyboard(searchInput, this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The branch ignores the key action, so it runs for both the down and up events of BACK.
        // It closes the keyboard, finishes and returns true, so the default back handling never
        // runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyBoardUtil.closeKeyboard(searchInput, this);
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only an HTTP 200 whose body has code 1000 adds the entries of its data array as strings. Any
     * failure, including a parse exception, is logged. Message 1100000 is sent in every case, so
     * the view update runs even with no words, which hides the hint and divider.
     */
    private void fetchHotWords() {
        ServiceEngine.getInstance().getApiShare().queryHotKey(new ResponseHandler() {
            @Override
            public void onResponse(int statusCode, String reason, JSONObject result) {
                try {
                    if (statusCode == 200 && result.getInt("code") == 1000) {
                        JSONArray data = result.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            hotWords.add(data.getString(i));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("Nutrition365", e);
                }
                uiHandler.sendEmptyMessage(1100000);

            }
        });
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper, and
     * handleMessage runs there whatever thread the response callback used. 1100000 is the only
     * message it handles.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 热词请求完成
                case 1100000:
                    updateHotWordsView();
                    break;

            }
        }
    };

}

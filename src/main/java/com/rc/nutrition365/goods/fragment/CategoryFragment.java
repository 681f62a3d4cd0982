/*
 * Shows a two-pane category browser. The categories passed in as arguments fill a left list, and
 * each one has a CategoryRightFragment that appears on the right when its row is tapped.
 * onCreateView inflates the layout and binds the views before calling setupData and setListeners,
 * so both of those can use the bound fields. rightFragments is built in the same order as
 * categories, so a row position indexes both lists, and leftAdapter's selected position marks the
 * one shown.
 */
package com.rc.nutrition365.goods.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.account.baseui.BaseFragment;
import com.rc.nutrition365.goods.adapter.ClassifyItemLeftAdapter;
import com.rc.nutrition365.goods.bean.ClassifyBean;
import com.rc.nutrition365.goods.utils.ExamineLoginSkipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */

public class CategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @InjectView(R.id.lv_left)
    ListView mLvLeft;
    @InjectView(R.id.fragment)
    FrameLayout mFrameLayout;
    @InjectView(R.id.rl_search)
    RelativeLayout rlSearch;
    /**
     * Read from the arguments under "key", which newInstance always sets.
     */
    private List<ClassifyBean.DataBean> categories;
    private List<CategoryRightFragment> rightFragments;
    private ClassifyItemLeftAdapter leftAdapter;

    /**
     * Putting the list in the argument Bundle instead of a field lets it survive fragment
     * recreation, because Android restores a fragment's arguments.
     */
    public static CategoryFragment newInstance(ArrayList<ClassifyBean.DataBean> classifies) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("key", classifies);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the XML root's layout params are not resolved against a
        // container.
        View contentView = inflater.inflate(R.layout.fragment_category, null);
        ButterKnife.inject(this, contentView);
        setupData();
        setListeners();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setupData() {
        categories = getArguments().getParcelableArrayList("key");
        // Without an attached activity, only categories is set; no adapter and no right fragments
        // are created.
        if (this.getActivity() != null) {
            rightFragments = new ArrayList<>();
            leftAdapter = new ClassifyItemLeftAdapter(getActivity(), categories);
            mLvLeft.setAdapter(leftAdapter);
            for (int i = 0; i < categories.size(); i++) {
                // The id becomes a string by concatenation, so a classifyId of 7 gives "7". Every
                // right fragment is created here up front, but each is attached only when it is
                // switched to.
                rightFragments.add(CategoryRightFragment.newInstance(""+categories.get(i).getClassifyId()));
            }

            // With an empty list no child is attached and the container stays empty, but the
            // selection is still set to row 0.
            if (categories.size() > 0 && rightFragments.size() > 0) {
                switchFragment(rightFragments.get(0));
            }
            leftAdapter.setSelectedPosition(0);
            leftAdapter.notifyDataSetChanged();

        }

    }

    public void setListeners() {
        mLvLeft.setOnItemClickListener(this);
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExamineLoginSkipUtils.getInstance().examineLoginAndSkip(getActivity(),null,12);
            }
        });
    }

    private void switchFragment(Fragment fragment) {
        // replace removes the child already in the container, so only one right-hand fragment is
        // attached at a time; commit schedules the change rather than running it at once.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes rightFragments directly because both lists share the same order. For
        // example, tapping the third row shows the fragment made for categories.get(2) and marks
        // row 2 as selected.
        switchFragment(rightFragments.get(position));
        leftAdapter.setSelectedPosition(position);
        // Redraws the rows so they reflect the new selected position.
        leftAdapter.notifyDataSetChanged();

    }
}

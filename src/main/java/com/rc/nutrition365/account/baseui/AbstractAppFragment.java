/*
 * Base fragment that keeps its instance across configuration changes and stores subclass view
 * state in a bundle nested inside its arguments. onSaveInstanceState asks subclasses to write into
 * that bundle. onActivityCreated then either hands the bundle back through onRestoreViewState or,
 * when none is found, calls initFragment. resolveRestoreState separately classifies a creation as
 * the first one, one from saved state, or a retained-instance re-creation, using the firstLaunch
 * flag.
 */
package com.rc.nutrition365.account.baseui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AbstractAppFragment extends FixedOnActivityResultBugFragment {

    public static final String LOGIN_INFO = "loginInfo";

    public Context activity;

    protected final int STATE_NONE = 0;
    protected final int STATE_RESTORED = 1;
    protected final int STATE_SAVED = 2;
    private final int FLAGS_MASK = 0x100;
    /**
     * Cleared only by resolveRestoreState, and because the instance is retained it survives view
     * re-creation.
     */
    private boolean firstLaunch = true;
    private final String SAVED_STATE_KEY = "internalSavedViewState08512";
    private Bundle savedViewState;

    /**
     * 重要逻辑，对于是否需要还原状态做出响应处理
     * @param savedInstanceState 保存的内容
     * @return int
     */
    protected int resolveRestoreState(Bundle savedInstanceState) {
        // Example: a first call with null returns STATE_NONE and clears the flag. A later call
        // with null returns STATE_RESTORED, and any call with a non-null bundle returns
        // STATE_SAVED.
        if (savedInstanceState != null) {
            firstLaunch = false;
            return STATE_SAVED;
        } else if (!firstLaunch) {
            return STATE_RESTORED;
        } else {
            firstLaunch = false;
        }
        return STATE_NONE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as firstLaunch and savedViewState when the
        // activity is recreated.
        setRetainInstance(true);
    }

    /**
     * 获取上下文
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         // Set on each view creation so subclasses have a context while the view exists.
         activity = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 还原当前的state
     * @return boolean
     */
    private boolean restoreSavedState() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Returns true only when a nested bundle was saved earlier, and initFragment is then
            // skipped.
            savedViewState = arguments.getBundle(SAVED_STATE_KEY);
            if (savedViewState != null) {
                onRestoreViewState(savedViewState);
                return true;
            }
        }
        return false;
    }

    /**
     * 需要在subclass中实现，用于state状态
     * @param state
     */
    public void onRestoreViewState(@NonNull Bundle state) {

    }

    /**
     * 若没有可还原的状态则进行初始化
     * @param savedInstanceState 保存的内容
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On any one pass the fragment either restores or initialises, never both.
        if (!restoreSavedState()) {
            initFragment();
        }
    }

    /**
     * 需要在subclass中实现，用于初始化
     */
    public void initFragment() {

    }

    /**
     * 保存state
     * @param outState 保存的内容
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveViewState();
    }

    /**
     * 保存view state
     */
    private void saveViewState() {
        // Reuses the bundle already held in the arguments, so keys written by earlier saves are
        // kept.
        Bundle args = getArguments();
        if (args != null) {
            savedViewState = args.getBundle(SAVED_STATE_KEY);
        }
        savedViewState = (savedViewState == null) ? new Bundle() : savedViewState;
        // Subclasses are asked to write only while a view exists, since their state is read from
        // views.
        if (getView() != null) {
            onSaveViewState(savedViewState);
        }
        // Without arguments the bundle is kept only in the field, so restoreSavedState finds
        // nothing. Such fragments therefore always go through initFragment.
        if (args != null) {
            args.putBundle(SAVED_STATE_KEY, savedViewState);
        }
    }

    /**
     * 需要在subclass中实现， 用于state的保存
     * @param state
     */
    public void onSaveViewState(@NonNull Bundle state) {
    }

}

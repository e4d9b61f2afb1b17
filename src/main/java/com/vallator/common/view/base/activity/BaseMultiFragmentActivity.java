package com.vallator.common.view.base.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with tabs: createFragments fills fragments during initView, and showFragment shows one of
 * them in the container and hides the others. A fragment is added the first time it is shown.
 */
public abstract class BaseMultiFragmentActivity extends BaseControllerActivity {

    /**
     * The position in this list is the index showFragment takes.
     */
    protected List<Fragment> fragments = new ArrayList<>();

    public abstract int getFragmentContainerId();

    public abstract void createFragments();

    @Override
    protected void initView() {
        super.initView();
        // Runs after super.initView, so the controllers' initView has run before the fragments are
        // made.
        createFragments();
    }

    /**
     * An index out of range hides every added fragment and shows none.
     */
    public void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(getFragmentContainerId(), fragment);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // commitNow applies the change at once, so isAdded is already true on the next call. Like
        // commit, it throws once the state has been saved.
        transaction.commitNow();
    }
}

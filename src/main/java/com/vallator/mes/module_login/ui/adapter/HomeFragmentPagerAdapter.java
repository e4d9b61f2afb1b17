package com.vallator.mes.module_login.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of a ViewPager2 made of a fixed list of fragments: page i shows fragment i.
 */
public class HomeFragmentPagerAdapter extends FragmentStateAdapter {

    private final List<Fragment> mFragments;

    /**
     * The list is kept, not copied: its order gives the page positions, and any later change to it
     * must be followed by a notify call on this adapter.
     */
    public HomeFragmentPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
        super(fragmentActivity);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }
}

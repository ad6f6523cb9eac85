/*
 * Feeds a ViewPager from two parallel lists: the fragment and the title at the same position
 * belong together. getCount follows the fragment list, so the title list needs at least as many
 * entries, or getPageTitle throws.
 */
package com.brisarex.gsspsong.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页订单列表的 ViewPager 适配器，标题供 TabLayout 使用
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private List<String> titleList;

    public HomePagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's own fragment instances; none are created here.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}

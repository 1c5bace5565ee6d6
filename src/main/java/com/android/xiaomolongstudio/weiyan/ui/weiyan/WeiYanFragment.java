/*
 * Hosts the category tabs. setupPages creates one child list fragment for each map returned by
 * AppUtil.getCategories, in list order. They go into a pager adapter that holds fragments and
 * titles in two parallel lists. The tab strip then takes its labels from that adapter. All pages
 * are kept alive offscreen, so swiping between tabs keeps each loaded list.
 */
package com.android.xiaomolongstudio.weiyan.ui.weiyan;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.ui.MainActivity;
import com.android.xiaomolongstudio.weiyan.util.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一言一行
 */
public class WeiYanFragment extends Fragment{

    private Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.cp);
        toolbar.setTitle("一言一行");
        ((MainActivity) getActivity()).initToolbar(toolbar);
        initTabs(view);
    }

    private void initTabs(View view) {
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.cr);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.cs);
        // Must come before the next line, which reads the adapter's page count.
        setupPages(viewPager);
        // A limit equal to the page count stops any tab fragment from being torn down while the
        // pager is shown.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void setupPages(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        int i = 0;
        List<Map<String,String>> list = AppUtil.getCategories();
        while (i<list.size()) {
            String title = list.get(i).get("title");
            // Each category map is passed whole, so it must contain the keys newInstance reads.
            adapter.addPage(WeiYanChildFragment.newInstance(list.get(i)), title);
            i++;
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * fragments and titles stay aligned because addPage is the only writer of both; position n
     * indexes both lists.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * All pages are added before setAdapter runs; the pager does not see pages added later.
         */
        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}

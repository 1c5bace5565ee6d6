/*
 * Shows two tabs of feedback, each a FeedbackFragment chosen by its isMe argument: every entry
 * first, and this device's entries second. setupPages fills a FeedbackPagerAdapter and attaches it
 * to the ViewPager. setupTabs then builds the tabs from the adapter's page titles. The toolbar
 * menu item opens FeedbackActivity to write a new entry.
 */
package com.android.xiaomolongstudio.weiyan.ui.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        initToolbar("意见反馈");
        setupTabs();
    }

    private void setupTabs() {
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.cr);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.cs);
        // Must run before the next line, because getAdapter() returns null until setAdapter has
        // been called.
        setupPages(viewPager);
        // With two pages the limit is 2, so both fragments keep their views while the user
        // switches tabs, and their loaded rows are not lost.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

    }

    private void setupPages(ViewPager viewPager) {
        FeedbackPagerAdapter adapter = new FeedbackPagerAdapter(getSupportFragmentManager());
        Fragment allFragment = new FeedbackFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMe", false);
        allFragment.setArguments(bundle);
        // The order of the addFragment calls fixes tab order and page index: index 0 is the list
        // of every entry, index 1 the own-device list.
        adapter.addFragment(allFragment, "大家反馈");

        Fragment meFragment = new FeedbackFragment();
        bundle = new Bundle();
        bundle.putBoolean("isMe", true);
        meFragment.setArguments(bundle);
        adapter.addFragment(meFragment, "我的反馈");

        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.e, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.gn:
                context.startActivity(new Intent(context, FeedbackActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    class FeedbackPagerAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles are parallel lists kept in step by addFragment, so the same index
         * gives a page and its tab title.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FeedbackPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}

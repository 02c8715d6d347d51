/*
 * Hosts a tabbed pager: it adds one tab per item of the textsActivityTabs array and builds a
 * PagerAdapter with that tab count. A page-change listener moves the tab strip when the user
 * swipes, and a tab listener moves the pager when a tab is tapped, keeping the two in step. The
 * last selected tab is kept in position, and getData returns chapterIndex, which stays 1.
 */
package com.dorrolor.literature;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dorrolor.literature.adapter.PagerAdapter;

public class TextsActivity extends AppCompatActivity {

    int position;
    int chapterIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texts);

        // Fixed at 1 and returned by getData.
        chapterIndex = 1;


        String[] tabs = getResources().getStringArray(R.array.textsActivityTabs);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        for (int i = 0; i < tabs.length; i++) {

            tabLayout.addTab(tabLayout.newTab().setText(tabs[i]));

        }



        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter gets the tab count, so pages and tabs stay equal in number.
        final PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Records the tab before moving the pager to the matching page.
                position = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
    }

    public int getData() {
        return chapterIndex;
    }
}

package com.drarevan.pumpkii.mvp.view.activity;

import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.adapter.GuideViewPagerAdapter;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.view.activity.login.SignInActivity;

/**
 * Launcher screen: the three onboarding pages of GuideViewPagerAdapter in a ViewPager2. "Next"
 * moves to the page the adapter names; "Start" on the last page opens sign-in and closes the guide.
 */
public class GuideActivity extends BaseActivity {

    private ViewPager2 vpGuide;
    private GuideViewPagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        vpGuide = findViewById(R.id.vp_guide);
        adapter = new GuideViewPagerAdapter(this);
        adapter.setOnNextClickListener(new GuideViewPagerAdapter.OnNextClickListener() {
            @Override
            public void onNext(int position) {
                vpGuide.setCurrentItem(position);
            }

            @Override
            public void onStart() {
                Intent intent = new Intent();
                intent.setClass(GuideActivity.this, SignInActivity.class);
                startActivity(intent);
                finish();
            }
        });
        vpGuide.setAdapter(adapter);
    }

    @Override
    protected void initDatas() {
        // The pages are fixed resources; nothing to load.
    }
}

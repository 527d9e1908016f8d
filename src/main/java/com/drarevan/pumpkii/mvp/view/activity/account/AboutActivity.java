/*
 * Shows the about screen: a label with this app's installed version name, and rows that go back,
 * open the agreement or feedback screens, or show a tip dialog. Clicks arrive through
 * onViewClicked, which AboutActivity_ViewBinding wires to the four ids listed in @OnClick. The
 * base class gets the layout id and a null presenter, so this screen has no presenter.
 */
package com.drarevan.pumpkii.mvp.view.activity.account;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.view.dialog.DefaultDialog;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;

public class AboutActivity extends BaseActivity {

    @OnClick({R.id.iv_back, R.id.fl_about_protocol, R.id.fl_about_fb,R.id.fl_about_update})
    public void onViewClicked(View view) {
        // One Intent is built per click, and only the agreement and feedback cases give it a
        // target class before starting it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_about_protocol:
                XBounceUtil.startXBounce(view);
                intent.setClass(this, AgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_about_fb:
                XBounceUtil.startXBounce(view);
                intent.setClass(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_about_update:
                XBounceUtil.startXBounce(view);
                // The update row only shows a dialog with a fixed tip message; both callbacks are
                // empty, so choosing either button leaves the screen unchanged.
                DefaultDialog defaultDialog = new DefaultDialog.Builder().tipsContent(R.string.dialog_tips_noup)
                        .onSureClickListener(new DefaultDialog.OnSureClickListener() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }).build();
                defaultDialog.show(getSupportFragmentManager(),"");
                break;
            default:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        ((TextView)findViewById(R.id.tvVersion)).setText("Pumpkii "+getVersion());
    }

    @Override
    protected void initDatas() {

    }
    /**
     * Reads versionName from this app's own package info with flags 0; any exception is swallowed
     * and the method then returns null.
     */
    private String getVersion() {
        String version  = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        }catch (Exception e){

        }
        return version;
    }
}

/*
 * Shows one of two lists for the logged-in user in a single RecyclerView: shares the user has sent
 * out, or shares the user has received. Two tabs switch between them. initDatas parses the stored
 * "user" JSON from MMKV into loginBean once. getInitData then uses its mid to ask the presenter
 * for page 1, size 1000, of whichever list isReception selects. The presenter answers through
 * getShareListSus or getShareReceptionListSus, and each builds a fresh adapter. A delete records
 * the target's mid and device number before calling the presenter, so deleteShareSus can remove
 * the matching row.
 */
package com.drarevan.pumpkii.mvp.view.activity.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.adapter.ShareAdapter;
import com.drarevan.pumpkii.adapter.ShareReceptionAdapter;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.mvp.contract.ShareContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.model.LoginsBean;
import com.drarevan.pumpkii.mvp.model.ReceptionBean;
import com.drarevan.pumpkii.mvp.persenter.SharePresenter;
import com.drarevan.pumpkii.mvp.view.activity.device.VideoActivity;
import com.drarevan.pumpkii.utils.ToastUtils;
import com.drarevan.pumpkii.utils.Utils;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;
import com.drarevan.pumpkii.widget.refresh.SwipeRecyclerView;
import com.drarevan.pumpkii.widget.refresh.VerticalSwipeRefreshLayout;

/**
 * @describe：分享
 */

public class ShareActivity extends BaseActivity<ShareContract.View, ShareContract.Presenter>
        implements View.OnClickListener, ShareContract.View {

    private TextView tvReception, tvShare;
    private ImageView ivBack, ivShare;
    private SwipeRecyclerView rvDatas;
    private VerticalSwipeRefreshLayout refresher;
    /**
     * Picks which list getInitData requests: received shares when true, sent shares when false.
     */
    private boolean isReception = false;
    private LoginBean loginBean;
    private ShareAdapter shareAdapter;
    /**
     * Set just before deleteShare is called and read back in deleteShareSus to find the row to
     * remove.
     */
    private String deleteId;
    private String deleteDeviceno;

    @Override
    protected ShareContract.Presenter initPresenter() {
        SharePresenter presenter = new SharePresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initViews() {
        tvShare = findViewById(R.id.tvShare);
        tvShare.setOnClickListener(this);
        tvReception = findViewById(R.id.tvReception);
        tvReception.setOnClickListener(this);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivShare = findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);
        refresher = findViewById(R.id.refresher);
        refresher.setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor));
        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads whichever tab is currently selected.
                getInitData();
            }
        });
        rvDatas = findViewById(R.id.rvDatas);
    }

    @Override
    protected void initDatas() {
        // If no user is stored, loginBean ends up null and getInitData returns without loading.
        String userInfo = MMKVHelper.getInstance().getDefault().decodeString("user");
        loginBean = new Gson().fromJson(userInfo, LoginBean.class);
        getInitData();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvReception:
                XBounceUtil.startXBounce(v);
                // Restyles both tabs so the chosen one looks selected, then reloads.
                isReception = true;
                tvShare.setBackgroundResource(R.drawable.bg_sign_up_tab_unselected);
                tvShare.setTextColor(Color.parseColor("#89B3DE"));
                tvReception.setTextColor(Color.WHITE);
                tvReception.setBackgroundResource(R.drawable.bg_sign_up_tab_selected);
                getInitData();
                break;
            case R.id.tvShare:
                XBounceUtil.startXBounce(v);
                isReception = false;
                tvReception.setBackgroundResource(R.drawable.bg_sign_up_tab_unselected);
                tvReception.setTextColor(Color.parseColor("#89B3DE"));
                tvShare.setTextColor(Color.WHITE);
                tvShare.setBackgroundResource(R.drawable.bg_sign_up_tab_selected);
                getInitData();
                break;
            case R.id.ivShare:
                // Opens the search screen for picking a user to share with.
                XBounceUtil.startXBounce(v);
                Intent intent = new Intent();
                intent.setClass(this, ShareFindActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * @describe：获取数据
     */
    private void getInitData() {


        // Without login data, nothing loads and the refresh spinner is never started.
        if (loginBean == null) {
            return;
        }

        if (loginBean.data == null) {
            return;
        }
        // Spinner starts here. Both success callbacks and showError stop it.
        refresher.setRefreshing(true);
        if (isReception) {
            // A single page of up to 1000 entries stands in for the whole list.
            mPresenter.getShareReceptionList(loginBean.data.mid, 1, 1000);
        } else {
            mPresenter.getShareList(loginBean.data.mid, 1, 1000);
        }
    }


    @Override
    public void getShareReceptionListSus(ReceptionBean receptionBean) {
        refresher.setRefreshing(false);
        // Each result replaces the layout manager and adapter instead of updating the old ones.
        rvDatas.setLayoutManager(new LinearLayoutManager(this));
        ShareReceptionAdapter shareReceptionAdapter = new ShareReceptionAdapter(this);
        shareReceptionAdapter.setListener(new ShareReceptionAdapter.OnItemClickListener() {
            @Override
            public void onReceptionItemClick(ReceptionBean.DataDTO user) {
                // Joins the device number, a fixed literal, and the current user's mid and
                // sessionkey into one string for VideoActivity.
                String rtmpUrl = user.getDeviceno()+":Sego4b88:"+ Utils.getLoginNews().data.mid+","+Utils.getLoginNews().data.sessionkey;
                Intent intent = new Intent(ShareActivity.this, VideoActivity.class);
                intent.putExtra("rtmpUrl", rtmpUrl);
                intent.putExtra("deviceno", user.getDeviceno());
                startActivity(intent);
            }

            @Override
            public void onShareItemClick(LoginsBean.DataDTO user) {
            }
        });
        rvDatas.setAdapter(shareReceptionAdapter);
        shareReceptionAdapter.setReceptions(receptionBean.getData());
    }

    @Override
    public void getShareListSus(LoginsBean loginsBean) {
        refresher.setRefreshing(false);
        rvDatas.setLayoutManager(new LinearLayoutManager(this));
        // A local adapter is built here and stored in the field only after its data is set, so
        // deletes act on the list currently shown.
        ShareAdapter shareAdapter = new ShareAdapter(this);
        shareAdapter.setListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onDeleteShare(LoginsBean.DataDTO user) {
                // Rows missing a mid or device number, or a missing login, are ignored without a
                // request.
                if (user.mid == null) {
                    return;
                }
                if (user.deviceno == null) {
                    return;
                }
                if (loginBean == null) {
                    return;
                }

                // Remembered for deleteShareSus, which has only the server result to go on.
                deleteId = user.mid;
                deleteDeviceno = user.deviceno;
                showDialog();
                mPresenter.deleteShare(loginBean.data.mid, deleteId,user.deviceno);

            }

            @Override
            public void onReceptionItemClick(ReceptionBean.DataDTO user) {
            }

            @Override
            public void onShareItemClick(LoginsBean.DataDTO user) {
            }
        });
        rvDatas.setAdapter(shareAdapter);
        shareAdapter.setShares(loginsBean.data);
        this.shareAdapter = shareAdapter;
    }

    @Override
    public void deleteShareSus(Base baseBean) {
        disMissDialog();
        // Removes the row matching deleteId and deleteDeviceno. Nothing is removed if no share
        // list has loaded yet or no id was recorded.
        if (shareAdapter != null) {
            if (TextUtils.isEmpty(deleteId)) {
                return;
            }
            shareAdapter.deleteById(deleteId, deleteDeviceno);
        }
    }

    @Override
    public void showError(int errorCode, String msg) {
        // Stops the spinner and dismisses the dialog, since either a load or a delete may have
        // failed.
        refresher.setRefreshing(false);
        ToastUtils.showToast(msg);
        disMissDialog();
    }

    @Override
    public void inTokenError() {
        // Dismisses the dialog, then sends the user back to login.
        disMissDialog();
        reStartLogin();
    }
}

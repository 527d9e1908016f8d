/*
 * Shows the user's feed records in a paged list with pull-to-refresh, load-more at the bottom,
 * swipe-to-delete and an empty-state view. Every request goes through FeedRecordsPresenter, and
 * its results come back through the contract callbacks: getFeedRecordsSus replaces the list,
 * onLoadMoreRecords appends to it, and deleteSus removes one row. pageNow is shared by these paths
 * and is the next page to ask for. isLoadingMore lets only one load-more request run at a time.
 * showError and inTokenError close whatever loading UI is open.
 */
package com.drarevan.pumpkii.mvp.view.activity.data;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.adapter.RecordAdapter;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.mvp.contract.FeedRecordsContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.FeedRecordBean;
import com.drarevan.pumpkii.mvp.persenter.FeedRecordsPresenter;
import com.drarevan.pumpkii.utils.ToastUtils;
import com.drarevan.pumpkii.widget.refresh.SwipeRecyclerView;
import com.drarevan.pumpkii.widget.refresh.VerticalSwipeRefreshLayout;

public class RecordActivity extends BaseActivity<FeedRecordsContract.View,FeedRecordsContract.Presenter> implements FeedRecordsContract.View {
    /**
     * Items asked for per request; every getFeedRecords call in this class passes it.
     */
    private static final int pageSize=10;
    private RecordAdapter adapter;
    /**
     * Moves forward only after a response that carries data, and goes back to 1 when a refresh's
     * reply comes.
     */
    private int pageNow=1;//当前页数，初始为第一页
    /**
     * Set in onLoadMore and cleared in onLoadMoreRecords or showError. Without it, each
     * idle-at-bottom scroll event would send another request for the same page.
     */
    private boolean isLoadingMore = false;
    private FrameLayout flEmpty;
    private TextView tvRefresh;//刷新
    private ImageView ivBack;//返回键

    private VerticalSwipeRefreshLayout refresher;//圈圈
    private SwipeRecyclerView rvDatas;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected FeedRecordsContract.Presenter initPresenter() {
        // The view is attached before the presenter is handed back, so the presenter can call back
        // into this activity from the first request on.
        FeedRecordsContract.Presenter presenter = new FeedRecordsPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    protected void initViews() {
        flEmpty=findViewById(R.id.flEmpty);
        tvRefresh = findViewById(R.id.tvRefresh);
        ivBack = findViewById(R.id.ivBack);
        //返回键监听
        ivBack.setOnClickListener(new View.OnClickListener() {//退出界面
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //刷新按钮监听
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asking for page 1 makes the retry start again from the beginning, the same as a
                // pull-to-refresh.
                showDialog();//弹出diolg
                mPresenter.getFeedRecords(null,1,pageSize,false);
            }
        });

        refresher=findViewById(R.id.refresher);
        refresher.setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor));
        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getFeedRecords(null,1,pageSize,false);
            }
        });

        //初始化Rv
        rvDatas = findViewById(R.id.rvDatas);
        rvDatas.setLayoutManager(new LinearLayoutManager(this));
        //初始化适配器
        adapter = new RecordAdapter(RecordActivity.this);
        //设置点击监听，
        adapter.setOnSwipeClickListener(new RecordAdapter.OnSwipeClickListener() {
            @Override
            public void onSwipeCloseOthers() {}

            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onDelete(String id) {//进行删除此条记录
                 showDialog();
                 mPresenter.deleteRecords(id);//进行删除操作
            }
        });

        rvDatas.setAdapter(adapter);
        rvDatas.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false at the bottom, and also when the list is shorter
                // than the screen. A scroll that comes to rest there asks for page pageNow once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {//当不能向下滚动的时候就进行更多数据添加
                    onLoadMore();
                }
            }
        });

        // Runs last, so the refresher, adapter and listeners all exist before any reply can
        // arrive.
        getInitData();
    }

    //当列表加载到底部加载更多数据
    private void onLoadMore() {
        // Returns early while a load-more request is still outstanding.
        if (isLoadingMore) return;
        isLoadingMore = true;
        // The last argument is true only here. After the first page's reply pageNow is 2, so this
        // asks for page 2.
        mPresenter.getFeedRecords(null,pageNow,pageSize,true);
    }
    //获取初始化数据
    private void getInitData() {
        // Shows the spinner for the first load. getFeedRecordsSus or showError hides it.
        refresher.setRefreshing(true);
        // pageNow is still at its starting value of 1 here.
        mPresenter.getFeedRecords(null,pageNow,pageSize,false);
    }

    @Override
    protected void initDatas() {

    }

    //监控数据返回的处理
    @Override
    public void getFeedRecordsSus(FeedRecordBean feedRecordBean) {
        // These run on every reply, whether it came from the first load, a pull-to-refresh or the
        // refresh button.
        disMissDialog();
        refresher.setRefreshing(false);//停止刷新
        // The reset comes before the increment, so pageNow ends at 2 when the reply holds data and
        // at 1 when it does not.
        initRefresh();
        // Null and empty data both show the empty view; an empty list also empties the adapter.
        if (feedRecordBean.getData() == null) {
            showEmpty();
            return;
        } else if (feedRecordBean.getData().size() == 0) {
            adapter.setNewDataByRefresh(feedRecordBean.getData());
            showEmpty();
            return;
        } else {
            flEmpty.setVisibility(View.GONE);
            pageNow++;//数据获取成功收才加1
        }
        // Replaces the whole list rather than appending, because this reply is always for page 1.
        adapter.setNewDataByRefresh(feedRecordBean.getData());//刷新数据
    }
    //加载更多监控
    @Override
    public void onLoadMoreRecords(FeedRecordBean feedRecordBean) {
        // Cleared before the null check, so the next scroll to the bottom can still send a new
        // request after an empty reply.
        isLoadingMore = false;
        if (feedRecordBean.getData() == null) {
            return;
        }
        // Only a null list is skipped. A non-null empty list still advances pageNow, so an empty
        // page 3 moves it to 4.
        pageNow++;
        adapter.addDataByLoadMore(feedRecordBean.getData());//加载更多数据
    }
     //删除监控
    @Override
    public void deleteSus(Base base, String id) {
        disMissDialog();
        // The list is not fetched again; only the matching row is removed in place.
        adapter.delete(id);//删除id对应的数据
    }

    //网络错误处理
    @Override
    public void showError(int code, String tip) {
        // Resets both the pull-to-refresh state and the load-more state, so either one can be
        // tried again after a failure.
        refresher.setRefreshing(false);//停止刷新
        isLoadingMore = false;
        ToastUtils.showToast(tip);
        disMissDialog();
    }
   //token失效
    @Override
    public void inTokenError() {
           disMissDialog();
           // Sends the user back to log in through the base class.
           reStartLogin();
    }
   //pageNow初始化数据
    private void initRefresh() {
        // Called when a refresh's reply comes, so paging starts again after the first page.
        pageNow=1;
    }

    private void showEmpty() {//如果为空，则弹出空的界面
        flEmpty.setVisibility(View.VISIBLE);
    }
}

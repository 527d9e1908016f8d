/*
 * Hosts the main screen: three tab fragments share one content frame, and a start-side drawer
 * lists devices supplied by the device tab. initViews builds the fragments, wires DeviceFragment's
 * data and drawer requests to the adapter and drawer, and shows the first tab. initDatas creates
 * that adapter, whose item choice closes the drawer and hands the device back to DeviceFragment.
 * Tab clicks change icons, text colors, drawer lock and the visible fragment together. The AnyRTMP
 * library is initialized with a log file path, and pressing back twice within two seconds exits
 * the process.
 */
package com.drarevan.pumpkii.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.adapter.MainAdapter;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.DeviceListModel;
import com.drarevan.pumpkii.mvp.view.fragment.main.AccountFragment;
import com.drarevan.pumpkii.mvp.view.fragment.main.DataFragment;
import com.drarevan.pumpkii.mvp.view.fragment.main.DeviceFragment;
import com.drarevan.pumpkii.utils.TextStyleUtils;
import com.drarevan.pumpkii.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.anyrtc.core.AnyRTMP;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";


    @BindView(R.id.iv_tab_device)
    ImageView ivDevice;
    @BindView(R.id.iv_data)
    ImageView ivData;
    @BindView(R.id.iv_tab_account)
    ImageView ivAccount;
    @BindView(R.id.content)
    FrameLayout content;
    @BindViews({R.id.flDevice, R.id.flData, R.id.flAccount})
    List<FrameLayout> tabs;
    @BindViews({R.id.tv_tab_device, R.id.tv_data, R.id.tv_tab_account})
    List<TextView> tabsText;
    @BindView(R.id.rv_main)
    RecyclerView recyclerView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    /**
     * Index order 0 device, 1 data, 2 account must match tabsText and the positions passed to
     * changeTabs.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private DeviceFragment deviceFragment;

    private MainAdapter adapter;

    @Override
    protected void initWindow() {

        ScreenUtils.setPortrait(this);
        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.colorTransparent));
    }

    @Override
    protected void initViews() {
        initDrawer();
        initTUTK();
        // The assignment keeps a direct reference so the drawer's item choice reaches this same
        // DeviceFragment instance.
        fragments.add(deviceFragment = DeviceFragment.newInstance());
        fragments.add(DataFragment.newInstance());
        fragments.add(AccountFragment.newInstance());
        deviceFragment.setDataListener(new DeviceFragment.OnDataListener() {
            @Override
            public void data(List<DeviceListModel.DataBean> data) {
                // adapter is created in initDatas, not here; it is read only when the fragment
                // calls back with data.
                adapter.setList(data);
            }

            @Override
            public void openDrawerLayout() {
                drawerLayout.openDrawer(Gravity.START);
            }


        });
        startFragment(fragments.get(0));


    }

    /**
     * Uses reflection on DrawerLayout's private mLeftDragger to replace its ViewDragHelper's
     * mEdgeSize. A drag that opens the start drawer can then begin anywhere across the screen
     * instead of only near the edge. A missing field logs the stack trace and returns, leaving the
     * default edge size.
     */
    private void initDrawer() {

        Field field = null;
        try {
            field = drawerLayout.getClass().getDeclaredField("mLeftDragger");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (field == null) return;
        field.setAccessible(true);
        ViewDragHelper draggerObj = null;
        try {
            draggerObj = (ViewDragHelper) field.get(drawerLayout);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            field = draggerObj.getClass().getDeclaredField("mEdgeSize");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            field = null;
        }
        if (field == null) return;
        field.setAccessible(true);
        try {
            field.getInt(draggerObj);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            // The edge size becomes the full screen width; on a 1080-pixel-wide screen it is 1080,
            // so every touch x from 0 to 1080 falls inside the edge zone.
            field.setInt(draggerObj, com.drarevan.pumpkii.utils.ScreenUtils.getScreenWidth(this));
        } catch (IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initDatas() {
        adapter = new MainAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChoiceListener(new MainAdapter.OnItemChoiceListener() {
            @Override
            public void item(DeviceListModel.DataBean data) {
                drawerLayout.closeDrawer(Gravity.START);
                deviceFragment.choiceDevice(data);

            }
        });
        TextView tvTitles=findViewById(R.id.tv_device_tip);
        tvTitles.setTypeface(TextStyleUtils.createTypeface(this,"pmzdbtt2.ttf"));


    }


    /**
     * Each tab frame sets its own icon to the selected drawable and the other two to unselected
     * ones, after changeTabs updates the text, drawer lock and fragment.
     */
    @OnClick({R.id.flDevice, R.id.flData, R.id.flAccount, R.id.iv_device})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.flDevice:

                changeTabs(0);
                ivDevice.setBackgroundResource(R.drawable.ic_tab_device_selected);
                ivData.setBackgroundResource(R.drawable.ic_tab_data_unselected);
                ivAccount.setBackgroundResource(R.drawable.ic_tab_account_unselected);
                break;

            case R.id.flData:
                changeTabs(1);
                ivDevice.setBackgroundResource(R.drawable.ic_tab_device_unselected);
                ivData.setBackgroundResource(R.drawable.ic_tab_data_selected);
                ivAccount.setBackgroundResource(R.drawable.ic_tab_account_unselected);

                break;
            case R.id.flAccount:

                changeTabs(2);
                ivDevice.setBackgroundResource(R.drawable.ic_tab_device_unselected);
                ivData.setBackgroundResource(R.drawable.ic_tab_data_unselected);
                ivAccount.setBackgroundResource(R.drawable.ic_tab_account_selected);
                break;
            case R.id.iv_device:
                Intent intent = new Intent();
                intent.setClass(this, LocalDeviceListActivity.class);
                intent.putExtra("isMain", true);
                intent.putExtra("from", "SegoFragmentToSetWifi");
                startActivity(intent);
                // The drawer is closed 500 ms after the new screen is started rather than at once,
                // through a Handler on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(Gravity.START);
                        Log.i(TAG, "run: ");
                    }
                }, 500);

                break;
        }
    }


    /**
     * pos must be 0, 1 or 2, an index into both tabsText and fragments. All tab texts are reset
     * before the chosen one is highlighted, so exactly one shows the selected color. The drawer
     * can be swiped open only on the device tab; the other tabs lock it closed.
     */
    private void changeTabs(int pos) {

        for (int i = 0; i < tabsText.size(); i++) {
            tabsText.get(i).setTextColor(ContextCompat.getColor(this, R.color.main_tab_unselected));
        }
        tabsText.get(pos).setTextColor(ContextCompat.getColor(this, R.color.main_tab_selected));
        if (pos == 0) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        else drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        startFragment(fragments.get(pos));
    }

    /**
     * Fragments are added once and afterwards only shown or hidden, so each keeps its state across
     * tab switches. For example, the first switch to the data tab adds DataFragment and hides
     * DeviceFragment; switching back shows DeviceFragment and hides DataFragment. Every other
     * fragment the manager holds is hidden, and commitNow applies the change before returning.
     */
    private void startFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        //如果之前没有添加过
        if (!getSupportFragmentManager().getFragments().contains(fragment)) {
            fragmentTransaction.add(R.id.content, fragment);
        } else {
            if (!fragment.isVisible()) fragmentTransaction.show(fragment);
        }
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            if (getSupportFragmentManager().getFragments().get(i) != fragment) {
                fragmentTransaction.hide(getSupportFragmentManager().getFragments().get(i));
            }
        }
        fragmentTransaction.commitNow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return null;
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always count as more than two seconds later.
     */
    private long touchTime = 0;

    /**
     * Initializes the AnyRTMP singleton with the application context, then calls InitTutk with the
     * path of livelog.txt in the app's files directory.
     */
    private void initTUTK() {
        //初始化
        AnyRTMP.Inst();
        AnyRTMP.Inst().Init(getApplicationContext());
        String strHostPath = getAppFilesDir(this) + File.separator + "livelog.txt";
        AnyRTMP.Inst().InitTutk(strHostPath);
    }

    private String getAppFilesDir(Context context) {
        // Uses the app-specific external files directory when external storage is mounted,
        // otherwise the internal files directory; concatenating the empty string turns the File
        // into its path text.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))//判断sd卡是否挂载
        {
            return context.getExternalFilesDir(null) + "";
        } else {
            return context.getFilesDir().getPath();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is handled, and returning true consumes it so the
        // default back behavior does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms stores 10000 and shows the toast. A second press at
            // 11500 is 1500 ms later, within 2000, so the app goes to the home screen, finishes
            // and calls System.exit(0). A second press at 13000 instead is 3000 ms later, so it
            // shows the toast again and restarts the window.
            if (System.currentTimeMillis() - touchTime > 2 * 1000) {
                touchTime = System.currentTimeMillis();
                ToastUtils.showToast(R.string.toast_finish);
            } else {
                ActivityUtils.startHomeActivity();
                this.finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}

package com.drarevan.pumpkii.mvp.view.fragment.main;

import android.content.Intent;
import android.view.View;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.base.BaseFragment;
import com.drarevan.pumpkii.mvp.view.activity.data.GalleryActivity;
import com.drarevan.pumpkii.mvp.view.activity.data.RecordActivity;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;

/**
 * MainActivity's second tab: the entries to the feed records and to the gallery of snapshots and
 * recordings. Both screens find what they show themselves (the signed-in user's mid, the media
 * folder), so no extras are passed.
 */
public class DataFragment extends BaseFragment {

    public static DataFragment newInstance() {
        return new DataFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_data;
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.fl_data_records).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XBounceUtil.startXBounce(v);
                Intent intent = new Intent();
                intent.setClass(activity, RecordActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.fl_data_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XBounceUtil.startXBounce(v);
                Intent intent = new Intent();
                intent.setClass(activity, GalleryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initDatas() {
        // Static entries; the opened screens load their own data.
    }

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return null;
    }
}

/*
 * Lists the pictures and videos in one fixed folder, lets the user select some of them, and then
 * either registers them with the media scanner or deletes them. initViews sets up the adapter and
 * starts a background thread, which runs getFileDir. getFileDir builds one group of items into the
 * lists field and then posts the result to the main thread. There it hands the groups to
 * GalleryAdapter, or shows the empty view. After that, onViewClicked drives selection mode, save
 * and delete. All of them act on the groups the adapter returns and then put the selection bar
 * back to its idle state.
 */
package com.drarevan.pumpkii.mvp.view.activity.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.adapter.GalleryAdapter;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.GalleryModel;
import com.drarevan.pumpkii.mvp.view.dialog.DefaultDialog;
import com.drarevan.pumpkii.mvp.view.dialog.SeeFileDialog;
import com.drarevan.pumpkii.utils.ToastUtils;
import com.drarevan.pumpkii.utils.TutkPath;
import com.drarevan.pumpkii.widget.refresh.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity {


    @BindView(R.id.tv_ga_select)
    TextView tvSelect;
    @BindView(R.id.rvDatas)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.ll_no_file)
    LinearLayout llNoFile;
    @BindView(R.id.ll_make)
    LinearLayout linearLayout;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;
    @BindView(R.id.ivGalleryAll)
    ImageView ivGalleryAll;
    @BindView(R.id.ivGalleryAllNo)
    ImageView ivGalleryNo;

    @BindView(R.id.ivSave)
    ImageView ivSave;
    private MediaMetadataRetriever media;
    /**
     * Holds the groups passed to the adapter. getFileDir appends to it on the background thread,
     * and the posted runnable reads it on the main thread afterwards.
     */
    private List<GalleryModel.GalleryBean> lists = new ArrayList<>();
    private GalleryAdapter adapter;
    private static final String TAG = "GalleryActivity";
    /**
     * page picks which block of pageSize directory entries to read. With page 0 and pageSize 100,
     * only the first 100 entries returned by listFiles are looked at.
     */
    private int page=0,pageSize=100;
    private SeeFileDialog dialog=null;
    /**
     * Set in onDestroy. Posted runnables check it so they skip touching views once the activity
     * has been destroyed.
     */
    private boolean isDestroy = false;


    /**
     * A single Thread object, so it can only be started once. initViews starts it, and it performs
     * the directory scan off the main thread.
     */
    private Thread thread = new Thread() {
        @Override
        public void run() {

            Log.i(TAG, "run: 获取文件路径");
            super.run();
                    getFileDir(TutkPath.PATH_RESOURCES_TEMP_PICTURE);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void initViews() {

        adapter = new GalleryAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(GalleryActivity.this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {
            @Override
            public void click(String path) {
                // One dialog instance is reused; only its path changes between clicks. showNow adds
                // it at once, so a second tap while it is attached leaves it as it is.
                if (dialog==null){
                    dialog=new SeeFileDialog();
                }
                if (dialog.isAdded()) return;
                dialog.setPath(path);
                dialog.showNow(getSupportFragmentManager(),"");
            }

            @Override
            public void cancelAllSelect() {

                // Called by the adapter when the selection stops being complete. It swaps the
                // icons so the visible button is the one that selects everything.
                ivGalleryAll.setVisibility(View.INVISIBLE);
                ivGalleryNo.setVisibility(View.VISIBLE);
            }

            @Override
            public void allSelect() {

                ivGalleryAll.setVisibility(View.VISIBLE);
                ivGalleryNo.setVisibility(View.INVISIBLE);
            }
        });
        // The loading dialog opened here is closed by disMissDialog in both outcomes of
        // getFileDir, after a normal scan and after an exception.
        showDialog();
        thread.start();
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        // This screen does all its work itself and supplies no presenter.
        return null;
    }

    /**
     * 获取文件
     */
    private void getFileDir(String filePath) {
        // Everything found in this call goes into this one bean. It is added to lists only if it
        // ends up with at least one item.
        GalleryModel.GalleryBean bean = new GalleryModel.GalleryBean();
        List<GalleryModel.GalleryBean.DataBean> items = new ArrayList<>();

        try {

            Log.i(TAG, "设置当前所在路径: " + filePath);
            File[] files = new File(filePath).listFiles();
            if (files != null) {

                // Caps the count at pageSize. For example, 250 entries gives length 100 and 40
                // entries gives 40.
                int length = files.length>pageSize?pageSize:files.length;

                // Exclusive end index. With page 0 and length 40, the loop visits indices 0 to 39.
                int pageLength=page*pageSize+length;


                for (int i=page*pageSize;i<pageLength;i++){
                    File f =files[i];
                    String name = f.getName();
                    // Names without a dot are skipped.
                    int dotIndex = name.indexOf('.');
                    if (dotIndex != -1) {
                        // The type is taken from the last three characters of the name, compared
                        // case-sensitively. Any other ending, such as "png" or "MP4", is ignored.
                        String suffix = name.substring(name.length() - 3);
                        if (suffix.equals("mp4")) {
                            GalleryModel.GalleryBean.DataBean dataBean = new GalleryModel.GalleryBean.DataBean();
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            // A video the player cannot open is left out and the scan goes on.
                            try {
                                // prepare runs synchronously, so the duration is known right after
                                // it. That costs one full open of each video during the scan.
                                mediaPlayer.setDataSource(f.getPath());
                                mediaPlayer.prepare();
                            } catch (Exception e) {
                                e.printStackTrace();
                                mediaPlayer.release();
                                continue;
                            }

                            // getDuration is in milliseconds and is shown as minutes and two-digit
                            // seconds, e.g. 75500 ms gives "1:15" and 5000 ms gives "0:05".
                            int duration = (mediaPlayer.getDuration() / 1000);
                            dataBean.setMp4Time(String.format("%d:%02d", duration / 60, duration % 60));

                            dataBean.setMp4(true);
                            dataBean.setPath(f.getPath());
                            dataBean.setFileName(f.getName());

                            items.add(dataBean);
                            // The player is released on both paths, here and in the catch above,
                            // so each loop pass frees the native player it created.
                            mediaPlayer.release();
                        } else if (suffix.equals("jpg")) {

                            GalleryModel.GalleryBean.DataBean dataBean = new GalleryModel.GalleryBean.DataBean();

                            dataBean.setPath(f.getPath());
                            dataBean.setFileName(f.getName());

                            items.add(dataBean);
                        }
                    }

                }

                Log.i(TAG, "getFileDir: "+new Gson().toJson(items));

                bean.setData(items);
                // All files go into a single untitled group, and each call appends one more group
                // to the field list; a folder without pictures or videos adds none.
                if (items.size() > 0) {
                    lists.add(bean);
                }


            }

            // Views may only be changed on the main thread. The result is therefore handed to the
            // main looper instead of being applied from the scanning thread.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    disMissDialog();
                    if (!isDestroy) {
                        // Loading always leaves selection mode off in the adapter, with the bar
                        // hidden and the label reset.
                        adapter.isSelect(false);
                        linearLayout.setVisibility(View.GONE);
                        tvSelect.setText(R.string.ga_select);
                        // An empty list here means no group was added, that is, the directory
                        // could not be listed or holds no pictures or videos.
                        if (lists.size() == 0)
                            llNoFile.setVisibility(View.VISIBLE);
                        else {
                            adapter.setList(lists);
                            llNoFile.setVisibility(View.GONE);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

            // On an exception only the loading dialog is closed. The list and the empty view keep
            // whatever state they had.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    disMissDialog();
                }
            });

        }

    }

    /**
     * Returns null when no frame can be taken from the video, because the scaling step is then
     * skipped.
     */
    public static Bitmap getVideoThumbnail(String filePath, int width, int height, int kind) {
        Bitmap bitmap = null;
        //调用ThumbnailUtils类的静态方法createVideoThumbnail获取视频的截图；
        bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        // OPTIONS_RECYCLE_INPUT frees the full-size frame once the scaled copy exists. Only the
        // returned bitmap is valid afterwards.
        if (bitmap != null) {
            //调用ThumbnailUtils类的静态方法extractThumbnail将原图片（即上方截取的图片）转化为指定大小；
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * 按文件名前8位（日期）分组
     */
    private void groupByDate(List<GalleryModel.GalleryBean> list) {
        List<GalleryModel.GalleryBean> galleryBeans = new ArrayList<>();
        List<GalleryModel.GalleryBean.DataBean> dataBeans = new ArrayList<>();
        GalleryModel.GalleryBean bean = new GalleryModel.GalleryBean();
        List<GalleryModel.GalleryBean.DataBean> data = list.get(0).getData();
        int groupStart = 0;

        for (int i = 0; i < data.size(); i++) {
            GalleryModel.GalleryBean.DataBean dataBean = new GalleryModel.GalleryBean.DataBean();
            Log.i(TAG, "BubbleSort: " + data.get(i).getFileName().substring(0, 8));
            dataBean.setFileName(data.get(i).getFileName());
            dataBean.setPath(data.get(i).getPath());
            if (i == 0) {
                bean.setTitle(date(dataBean.getFileName().substring(0, 8)));
                Log.i(TAG, "BubbleSort: " + new Gson().toJson(bean));
                dataBeans.add(dataBean);
            } else {
                if (dataBean.getFileName().substring(0, 8)
                        .equals(data.get(groupStart).getFileName().substring(0, 8))) {
                    dataBeans.add(dataBean);
                    continue;
                }
                bean.setData(dataBeans);
                galleryBeans.add(bean);
                dataBeans = new ArrayList<>();
                dataBeans.add(dataBean);
                bean = new GalleryModel.GalleryBean();
                bean.setTitle(date(dataBean.getFileName().substring(0, 8)));
            }
            groupStart = i;
        }

        if (dataBeans.size() != 0) {
            bean.setData(dataBeans);
            galleryBeans.add(bean);
        }

        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                disMissDialog();
                if (!isDestroy) {
                    adapter.isSelect(false);
                    linearLayout.setVisibility(View.GONE);
                    tvSelect.setText(R.string.ga_select);
                    if (galleryBeans.size() == 0)
                        llNoFile.setVisibility(View.VISIBLE);
                    else {
                        adapter.setList(galleryBeans);
                        llNoFile.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * yyyyMMdd -> yyyy-MM-dd
     */
    private String date(String str) {
        return str.substring(0, 4) + "-" + str.substring(4, 6) + "-" + str.substring(6, 8);
    }


    /**
     * Tracks whether selection mode is on. It is toggled by tv_ga_select and forced off after a
     * save or a delete.
     */
    private boolean isSelect = false;

    @OnClick({R.id.iv_retrun, R.id.tv_ga_select, R.id.ivGalleryAll,R.id.ivDelete,R.id.ivSave,R.id.ivGalleryAllNo})
    public void onViewClicked(View view) {
        // Each case is reached from one bound view. The listeners attached in
        // GalleryActivity_ViewBinding all call this method.
        switch (view.getId()) {
            case R.id.iv_retrun:
                finish();

                break;
            case R.id.tv_ga_select:
                isSelect = !isSelect;
                // Entering selection mode shows the action bar and the select-all button. Leaving
                // it hides both select-all icons.
                if (isSelect) {
                    linearLayout.setVisibility(View.VISIBLE);
                    adapter.isSelect(isSelect);
                    tvSelect.setText(R.string.ga_cancel);
                    ivGalleryNo.setVisibility(View.VISIBLE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                    adapter.isSelect(isSelect);
                    tvSelect.setText(R.string.ga_select);
                    ivGalleryNo.setVisibility(View.INVISIBLE);
                    ivGalleryAll.setVisibility(View.INVISIBLE);

                }
                break;

            case R.id.ivSave:
                // This local variable hides the field of the same name. The loop below walks the
                // adapter's groups, not the loaded list.
                List<GalleryModel.GalleryBean> lists= adapter.getLists();
                Log.i(TAG, "onViewClicked: "+lists.size());

                // Empty means nothing is selected (or nothing is loaded at all).
                if (lists.size()==0){
                    ToastUtils.showToast(R.string.no_select_phonto);
                    return;
                }

                // Uses this.lists, so it logs the groups loaded by getFileDir rather than the
                // adapter's copy.
                Log.i(TAG, "getLists:"+ new Gson().toJson(this.lists));

                // Only items whose isSelect flag is set are scanned. The files stay where they
                // are, and each one is just handed to the media scanner.
                for (int i=0;i<lists.size();i++){
                    for(int j=0;j<lists.get(i).getData().size();j++) {
                        if (lists.get(i).getData().get(j).isSelect()) {
                            scanFile(this,lists.get(i).getData().get(j).getPath());
                        }
                    }
                }

                // Resets the same state that loading resets, and also hides both select-all icons.
                adapter.isSelect(false);
                isSelect = false;
                linearLayout.setVisibility(View.GONE);
                tvSelect.setText(R.string.ga_select);

                ToastUtils.showToast(R.string.ga_save);

                ivGalleryAll.setVisibility(View.INVISIBLE);
                ivGalleryNo.setVisibility(View.INVISIBLE);


                break;

            case R.id.ivDelete:

                List<GalleryModel.GalleryBean> groups= adapter.getLists();


                if (groups.size()==0){
                    ToastUtils.showToast(R.string.no_select_phonto);
                    return;
                }

                // Nothing is deleted until the user confirms. sure holds the deletion and cancel
                // does nothing.
                DefaultDialog dialogDefault=new DefaultDialog.Builder().
                        cancelText(R.string.dialog_cancel)
                        .tipsContent(R.string.toast_g_delete)
                        .onSureClickListener(new DefaultDialog.OnSureClickListener() {
                            @Override
                            public void sure() {

                                // Reloads the iv_delete drawable into the delete button through
                                // Glide.
                                Glide.with(GalleryActivity.this).load(R.drawable.iv_delete).into(ivDelete);



                                Log.i(TAG, "sure: delete"+ new Gson().toJson(groups));

                                for (int i=0;i<groups.size();i++){
                                    // Walks each group's items from the end. When remove(j) shifts
                                    // later elements left, items that have not yet been checked
                                    // keep their indices.
                                    for(int j=groups.get(i).getData().size()-1;j>=0;j--){
                                            if (groups.get(i).getData().get(j).isSelect()) {
                                            File file = new File(groups.get(i).getData().get(j).getPath());

                                            // An item is removed from the group only when its file
                                            // existed and delete was called. A selected item whose
                                            // file is already gone stays in the list.
                                            if (file.exists()){
                                                file.delete();
                                                groups.get(i).getData().remove(j);
                                                Log.i(TAG, "删除: ");

                                            }
                                        }
                                    }
                                }
                                Log.i(TAG, "sure: delete"+ new Gson().toJson(groups));
                                ToastUtils.showToast(R.string.ga_delete);
                                adapter.isSelect(false);
                                isSelect = false;
                                linearLayout.setVisibility(View.GONE);
                                tvSelect.setText(R.string.ga_select);

                                // Hands the trimmed groups back so the adapter shows only the
                                // items that are left.
                                adapter.setList(groups);

                                ivGalleryAll.setVisibility(View.INVISIBLE);
                                ivGalleryNo.setVisibility(View.INVISIBLE);

                            }

                            @Override
                            public void cancel() {

                            }
                        }).build();

                dialogDefault.show(getSupportFragmentManager(),"");
                break;
            case R.id.ivGalleryAll:
                // Pressing the visible "all" icon clears every selection and brings back the icon
                // that selects all.
                ivGalleryAll.setVisibility(View.INVISIBLE);
                ivGalleryNo.setVisibility(View.VISIBLE);
                adapter.cancelAll();

                break;
            case R.id.ivGalleryAllNo:
                // The opposite of the case above: it selects every item and shows the icon that
                // clears them.
                ivGalleryNo.setVisibility(View.INVISIBLE);
                ivGalleryAll.setVisibility(View.VISIBLE);
                adapter.choiceAll();
                break;
        }
    }


    /*
    保存照片到系统相册
     */
    public void scanFile(Context context, String filePath) {
        try {
            // Asks the system media scanner to index this one path. The MIME type is null, so the
            // scanner decides it from the file.
            MediaScannerConnection.scanFile(context, new String[]{filePath},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // The callback runs asynchronously after scanning and only logs the
                            // path and the content URI it got.
                            Log.i("*******", "Scanned " + path + ":");
                            Log.i("*******", "-> uri=" + uri);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy. Runnables still queued on the main looper see it and leave
        // the views alone.
        isDestroy =true;
    }
}

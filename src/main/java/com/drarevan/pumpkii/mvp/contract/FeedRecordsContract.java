/*
 * MVP contract for paged interaction records of one device and for deleting a single record.
 */
package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.FeedRecordBean;

public interface FeedRecordsContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        /**
         * The view has separate callbacks for a first load and for a load-more page, and
         * isOnLoadMore says which one this request serves.
         */
        void getFeedRecords(String deviceID, int page, int pagesize, boolean isOnLoadMore);

        void deleteRecords(String id);
    }

    interface View extends BaseContract.BaseView {

        void getFeedRecordsSus(FeedRecordBean feedRecordBean);

        void onLoadMoreRecords(FeedRecordBean feedRecordBean);

        /**
         * It also gets a record id, so the view can match the reply to a row.
         */
        void deleteSus(Base base, String id);
    }

}

package com.drarevan.pumpkii.mvp.model;

import java.util.List;

/**
 * The gallery's content: files of the media folder grouped by the day in their names.
 */
public class GalleryModel {

    /**
     * One group: a title (the day, yyyy-MM-dd) and its files.
     */
    public static class GalleryBean {
        private String title;
        private List<DataBean> data;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One picture or video: its path and name, whether it is a video and its length text,
         * and whether it is selected in select mode.
         */
        public static class DataBean {
            private String path;
            private String fileName;
            private boolean mp4;
            private String mp4Time;
            private boolean select;

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public boolean isMp4() {
                return mp4;
            }

            public void setMp4(boolean mp4) {
                this.mp4 = mp4;
            }

            public String getMp4Time() {
                return mp4Time;
            }

            public void setMp4Time(String mp4Time) {
                this.mp4Time = mp4Time;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}

package com.selrolia.coverflowview;

public final class R {
    public static final class attr {
        /**
         * 前面View所对齐的位置
         */
        public static final int coverflowGravity=0x7f03008f;//0
        /**
         * 横向or纵向
         */
        public static final int coverflowLayoutMode=0x7f030090;//1
        /**
         * 是否循环播放
         */
        public static final int loopMode=0x7f030124;//2
        /**
         * 缩放比
         */
        public static final int scaleRatio=0x7f03014a;//3
        /**
         * 可见View的数量
         */
        public static final int visibleViews=0x7f0301be;//4
    }
    public static final class id {
        /**
         * 底部对齐
         */
        public static final int bottom=0x7f08002a;
        /**
         * 中心居中
         */
        public static final int center_vertical=0x7f08003a;
        /**
         * 填充父container
         */
        public static final int match_parent=0x7f08009d;
        /**
         * 顶部对齐
         */
        public static final int top=0x7f08010a;
        /**
         * 包裹内容
         */
        public static final int wrap_content=0x7f08011e;
    }
    public static final class string {
        public static final int app_name=0x7f0d001d;
    }
    public static final class styleable {
        public static final int CoverFlowView_coverflowGravity = 0;
        public static final int CoverFlowView_coverflowLayoutMode = 1;
        public static final int CoverFlowView_loopMode = 2;
        public static final int CoverFlowView_scaleRatio = 3;
        public static final int CoverFlowView_visibleViews = 4;
        public static final int[] CoverFlowView = {
            0x7f03008f, 0x7f030090, 0x7f030124, 0x7f03014a,
            0x7f0301be
        };
    }
}

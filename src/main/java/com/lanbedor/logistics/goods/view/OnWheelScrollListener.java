package com.lanbedor.logistics.goods.view;

/**
 * 可调式框滚动事件监听
 */
public interface OnWheelScrollListener {
    /**
     * 当可调框开始滑动
     * @param wheel wheel控件
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当可调框滑动结束
     * @param wheel wheel控件
     */
    void onScrollingFinished(WheelView wheel);
}

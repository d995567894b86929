package com.lanbedor.logistics.goods.view;

/**
 * 可调式框改变事件
 */
public interface OnWheelChangedListener {
    /**
     * 改变事件
     * @param wheel wheel控件
     * @param oldValue 修改前的数值
     * @param newValue 修改后的数值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

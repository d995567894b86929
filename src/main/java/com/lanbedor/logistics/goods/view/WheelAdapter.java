package com.lanbedor.logistics.goods.view;

/**
 * 可调式框适配器
 */
public interface WheelAdapter {
	/**
	 * 获取项目数
	 * @return 返回项目数量
	 */
    public int getItemsCount();
    
    /**
     * 获取项目
     * @param index 项目索引
     * @return 返回项目字符串
     */
    public String getItem(int index);
    
    /**
     * 获取最大长度
     * @return 返回项目的最大长度
     */
    public int getMaximumLength();
}

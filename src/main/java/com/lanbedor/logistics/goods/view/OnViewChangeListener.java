package com.lanbedor.logistics.goods.view;

public interface OnViewChangeListener
{
	public void onViewChange(int view);
}

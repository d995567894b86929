/*
 * Declares a callback with a single method that receives an int when a view changes.
 */
package com.lanbedor.logistics.goods.view;

public interface OnViewChangeListener
{
	public void onViewChange(int view);
}

package com.lanbedor.sdk.common.ui.model;

/**
 * 不可以持有View, Activity, Fragment, Dialog和Window对象<br/>
 * 这些对象的变更会导致内存无法正确释放甚至内存泄露
 */
public abstract class AbstractFragmentActivityModel {

	public AbstractFragmentActivityModel() {
		 
	}
	
}

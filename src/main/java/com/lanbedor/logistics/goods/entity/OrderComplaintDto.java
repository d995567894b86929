package com.lanbedor.logistics.goods.entity;

import java.io.Serializable;

/**
 * 申诉(只判断是否存在)
 *
 */
public class OrderComplaintDto implements Serializable {

}

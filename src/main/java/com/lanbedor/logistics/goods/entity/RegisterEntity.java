package com.lanbedor.logistics.goods.entity;

/**
 * 注册返回结果
 *
 */
public class RegisterEntity {

}

/*
 * Declares a class with no fields or methods.
 */
package com.lanbedor.logistics.goods.util;

public class OrderUtil {

}

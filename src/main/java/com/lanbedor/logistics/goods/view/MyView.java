/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanbedor.logistics.goods.view;

public class MyView {
}

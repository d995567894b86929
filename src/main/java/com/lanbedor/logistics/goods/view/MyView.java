package com.lanbedor.logistics.goods.view;

public class MyView {
}

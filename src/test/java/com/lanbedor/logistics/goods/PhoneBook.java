package com.lanbedor.logistics.goods;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The device's phone book, as the system's picker answers it: content://contacts/phones/N is the person at index N, with
 * the columns the picker's callers read (display_name or the legacy name, and number).
 */
public class PhoneBook extends ContentProvider {

    static final String[][] PEOPLE = {{"钱七", "13612345678"}, {"公司座机", "62345678"}, {"刘师傅", "13900000021"}};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name", "name", "number"});
        int index = Integer.parseInt(uri.getLastPathSegment());
        cursor.addRow(new Object[]{index, PEOPLE[index][0], PEOPLE[index][0], PEOPLE[index][1]});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/phone";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

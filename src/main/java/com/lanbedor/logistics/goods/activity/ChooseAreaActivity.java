/*
 * Filters one flat list of areas by parent id into three ListViews; choosing a province fills the
 * cities and empties the districts, choosing a city fills the districts, and choosing a district
 * returns the result and finishes. The three row lists hold exactly what each ListView shows, so a
 * click position indexes straight into them, and the two name fields carry earlier choices into
 * the returned text.
 */
package com.lanbedor.logistics.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.util.Utils;

import java.util.ArrayList;

/**
 * 选择省市区：省 → 市 → 区三级列表，数据来自 assets/area.txt（每行 id,parentId,name，省的 parentId 为 0）。
 * 点选区后返回 addressId（区的 id）和 area（省市区名称），结果码为调用方传入的 resultCode，没有传则为 RESULT_OK
 */
public class ChooseAreaActivity extends BaseActivity {

    private ListView provinceListView, cityListView, districtListView;
    /** 全部地区，每项为 {id, parentId, name} */
    private ArrayList<String[]> areaList;
    /**
     * Rows backing each ListView, in displayed order.
     */
    private ArrayList<String[]> provinceList = new ArrayList<String[]>();
    private ArrayList<String[]> cityList = new ArrayList<String[]>();
    private ArrayList<String[]> districtList = new ArrayList<String[]>();
    /**
     * Chosen names, joined without a separator into the area result; empty until chosen.
     */
    private String provinceName = "";
    private String cityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_area);
        setCenterText(this, "选择省市区");
        areaList = Utils.readAreas(this);

        provinceListView = (ListView) findViewById(R.id.id_province);
        cityListView = (ListView) findViewById(R.id.id_city);
        districtListView = (ListView) findViewById(R.id.id_district);
        // Provinces are the rows whose parentId is "0".
        showArea(provinceListView, provinceList, "0");

        provinceListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceName = provinceList.get(position)[2];
                showArea(cityListView, cityList, provinceList.get(position)[0]);
                // Matches only rows with an empty parentId, which empties the districts left from
                // the previous province so none can be picked with the new one.
                showArea(districtListView, districtList, "");
            }
        });
        cityListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only cityName changes; provinceName keeps the province chosen before.
                cityName = cityList.get(position)[2];
                showArea(districtListView, districtList, cityList.get(position)[0]);
            }
        });
        districtListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] district = districtList.get(position);
                Intent data = new Intent();
                // Long.parseLong throws NumberFormatException if the id is not numeric.
                data.putExtra("addressId", Long.parseLong(district[0]));
                data.putExtra("area", provinceName + cityName + district[2]);
                // The caller can pick the result code through the resultCode extra.
                setResult(getIntent().getIntExtra("resultCode", RESULT_OK), data);
                finishActivity();
            }
        });
    }

    /**
     * 在列表中显示 parentId 下的地区
     */
    private void showArea(ListView listView, ArrayList<String[]> list, String parentId) {
        // Cleared and refilled in place because the click listeners read the same field objects.
        list.clear();
        ArrayList<String> names = new ArrayList<String>();
        // Scans every area on each call.
        for (String[] area : areaList) {
            if (area[1].equals(parentId)) {
                list.add(area);
                names.add(area[2]);
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, names));
    }

}

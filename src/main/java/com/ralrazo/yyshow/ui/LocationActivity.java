package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.City;
import com.ralrazo.yyshow.entity.Province;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.LocationAddressUtil;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 选择所在地：先选省，再选市。市的坐标存入 dialectshow 的 latitude/longitude，市的行政区号存为
 * localCode，登录用户同时提交到服务器；返回 RESULT_OK 与 isChanged。
 */
public class LocationActivity extends BaseActivity {
    private ListView listView;
    private ArrayList<Province> provinces;
    // 已选的省，为 null 时列出各省
    private Province province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.choose_location));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.all_arrow_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String code = SettingUtil.getStringSetting(this, "localCode");
        String now = TextUtil.isEmpty(code) ? "" : LocationAddressUtil.getLocationAddress(this, code).trim();
        ((TextView) findViewById(R.id.location_now)).setText(getString(R.string.location_now,
                TextUtil.isEmpty(now) ? getString(R.string.location_unknown) : now));
        provinces = LocationAddressUtil.getProvinces(this);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (province == null) {
                    province = provinces.get(position);
                    showList();
                } else {
                    choose(province.city.get(position));
                }
            }
        });
        showList();
    }

    private void showList() {
        List<String> names = new ArrayList<>();
        if (province == null) {
            for (Province p : provinces) {
                names.add(p.name);
            }
        } else {
            for (City c : province.city) {
                names.add(c.name);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void choose(City city) {
        SettingUtil.setStringSetting(this, "latitude", city.latitude);
        SettingUtil.setStringSetting(this, "longitude", city.longitude);
        SettingUtil.setStringSetting(this, "localCode", city.code);
        if (DialectShowApplication.user != null) {
            Map<String, String> map = new TreeMap<>();
            map.put("localCode", city.code);
            map.put("longitude", city.longitude);
            map.put("latitude", city.latitude);
            HttpClient.post(this, HttpConfig.POST_USERAREA, map, new JsonHttpResponseHandler(), true);
        }
        setResult(RESULT_OK, new Intent().putExtra("isChanged", true));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (province != null) {
            province = null;
            showList();
        } else {
            super.onBackPressed();
        }
    }
}

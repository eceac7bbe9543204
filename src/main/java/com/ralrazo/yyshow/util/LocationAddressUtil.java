/*
 * Turns a six-digit region code into a "province city district" name string, and loads the region
 * list for pickers. The JSON text comes from city.json in the FileUtils.LOCATION directory, read
 * only when the network is reported available, or from the bundled asset city.json when that read
 * yields empty text. Gson parses it into a Province list, each Province holding City entries and
 * each City holding Area entries. The three parse methods walk this tree by matching codes.
 * getAreaFromAssets reads its Context from a static field, so a public entry point must set that
 * field first.
 */
package com.ralrazo.yyshow.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrazo.yyshow.entity.Area;
import com.ralrazo.yyshow.entity.City;
import com.ralrazo.yyshow.entity.Province;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LocationAddressUtil {

    /**
     * Shared by every call. getLocationAddress and getProvinces overwrite it, and
     * getAreaFromAssets reads it to open the asset.
     */
    private static Context mContext;

    /**
     *
     * @param context
     *            Activity对象
     * @param localCode
     *            　6位行政区号,从左到右依次为省，市，区，各两位
     */
    public static String getLocationAddress(Context context, String localCode) {
        mContext = context;
        // A null code throws here. A code longer than six characters still builds prov and city
        // from its first digits, but area keeps the whole string.
        if (localCode.length() < 6) {
            return "";
        } else {
            // Example: "110105" gives prov "110000", city "110100" and area "110105".
            String prov = localCode.substring(0, 2) + "0000";
            String city = localCode.substring(0, 4) + "00";
            String area = localCode;

			String result = "";
			// When no network is reported, the local file is skipped and only the asset is used.
			if (CommonUtils.isNetworkAvailable(mContext)) {
				result = getCityFromFile();
            }

			// getCityFromFile returns "" when the file cannot be opened, so this falls back to the
			// asset copy.
			if (TextUtil.isEmpty(result)) {
				result = getAreaFromAssets();
            }

            ArrayList<Province> provs = getProvFromJson(result);
            String provinc = parseProvinces(provs, prov);
            String citys = parseCities(provs, prov, city);
            String areas = parseArea(provs, prov, city, area);

            // Only the province name decides the result. A missing city or district still joins
            // with spaces, leaving blank gaps.
            if (!TextUtil.isEmpty(provinc)) {
                return provinc + " " + citys + " " + areas;
            } else {
                return "";
            }
        }

    }

    /**
     * 省市区列表（assets city.json），供选择所在地
     */
    public static ArrayList<Province> getProvinces(Context context) {
        mContext = context;
        // Reads only the asset and never the downloaded file.
        return getProvFromJson(getAreaFromAssets());
    }

    /**
     * 查询行政区
     */
    private static String getCityFromFile() {
        String res = "";
        try {
            FileReader fw = new FileReader(new File(FileUtils.LOCATION, "city.json"));// 存放文件的路径
            BufferedReader bw = new BufferedReader(fw);
            // Joins the lines with no separator. The newlines are dropped, which does not change
            // JSON meaning.
            os: while (true) {
                String line = bw.readLine();
                if (line != null) {
                    res += line;
                } else {
                    break os;
                }
            }
        } catch (Exception e) {
            // On any read error, the text read so far, possibly "", is returned.
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 从Assets读取JSON
     */
    private static String getAreaFromAssets() {
        String res = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(mContext
                    .getResources().getAssets().open("city.json"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            os: while (true) {
                line = bufReader.readLine();
                if (line != null) {
                    res += line;
                } else {
                    break os;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;

    }

    /**
     * 把json转为省份数据
     */
    private static ArrayList<Province> getProvFromJson(String result) {
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type, so Gson builds Province objects rather
        // than generic maps.
        ArrayList<Province> p = gson.fromJson(result,
                new TypeToken<ArrayList<Province>>() {
                }.getType());
        return p;
    }

    /**
     * 匹配省份名称
     */
    public static String parseProvinces(ArrayList<Province> provs,
                                         String provinceId) {
        String prov = "";
        if (!TextUtil.isEmpty(provinceId)) {
            // There is no break, so with duplicate codes the last matching province wins.
            for (Province p : provs) {
                if (p.code.equals(provinceId)) {
                    prov = p.name;
                }
            }
        }
        return prov;
    }

    /**
     * 匹配城市名称
     */
    public static String parseCities(ArrayList<Province> provs,
                                      String provinceId, String cityId) {
        String prov = "";
        // Cities are searched only inside the province whose code matches, so a city code under
        // the wrong province gives "".
        if (!TextUtil.isEmpty(provinceId) && !TextUtil.isEmpty(cityId)) {
            for (Province p : provs) {
                if (p.code.equals(provinceId)) {
                    for (City c : p.city) {
                        if (c.code.equals(cityId)) {
                            prov = c.name;
                        }
                    }
                }
            }
        }
        return prov;
    }

    /**
     * 匹配区县名称
     */
    public static String parseArea(ArrayList<Province> provs,
                                    String provinceId, String cityId, String areaId) {
        String prov = "";
        if (!TextUtil.isEmpty(provinceId) && !TextUtil.isEmpty(cityId)
                && !TextUtil.isEmpty(areaId)) {
            // Matches province, then city, then district. Each level must match for a name to be
            // returned.
            for (Province p : provs) {
                if (p.code.equals(provinceId)) {
                    for (City c : p.city) {
                        if (c.code.equals(cityId)) {
                            for (Area a : c.area) {
                                if (a.code.equals(areaId)) {
                                    prov = a.name;
                                }
                            }
                        }
                    }
                }
            }
        }
        return prov;
    }

}

/*
 * Static helpers for order-status codes, network checks, the app folder on external storage, a
 * persisted device id, per-type cached text files, volume unit conversion and region names. Files
 * live under logistics_goods on external storage, and createDir and createFile both create the
 * data folder on demand. Region lookups read area.txt from the assets through readAreas, then walk
 * each entry's parent id upward.
 */
package com.lanbedor.logistics.goods.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class Utils {

	// 货单状态：全部
	public static final int all = 0;
	// 待发布
	public static final int dfb = 1;
	// 待承接
	public static final int dcj = 2;
	// 待付款
	public static final int dfk = 3;
	// 运输中
	public static final int ysz = 5;

	/**
	 * 网络是否可用
	 */
	public static boolean networkIsConnect(Context context) {
		// getActiveNetworkInfo returns null when no network is active, so the null check yields
		// false instead of a NullPointerException.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 应用在SD卡上的根目录
	 */
	private static String getAppDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/logistics_goods/";
	}

	/**
	 * 创建应用的图片和数据目录
	 */
	public static void createDir() {
		// mkdirs also creates the logistics_goods folder if it is missing; its boolean result is
		// ignored.
		File imageDir = new File(getAppDir() + "image/");
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		File dataDir = new File(getAppDir() + "data/");
		if (!dataDir.exists()) {
			dataDir.mkdirs();
		}
	}

	/**
	 * 本机的设备标识，第一次生成后保存
	 */
	public static String getUUID(Context context) {
		// Only when the stored value equals the empty string is a random UUID made and saved under
		// "uuid". Later calls then return that same id.
		String uuid = SPUtil.getValue(context, "uuid");
		if ("".equals(uuid)) {
			uuid = UUID.randomUUID().toString();
			SPUtil.setValue(context, "uuid", uuid);
		}
		return uuid;
	}

	/**
	 * 本地缓存文件，每种数据一个
	 *
	 * @param type 数据类型(1:车型)
	 */
	public static File createFile(int type) {
		// Only the folder is created. The returned File, such as data/code1.txt for type 1, may
		// not exist yet.
		File dir = new File(getAppDir() + "data/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "code" + type + ".txt");
	}

	/**
	 * 读取本地缓存的数据
	 *
	 * @param type 数据类型
	 * @return 缓存的文本，没有缓存时返回null
	 */
	public static String getLocalCodeData(int type, Context context) {
		// Lines are appended without separators, so line breaks in the cache do not appear in the
		// result. A read error returns whatever text was read before it.
		File file = createFile(type);
		if (!file.exists()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 体积：立方厘米转为立方米
	 */
	public static String divide1000000(String value) {
		// Dividing by a power of ten always terminates, so the divide is exact: "2500000" gives
		// "2.5" and "1000000" gives "1". Non-numeric text throws NumberFormatException.
		return new BigDecimal(value).divide(new BigDecimal(1000000)).stripTrailingZeros().toPlainString();
	}

	/**
	 * 读取地区数据文件 assets/area.txt：每行 id,上级id,名称，省的上级id为0
	 *
	 * @return 每项为 {id, 上级id, 名称}
	 */
	public static ArrayList<String[]> readAreas(Context context) {
		ArrayList<String[]> areas = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("area.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The limit of 3 keeps commas inside the name. Lines with fewer than three fields
				// are skipped, and each field is trimmed, so "3, 2 ,X" becomes {"3","2","X"}.
				String[] area = line.split(",", 3);
				if (area.length == 3) {
					areas.add(new String[] { area[0].trim(), area[1].trim(), area[2].trim() });
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return areas;
	}

	/**
	 * 根据地区id取省市区名称，如"广东省 广州市 天河区"
	 */
	public static String getCityName(Context context, long id) {
		// The whole asset is read again and indexed by id string on every call.
		HashMap<String, String[]> areas = new HashMap<String, String[]>();
		for (String[] area : readAreas(context)) {
			areas.put(area[0], area);
		}
		String name = "";
		String[] area = areas.get(String.valueOf(id));
		// Each step puts the parent's name in front. For ids 3 to 2 to 1 named D, C and P, the
		// result goes D, then C D, then P C D. The walk ends when a parent id has no entry, and an
		// unknown id returns "".
		while (area != null) {
			name = "".equals(name) ? area[2] : area[2] + " " + name;
			area = areas.get(area[1]);
		}
		return name;
	}
}

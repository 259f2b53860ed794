/*
 * Wraps the AMap location client for a single high-accuracy fix and turns each result into a
 * readable report; on a non-GPS success it also stores the city code in SharedPref, where
 * getCityCode reads it back. Calls must run in order: initLocation builds the client and listener,
 * startLocation requests the fix, and stopLocation destroys the client, so initLocation is needed
 * again before the next start. formatLocation and formatTime are static synchronized because they
 * share one lazily created SimpleDateFormat.
 */
package cn.lorvezo.mydoctor.util;

import android.text.TextUtils;

import cn.lorvezo.mydoctor.base.activity.BaseApplication;
import cn.lorvezo.mydoctor.common.sharepref.SharedPref;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocationUtil {

	private AMapLocationClient locationClient;


	/**
	 * Builds the client on the application context, so it is not tied to any Activity's lifetime;
	 * each call replaces any earlier client without stopping it.
	 */
	public void initLocation() {
		locationClient = new AMapLocationClient(BaseApplication.getInstance());
		locationClient.setLocationOption(createOption());
		//地址变化的时候进行的回调函数
		locationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				// The returned report string is not kept; the lasting effect of each callback is
				// the city code that formatLocation may save.
				formatLocation(aMapLocation);
			}
		});
	}

	public void startLocation() {
		// Guards the required order: starting before initLocation, or after stopLocation has
		// cleared the field, throws.
		if (locationClient == null) {
			throw new RuntimeException("not init");
		}
		locationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		if (locationClient != null) {
			locationClient.stopLocation();
			// Releases the client, and nulling the field makes a second stopLocation a no-op.
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	/**
	 * 生成Location参数
	 */
	private AMapLocationClientOption createOption() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationMode.Hight_Accuracy);
		option.setGpsFirst(false);
		// Times are in milliseconds: 30 * 1000 is a 30-second network timeout and 3 * 1000 a
		// 3-second interval, though once-location mode returns a single fix.
		option.setHttpTimeOut(30 * 1000);
		option.setInterval(3 * 1000);
		option.setNeedAddress(true);
		option.setOnceLocation(true);
		option.setOnceLocationLatest(false);
		return option;
	}

	private static SimpleDateFormat dateFormat = null;
	/**
	 * 格式化定位信息
	 */
	static synchronized String formatLocation(AMapLocation location) {
		if (location == null) {
			return null;
		}
		StringBuffer locBuffer = new StringBuffer();
		// An error code of 0 means success; any other code takes the failure branch, which reports
		// the code, error info and detail.
		if (location.getErrorCode() == 0) {
			locBuffer.append("定位成功" + "\n");
			locBuffer.append("定位类型: " + location.getLocationType() + "\n");
			locBuffer.append("经    度    : " + location.getLongitude() + "\n");
			locBuffer.append("纬    度    : " + location.getLatitude() + "\n");
			locBuffer.append("精    度    : " + location.getAccuracy() + "米" + "\n");
			locBuffer.append("提供者    : " + location.getProvider() + "\n");

			// GPS fixes report motion and satellite data, while network fixes report the address
			// fields instead, so the city code is saved only on non-GPS success.
			if (location.getProvider().equalsIgnoreCase(
					android.location.LocationManager.GPS_PROVIDER)) {
				locBuffer.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
				locBuffer.append("角    度    : " + location.getBearing() + "\n");
				// 获取当前提供定位服务的卫星个数
				locBuffer.append("星    数    : "
						+ location.getSatellites() + "\n");
			} else {
				locBuffer.append("国    家    : " + location.getCountry() + "\n");
				locBuffer.append("省            : " + location.getProvince() + "\n");
				locBuffer.append("市            : " + location.getCity() + "\n");
				locBuffer.append("城市编码 : " + location.getCityCode() + "\n");
				saveCityCode(location.getCityCode());
				locBuffer.append("区            : " + location.getDistrict() + "\n");
				locBuffer.append("区域 码   : " + location.getAdCode() + "\n");
				locBuffer.append("地    址    : " + location.getAddress() + "\n");
				locBuffer.append("兴趣点    : " + location.getPoiName() + "\n");
				locBuffer.append("定位时间: " + formatTime(location.getTime(), "yyyy-MM-dd HH:mm:ss:SSS") + "\n");
			}
		} else {
			// 定位失败
			locBuffer.append("定位失败" + "\n");
			locBuffer.append("错误码:" + location.getErrorCode() + "\n");
			locBuffer.append("错误信息:"
					+ location.getErrorInfo() + "\n");
			locBuffer.append("错误描述:"
					+ location.getLocationDetail() + "\n");
		}
		// The callback time is appended on both branches, so even a failure report carries a
		// timestamp.
		locBuffer.append("回调时间: " + formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss:SSS") + "\n");
		return locBuffer.toString();
	}

	/**
	 * Reuses one SimpleDateFormat by re-applying the pattern on each call, which is why access is
	 * synchronized. An empty pattern falls back to "yyyy-MM-dd HH:mm:ss", and a time of 0 or less
	 * is replaced by the current time.
	 */
	private static synchronized String formatTime(long time, String formatStr) {
		if (TextUtils.isEmpty(formatStr)) {
			formatStr = "yyyy-MM-dd HH:mm:ss";
		}
		if (null == dateFormat) {
			try {
				dateFormat = new SimpleDateFormat(formatStr, Locale.CHINA);
			} catch (Throwable e) {
				// dateFormat stays null and "NULL" is returned below
			}
		} else {
			dateFormat.applyPattern(formatStr);
		}
		if (time <= 0)
			time = System.currentTimeMillis();
		return dateFormat == null ? "NULL" : dateFormat.format(time);
	}

	public static void saveCityCode(String cityCode){
		// Empty or null codes are skipped so a failed address lookup does not overwrite a good
		// saved value.
		if(!TextUtils.isEmpty(cityCode)){
			SharedPref.putString("cityCode",cityCode);
		}
	}

	public static String getCityCode(){
		// Returns "" when no city code has been saved yet.
		return SharedPref.getString("cityCode","");
	}




}

/*
 * Mixed app helpers: numeric parsing with 0 defaults, manifest meta-data and version lookup,
 * dialing, location-provider checks, screen launches, temp image saving, status texts, map car
 * icons, QR generation, and converting a trip-detail response into the Bundles the waiting and
 * trip-end screens read. The two converters share firstText, which picks the first non-empty
 * field, so responses using alternate keys still fill the same entries. Missing fields fall back
 * to empty strings or zeros, but the response object itself must not be null.
 */
package com.ww.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvetro.R;
import com.talvetro.acty.main.ContactService;
import com.talvetro.acty.user.more.FAQActivity;
import com.talvetro.acty.user.more.UserProtocolActivity;
import com.talvetro.entity.PlaceEntity;
import com.talvetro.entity.dache.DriverEntity;
import com.talvetro.entity.dache.JourneyEndEntity;
import com.ww.bean.ResponseBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class Util {

    /**
     * 读取 AndroidManifest 里 application 的 meta-data，没有时返回 null
     */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            // GET_META_DATA is required; without it metaData is not filled in.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                Object value = ai.metaData.get(metaKey);
                // Values are converted with toString, so integer or boolean meta-data also come
                // back as text.
                return value == null ? null : value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A missing package or meta-data bundle gives null, the same as a missing key.
        return null;
    }

    public static String getAppVersion(Context context) {
        return PhoneUtils.getAppVer(context);
    }

    public static int string2Int(String str) {
        try {
            // Null, blank or non-numeric text gives 0, so a real 0 and a parse failure look the
            // same.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double string2Double(String str) {
        try {
            // Same 0 fallback as string2Int; surrounding spaces are trimmed first.
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float string2Float(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 直接拨打电话（没有 CALL_PHONE 权限时打开拨号界面）
     */
    public static void call(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // The action comes from ContactService.callAction, and the number goes straight into a
        // tel: URI.
        Intent intent = new Intent(ContactService.callAction(context), Uri.parse("tel:" + phone));
        // NEW_TASK lets the activity start from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 秒数转成 "1小时5分钟"、"5分钟" 的形式
     */
    public static String secondToHour(int second) {
        // Leftover seconds are dropped: 3725 is 62 minutes and gives "1小时2分钟", and 59 gives "0分钟".
        int minute = second / 60;
        int hour = minute / 60;
        minute = minute % 60;
        if (hour > 0) {
            return hour + "小时" + minute + "分钟";
        }
        return minute + "分钟";
    }

    /**
     * GPS 或网络定位是否打开
     */
    public static boolean isOPenGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // Either provider counts, so network-only location still returns true.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void startFAQActivity(Context context) {
        context.startActivity(new Intent(context, FAQActivity.class));
    }

    public static void startUserProtocolActivity(Context context) {
        context.startActivity(new Intent(context, UserProtocolActivity.class));
    }

    /**
     * 把图片存成缓存目录下的临时文件，返回文件路径；失败返回 null
     */
    public static String saveTempBitmap(Activity activity, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The fixed name means each call overwrites the previous temp image.
        File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
                : activity.getCacheDir(), "share_temp.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless and ignores the quality value, so 100 only fills the parameter.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 行程状态：0 等待接单，1 司机已接单，2 行程中，3 行程结束
     */
    public static CharSequence getTicketStatus(int status) {
        switch (status) {
            case 0:
                return "等待接单";
            case 1:
                return "司机已接单";
            case 2:
                return "行程中";
            case 3:
                return "行程结束";
            // Unknown codes give empty text, in both this method and getTicketStatusMSG.
            default:
                return "";
        }
    }

    /**
     * Uses the same status codes as getTicketStatus but returns the longer prompt text.
     */
    public static CharSequence getTicketStatusMSG(int status) {
        switch (status) {
            case 0:
                return "正在为您寻找车辆";
            case 1:
                return "司机正在赶来，请耐心等待";
            case 2:
                return "正在前往目的地";
            case 3:
                return "行程已结束";
            default:
                return "";
        }
    }

    /**
     * 地图上车的图标，按车类型（Constants.TAXI 等；ME 为自己的位置）
     */
    public static BitmapDescriptor getCheBitmapDescriptor(int type) {
        switch (type) {
            case Constants.TAXI:
                return BitmapDescriptorFactory.fromResource(R.drawable.che_taxi);
            case Constants.KUAICHE:
                return BitmapDescriptorFactory.fromResource(R.drawable.che_kuaiche);
            case Constants.DAIJIA:
                return BitmapDescriptorFactory.fromResource(R.drawable.che_daijia);
            case Constants.ME:
                return BitmapDescriptorFactory.fromResource(R.drawable.che_me);
            case Constants.ZHUANCHE:
            // ZHUANCHE and any unrecognized type share the zhuanche icon.
            default:
                return BitmapDescriptorFactory.fromResource(R.drawable.che_zhuanche);
        }
    }

    /**
     * 行程详情（taxi/express/special/charter 的 ticketDetail）转成等车界面（DacheWaitAcitivity）的 bundle：
     * 起终点、留言小费人数、订单号、车型、状态、司机、车牌车型、费用，isReload 为 true
     */
    public static Bundle getJourenyEntity(ResponseBean response) {
        // A null data object becomes empty, so every field below falls back to "" or 0.
        JSONObject data = response.getData() == null ? new JSONObject() : response.getData();
        Bundle bundle = new Bundle();
        PlaceEntity start = new PlaceEntity();
        // The name prefers name_start and falls back to station_start, so {name_start:"",
        // station_start:"X"} gives "X".
        start.setName(firstText(data, "name_start", "station_start"));
        // getDoubleValue gives 0 for a missing coordinate.
        start.setLoc_lat(data.getDoubleValue("loc_lat_start"));
        start.setLoc_lon(data.getDoubleValue("loc_lon_start"));
        PlaceEntity end = new PlaceEntity();
        end.setName(firstText(data, "name_arrive", "station_arrive"));
        end.setLoc_lat(data.getDoubleValue("loc_lat_arrive"));
        end.setLoc_lon(data.getDoubleValue("loc_lon_arrive"));
        bundle.putSerializable("PlaceEntity_start", start);
        bundle.putSerializable("PlaceEntity_end", end);
        bundle.putString("tip", firstText(data, "tip"));
        bundle.putString("message", firstText(data, "message"));
        String num = firstText(data, "passenger_total");
        // The passenger count defaults to "1" when absent or empty.
        bundle.putString("num", TextUtils.isEmpty(num) ? "1" : num);
        bundle.putString("order_id", firstText(data, "id"));
        bundle.putInt("type", data.getIntValue("type"));
        bundle.putBoolean("isReload", true);
        bundle.putInt("status", data.getIntValue("status"));
        JSONObject driver = data.getJSONObject("driver");
        if (driver != null) {
            // The driver JSON is written out and parsed again into DriverEntity, so fields map by
            // name; without a driver object the key is left out of the bundle.
            bundle.putSerializable("driver", JSON.parseObject(driver.toJSONString(), DriverEntity.class));
        }
        JSONObject car = data.getJSONObject("car");
        if (car != null) {
            bundle.putString("plate", firstText(car, "plate"));
            // Model falls back to brand when model is empty.
            bundle.putString("model", firstText(car, "model", "brand"));
        }
        bundle.putString("cost", firstText(data, "cost"));
        // order_price goes through string2Float, so a missing or non-numeric price becomes 0f.
        bundle.putFloat("order_price", string2Float(data.getString("order_price")));
        return bundle;
    }

    /**
     * 行程详情转成结束、评价界面用的 JourneyEndEntity，放在 bundle 的 "journey_end_info" 里（分钟数换成秒）
     */
    public static Bundle getJourneyEndEntity(ResponseBean response) {
        JSONObject data = response.getData() == null ? new JSONObject() : response.getData();
        JourneyEndEntity entity = new JourneyEndEntity();
        entity.setId(firstText(data, "id"));
        entity.setType(firstText(data, "type"));
        entity.setCost_total(firstText(data, "order_price"));
        // cost falls back to order_price, so a response with only the total shows it in both
        // fields.
        entity.setCost(firstText(data, "cost", "order_price"));
        entity.setTip(firstText(data, "tip"));
        entity.setDistance(firstText(data, "distance"));
        // Minutes are stored as seconds, so "25" gives "1500" and a missing value gives "0".
        entity.setDuration(String.valueOf(string2Int(data.getString("minute")) * 60));
        // point becomes 0f when it is missing or not numeric.
        entity.setPoint(string2Float(data.getString("point")));
        JSONObject driver = data.getJSONObject("driver");
        if (driver != null) {
            entity.setDriver_name(firstText(driver, "name"));
            entity.setDriver_avatar(firstText(driver, "avatar"));
            entity.setDriver_mobile(firstText(driver, "mobile"));
            entity.setDriver_score(firstText(driver, "point"));
        }
        JSONObject car = data.getJSONObject("car");
        if (car != null) {
            entity.setPlate(firstText(car, "plate"));
            entity.setModel(firstText(car, "model", "brand"));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("journey_end_info", entity);
        return bundle;
    }

    /** 第一个不为空的字段，都没有时为 "" */
    private static String firstText(JSONObject data, String... keys) {
        for (String key : keys) {
            // getString turns non-string values into text, so numeric ids and types also match.
            String value = data.getString(key);
            // Empty strings count as missing, so the next key is tried.
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * 生成二维码图片，失败返回 null
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        // Empty content or a non-positive size returns null before encoding starts.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A margin of 1 keeps the quiet zone narrow instead of the library's larger default.
            hints.put(EncodeHintType.MARGIN, 1);
            // QRCodeWriter scales the code to the requested size, so the matrix is width by height
            // and each bit maps to one pixel.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The fill is row-major at index y*width+x, which matches the stride of width
                    // passed to setPixels.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Encoding failures, such as content too long for a QR code, return null.
            return null;
        }
    }
}

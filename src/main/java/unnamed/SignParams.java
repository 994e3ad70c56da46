package unnamed;

import com.blankj.utilcode.util.Utils;
import com.obraren.outsidesdk.utils.Md5Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The signed identity the rewards host reads from the Authorization header: product, device,
 * time and an MD5 sign over them, signed the same way as RequestUtil signs its requests.
 */
public class SignParams {

    public Map<String, Object> build() {
        String prdId = "YOUR_PRODUCT_ID";
        String deviceId = DeviceInfo.getPhoneId(Utils.getApp());
        long timestamp = System.currentTimeMillis();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("prdId", prdId);
        params.put("deviceId", deviceId);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("sign", Md5Utils.md5("prdId=" + prdId + "&phoneId=" + deviceId + "&timestamp=" + timestamp + "&key=" + "YOUR_SIGN_KEY"));
        return params;
    }
}

// Stand-in for the HMS SDK (Huawei sign-in and billing), which no registry here serves.
// Signs with SHA256withRSA the object's non-empty fields but sign, sorted by name, as name=value joined by &.
package com.huawei.android.hms.agent.pay;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public class PaySignUtil {
    static byte[] content(Object o) throws Exception {
        TreeMap<String, String> fields = new TreeMap<String, String>();
        for (Field f : o.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            Object v = f.get(o);
            if (!Modifier.isStatic(f.getModifiers()) && !"sign".equals(f.getName()) && v != null && !"".equals(v)) {
                fields.put(f.getName(), String.valueOf(v));
            }
        }
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            s.append(s.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return s.toString().getBytes("UTF-8");
    }

    public static String calculateSignString(Object request, String privateKey) throws Exception {
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
        s.update(content(request));
        return Base64.getEncoder().encodeToString(s.sign());
    }

    public static boolean checkSign(Object answer, String publicKey) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            s.update(content(answer));
            return s.verify(Base64.getDecoder().decode((String) answer.getClass().getField("sign").get(answer)));
        } catch (Exception e) {
            return false;
        }
    }
}

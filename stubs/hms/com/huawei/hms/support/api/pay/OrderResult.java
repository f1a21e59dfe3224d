// Stand-in for the HMS SDK (Huawei sign-in and billing), which no registry here serves.
package com.huawei.hms.support.api.pay;

public class OrderResult {
    public String requestId;
    public String orderID;
    public String amount;
    public String sign;
}

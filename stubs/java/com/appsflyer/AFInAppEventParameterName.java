// Stand-in for AppsFlyer's event parameter names (the SDK reports to its vendor's servers).
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String DESCRIPTION = "af_description";
    public static final String REVENUE = "af_revenue";
    public static final String CONTENT_ID = "af_content_id";
    public static final String ORDER_ID = "af_order_id";
    public static final String CONTENT_TYPE = "af_content_type";
    public static final String CURRENCY = "af_currency";
}

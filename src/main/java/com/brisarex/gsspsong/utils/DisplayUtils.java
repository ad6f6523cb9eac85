/*
 * Static helpers to display money and weights, total an order's discounts, open the dialer and
 * convert small values. Text amounts pass through toBigDecimal, so blank or null counts as zero,
 * while other non-numeric text throws NumberFormatException.
 */
package com.brisarex.gsspsong.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

import crm.guss.com.netcenter.Bean.OrderDetailBean;

/**
 * 显示相关工具：金额格式化、优惠合计、拨号、单位换算等
 */
public class DisplayUtils {

    /**
     * 金额/重量保留两位小数，例如 "85" 显示为 "85.00"。空值按 0 处理。
     */
    public static String formatDouble(String value) {
        return toBigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatDouble(double value) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 2.675 rounds to "2.68"
        // here.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 单件重量乘以件数，按十进制计算，例如 "2.5" x 4 为 "10.0"，"0.1" x 3 为 "0.3"；重量为空时为 ""。
     */
    public static String totalCount(String perUnit, int count) {
        // perUnit skips toBigDecimal: blank gives "", but text with surrounding spaces throws.
        return TextUtils.isEmpty(perUnit) ? "" : "" + new BigDecimal(perUnit).multiply(BigDecimal.valueOf(count)).doubleValue();
    }

    /**
     * 订单优惠合计：会员折扣 + 起送价优惠 + 直接优惠 + 三类优惠券，
     * 以 double 文本返回，没有优惠时为 "0.0"，例如 "3.5"。
     */
    public static String calYouHuiMoney(OrderDetailBean bean) {
        BigDecimal sum = toBigDecimal(bean.vipMoney)
                .add(toBigDecimal(bean.offMoney))
                .add(toBigDecimal(bean.goodsDiscountMoney))
                .add(toBigDecimal(bean.couponMoney))
                .add(toBigDecimal(bean.goodsCouponMoney))
                .add(toBigDecimal(bean.goodsTypeCouponMoney));
        // The sum stays exact in BigDecimal and becomes a double only for output.
        return String.valueOf(sum.doubleValue());
    }

    /**
     * 结算明细中的优惠金额：商品限时促销 + 起送价优惠 + 会员折扣（优惠券另行显示），保留两位小数。
     */
    public static String calYouHuiMoney2(OrderDetailBean bean) {
        BigDecimal sum = toBigDecimal(bean.goodsDiscountMoney)
                .add(toBigDecimal(bean.offMoney))
                .add(toBigDecimal(bean.vipMoney));
        // For example 1.005 + 0 + 0 gives "1.01" with HALF_UP.
        return sum.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 打开拨号界面
     */
    public static void callPhone(String phoneNum, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        intent.setData(Uri.parse("tel:" + phoneNum));
        activity.startActivity(intent);
    }

    /**
     * dp 转 px：dp × 屏幕密度
     */
    public static float dpToPx(Context context, int dp) {
        // Not rounded; for example 10 dp at density 2.0 gives 20.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 随机因子（6 位数字）
     */
    public static int getRandomCode() {
        // nextInt(900000) gives 0 to 899999, so the result runs from 100000 to 999999, always six
        // digits.
        return 100000 + new Random().nextInt(900000);
    }

    /**
     * 按 HALF_DOWN 保留 scale 位小数，例如 roundHalfDown("4.5", 0) 为 4
     */
    public static double roundHalfDown(String value, int scale) {
        // HALF_DOWN rounds only exact ties toward zero; for example "2.45" at scale 1 gives 2.4,
        // but "2.46" gives 2.5.
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_DOWN).doubleValue();
    }

    /**
     * 用 "@" 重新拼接扫码内容的各段
     */
    public static String arrayToString(String[] array) {
        // For example {"a", "b"} gives "a@b", with no separator at either end.
        return TextUtils.join("@", array);
    }

    private static BigDecimal toBigDecimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        // trim lets padded text parse; for example " 3.50 " gives 3.50.
        return new BigDecimal(value.trim());
    }
}

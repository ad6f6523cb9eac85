/*
 * Holds the operation names used on the server as plain lowercase strings, most with its meaning
 * noted in Chinese above it. Interface fields are implicitly public static final, so each one is a
 * compile-time constant copied into the classes that use it, and changing a value means
 * recompiling those classes.
 */
package crm.guss.com.netcenter.Url;

public interface ConstantsCode {

    /**
     * 登陆
     */
    String login2 = "login2";
    /**
     * 修改密码
     */
    String update_pwd = "update_pwd";
    /**
     * 版本更新
     */
    String version_check = "version_check";
    /**
     * 安全须知
     */
    String gss_safety_desc = "gss_safety_desc";
    /**
     * 退出
     */
    String logout  = "logout";
    /**
     * 订单列表
     */
    String order_list = "order_list";
    /**
     * 订单明细
     */
    String order_details = "order_details";
    /**
     * 核算
     */
    String check_order = "check_order";
    /**
     * 核算
     */
    String check_order2 = "check_order2";
    /**
     * 上传地理位置
     */
    String upload_position = "upload_position";
    /**
     * 订单完结
     */
    String order_collect = "order_collect";
    /**
     * 路由规划
     */
    String route_planning = "route_planning";
    /**
     * 优惠券列表查询
     */
    String obtain_coupon_list_two = "obtain_coupon_list_two";
    /**
     * 使用优惠券
     */
    String use_coupon_two = "use_coupon_two";

    /**
     * 验货
     */
    String affirm_deliver = "affirm_deliver";
    /**
     * 确认订单
     */
    String affirm_order = "affirm_order";
    /**
     * 获取支付宝付款码
     */
    String sand_ali_code = "sand_ali_code";

    /**
     * 客户已扫码
     */
    String cash_payment_status = "cash_payment_status";

    /**
     * 记录重量
     */
    String weight_record_add2 = "weight_record_add2";

    /**
     * PDA服务描述
     */
    String gss_desc = "gss_desc";

    /**
     * 删除重量记录
     */
    String clear_weight_record = "clear_weight_record";

    /**
     * 查询订单优惠券
     */
    String select_coupon = "select_coupon";

    String staff_info_show = "staff_info_show";

    /**
     * 人脸识别上传图片
     */
    String face_img_upload = "face_img_upload";

    /**
     * 记录app问题log
     */
    String record_app_mistakes_log = "record_app_mistakes_log";

    /**
     * Differs from sand_ali_code only by the _qr suffix, as order_to_pay_ali_qr does from
     * order_to_pay_ali.
     */
    String sand_ali_qr_code = "sand_ali_qr_code";

    /**
     * 支付宝收款
     */
    String order_to_pay_ali = "order_to_pay_ali";
    String order_to_pay_ali_qr = "order_to_pay_ali_qr";


    /**
     * This pair shares the sand_yl prefix and differs only in its ending.
     */
    String sand_yl_constant = "sand_yl_constant";
    String sand_yl_qr_code = "sand_yl_qr_code";
}

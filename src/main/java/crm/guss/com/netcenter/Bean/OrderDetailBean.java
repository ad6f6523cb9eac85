/*
 * Holds one order's header data (ids, status, money amounts, delivery times, staff and customer
 * contacts) plus its item lines in orderDetailsList. Most fields are public Strings, so money
 * values such as goodsMoney, shouldPayMoney and realPayMoney must be parsed before use and are
 * null while unset. Only the nested line type has accessors, and they just wrap its public
 * realCount.
 */
package crm.guss.com.netcenter.Bean;

import java.util.List;

public class OrderDetailBean {

    /**
     * 订单OrderInfo的 id
     */
    public String id;
    /**
     * 订单OrderInfo的建立时间
     */
    public String createTime;
    /**
     *订单OrderInfo的外键Firms的id
     */
    public String firmIds;
    /**
     * 订单OrderInfo的外键User的id
     */
    public String cuserId;
    /**
     * 订单OrderInfo的编号
     */
    public String orderCode;
    /**
     * 订单OrderInfo的订单状态
     */
    public int orderStatus;
    public String payTimeStart;
    public String payTimeEnd;
    /**
     * 配送时间段
     */
    public String sendTime;
    /**
     * 是否需要发票
     */
    public String isBill;
    /**
     * 支付方式
     */
    public String payMethod;
    public String payName;
    /**
     * 发票抬头
     */
    public String billName;
    /**
     * 收货人姓名
     */
    public String customName;
    /**
     *收货人手机号
     */
    public String customMobile;
    public String orderId;
    /**
     * 收货地点
     */
    public String receiveAddress;
    /**
     * 客户备注
     */
    public String customRequest;
    /**
     * 圈定优惠券id
     */
    public String coupon;
    /**
     * couponMoney, goodsCouponMoney and goodsTypeCouponMoney are separate string amounts; nothing
     * in this class sums them or relates them to goodsMoney.
     */
    public String couponMoney;
    public String goodsCouponMoney;
    public String goodsTypeCouponMoney;
    /**
     * 订单商品金额（元）
     */
    public String goodsMoney;
    /**
     * 应付金额（元）
     */
    public String shouldPayMoney;
    /**
     * 实付金额（元）
     */
    public String realPayMoney;
    /**
     * 运费
     */
    public String postCost;
    /**
     * basePostCost and weightPostCost are stored apart from postCost and newPostCost, and no code
     * here keeps these four consistent.
     */
    public String basePostCost;//基础运费
    public String weightPostCost;//重量服务费
    public String postCouponMoney;//运费券金额
    public String prepayMoney;//预付金额
    public String delStatus;
    public String startTime;
    public String endTime;
    public String isPDAPay;
    public String payId;
    /**
     * Unlike most fields this is an int, as are containGoodsNum, containGoodsWeight,
     * isSendMessage, orderType and shopEntity below, so they read 0 rather than null when never
     * set, and a real 0 cannot be told apart from an unset value.
     */
    public int score;
    public String websiteNode;
    public String websiteNodeName;
    public String newPostCost;//运费
    public String updateSomeMoney;
    /**
     * 支付时间
     */
    public String payTime;
    /**
     * 配送人员id
     */
    public String postManId;
    /**
     * 配送人员联系方式
     */
    public String postManMobile;
    /**
     * 配送人员名字
     */
    public String postManName;
    public String staffId;
    public String staffMobile;
    public String staffName;
    public String linkTel;//客户电话
    /**
     * Null until assigned, so iterating it needs a null check first.
     */
    public List<OrderDetailsListEntity> orderDetailsList;
    public String linkOff;
    public String salesGiftCoupon;
    public String salesGiftMoney;
    public String salesGiftOff;
    public String salesGiftGoods;
    public String salesGiftScore;
    /**
     * 会员等级折扣折扣（元）
     */
    public String vipMoney;//会员等级折扣折扣（元）
    /**
     * 整单赠品折扣描述
     */
    public String goodsDiscountDesc;
    /**
     * 参加整单赠品促销活动的折扣金合计（元）
     */
    public String goodsDiscountMoney;
    /**
     * 整单赠品活动的商品名称列表（单个用逗号隔开）
     */
    public String goodsName;
    /**
     * 订单备注
     */
    public String note;
    public String arriveTime;//商家到店
    public String checkTime;
    public String cancelTime;//客户取消
    /**
     * containGoodsWeight is an int, so any fractional weight must be rounded before it is stored
     * here.
     */
    public int containGoodsNum;
    public int containGoodsWeight;
    public String deliveryTime;//开始配送
    public String finishTime;//客户签收
    public String isFirstCheck;//是否是第一次清点
    public int isSendMessage;
    public String latitude;
    public String longitude;
    public String offIsUse;
    public String offItemId;
    public String offMoney;
    public String orderLogo;//订单标识码
    public String orderMoney;//订单总金额（元）
    public int orderType;//订单类型
    public String preSendTime;
    public String readyGoodsTime;
    public String receiveTime;
    public int shopEntity;//就近门店
    public String shopEntityName;//门店名称
    /**
     * A non-static inner class, so each line object belongs to an enclosing OrderDetailBean, and
     * creating one with new needs an outer instance, as in order.new OrderDetailsListEntity().
     */
    public class OrderDetailsListEntity {
        public String id;
        /**
         * 订单明细的商品id
         */
        public int goodsId;
        public String goodsLogo;
        /**
         * 订单明细的商品编号
         */
        public String goodsCode;
        /**
         * 订单明细的商品名称
         */
        public String goodsName;
        /**
         * score here is a String, while the order-level score is an int.
         */
        public String score;
        public String ripeRequest;
        public String ripeCustom;
        public String tasteRequest;
        public String tasteCustom;
        /**
         * 数量
         */
        public int goodsNum;
        public int initNum;
        public int buyCount;
        /**
         * 规格描述
         */
        public String wholePriceName;
        /*
        商品图片
         */
        public String goodsPics;
        /*
        商品说明
         */
        public String goodsShows;
        public String goodsContext;
        public String afterWholePriceUnit;
        /**
         * 订单明细的商品单价（元）
         */
        public String gssPrice;
        public String normalPrice;
        /**
         * 订单明细的商品单位
         */
        public String priceUnit;
        public String costMoney;
        public String wholeGssPrice;
        public String wholeNormalPrice;
        /**
         * 规格
         */
        public String wholePriceSize;
        /**
         * 最小计量单位
         */
        public String goodsWholeCount;
        /**
         * 实际的最小计量单位数
         */
        public int realCount;
        public String afterCostMoney;
        public String afterWholePriceSize;
        public String businessType;
        public String orderDetailsId;
        /**
         * orderInfoId is an int while the order's id is a String, so comparing them needs a
         * conversion, e.g. Integer.parseInt(order.id) == line.orderInfoId.
         */
        public int orderInfoId;
        public String orderCode;
        public String onTime;
        public String setupTags;
        public String detailsNote;
        public String delieverTimeRequest;
        public String offTime;
        public String numberSize;
        public String orderNo;
        public String updateSomeMoney;
        public String weightSize;
        public String goodsWeight;
        public String beyondKind;
        /*
        注意事项
         */
        public String attentions;
        /**
         * isNew, isSale, isRecommend and isHot are ints rather than booleans; no code here limits
         * them to 0 or 1.
         */
        public int isNew;
        public int isSale;
        public int isRecommend;
        public int isHot;
        public int packageNum;
        public int saleNum;
        public String goodsDescribe;
        public String diameterSize;
        public String createTime;
        public String msgScore;
        public String note;
        public String sourceCity;
        public String websiteNode;
        public String priceUnitName;

        /**
         * getRealCount and setRealCount read and write the same public realCount field, so direct
         * field access and the accessors always agree.
         */
        public int getRealCount()
        {
            return realCount;
        }

        public void setRealCount(int realCount)
        {
            this.realCount = realCount;
        }
    }
}

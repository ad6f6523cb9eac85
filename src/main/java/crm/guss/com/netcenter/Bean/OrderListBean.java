package crm.guss.com.netcenter.Bean;

import java.io.Serializable;

/**
 * Plain data holder for one order row. Every field is a public mutable String, so amounts,
 * coordinates, times and flags are all kept as text, and any parsing happens outside this class.
 */
public class OrderListBean implements Serializable {

    /**
     * equals and hashCode both read every field declared here. A field added or removed must be
     * changed in both methods together, or two equal beans may hash differently.
     */
    public String isPayOnDelivery;
    public String customMobile;
    public String linkTel;
    public String orderCode;
    public String readyGoodsTime;
    public String score;
    public String checkTime;
    public String endTime;
    public String payTime;
    public String customRequest;
    public String startTime;
    public String linkOff;
    public String payTimeStart;
    public String postManId;
    public String shopEntity;
    public String finishTime;
    public String firmIds;
    public String longitude;
    public String goodsDiscountMoney;
    public String payMethod;
    /**
     * Held as a single String, not a list, so it takes part in equals and hashCode by its exact
     * text.
     */
    public String orderDetailsList;
    public String staffMobile;
    public String postManName;
    public String orderType;
    public String newPostCost;
    public String websiteNodeName;
    public String postCost;
    public String couponMoney;
    public String sendTime;
    public String orderStatus;
    public String payId;
    public String cuserId;
    public String receiveTime;
    public String receiveAddress;
    public String latitude;
    /**
     * Amounts are compared as text, so "10.0" and "10.00" make two beans unequal even though the
     * numbers match.
     */
    public String orderMoney;
    public String goodsName;
    public String payTimeEnd;
    public String createTime;
    public String salesGiftCoupon;
    public String updateSomeMoney;
    public String id;
    public String containGoodsWeight;
    public String offItemId;
    public String billName;
    public String realPayMoney;
    public String salesGiftScore;
    public String coupon;
    public String orderId;
    public String note;
    public String delStatus;
    public String offMoney;
    public String staffId;
    public String cancelTime;
    public String salesGiftGoods;
    public String offIsUse;
    public String shouldPayMoney;
    public String isBill;
    public String salesGiftOff;
    public String shopEntityName;
    public String websiteNode;
    public String goodsMoney;
    public String containGoodsNum;
    public String goodsDiscountDesc;
    public String vipMoney;
    public String orderLogo;
    public String arriveTime;
    public String postManMobile;
    public String salesGiftMoney;
    public String isSendMessage;
    public String preSendTime;
    public String customName;
    //上货(0)或纠错(1)；不参与equals、hashCode和toString
    public String isFirstCheck;

    /**
     * Value equality over all 72 fields. Every field must match exactly, character for character
     * and case included.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to an
        // OrderListBean. This keeps the relation symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        OrderListBean bean = (OrderListBean) o;

        // Every field of this bean must be non-null, because String.equals is called on this side.
        // A null here throws NullPointerException, while a null on the other bean only yields
        // false.
        if (!isPayOnDelivery.equals(bean.isPayOnDelivery)) return false;
        if (!customMobile.equals(bean.customMobile)) return false;
        if (!linkTel.equals(bean.linkTel)) return false;
        if (!orderCode.equals(bean.orderCode)) return false;
        if (!readyGoodsTime.equals(bean.readyGoodsTime)) return false;
        if (!score.equals(bean.score)) return false;
        if (!checkTime.equals(bean.checkTime)) return false;
        if (!endTime.equals(bean.endTime)) return false;
        if (!payTime.equals(bean.payTime)) return false;
        if (!customRequest.equals(bean.customRequest)) return false;
        if (!startTime.equals(bean.startTime)) return false;
        if (!linkOff.equals(bean.linkOff)) return false;
        if (!payTimeStart.equals(bean.payTimeStart)) return false;
        if (!postManId.equals(bean.postManId)) return false;
        if (!shopEntity.equals(bean.shopEntity)) return false;
        if (!finishTime.equals(bean.finishTime)) return false;
        if (!firmIds.equals(bean.firmIds)) return false;
        if (!longitude.equals(bean.longitude)) return false;
        if (!goodsDiscountMoney.equals(bean.goodsDiscountMoney)) return false;
        if (!payMethod.equals(bean.payMethod)) return false;
        if (!orderDetailsList.equals(bean.orderDetailsList)) return false;
        if (!staffMobile.equals(bean.staffMobile)) return false;
        if (!postManName.equals(bean.postManName)) return false;
        if (!orderType.equals(bean.orderType)) return false;
        if (!newPostCost.equals(bean.newPostCost)) return false;
        if (!websiteNodeName.equals(bean.websiteNodeName)) return false;
        if (!postCost.equals(bean.postCost)) return false;
        if (!couponMoney.equals(bean.couponMoney)) return false;
        if (!sendTime.equals(bean.sendTime)) return false;
        if (!orderStatus.equals(bean.orderStatus)) return false;
        if (!payId.equals(bean.payId)) return false;
        if (!cuserId.equals(bean.cuserId)) return false;
        if (!receiveTime.equals(bean.receiveTime)) return false;
        if (!receiveAddress.equals(bean.receiveAddress)) return false;
        if (!latitude.equals(bean.latitude)) return false;
        if (!orderMoney.equals(bean.orderMoney)) return false;
        if (!goodsName.equals(bean.goodsName)) return false;
        if (!payTimeEnd.equals(bean.payTimeEnd)) return false;
        if (!createTime.equals(bean.createTime)) return false;
        if (!salesGiftCoupon.equals(bean.salesGiftCoupon)) return false;
        if (!updateSomeMoney.equals(bean.updateSomeMoney)) return false;
        if (!id.equals(bean.id)) return false;
        if (!containGoodsWeight.equals(bean.containGoodsWeight)) return false;
        if (!offItemId.equals(bean.offItemId)) return false;
        if (!billName.equals(bean.billName)) return false;
        if (!realPayMoney.equals(bean.realPayMoney)) return false;
        if (!salesGiftScore.equals(bean.salesGiftScore)) return false;
        if (!coupon.equals(bean.coupon)) return false;
        if (!orderId.equals(bean.orderId)) return false;
        if (!note.equals(bean.note)) return false;
        if (!delStatus.equals(bean.delStatus)) return false;
        if (!offMoney.equals(bean.offMoney)) return false;
        if (!staffId.equals(bean.staffId)) return false;
        if (!cancelTime.equals(bean.cancelTime)) return false;
        if (!salesGiftGoods.equals(bean.salesGiftGoods)) return false;
        if (!offIsUse.equals(bean.offIsUse)) return false;
        if (!shouldPayMoney.equals(bean.shouldPayMoney)) return false;
        if (!isBill.equals(bean.isBill)) return false;
        if (!salesGiftOff.equals(bean.salesGiftOff)) return false;
        if (!shopEntityName.equals(bean.shopEntityName)) return false;
        if (!websiteNode.equals(bean.websiteNode)) return false;
        if (!goodsMoney.equals(bean.goodsMoney)) return false;
        if (!containGoodsNum.equals(bean.containGoodsNum)) return false;
        if (!goodsDiscountDesc.equals(bean.goodsDiscountDesc)) return false;
        if (!vipMoney.equals(bean.vipMoney)) return false;
        if (!orderLogo.equals(bean.orderLogo)) return false;
        if (!arriveTime.equals(bean.arriveTime)) return false;
        if (!postManMobile.equals(bean.postManMobile)) return false;
        if (!salesGiftMoney.equals(bean.salesGiftMoney)) return false;
        if (!isSendMessage.equals(bean.isSendMessage)) return false;
        if (!preSendTime.equals(bean.preSendTime)) return false;
        // Once all earlier fields have matched, this last comparison decides the result.
        return customName.equals(bean.customName);

    }

    /**
     * Hash over the same 72 fields that equals reads, so beans that are equal get the same hash.
     * Like equals, this throws NullPointerException when any field is null.
     */
    @Override
    public int hashCode() {
        // Starts from customMobile, not isPayOnDelivery. The order differs from equals, which is
        // harmless because the field set is the same, but swapping any two lines changes the value
        // produced. For example, if customMobile hashes to 1 and isPayOnDelivery to 2, the result
        // after the next line is 31 * 1 + 2 = 33.
        int result = customMobile.hashCode();
        // Multiplying by 31 before each add makes the result depend on field order. Overflow wraps
        // silently in int arithmetic, so the value stays in int range.
        result = 31 * result + isPayOnDelivery.hashCode();
        result = 31 * result + linkTel.hashCode();
        result = 31 * result + orderCode.hashCode();
        result = 31 * result + readyGoodsTime.hashCode();
        result = 31 * result + score.hashCode();
        result = 31 * result + checkTime.hashCode();
        result = 31 * result + endTime.hashCode();
        result = 31 * result + payTime.hashCode();
        result = 31 * result + customRequest.hashCode();
        result = 31 * result + startTime.hashCode();
        result = 31 * result + linkOff.hashCode();
        result = 31 * result + payTimeStart.hashCode();
        result = 31 * result + postManId.hashCode();
        result = 31 * result + shopEntity.hashCode();
        result = 31 * result + finishTime.hashCode();
        result = 31 * result + firmIds.hashCode();
        result = 31 * result + longitude.hashCode();
        result = 31 * result + goodsDiscountMoney.hashCode();
        result = 31 * result + payMethod.hashCode();
        result = 31 * result + orderDetailsList.hashCode();
        result = 31 * result + staffMobile.hashCode();
        result = 31 * result + postManName.hashCode();
        result = 31 * result + orderType.hashCode();
        result = 31 * result + newPostCost.hashCode();
        result = 31 * result + websiteNodeName.hashCode();
        result = 31 * result + postCost.hashCode();
        result = 31 * result + couponMoney.hashCode();
        result = 31 * result + sendTime.hashCode();
        result = 31 * result + orderStatus.hashCode();
        result = 31 * result + payId.hashCode();
        result = 31 * result + cuserId.hashCode();
        result = 31 * result + receiveTime.hashCode();
        result = 31 * result + receiveAddress.hashCode();
        result = 31 * result + latitude.hashCode();
        result = 31 * result + orderMoney.hashCode();
        result = 31 * result + goodsName.hashCode();
        result = 31 * result + payTimeEnd.hashCode();
        result = 31 * result + createTime.hashCode();
        result = 31 * result + salesGiftCoupon.hashCode();
        result = 31 * result + updateSomeMoney.hashCode();
        result = 31 * result + id.hashCode();
        result = 31 * result + containGoodsWeight.hashCode();
        result = 31 * result + offItemId.hashCode();
        result = 31 * result + billName.hashCode();
        result = 31 * result + realPayMoney.hashCode();
        result = 31 * result + salesGiftScore.hashCode();
        result = 31 * result + coupon.hashCode();
        result = 31 * result + orderId.hashCode();
        result = 31 * result + note.hashCode();
        result = 31 * result + delStatus.hashCode();
        result = 31 * result + offMoney.hashCode();
        result = 31 * result + staffId.hashCode();
        result = 31 * result + cancelTime.hashCode();
        result = 31 * result + salesGiftGoods.hashCode();
        result = 31 * result + offIsUse.hashCode();
        result = 31 * result + shouldPayMoney.hashCode();
        result = 31 * result + isBill.hashCode();
        result = 31 * result + salesGiftOff.hashCode();
        result = 31 * result + shopEntityName.hashCode();
        result = 31 * result + websiteNode.hashCode();
        result = 31 * result + goodsMoney.hashCode();
        result = 31 * result + containGoodsNum.hashCode();
        result = 31 * result + goodsDiscountDesc.hashCode();
        result = 31 * result + vipMoney.hashCode();
        result = 31 * result + orderLogo.hashCode();
        result = 31 * result + arriveTime.hashCode();
        result = 31 * result + postManMobile.hashCode();
        result = 31 * result + salesGiftMoney.hashCode();
        result = 31 * result + isSendMessage.hashCode();
        result = 31 * result + preSendTime.hashCode();
        result = 31 * result + customName.hashCode();
        // Changing any field after the bean is stored in a HashSet or used as a HashMap key
        // changes this value, and the entry can then no longer be found.
        return result;
    }

    /**
     * Unlike equals and hashCode, this accepts null fields, because string concatenation prints
     * them as "null".
     */
    @Override
    public String toString() {
        // The printed label is "ObjectsEntity", not the class name, and entries begin with
        // customMobile as in hashCode rather than in declaration order.
        return "ObjectsEntity{" +
                "customMobile='" + customMobile + '\'' +
                "isPayOnDelivery='" + isPayOnDelivery + '\'' +
                ", linkTel='" + linkTel + '\'' +
                ", orderCode='" + orderCode + '\'' +
                ", readyGoodsTime='" + readyGoodsTime + '\'' +
                ", score='" + score + '\'' +
                ", checkTime='" + checkTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", payTime='" + payTime + '\'' +
                ", customRequest='" + customRequest + '\'' +
                ", startTime='" + startTime + '\'' +
                ", linkOff='" + linkOff + '\'' +
                ", payTimeStart='" + payTimeStart + '\'' +
                ", postManId='" + postManId + '\'' +
                ", shopEntity='" + shopEntity + '\'' +
                ", finishTime='" + finishTime + '\'' +
                ", firmIds='" + firmIds + '\'' +
                ", longitude='" + longitude + '\'' +
                ", goodsDiscountMoney='" + goodsDiscountMoney + '\'' +
                ", payMethod='" + payMethod + '\'' +
                ", orderDetailsList='" + orderDetailsList + '\'' +
                ", staffMobile='" + staffMobile + '\'' +
                ", postManName='" + postManName + '\'' +
                ", orderType='" + orderType + '\'' +
                ", newPostCost='" + newPostCost + '\'' +
                ", websiteNodeName='" + websiteNodeName + '\'' +
                ", postCost='" + postCost + '\'' +
                ", couponMoney='" + couponMoney + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", payId='" + payId + '\'' +
                ", cuserId='" + cuserId + '\'' +
                ", receiveTime='" + receiveTime + '\'' +
                ", receiveAddress='" + receiveAddress + '\'' +
                ", latitude='" + latitude + '\'' +
                ", orderMoney='" + orderMoney + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", payTimeEnd='" + payTimeEnd + '\'' +
                ", createTime='" + createTime + '\'' +
                ", salesGiftCoupon='" + salesGiftCoupon + '\'' +
                ", updateSomeMoney='" + updateSomeMoney + '\'' +
                ", id='" + id + '\'' +
                ", containGoodsWeight='" + containGoodsWeight + '\'' +
                ", offItemId='" + offItemId + '\'' +
                ", billName='" + billName + '\'' +
                ", realPayMoney='" + realPayMoney + '\'' +
                ", salesGiftScore='" + salesGiftScore + '\'' +
                ", coupon='" + coupon + '\'' +
                ", orderId='" + orderId + '\'' +
                ", note='" + note + '\'' +
                ", delStatus='" + delStatus + '\'' +
                ", offMoney='" + offMoney + '\'' +
                ", staffId='" + staffId + '\'' +
                ", cancelTime='" + cancelTime + '\'' +
                ", salesGiftGoods='" + salesGiftGoods + '\'' +
                ", offIsUse='" + offIsUse + '\'' +
                ", shouldPayMoney='" + shouldPayMoney + '\'' +
                ", isBill='" + isBill + '\'' +
                ", salesGiftOff='" + salesGiftOff + '\'' +
                ", shopEntityName='" + shopEntityName + '\'' +
                ", websiteNode='" + websiteNode + '\'' +
                ", goodsMoney='" + goodsMoney + '\'' +
                ", containGoodsNum='" + containGoodsNum + '\'' +
                ", goodsDiscountDesc='" + goodsDiscountDesc + '\'' +
                ", vipMoney='" + vipMoney + '\'' +
                ", orderLogo='" + orderLogo + '\'' +
                ", arriveTime='" + arriveTime + '\'' +
                ", postManMobile='" + postManMobile + '\'' +
                ", salesGiftMoney='" + salesGiftMoney + '\'' +
                ", isSendMessage='" + isSendMessage + '\'' +
                ", preSendTime='" + preSendTime + '\'' +
                ", customName='" + customName + '\'' +
                '}';
    }
}

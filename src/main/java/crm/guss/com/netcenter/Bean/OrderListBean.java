/*
 * Holds one order record as a flat set of public String fields and gives it value semantics. Two
 * beans are equal when 72 of their fields match as text, and hashCode folds those same 72 fields,
 * so equal beans always hash alike. isFirstCheck is the one field left out of equality, hashing
 * and the printed form, so beans that differ only there count as the same. There are no setters or
 * explicit constructors, so callers create the bean with the default constructor and assign fields
 * directly; values stay as whatever text was assigned, with no parsing or checking. Serializable
 * lets an instance travel whole through Java serialization, and every field, isFirstCheck
 * included, goes along.
 */
package crm.guss.com.netcenter.Bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * Every field is a public mutable String, and equals and hashCode read them on each call. A bean
 * stored in a HashSet, or used as a HashMap key, must not have any of the 72 compared fields
 * changed while stored, or later lookups compute a different hash and miss it.
 */
public class OrderListBean implements Serializable {

    /**
     * Numbers, money, times, coordinates and flags are all kept as raw text, so any arithmetic,
     * ordering or range check is left to the code that reads them; null is accepted in every
     * field.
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
     * orderDetailsList holds its content as one String, not a collection, so equals compares that
     * whole text at once and hashCode hashes it as a single value.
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
     * Money fields such as this one match in equals only as exact text: "10" and "10.00" make two
     * beans unequal even if they stand for the same amount, and the same holds for longitude,
     * latitude and the time fields.
     */
    public String orderMoney;
    public String goodsName;
    public String payTimeEnd;
    public String createTime;
    public String salesGiftCoupon;
    public String updateSomeMoney;
    /**
     * Equality does not rest on id alone: two beans with the same id but any other differing
     * compared field, orderId and payId included, are unequal and usually hash apart.
     */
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
     * Walks the 72 compared fields in declaration order and returns false at the first mismatch,
     * so the cost grows with how far the two beans agree; beans that are equal pay for all 72
     * comparisons. Comparison is exact and case-sensitive, so leading or trailing spaces also make
     * a difference.
     */
    @Override
    public boolean equals(Object o) {
        // Same reference: every field trivially matches, so all comparisons are skipped.
        if (this == o) return true;
        // getClass rather than instanceof means a subclass instance never equals a plain
        // OrderListBean, which keeps equals symmetric if either side is subclassed; a null
        // argument returns false here instead of throwing.
        if (o == null || getClass() != o.getClass()) return false;

        // The class check above guarantees this cast cannot throw ClassCastException.
        OrderListBean bean = (OrderListBean) o;

        // Objects.equals takes a null on either side: two nulls match, a null and a value don't.
        if (!Objects.equals(isPayOnDelivery, bean.isPayOnDelivery)) return false;
        if (!Objects.equals(customMobile, bean.customMobile)) return false;
        if (!Objects.equals(linkTel, bean.linkTel)) return false;
        if (!Objects.equals(orderCode, bean.orderCode)) return false;
        if (!Objects.equals(readyGoodsTime, bean.readyGoodsTime)) return false;
        if (!Objects.equals(score, bean.score)) return false;
        if (!Objects.equals(checkTime, bean.checkTime)) return false;
        if (!Objects.equals(endTime, bean.endTime)) return false;
        if (!Objects.equals(payTime, bean.payTime)) return false;
        if (!Objects.equals(customRequest, bean.customRequest)) return false;
        if (!Objects.equals(startTime, bean.startTime)) return false;
        if (!Objects.equals(linkOff, bean.linkOff)) return false;
        if (!Objects.equals(payTimeStart, bean.payTimeStart)) return false;
        if (!Objects.equals(postManId, bean.postManId)) return false;
        if (!Objects.equals(shopEntity, bean.shopEntity)) return false;
        if (!Objects.equals(finishTime, bean.finishTime)) return false;
        if (!Objects.equals(firmIds, bean.firmIds)) return false;
        if (!Objects.equals(longitude, bean.longitude)) return false;
        if (!Objects.equals(goodsDiscountMoney, bean.goodsDiscountMoney)) return false;
        if (!Objects.equals(payMethod, bean.payMethod)) return false;
        if (!Objects.equals(orderDetailsList, bean.orderDetailsList)) return false;
        if (!Objects.equals(staffMobile, bean.staffMobile)) return false;
        if (!Objects.equals(postManName, bean.postManName)) return false;
        if (!Objects.equals(orderType, bean.orderType)) return false;
        if (!Objects.equals(newPostCost, bean.newPostCost)) return false;
        if (!Objects.equals(websiteNodeName, bean.websiteNodeName)) return false;
        if (!Objects.equals(postCost, bean.postCost)) return false;
        if (!Objects.equals(couponMoney, bean.couponMoney)) return false;
        if (!Objects.equals(sendTime, bean.sendTime)) return false;
        if (!Objects.equals(orderStatus, bean.orderStatus)) return false;
        if (!Objects.equals(payId, bean.payId)) return false;
        if (!Objects.equals(cuserId, bean.cuserId)) return false;
        if (!Objects.equals(receiveTime, bean.receiveTime)) return false;
        if (!Objects.equals(receiveAddress, bean.receiveAddress)) return false;
        if (!Objects.equals(latitude, bean.latitude)) return false;
        if (!Objects.equals(orderMoney, bean.orderMoney)) return false;
        if (!Objects.equals(goodsName, bean.goodsName)) return false;
        if (!Objects.equals(payTimeEnd, bean.payTimeEnd)) return false;
        if (!Objects.equals(createTime, bean.createTime)) return false;
        if (!Objects.equals(salesGiftCoupon, bean.salesGiftCoupon)) return false;
        if (!Objects.equals(updateSomeMoney, bean.updateSomeMoney)) return false;
        if (!Objects.equals(id, bean.id)) return false;
        if (!Objects.equals(containGoodsWeight, bean.containGoodsWeight)) return false;
        if (!Objects.equals(offItemId, bean.offItemId)) return false;
        if (!Objects.equals(billName, bean.billName)) return false;
        if (!Objects.equals(realPayMoney, bean.realPayMoney)) return false;
        if (!Objects.equals(salesGiftScore, bean.salesGiftScore)) return false;
        if (!Objects.equals(coupon, bean.coupon)) return false;
        if (!Objects.equals(orderId, bean.orderId)) return false;
        if (!Objects.equals(note, bean.note)) return false;
        if (!Objects.equals(delStatus, bean.delStatus)) return false;
        if (!Objects.equals(offMoney, bean.offMoney)) return false;
        if (!Objects.equals(staffId, bean.staffId)) return false;
        if (!Objects.equals(cancelTime, bean.cancelTime)) return false;
        if (!Objects.equals(salesGiftGoods, bean.salesGiftGoods)) return false;
        if (!Objects.equals(offIsUse, bean.offIsUse)) return false;
        if (!Objects.equals(shouldPayMoney, bean.shouldPayMoney)) return false;
        if (!Objects.equals(isBill, bean.isBill)) return false;
        if (!Objects.equals(salesGiftOff, bean.salesGiftOff)) return false;
        if (!Objects.equals(shopEntityName, bean.shopEntityName)) return false;
        if (!Objects.equals(websiteNode, bean.websiteNode)) return false;
        if (!Objects.equals(goodsMoney, bean.goodsMoney)) return false;
        if (!Objects.equals(containGoodsNum, bean.containGoodsNum)) return false;
        if (!Objects.equals(goodsDiscountDesc, bean.goodsDiscountDesc)) return false;
        if (!Objects.equals(vipMoney, bean.vipMoney)) return false;
        if (!Objects.equals(orderLogo, bean.orderLogo)) return false;
        if (!Objects.equals(arriveTime, bean.arriveTime)) return false;
        if (!Objects.equals(postManMobile, bean.postManMobile)) return false;
        if (!Objects.equals(salesGiftMoney, bean.salesGiftMoney)) return false;
        if (!Objects.equals(isSendMessage, bean.isSendMessage)) return false;
        if (!Objects.equals(preSendTime, bean.preSendTime)) return false;
        // The last of the 72 fields decides the result directly. Any field added to hashCode must
        // also be compared here, otherwise two beans that equals calls equal could get different
        // hashes.
        return Objects.equals(customName, bean.customName);

    }

    /**
     * Hash over the same 72 fields that equals reads, so beans that are equal get the same hash.
     * A null field hashes as 0, as in Objects.hashCode.
     */
    @Override
    public int hashCode() {
        // Seeds the result with customMobile's hash alone, so a bean whose 72 compared fields are
        // all null hashes to 0.
        int result = Objects.hashCode(customMobile);
        // The first two fields are hashed in the opposite order to equals; order only changes
        // which number comes out, not the rule that equal beans hash alike, because both methods
        // cover the same set of fields.
        result = 31 * result + Objects.hashCode(isPayOnDelivery);
        result = 31 * result + Objects.hashCode(linkTel);
        result = 31 * result + Objects.hashCode(orderCode);
        result = 31 * result + Objects.hashCode(readyGoodsTime);
        result = 31 * result + Objects.hashCode(score);
        result = 31 * result + Objects.hashCode(checkTime);
        result = 31 * result + Objects.hashCode(endTime);
        result = 31 * result + Objects.hashCode(payTime);
        result = 31 * result + Objects.hashCode(customRequest);
        result = 31 * result + Objects.hashCode(startTime);
        result = 31 * result + Objects.hashCode(linkOff);
        result = 31 * result + Objects.hashCode(payTimeStart);
        result = 31 * result + Objects.hashCode(postManId);
        result = 31 * result + Objects.hashCode(shopEntity);
        result = 31 * result + Objects.hashCode(finishTime);
        result = 31 * result + Objects.hashCode(firmIds);
        result = 31 * result + Objects.hashCode(longitude);
        result = 31 * result + Objects.hashCode(goodsDiscountMoney);
        result = 31 * result + Objects.hashCode(payMethod);
        result = 31 * result + Objects.hashCode(orderDetailsList);
        result = 31 * result + Objects.hashCode(staffMobile);
        result = 31 * result + Objects.hashCode(postManName);
        result = 31 * result + Objects.hashCode(orderType);
        result = 31 * result + Objects.hashCode(newPostCost);
        result = 31 * result + Objects.hashCode(websiteNodeName);
        result = 31 * result + Objects.hashCode(postCost);
        result = 31 * result + Objects.hashCode(couponMoney);
        result = 31 * result + Objects.hashCode(sendTime);
        result = 31 * result + Objects.hashCode(orderStatus);
        result = 31 * result + Objects.hashCode(payId);
        result = 31 * result + Objects.hashCode(cuserId);
        result = 31 * result + Objects.hashCode(receiveTime);
        result = 31 * result + Objects.hashCode(receiveAddress);
        result = 31 * result + Objects.hashCode(latitude);
        result = 31 * result + Objects.hashCode(orderMoney);
        result = 31 * result + Objects.hashCode(goodsName);
        result = 31 * result + Objects.hashCode(payTimeEnd);
        result = 31 * result + Objects.hashCode(createTime);
        result = 31 * result + Objects.hashCode(salesGiftCoupon);
        result = 31 * result + Objects.hashCode(updateSomeMoney);
        result = 31 * result + Objects.hashCode(id);
        result = 31 * result + Objects.hashCode(containGoodsWeight);
        result = 31 * result + Objects.hashCode(offItemId);
        result = 31 * result + Objects.hashCode(billName);
        result = 31 * result + Objects.hashCode(realPayMoney);
        result = 31 * result + Objects.hashCode(salesGiftScore);
        result = 31 * result + Objects.hashCode(coupon);
        result = 31 * result + Objects.hashCode(orderId);
        result = 31 * result + Objects.hashCode(note);
        result = 31 * result + Objects.hashCode(delStatus);
        result = 31 * result + Objects.hashCode(offMoney);
        result = 31 * result + Objects.hashCode(staffId);
        result = 31 * result + Objects.hashCode(cancelTime);
        result = 31 * result + Objects.hashCode(salesGiftGoods);
        result = 31 * result + Objects.hashCode(offIsUse);
        result = 31 * result + Objects.hashCode(shouldPayMoney);
        result = 31 * result + Objects.hashCode(isBill);
        result = 31 * result + Objects.hashCode(salesGiftOff);
        result = 31 * result + Objects.hashCode(shopEntityName);
        result = 31 * result + Objects.hashCode(websiteNode);
        result = 31 * result + Objects.hashCode(goodsMoney);
        result = 31 * result + Objects.hashCode(containGoodsNum);
        result = 31 * result + Objects.hashCode(goodsDiscountDesc);
        result = 31 * result + Objects.hashCode(vipMoney);
        result = 31 * result + Objects.hashCode(orderLogo);
        result = 31 * result + Objects.hashCode(arriveTime);
        result = 31 * result + Objects.hashCode(postManMobile);
        result = 31 * result + Objects.hashCode(salesGiftMoney);
        result = 31 * result + Objects.hashCode(isSendMessage);
        result = 31 * result + Objects.hashCode(preSendTime);
        result = 31 * result + Objects.hashCode(customName);
        // Each step multiplies by 31 and adds in int arithmetic, which wraps silently on overflow.
        // Example: with only preSendTime set to "a" (hash 97) and every other field null, result
        // stays 0 until that step, becomes 97 there, then 97 * 31 + 0 = 3007 after the customName
        // step, which is returned.
        return result;
    }

    /**
     * Like equals and hashCode, this accepts null fields; string concatenation prints them as
     * "null".
     */
    @Override
    public String toString() {
        // Prints the same 72 fields in hashCode's order, each as name='value' joined by ", ",
        // under the fixed label ObjectsEntity. isFirstCheck is not printed. Values are wrapped in
        // single quotes but not escaped, so a quote inside a value appears as is. A new string of
        // all fields is built on every call.
        return "ObjectsEntity{" +
                "customMobile='" + customMobile + '\'' +
                ", isPayOnDelivery='" + isPayOnDelivery + '\'' +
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

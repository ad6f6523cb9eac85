/*
 * Carries one order line through Android's Parcel mechanism so it can be passed between
 * components, for example in an Intent. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in that exact order; CREATOR is what the platform calls to
 * rebuild instances. The two sequences must stay in step: adding or moving a field in one without
 * the other shifts every later value.
 */
package crm.guss.com.netcenter.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderItem implements Parcelable {

    /**
     * id is declared first but travels last in the parcel, after afterWholePriceSize, and the read
     * side follows that same position.
     */
    private String id;//订单明细id
    private int pid;
    /** 商品id*/
    private String goodsId;
    /** 商品名称*/
    private String goodsName;
    /** 订单编号*/
    private String orderCode;
    /** 商品价格*/
    private String gssPrice;
    /** 商品单位*/
    private String priceUnit;
    /** 商品规格价格*/
    private String wholeGssPrice;
    private String wholePriceSize;
    /** 购物车购买数量*/
    private int buyCount;
    /** 计数器的实时计数*/
    private int currentCount;
    /** 商品规格数值*/
    private String goodsWholeCount;
    private String costMoney;
    private String afterCostMoney;
    private String afterWholePriceSize;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Leaves strings null and pid, buyCount and currentCount at 0.
     */
    public OrderItem() {

    }


    /**
     * Returns 0 because no field is a file descriptor, so no special content flag is reported.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Order here is pid, goodsId, goodsName, orderCode, gssPrice, priceUnit, wholeGssPrice,
        // wholePriceSize, buyCount, currentCount, goodsWholeCount, costMoney, afterCostMoney,
        // afterWholePriceSize, id; flags is not used. Null strings are allowed, since writeString
        // and readString carry null through.
        dest.writeInt(pid);dest.writeString(goodsId);dest.writeString(goodsName);dest.writeString(orderCode);dest.writeString(gssPrice);dest.writeString(priceUnit);dest.writeString(wholeGssPrice);dest.writeString(wholePriceSize);dest.writeInt(buyCount);dest.writeInt(currentCount);dest.writeString(goodsWholeCount);dest.writeString(costMoney);dest.writeString(afterCostMoney);dest.writeString(afterWholePriceSize);dest.writeString(id);
    }

    /**
     * Reads each value in the order writeToParcel wrote it: the first readInt must yield pid and
     * the two later readInt calls buyCount then currentCount, so swapping a readString with a
     * readInt would misread every later value.
     */
    protected OrderItem(Parcel in) {
        this.pid = in.readInt();
        this.goodsId = in.readString();
        this.goodsName = in.readString();
        this.orderCode = in.readString();
        this.gssPrice = in.readString();
        this.priceUnit = in.readString();
        this.wholeGssPrice = in.readString();
        this.wholePriceSize = in.readString();
        this.buyCount = in.readInt();
        this.currentCount = in.readInt();
        this.goodsWholeCount = in.readString();
        this.costMoney = in.readString();
        this.afterCostMoney = in.readString();
        this.afterWholePriceSize = in.readString();
        this.id = in.readString();
    }

    /**
     * The platform finds this field by name when unparceling, so it has to stay public static
     * final and be named CREATOR.
     */
    public static final Parcelable.Creator<OrderItem> CREATOR = new Parcelable.Creator<OrderItem>() {
        @Override public OrderItem createFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        // Only sizes the array; its slots stay null until the caller fills them.
        @Override public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getGssPrice() {
        return gssPrice;
    }

    public void setGssPrice(String gssPrice) {
        this.gssPrice = gssPrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getWholeGssPrice() {
        return wholeGssPrice;
    }

    public void setWholeGssPrice(String wholeGssPrice) {
        this.wholeGssPrice = wholeGssPrice;
    }

    public String getWholePriceSize() {
        return wholePriceSize;
    }

    public void setWholePriceSize(String wholePriceSize) {
        this.wholePriceSize = wholePriceSize;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public String getGoodsWholeCount() {
        return goodsWholeCount;
    }

    public void setGoodsWholeCount(String goodsWholeCount) {
        this.goodsWholeCount = goodsWholeCount;
    }

    public String getCostMoney() {
        return costMoney;
    }

    public void setCostMoney(String costMoney) {
        this.costMoney = costMoney;
    }

    public String getAfterCostMoney() {
        return afterCostMoney;
    }

    public void setAfterCostMoney(String afterCostMoney) {
        this.afterCostMoney = afterCostMoney;
    }

    public String getAfterWholePriceSize() {
        return afterWholePriceSize;
    }

    public void setAfterWholePriceSize(String afterWholePriceSize) {
        this.afterWholePriceSize = afterWholePriceSize;
    }
}

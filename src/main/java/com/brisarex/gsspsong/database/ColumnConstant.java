/*
 * Holds the table name and column names of the order-item table. MySqliteHelper builds its schema
 * from them and OrderItemUtils uses them in its queries, which keeps the two in step.
 */
package com.brisarex.gsspsong.database;

public interface ColumnConstant {


    String TB_ORDERITEM = "orderItem";

    /**
     * This is the auto-increment primary key, which no OrderItem field fills, so SQLite assigns
     * it.
     */
    String PID = "pid";
    String GOODSID = "goodsId";
    String GOODSNAME = "goodsName";
    String ORDERCODE = "orderCode";
    String GSSPRICE = "gssPrice";
    String PRICEUNIT = "priceUnit";
    String WHOLEGSSPRICE = "wholeGssPrice";
    String WHOLEPRICESIZE = "wholePriceSize";
    String BUYCOUNT = "buyCount";
    String CURRENTCOUNT = "currentCount";
    String GOODSWHOLECOUNT = "goodsWholeCount";
    String COSTMONEY = "costMoney";
    String AFTERCOSTMONEY = "afterCostMoney";
    String AFTERWHOLEPRICESIZE = "afterWholePriceSize";
    String ID = "id";

}

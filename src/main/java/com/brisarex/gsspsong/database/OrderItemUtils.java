/*
 * Reads and writes order items in the orderItem table through the shared handle from DBUtils.
 * insertList stores a whole list in one transaction. Stored rows are then addressed either by
 * order code alone, to delete, check existence or list, or by order code plus goods id, to update
 * or fetch one. Most methods pass MyApplication.context, so that context opens the database unless
 * insertList ran first with another one. Rows map to OrderItem column by column: buy and current
 * counts are read as integers and all other fields as strings.
 */
package com.brisarex.gsspsong.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brisarex.gsspsong.MyApplication;

import crm.guss.com.netcenter.Bean.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class OrderItemUtils {

    /**
     * The list is committed as one transaction, and an empty list commits an empty one. The pid
     * key is left to SQLite, so items that repeat a goods id and order code become separate rows.
     */
    public static void insertList(Context context, List<OrderItem> list) throws Exception{
        SQLiteDatabase db = DBUtils.getInstance(context);
        db.beginTransaction();
        Log.e("数据库列表插入开始","start");
        for(OrderItem item : list){
            ContentValues values = new ContentValues();
            values.put(ColumnConstant.GOODSID, item.getGoodsId());
            values.put(ColumnConstant.GOODSNAME, item.getGoodsName());
            values.put(ColumnConstant.ORDERCODE, item.getOrderCode());
            values.put(ColumnConstant.GSSPRICE, item.getGssPrice());
            values.put(ColumnConstant.PRICEUNIT, item.getPriceUnit());
            values.put(ColumnConstant.WHOLEGSSPRICE, item.getWholeGssPrice());
            values.put(ColumnConstant.WHOLEPRICESIZE, item.getWholePriceSize());
            values.put(ColumnConstant.BUYCOUNT, item.getBuyCount());
            values.put(ColumnConstant.CURRENTCOUNT, item.getCurrentCount());
            values.put(ColumnConstant.GOODSWHOLECOUNT, item.getGoodsWholeCount());
            values.put(ColumnConstant.COSTMONEY, item.getCostMoney());
            values.put(ColumnConstant.AFTERCOSTMONEY, item.getAfterCostMoney());
            values.put(ColumnConstant.AFTERWHOLEPRICESIZE, item.getAfterWholePriceSize());
            values.put(ColumnConstant.ID, item.getId());
            // When a row breaks a constraint, such as a null in a not-null column, insert returns
            // -1 instead of throwing. That row is left out and the remaining rows still commit.
            db.insert(ColumnConstant.TB_ORDERITEM, ColumnConstant.GOODSID, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.e("数据库列表插入结束","success");
    }

    /**
     * Updates every row whose goodsId equals id and whose order code equals orderCode; note that
     * id is compared with goodsId, not with the id column. The keys in values are ColumnConstant
     * names. Example: updateItem("G1", "O9", v), with v holding currentCount=3, sets currentCount
     * to 3 on every G1 row of order O9.
     */
    public static void updateItem(String id, String orderCode, ContentValues values) throws Exception{
        SQLiteDatabase db = DBUtils.getInstance(MyApplication.context);
        db.beginTransaction();
        db.update(ColumnConstant.TB_ORDERITEM,values,ColumnConstant.GOODSID+" = ? and "+ColumnConstant.ORDERCODE+" = ?",new String[]{id,orderCode});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Removes all rows of one order. A code that has no rows deletes nothing and does not throw.
     */
    public static void deleteItemByOrderCode(String OrderCode) throws Exception{
        SQLiteDatabase db = DBUtils.getInstance(MyApplication.context);
        db.beginTransaction();
        db.delete(ColumnConstant.TB_ORDERITEM, ColumnConstant.ORDERCODE + " = ?", new String[] {OrderCode});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns true when at least one row has this order code; moveToFirst gives false on an empty
     * result. The cursor is closed before the method returns.
     */
    public static boolean getCursorByOrderCode(String orderCode){
        SQLiteDatabase db = DBUtils.getInstance(MyApplication.context);
        Cursor cursor = db.rawQuery("select * from " + ColumnConstant.TB_ORDERITEM + " where " + ColumnConstant.ORDERCODE + " = ?", new String[] {orderCode});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * Builds one OrderItem per matching row, in the order the cursor returns them. An order code
     * with no rows gives an empty list.
     */
    public static ArrayList<OrderItem> selectByOrderCode(String orderCode){
        SQLiteDatabase db = DBUtils.getInstance(MyApplication.context);
        Cursor cursor = db.rawQuery("select * from " + ColumnConstant.TB_ORDERITEM + " where " + ColumnConstant.ORDERCODE + " = ?", new String[] {orderCode});
        ArrayList<OrderItem> items = null;
        if (cursor != null) {
            items = new ArrayList<>();
            while (cursor.moveToNext()) {
                OrderItem item = new OrderItem();
                item.setGoodsId(cursor.getString(cursor.getColumnIndex(ColumnConstant.GOODSID)));
                item.setGoodsName(cursor.getString(cursor.getColumnIndex(ColumnConstant.GOODSNAME)));
                item.setOrderCode(cursor.getString(cursor.getColumnIndex(ColumnConstant.ORDERCODE)));
                item.setGssPrice(cursor.getString(cursor.getColumnIndex(ColumnConstant.GSSPRICE)));
                item.setPriceUnit(cursor.getString(cursor.getColumnIndex(ColumnConstant.PRICEUNIT)));
                item.setWholeGssPrice(cursor.getString(cursor.getColumnIndex(ColumnConstant.WHOLEGSSPRICE)));
                item.setWholePriceSize(cursor.getString(cursor.getColumnIndex(ColumnConstant.WHOLEPRICESIZE)));
                // getInt converts the stored text to a number, so text that is not numeric reads
                // as 0.
                item.setBuyCount(cursor.getInt(cursor.getColumnIndex(ColumnConstant.BUYCOUNT)));
                item.setCurrentCount(cursor.getInt(cursor.getColumnIndex(ColumnConstant.CURRENTCOUNT)));
                item.setGoodsWholeCount(cursor.getString(cursor.getColumnIndex(ColumnConstant.GOODSWHOLECOUNT)));
                item.setCostMoney(cursor.getString(cursor.getColumnIndex(ColumnConstant.COSTMONEY)));
                item.setAfterCostMoney(cursor.getString(cursor.getColumnIndex(ColumnConstant.AFTERCOSTMONEY)));
                item.setAfterWholePriceSize(cursor.getString(cursor.getColumnIndex(ColumnConstant.AFTERWHOLEPRICESIZE)));
                item.setId(cursor.getString(cursor.getColumnIndex(ColumnConstant.ID)));
                items.add(item);
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Fetches one item by order code and goods id, where id is the goods id. If several rows
     * match, only the first one the query returns is used; null means nothing matched.
     */
    public static OrderItem selectSingleByOrderCodeAndGoodId(String id, String orderCode) throws Exception{
        SQLiteDatabase db = DBUtils.getInstance(MyApplication.context);
        // The placeholders are order code first and goods id second, so the argument array is
        // orderCode, id, which is the reverse of the method's parameter order.
        Cursor cursor = db.rawQuery("select * from " + ColumnConstant.TB_ORDERITEM + " where " + ColumnConstant.ORDERCODE + " = ? and "+ColumnConstant.GOODSID + " = ?", new String[] {orderCode, id});
        OrderItem item = null;
        if (cursor.moveToFirst()) {
            item = new OrderItem();
            item.setGoodsId(cursor.getString(cursor.getColumnIndex(ColumnConstant.GOODSID)));
            item.setGoodsName(cursor.getString(cursor.getColumnIndex(ColumnConstant.GOODSNAME)));
            item.setOrderCode(cursor.getString(cursor.getColumnIndex(ColumnConstant.ORDERCODE)));
            item.setGssPrice(cursor.getString(cursor.getColumnIndex(ColumnConstant.GSSPRICE)));
            item.setPriceUnit(cursor.getString(cursor.getColumnIndex(ColumnConstant.PRICEUNIT)));
            item.setWholeGssPrice(cursor.getString(cursor.getColumnIndex(ColumnConstant.WHOLEGSSPRICE)));
            item.setWholePriceSize(cursor.getString(cursor.getColumnIndex(ColumnConstant.WHOLEPRICESIZE)));
            item.setBuyCount(cursor.getInt(cursor.getColumnIndex(ColumnConstant.BUYCOUNT)));
            item.setCurrentCount(cursor.getInt(cursor.getColumnIndex(ColumnConstant.CURRENTCOUNT)));
            item.setGoodsWholeCount(cursor.getString(cursor.getColumnIndex(ColumnConstant.GOODSWHOLECOUNT)));
            item.setCostMoney(cursor.getString(cursor.getColumnIndex(ColumnConstant.COSTMONEY)));
            item.setAfterCostMoney(cursor.getString(cursor.getColumnIndex(ColumnConstant.AFTERCOSTMONEY)));
            item.setAfterWholePriceSize(cursor.getString(cursor.getColumnIndex(ColumnConstant.AFTERWHOLEPRICESIZE)));
            item.setId(cursor.getString(cursor.getColumnIndex(ColumnConstant.ID)));
        }
        cursor.close();
        return item;
    }

}

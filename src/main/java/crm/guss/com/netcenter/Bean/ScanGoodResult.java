/*
 * Mutable holder for the four fields of a scanned goods code, each set through its own setter.
 * Weight and date stay strings and are not checked here, so any number or date check must happen
 * in the code that reads them.
 */
package crm.guss.com.netcenter.Bean;

/**
 * 扫码上货解析结果：goodsId@goodName@weight@date
 */
public class ScanGoodResult
{
    private String goodsId;
    private String goodName;
    private String weight;
    private String date;

    public String getGoodsId()
    {
        return goodsId;
    }

    public void setGoodsId(String goodsId)
    {
        this.goodsId = goodsId;
    }

    public String getGoodName()
    {
        return goodName;
    }

    public void setGoodName(String goodName)
    {
        this.goodName = goodName;
    }

    public String getWeight()
    {
        return weight;
    }

    public void setWeight(String weight)
    {
        this.weight = weight;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }
}

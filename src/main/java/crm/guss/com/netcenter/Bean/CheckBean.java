/*
 * Holds one order line's adjusted values (id, size, count, price and a real count) as a plain data
 * carrier. Every field except realCount is public, so callers can use the field directly or its
 * accessors; realCount is reachable only through getRealCount and setRealCount.
 */
package crm.guss.com.netcenter.Bean;

public class CheckBean
{
    public String odId;
    public String afterSize;
    public int count;
    public String afterPrice;
    private int realCount;

    /**
     * Leaves count and realCount at 0 and afterPrice at null.
     */
    public CheckBean(String odId, String size)
    {
        this.odId = odId;
        this.afterSize = size;
    }

    public CheckBean()
    {

    }

    public CheckBean(String odId, String afterSize, int count, String afterPrice,int realCount)
    {
        this.odId = odId;
        this.afterSize = afterSize;
        this.count = count;
        this.afterPrice = afterPrice;
        this.realCount = realCount;
    }

    public int getRealCount()
    {
        return realCount;
    }

    public void setRealCount(int realCount)
    {
        this.realCount = realCount;
    }

    public String getAfterPrice()
    {
        return afterPrice;
    }

    public void setAfterPrice(String afterPrice)
    {
        this.afterPrice = afterPrice;
    }

    public String getOdId()
    {
        return odId;
    }

    public void setOdId(String odId)
    {
        this.odId = odId;
    }

    public String getAfterSize()
    {
        return afterSize;
    }

    public void setAfterSize(String afterSize)
    {
        this.afterSize = afterSize;
    }

    public int getCount()
    {
        return count;
    }

    @Override
    public String toString()
    {
        // realCount is not part of this text, so two beans that differ only in realCount print the
        // same.
        return "CheckBean{" +
                "odId='" + odId + '\'' +
                ", afterSize='" + afterSize + '\'' +
                ", count=" + count +
                ", afterPrice='" + afterPrice + '\'' +
                '}';
    }

    public void setCount(int count)
    {
        this.count = count;
    }
}

/*
 * Carries an order line id, its adjusted size and a real count, all private and reached only
 * through the accessors.
 */
package crm.guss.com.netcenter.Bean;

public class CheckBean2 {

    private String odId;
    private String afterSize;
    private int realCount;

    public int getRealCount() {
        return realCount;
    }

    public void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    /**
     * Leaves every field at its default: null strings and realCount 0.
     */
    public CheckBean2(){

    }

    public CheckBean2(String odId, String afterSize, int realCount) {
        this.odId = odId;
        this.afterSize = afterSize;
        this.realCount = realCount;
    }

    public String getOdId() {
        return odId;
    }

    public void setOdId(String odId) {
        this.odId = odId;
    }

    public String getAfterSize() {
        return afterSize;
    }

    public void setAfterSize(String afterSize) {
        this.afterSize = afterSize;
    }

    @Override
    public String toString() {
        // Although realCount is an int, it is printed in single quotes, so 5 appears as
        // realCount='5'.
        return "CheckBean2{" +
                "odId='" + odId + '\'' +
                ", afterSize='" + afterSize + '\'' +
                ", realCount='" + realCount + '\'' +
                '}';
    }
}

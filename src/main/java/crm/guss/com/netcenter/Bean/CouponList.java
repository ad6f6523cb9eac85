/*
 * Groups three coupon lists, each null until assigned.
 */
package crm.guss.com.netcenter.Bean;

import java.io.Serializable;
import java.util.List;

public class CouponList implements Serializable
{
    public List<CouponTemp> tcis;
    public List<CouponTemp> cis;
    public List<CouponTemp> gcis;

}

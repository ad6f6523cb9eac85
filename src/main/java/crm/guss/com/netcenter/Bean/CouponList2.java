/*
 * Serializable holder for eight lists of CouponTemp, each reachable both as a public field and
 * through a getter and setter pair. The accessors hand out and store the list reference itself.
 * Any list that was never assigned stays null, so callers must check for null before iterating.
 */
package crm.guss.com.netcenter.Bean;

import java.io.Serializable;
import java.util.List;

public class CouponList2 implements Serializable{
    /**
     * The fields are public as well as wrapped, so code can assign them directly and bypass the
     * setters; either way an assignment replaces the whole list.
     */
    public List<CouponTemp> gunusable;
    public List<CouponTemp> guseable;
    public List<CouponTemp> postdisable;
    public List<CouponTemp> posteable;
    public List<CouponTemp> tunusable;
    public List<CouponTemp> tuseable;
    public List<CouponTemp> unusable;
    public List<CouponTemp> useable;

    /**
     * Each getter returns the stored list itself, so changes made through it change this object.
     */
    public List<CouponTemp> getGunusable() {
        return gunusable;
    }

    public List<CouponTemp> getGuseable() {
        return guseable;
    }

    public List<CouponTemp> getPostdisable() {
        return postdisable;
    }

    public List<CouponTemp> getPosteable() {
        return posteable;
    }

    public List<CouponTemp> getTunusable() {
        return tunusable;
    }

    public List<CouponTemp> getTuseable() {
        return tuseable;
    }

    public List<CouponTemp> getUnusable() {
        return unusable;
    }

    public List<CouponTemp> getUseable() {
        return useable;
    }

    public void setGunusable(List<CouponTemp> gunusable) {
        this.gunusable = gunusable;
    }

    public void setGuseable(List<CouponTemp> guseable) {
        this.guseable = guseable;
    }

    public void setPostdisable(List<CouponTemp> postdisable) {
        this.postdisable = postdisable;
    }

    public void setPosteable(List<CouponTemp> posteable) {
        this.posteable = posteable;
    }

    public void setTunusable(List<CouponTemp> tunusable) {
        this.tunusable = tunusable;
    }

    public void setTuseable(List<CouponTemp> tuseable) {
        this.tuseable = tuseable;
    }

    public void setUnusable(List<CouponTemp> unusable) {
        this.unusable = unusable;
    }

    public void setUseable(List<CouponTemp> useable) {
        this.useable = useable;
    }
}

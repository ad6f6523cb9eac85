/*
 * Serializable value holder for one payment method: a type string, a description string and an
 * integer channel, each with a plain getter and setter. The channel defaults to 0 and the strings
 * to null.
 */
package crm.guss.com.netcenter.Bean;

import java.io.Serializable;

/**
 * 支付方式
 */

public class PayMethodBean implements Serializable{
    private String type;//类型
    private String desc;
    private int channel;
    
    public int getChannel() {
        return channel;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(String type) {
        this.type = type;
    }
}

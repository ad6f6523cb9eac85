/*
 * Carries one text body from the server; it has only a getter, so reflection fills it.
 */
package crm.guss.com.netcenter.Bean;

/**
 * 隐私政策 / 服务协议内容
 */
public class SafetyDescBean
{
    private String desc;

    public String getDesc()
    {
        return desc;
    }
}

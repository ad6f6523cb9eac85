/*
 * Read-only version-check reply. The flags isShow and isForce are stored as strings rather than
 * booleans, so readers compare them as text.
 */
package crm.guss.com.netcenter.Bean;

/**
 * 版本检查
 */
public class VersionBean
{
    private String number;//版本号
    private String isShow;//"1" 弹出更新提示
    private String isForce;//"1" 强制更新
    private String upgradeContent;//更新内容
    private String appUrl;//下载地址

    public String getNumber()
    {
        return number;
    }

    public String getIsShow()
    {
        return isShow;
    }

    public String getIsForce()
    {
        return isForce;
    }

    public String getUpgradeContent()
    {
        return upgradeContent;
    }

    public String getAppUrl()
    {
        return appUrl;
    }
}

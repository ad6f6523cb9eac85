/*
 * Read-only holder for a payment QR code's two strings; it has no setters, so only reflection such
 * as Gson can fill it.
 */
package crm.guss.com.netcenter.Bean;

/**
 * 收款二维码内容
 */
public class AlipayCodeBean
{
    private String qrCode;
    private String qrData;

    public String getQrCode()
    {
        return qrCode;
    }

    public String getQrData()
    {
        return qrData;
    }
}

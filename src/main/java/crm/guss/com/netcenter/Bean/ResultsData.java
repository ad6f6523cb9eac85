/*
 * Generic envelope for a server reply that carries one payload of type T. loginAs reads its data
 * as Object and converts it into a LoginBean.
 */
package crm.guss.com.netcenter.Bean;

import java.io.Serializable;

/**
 * 通用返回结果：{"statusCode": "100000", "statusStr": "...", "data": T}
 */
public class ResultsData<T> implements Serializable
{
    private String statusCode;//状态码，"100000" 为成功
    private String statusStr;//提示信息
    private T data;

    public String getStatusCode()
    {
        return statusCode;
    }

    public String getStatusStr()
    {
        return statusStr;
    }

    public T getData()
    {
        return data;
    }
}

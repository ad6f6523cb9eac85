/*
 * Envelope like ResultsData, but with a list of T as data. The list stays null when the reply
 * carries no data.
 */
package crm.guss.com.netcenter.Bean;

import java.util.List;

/**
 * 列表返回结果：{"statusCode", "statusStr", "data": [T...]}
 */
public class ResultsList<T>
{
    private String statusCode;
    private String statusStr;
    private List<T> data;

    public String getStatusCode()
    {
        return statusCode;
    }

    public String getStatusStr()
    {
        return statusStr;
    }

    public List<T> getData()
    {
        return data;
    }
}

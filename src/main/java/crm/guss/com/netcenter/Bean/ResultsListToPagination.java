/*
 * Envelope for one page of a paged list; data holds the items of that page and whether it is the
 * last page.
 */
package crm.guss.com.netcenter.Bean;

import java.util.List;

/**
 * 分页列表返回结果：{"statusCode", "statusStr", "data": {"isLast": boolean, "objects": [T...]}}
 */
public class ResultsListToPagination<T>
{
    private String statusCode;
    private String statusStr;
    private Data<T> data;

    public String getStatusCode()
    {
        return statusCode;
    }

    public String getStatusStr()
    {
        return statusStr;
    }

    public Data<T> getData()
    {
        return data;
    }

    /**
     * isIsLast reads false when the reply leaves out the flag, because the field keeps Java's
     * default value.
     */
    public static class Data<T>
    {
        private boolean isLast;//是否最后一页
        private List<T> objects;//当前页数据

        public boolean isIsLast()
        {
            return isLast;
        }

        public List<T> getObjects()
        {
            return objects;
        }
    }
}

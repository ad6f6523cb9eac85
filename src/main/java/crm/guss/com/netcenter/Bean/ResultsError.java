/*
 * Holds the single message string of an error reply.
 */
package crm.guss.com.netcenter.Bean;

/**
 * 错误信息：{"msg": "..."}
 */
public class ResultsError
{
    private String msg;

    public String getMsg()
    {
        return msg;
    }
}
